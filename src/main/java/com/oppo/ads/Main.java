/*
 * Bridge between the game's Unity scripts and the ad wrappers. Calls are posted to the UI thread
 * of mActivity, which is UnityPlayer.currentActivity at construction or the activity given to
 * initLoad. One Banner and one Insert are created by their first init call, and later show, close
 * and load calls reach them only once they exist. Events return to Unity through the static
 * UnitySendMessage, whose target object and method setCallBack can change. Splash ads open
 * SplashActivity, with extras when started from the game.
 */
package com.oppo.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.oppo.mobad.api.InitParams;
import com.oppo.mobad.api.MobAdManager;
import com.unity3d.player.UnityPlayer;

public class Main {
	private final String TAG = "Unity_OppoAds";
	private Activity mActivity = UnityPlayer.currentActivity;
	/**
	 * These are static, so one setCallBack call changes the target for messages from every Banner,
	 * Insert and Main instance.
	 */
	private static String callBackClassName = "TJSDK";
	private static String callBackFunctionName = "OnADCallBack";
	private Banner banner = null;
	private Insert insert = null;
	private String mSplashKey = "";
	
	public static void UnitySendMessage(String param) 
	{
		// param carries the source, the event and an optional detail joined by "|", for example
		// "Insert|onNoAD|" followed by the error text.
		UnityPlayer.UnitySendMessage( callBackClassName, callBackFunctionName,  param);
	}
	
	public void setCallBack(String className, String functionName) {
		Log.i(TAG, "setCallBack: " + className + "," + functionName);
		callBackClassName = className;
		callBackFunctionName = functionName;
	}

	/**
	 * Binds this bridge to the given activity, for a start before the game has set
	 * UnityPlayer.currentActivity.
	 */
	public void initLoad(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Opens the cold-start splash, which starts the launcher activity once the ad is done.
	 */
	public void showLauncherSplash(Activity activity) {
		activity.startActivity(new Intent(activity, SplashActivity.class));
	}

	public void init(final String appId) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "oppoSDK initOppoAds");
				new InitParams.Builder().setDebug(true).build();
				MobAdManager.getInstance().init(mActivity, appId);
			};
		});
	}

	public void initBanner(final String bannerId, final int pos, final int match) {
		Log.i(TAG, "initBanner");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check keeps repeated initBanner calls from adding a second banner
				// container to the activity.
				if (banner == null) {
					banner = new Banner();
					banner.init(mActivity, bannerId, pos, match);
				}
			};
		});
	}

	public boolean isBannerReady() {
		Log.i(TAG, "isBannerReady:" + banner.isReady());
		return banner.isReady();
	}

	public void setBannerUp(final boolean isUp) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (banner != null) {
					banner.setUp(isUp);
				} else {
					Log.i(TAG, "Banner 没有初始化");
				}
			};
		});
	}

	public void showBanner() {
		Log.i(TAG, "showBanner");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (banner != null) {
					banner.show();
				}
			};
		});
	}

	public void closeBanner() {
		Log.i(TAG, "closeBanner");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (banner != null) {
					banner.close();
				}
			};
		});
	}

	public void initInsert(final String interstitialId) {
		Log.i(TAG, "initInsert");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (insert == null) {
					insert = new Insert();
					insert.init(mActivity, interstitialId);
				}
			};
		});
	}

	public void loadInsert() {
		Log.i(TAG, "loadInsert");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (insert != null) {
					insert.load();
				}
			};
		});
	}

	public boolean isInsertReady() {
		Log.i(TAG, "isInsertReady:" + insert.isReady());
		return insert.isReady();
	}

	public void showInsert() {
		Log.i(TAG, "showInsert");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (insert != null) {
					insert.show();
				}
			};
		});
	}

	public void initSplash(String SplashID) {
		// The key is only stored here; showSplash reads it when it starts the splash.
		mSplashKey = SplashID;
	}
	
	public void showSplash() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(mActivity,SplashActivity.class);
				Bundle bundle = new Bundle();
				// IsInGame marks a splash started from the game; showLauncherSplash starts the
				// same activity with no extras.
				bundle.putBoolean("IsInGame", true);
				bundle.putString("OppoSplashKey", mSplashKey);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});
	}
}
