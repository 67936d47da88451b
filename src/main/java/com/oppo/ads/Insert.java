/*
 * Keeps one interstitial ad loaded and ready to play. isEnable becomes true only in onAdReady, and
 * false on load, failure and close; show plays the ad when ready and otherwise starts a new load.
 * After a failure the listener reloads in 3 seconds, after a close in 1 second, and events go to
 * the game as "Insert|event" strings.
 */
package com.oppo.ads;

import android.app.Activity;
import android.os.Handler;

import com.oppo.mobad.api.ad.InterstitialAd;
import com.oppo.mobad.api.listener.IInterstitialAdListener;

public class Insert {

	public void show() {
		if (isEnable) {
			getIAD().showAd();
		} else {
			Logger.log(this, "广告不可用");
			load();
		}
	}

	InterstitialAd iad;
	boolean isEnable = false;
	String mInterstitialId = "";
	Activity mActivity = null;

	public void init(Activity activity, String interstitialId) {
		mActivity = activity;
		Logger.log(this, "init");
		mInterstitialId = interstitialId;
		load();
	}

	public boolean isReady() {
		return isEnable;
	}

	/**
	 * Each load destroys iad and replaces it with a new instance, which is not ready until its own
	 * onAdReady.
	 */
	public void load() {
		if (iad != null) {
			iad.destroyAd();
		}
		isEnable = false;
		iad = new InterstitialAd(mActivity, mInterstitialId);
		iad.setAdListener(interstitialAdListener);
		iad.loadAd();
	}

	/**
	 * Creates an instance without loading it when none exists; show only calls this while isEnable
	 * is true, which requires an ad that reported ready.
	 */
	private InterstitialAd getIAD() {
		if (iad == null) {
			iad = new InterstitialAd(mActivity, mInterstitialId);
			iad.setAdListener(interstitialAdListener);
		}
		return iad;
	}

	IInterstitialAdListener interstitialAdListener = new IInterstitialAdListener() {
		public void onAdShow() {
			Logger.log(this, "onAdShow");
			Main.UnitySendMessage("Insert|onADExposure");
		}

		public void onAdFailed(String errMsg) {
			Logger.log(this, "onAdFailed,errMsg=" + errMsg);
			// new Handler() uses the looper of the thread running this callback, and the retry
			// calls load on it 3000 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					load();
				}
			}, 3000);
			isEnable = false;
			Main.UnitySendMessage("Insert|onNoAD|" + errMsg);
		}

		public void onAdReady() {
			Logger.log(this, "onAdReady");
			isEnable = true;
			Main.UnitySendMessage("Insert|onADReceive");
		}

		public void onAdClose() {
			Logger.log(this, "onAdDismissed");
			isEnable = false;
			Main.UnitySendMessage("Insert|onADClosed");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					load();
				}
			}, 1000);
		}

		public void onAdClick() {
			Logger.log(this, "onAdClick");
			Main.UnitySendMessage("Insert|onADClick");
		}
	};

}
