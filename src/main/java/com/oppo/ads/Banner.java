/*
 * Shows one banner ad at a time inside a container laid over the activity content. init stores the
 * settings and builds the container; show replaces any current ad with a freshly loaded one, close
 * destroys it, and setUp rebuilds the container at the chosen edge. Ad events reach the game as
 * "Banner|event" strings through Main.UnitySendMessage. show, close and setUp need init to have
 * run first.
 */
package com.oppo.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.oppo.mobad.api.ad.BannerAd;
import com.oppo.mobad.api.listener.IBannerAdListener;

public class Banner {
	public void show() {
		if (mIsInit) {
			resume();
		} else {
			Logger.logError(this, "Banner没有初始化完成");
		}
	}

	public void close() {
		if (mIsInit) {
			bannerContainer.removeAllViews();
			if (bannerAd != null) {
				bannerAd.destroyAd();
				bannerAd = null;
			}
		} else {
			Logger.logError(this, "Banner没有初始化完成");
		}
	}
	
	/**
	 * Closes the current ad and takes its container off the screen, then rebuilds the layout with
	 * the new position.
	 */
	public void setUp(boolean isUp){
		mPosUp = isUp;
		// close runs before the container is detached so the old ad is destroyed along with its
		// view.
		close();
		((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
		setBannerLayout(mActivity, mPosUp, mMatchWidth);
	}

	BannerAd bannerAd;
	ViewGroup bannerContainer;
	Activity mActivity = null;
	String mBannerID = "";
	boolean mPosUp = false;
	boolean mMatchWidth = false;
	private boolean mIsInit = false;

	public Banner() {
	}

	public void init(Activity activity, String bannerId, int posUp, int match) {
		Logger.log(this, "init");
		mActivity = activity;
		mBannerID = bannerId;
		mPosUp = posUp!=0;
		mMatchWidth = match!= 0;
		mIsInit = true;
		setBannerLayout(mActivity, mPosUp, mMatchWidth);
	}

	private void resume() {
		// Closing first keeps at most one ad in the container; a null ad view is simply not added,
		// but loadAd still runs.
		close();
		bannerAd = new BannerAd(mActivity, mBannerID);
		bannerAd.setAdListener(listenBanner);
		View adView = bannerAd.getAdView();
		if (adView != null) {
			bannerContainer.addView(adView);
		}
		bannerAd.loadAd();
	}

	public boolean isReady() {
		return mIsInit;
	}

	public void setBannerLayout(Activity activity, boolean posUp,
			boolean matchWidth) {
		// Each call makes a new container and adds it to the content view, so any earlier
		// container has to be removed first, as setUp does.
		bannerContainer = new RelativeLayout(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		if (posUp) {
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		} else {
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		}
		if(!matchWidth){
			// Without matchWidth the width is fixed at 320 dp; with it the width stays
			// WRAP_CONTENT.
			params.width = dpToPx(activity, 320);
		}
		activity.addContentView(bannerContainer, params);
	}

	private float density = -1;
	public int dpToPx(Context context, int value) {
		// Density is read once and cached. Adding 0.5 before truncation rounds to the nearest
		// pixel: at density 1.5, 320 dp gives 480.5, returned as 480.
		if (density <= 0) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			density = metrics.density;
		}
		return (int) (value * density + 0.5f);
	}

	IBannerAdListener listenBanner = new IBannerAdListener() {

		/*
		 * 闭合回调
		 */
		@Override
		public void onAdClose() {
			Logger.log(this, "onAdClose");
			Main.UnitySendMessage("Banner|onADClosed");
		}

		/*
		 * 广告成功显示回调
		 */
		@Override
		public void onAdShow() {
			Logger.log(this, "onAdShow");
			Main.UnitySendMessage("Banner|onADExposure");
		}

		/*
		 * 广告加载失败回调
		 * 
		 * @param errMsg
		 * 广告失败原因
		 */
		@Override
		public void onAdFailed(String errMsg) {
			Logger.log(this, "onAdFailed=" + errMsg);
			// The failure text is appended after a second separator as the event detail.
			Main.UnitySendMessage("Banner|onNoAD|" + errMsg);
		}

		@Override
		public void onAdReady() {
			Logger.log(this, "onAdReady");
			Main.UnitySendMessage("Banner|onADReceive");
		}

		/*
		 * 广告点击回调
		 */
		@Override
		public void onAdClick() {
			Logger.log(this, "onAdClick");
			Main.UnitySendMessage("Banner|onADClicked");
		}
	};
}
