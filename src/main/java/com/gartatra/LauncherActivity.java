/*
 * Startup activity that decides where the app goes first. onCreate reads meta-data declared on
 * this activity in the manifest, plus a stored remove-ad flag, then takes one of four paths:
 * straight to the configured launcher activity, to the alternate cut activity after a random draw
 * against ChannelScale, to a remote flag lookup raced against a timer, or to the ad splash. The
 * timer and both lookup callbacks share getResult, so only the first of them acts. Each target
 * activity is resolved by reflection with the same fallback order (cut activity, then launcher
 * activity, then UnityPlayerActivity), and jump starts it and finishes this activity.
 */
package com.gartatra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.game.plugin.protocol;
import com.location.LocationInterface;
import com.oppo.ads.Main;
import com.unity3d.player.UnityPlayerActivity;

import utils.gamebox.req.ProtocolBase;

public class LauncherActivity extends Activity {

	private boolean isLocal = false;
	private boolean getResult = false;
	private String TAG = "Unity_LauncherActivity";
	private boolean isCut = false;
	private float waitTime = 3f;
	private boolean isGDT = false;
	private float channelScale = 0.0f;
	private String launcherActivity,cutActivity,tjAppKey;
	private boolean isRemoveAd = false;
	
	private Class<?> jumpClass;
	
	private Activity mActivity = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		protocol.r(this);
		super.onCreate(savedInstanceState);
		mActivity = this;
		// A stored true here skips every ad path and goes straight to the launcher activity.
		SharedPreferences share = getSharedPreferences("TJSDKData", MODE_PRIVATE);
		isRemoveAd = share.getBoolean("isRemoveAd", false);
		
		tjAppKey = getMetaValue("TjAppKey", "null");
		launcherActivity = getMetaValue("LauncherActivity", "null");
		cutActivity = getMetaValue("CutActivity", "null");
		//分包相关信息
		try {
			// Float.parseFloat accepts the trailing f, so the default "0.5f" parses to 0.5; a
			// non-numeric value lands in the catch and gives 0, which never picks the cut
			// activity.
			channelScale = Float.parseFloat(getMetaValue("ChannelScale", "0.5f"));
		} catch (Exception e) {
			channelScale = 0.0f;
			Log.e(TAG, e.getMessage());
		}
		
		// An absent key comes back as the literal "null" default, so these flags are true only
		// when the key was set in the manifest.
		isLocal =! tjAppKey.equals("null");
		isCut =! cutActivity.equals("null");
		
		
		if(isRemoveAd)
		{	
			try {
				// Class.forName needs the fully qualified class name; an unknown name falls back
				// to UnityPlayerActivity with a toast.
				jumpClass = Class.forName(launcherActivity);
			} catch (ClassNotFoundException e) {
				jumpClass = UnityPlayerActivity.class;
				Toast.makeText(this,"未设置默认Activity", Toast.LENGTH_SHORT).show();
			}	
			Log.i(TAG,"已移除广告，跳转了");
			jump();
		}
		else
		{
			//判断是否切换到GDT
			if(isCut){
				// Math.random returns a value in [0,1), so with channelScale 0.5 a draw of 0.3
				// gives isGDT false and the cut activity, while 0.7 gives the ad path; a scale of
				// 1 or more always picks the cut activity.
				float tmpValue = (float)Math.random();
				if(tmpValue < channelScale)
					isGDT=false;
				else
					isGDT=true;
				//Debug
				Log.i(TAG, "tmpValue:"+tmpValue);
				Log.i(TAG, "channelScale:"+channelScale);
				Log.i(TAG, "isGDT:"+isGDT);

				
			}
			
			
			// When isCut is set but the draw chose the ad path, control falls through to the
			// lookup or the splash below, and the lookup paths still go to the cut activity on a
			// non-ad outcome.
			if(isCut && !isGDT){//如果满足切包条件则执行切换
				
				try {
					jumpClass = Class.forName(cutActivity);
					Log.i(TAG,"跳转了");
				} catch (ClassNotFoundException e) {
					Toast.makeText(this, "未设置跳转Activity", Toast.LENGTH_SHORT).show();
					try {
						jumpClass = Class.forName(launcherActivity);
					} catch (ClassNotFoundException e1) {
						jumpClass = UnityPlayerActivity.class;
						Toast.makeText(this, "未设置默认Activity", Toast.LENGTH_SHORT).show();
					}
				}
				
				jump();
				
			}else if(isLocal == true){//如果使用来量的广告
				
				// The timer is started before init so the launch still moves on after waitTime
				// seconds if the lookup never answers.
				StartWait();
				com.location.Main.init(tjAppKey, this,locationInterface);
			}
			else//如果是使用GDT的广告
			{
				JumpToGDT();
	
	
			}
			
		}
	}
	
	/**
	 * Binds a new ad bridge to this activity, opens its splash, and finishes so the back button
	 * does not return here.
	 */
	void JumpToGDT()
	{
		Main m = new Main();
		m.initLoad(this);
		m.showLauncherSplash(this);
		finish();
		
	}
	
	/**
	 * jumpClass must be set before this call; finish removes this activity from the back stack.
	 */
	void jump(){
		Log.i(TAG,"跳转了");
		startActivity(new Intent(this, jumpClass));
		finish();
	}
	
	/**
	 * The delay is waitTime*1000 ms, 3000 ms here, and runs on the main thread's looper. Whichever
	 * comes first, a callback or the timeout, sets getResult, which turns the others into no-ops.
	 */
	private void StartWait() {
		
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(!getResult)
				{
					getResult=true;
					Log.i(TAG,"uncomplete, jump");
					
					//如果切包，则跳转到切包
					if(isCut){
						try {
							jumpClass = Class.forName(cutActivity);
							Log.i(TAG,"跳转了");
						} catch (ClassNotFoundException e) {
							Toast.makeText(mActivity, "未设置跳转Activity", Toast.LENGTH_SHORT).show();
							try {
								jumpClass = Class.forName(launcherActivity);
							} catch (ClassNotFoundException e1) {
								jumpClass = UnityPlayerActivity.class;
								Toast.makeText(mActivity, "未设置默认Activity", Toast.LENGTH_SHORT).show();
							}
						}
						
						jump();
					}else{
						
						try {
							jumpClass = Class.forName(launcherActivity);
						} catch (ClassNotFoundException e) {
							jumpClass = UnityPlayerActivity.class;
							Toast.makeText(mActivity, "未设置默认Activity", Toast.LENGTH_SHORT).show();
						}
						
						jump();
					}
				}else{
					Log.i(TAG,"complete, do not jump");
				}
			}
		}, (long)(waitTime*1000));
	}
	
	/**
	 * Both callbacks check and set getResult first, so an answer after the timeout, or a second
	 * answer, does nothing.
	 */
	LocationInterface locationInterface = new LocationInterface() {
		
		@Override
		public void complete(String flag) {
			if(getResult) return;
			getResult=true;
			Log.i(TAG,"flag :"+flag);
			
			// Only the exact flag "on" opens the ad splash; any other value takes the same route
			// as an error.
			if(flag.equals("on")){
				JumpToGDT();
			}else
			{
				if(isCut){//如果切包，则跳转到切包
					try {
						jumpClass = Class.forName(cutActivity);
						Log.i(TAG,"跳转了");
					} catch (ClassNotFoundException e) {
						Toast.makeText(mActivity, "未设置跳转Activity", Toast.LENGTH_SHORT).show();
						try {
							jumpClass = Class.forName(launcherActivity);
						} catch (ClassNotFoundException e1) {
							jumpClass = UnityPlayerActivity.class;
							Toast.makeText(mActivity, "未设置默认Activity", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					
					try {
						jumpClass = Class.forName(launcherActivity);
					} catch (ClassNotFoundException e) {
						jumpClass = UnityPlayerActivity.class;
						Toast.makeText(mActivity, "未设置默认Activity", Toast.LENGTH_SHORT).show();
					}
				}
				jump();
			}
			
		}
		
		@Override
		public void error(String msg) {
			if(getResult) return;
			getResult=true;
			Log.i(TAG,"flag error");
			if(isCut){//如果切包，则跳转到切包
				try {
					jumpClass = Class.forName(cutActivity);
					Log.i(TAG,"跳转了");
				} catch (ClassNotFoundException e) {
					Toast.makeText(mActivity, "未设置跳转Activity", Toast.LENGTH_SHORT).show();
					try {
						jumpClass = Class.forName(launcherActivity);
					} catch (ClassNotFoundException e1) {
						jumpClass = UnityPlayerActivity.class;
						Toast.makeText(mActivity, "未设置默认Activity", Toast.LENGTH_SHORT).show();
					}
				}
			}else
			{	
				try {
					jumpClass = Class.forName(launcherActivity);
				} catch (ClassNotFoundException e) {
					jumpClass = UnityPlayerActivity.class;
					Toast.makeText(mActivity, "未设置默认Activity", Toast.LENGTH_SHORT).show();
				}
			}
			jump();
			
		}
	};


	/**
	 * Reads this activity's own manifest meta-data and returns any value through toString, so an
	 * integer 5 comes back as "5"; a missing key, no meta-data bundle or an unknown component all
	 * give defValue.
	 */
	private String getMetaValue(String mKey,String defValue){
		try {
        ActivityInfo activityInfo = getPackageManager().getActivityInfo(
                getComponentName(), PackageManager.GET_META_DATA);
        Object metaValue = activityInfo.metaData == null ? null : activityInfo.metaData.get(mKey);
        if (metaValue != null) {
            return metaValue.toString();
        }else{
        	return defValue;
        }
    } catch (PackageManager.NameNotFoundException e) {
    }
    return defValue;
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every start of this activity, not only the first launch.
		ProtocolBase.postRequest(this);
	}
}
