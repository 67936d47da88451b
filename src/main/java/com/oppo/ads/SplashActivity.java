/*
 * Shows a full-screen splash ad in a white RelativeLayout, then hands control back to the app.
 * onCreate reads its settings from the launch extras (in-game mode) or from this activity's
 * manifest meta-data. On API 23 and above it first asks for missing runtime permissions, and
 * fetchSplashAd then builds the SplashAd with this activity as the listener. The ad callbacks
 * either report events to Unity through Main.UnitySendMessage or start jumpClass, and each
 * callback path ends in finish(). The mCanJump flag, toggled by onPause and onResume and used by
 * next(), holds the jump until the activity is back in the foreground.
 */
package com.oppo.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oppo.mobad.api.InitParams;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.SplashAd;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements ISplashAdListener {

    private static final String TAG = "Unity_OppoAds_Splash";

    /**
     * Overwritten in onCreate with the app label from getAppName, then passed to the ad as its
     * title.
     */
    private static String APP_TITLE = "OPPO广告联盟";
    private static final String APP_DESC = "";

    private String appId  ;
    private String splashKey ;
    private String launcherActivity ;
    /**
     * Activity started after the splash outside the game; it is left unresolved in in-game mode,
     * where the splash only finishes.
     */
    private Class<?> jumpClass ;
    private static final int FETCH_TIME_OUT = 3000;

    // 尚未授予、需要动态申请的权限
    private List<String> mNeedRequestPMSList = new ArrayList<String>();
    /**
     * Links the request made in checkAndRequestPermissions to its result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    /**
     * True while the activity is resumed, or after a dismissal arrived while it was paused; see
     * next().
     */
    private boolean mCanJump = false;
    private RelativeLayout container = null; // 存放开屏广告的容器

    private SplashAd mSplashAd;

    /**
     * Resolves the label resource id from the package's ApplicationInfo; returns null when the
     * package lookup fails.
     */
    public static String getAppName(Context context) {
        String name = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            name = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }
    private boolean isInGame = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP_TITLE = getAppName(this);
        Log.i(TAG, "onCreate");
        Bundle extra = getIntent().getExtras();
        // An in-game launch carries only the splash key in its extras, so SDK init and the jump
        // target are skipped because the splash just finishes afterwards.
        if(extra != null && extra.getBoolean("IsInGame",false)){
            isInGame = true;
            splashKey = extra.getString("OppoSplashKey");
        }
        else{
            // A missing meta-data entry yields the literal string "null", so Class.forName("null")
            // below throws and the jump falls back to UnityPlayerActivity with a toast.
            appId = getMetaValue("OppoAppId","null");
            splashKey = getMetaValue("OppoSplashKey","null");
            launcherActivity = getMetaValue("LauncherActivity","null");

            new InitParams.Builder().setDebug(true).build();
            MobAdManager.getInstance().init(this, appId);
            // 配置跳转
            try {
                jumpClass = Class.forName(launcherActivity);
            } catch (ClassNotFoundException e) {
                jumpClass = UnityPlayerActivity.class;
                Toast.makeText(this, "未设置跳转Activity", Toast.LENGTH_SHORT).show();
            }
        }
        // 在该容器中显示开屏广告
        container = new RelativeLayout(this);
        container.setBackgroundColor(Color.parseColor("#FFFFFF"));
        setContentView(container);

        /*
        第一步 配置所需动态权限
         */
        if (Build.VERSION.SDK_INT > 22) {
            // Runtime permissions exist from API 23, so older devices fetch the ad at once.
            checkAndRequestPermissions();
        }
        else {
            fetchSplashAd();
        }
    }
    /**
     * Reads meta-data declared on this activity's own manifest entry, not the application's, and
     * returns defValue when the component, the bundle or the key is missing.
     */
    private String getMetaValue(String mKey, String defValue) {
        try {
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            Object metaValue = ai.metaData == null ? null : ai.metaData.get(mKey);
            if (metaValue != null) {
                defValue = metaValue.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return defValue;
    }
    /**
     * 拉取开屏广告，失败时直接跳转或关闭页面。
     */
    private void fetchSplashAd(){
        try {
			SplashAdParams splashAdParams = new SplashAdParams.Builder().setFetchTimeout(FETCH_TIME_OUT).setTitle(APP_TITLE).setDesc(APP_DESC).build();
			// The SplashAd receives this activity as its ISplashAdListener, so results come back
			// through onAdShow, onAdFailed, onAdClick and onAdDismissed.
			mSplashAd = new SplashAd(this, splashKey, this, splashAdParams);
        }
        catch (Exception exp){
            Log.w(TAG,String.valueOf(exp.getMessage()));
            if(!isInGame) {
                Intent intent = new Intent(SplashActivity.this , jumpClass);
                startActivity(intent);
            }
            finish();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE: {
                // Only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are required here; a refused
                // calendar or location permission still lets the ad load.
                if (hasNecessaryPMSGranted()) {
                    fetchSplashAd();
                } else {
                    Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                    // Opens this app's system settings page so the user can grant the permissions;
                    // the splash then ends without starting jumpClass.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                    finish();
                }
                break;
            }
        }
    }

    /**
     * 开屏广告结束后跳转到应用首页（游戏内只关闭页面）
     */
    private void next() {
        // Whichever comes first, a dismissal or a resume after a pause, only arms the flag, and
        // the second one jumps. Example: the user clicks the ad, onPause clears mCanJump, the
        // dismissal arrives and sets it, and returning to this activity makes onResume call
        // next(), which starts jumpClass.
        if (mCanJump) {
            if(!isInGame){
                Intent intent = new Intent(SplashActivity.this , jumpClass);
                startActivity(intent);
            }
            finish();
        } else {
            mCanJump = true;
        }
    }
    @Override
    public void onAdShow() {
        Log.d(TAG,"onAdShow");
        if(isInGame){
            // Events reach Unity as pipe-separated strings of the form "Splash|event", with the
            // error text appended for onNoAD.
            Main.UnitySendMessage("Splash|onADExposure");
        }
    }

    @Override
    public void onAdFailed(String errMsg) {
        Log.d(TAG,"onAdFailed errMsg=" + (null == errMsg ? "null" : errMsg));
        // A failed fetch ends the splash at once rather than waiting on mCanJump.
        if(isInGame) {
            Main.UnitySendMessage("Splash|onNoAD|" + errMsg);
        }
        else{
            Intent intent = new Intent(SplashActivity.this , jumpClass);
            startActivity(intent);
        }
        finish();
    }
    @Override
    public void onAdClick() {
        Log.d(TAG,"onAdClick");
        if(isInGame){
            Main.UnitySendMessage("Splash|onADClicked");
        }
    }
    @Override
    public void onAdDismissed() {
        Log.d(TAG, "onAdDismissed");
        if(isInGame) {
            Main.UnitySendMessage("Splash|onADClosed");
        }
        next();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set here only by a dismissal received while paused, so the deferred jump
        // runs now; otherwise the flag is armed for a later dismissal.
        if (mCanJump) {
            next();
        }
        mCanJump = true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Keeps a dismissal that happens while another screen is in front from jumping straight
        // away.
        mCanJump = false;
    }
    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        // mSplashAd stays null when the SplashAd constructor threw or the permissions were never
        // granted.
        if (null != mSplashAd){
            mSplashAd.destroyAd();
        }
        super.onDestroy();
    }

    /**
     * 屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the splash cannot be left before the ad ends.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 动态添加广告所需权限
     */
    private void checkAndRequestPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // When every permission is already held, no result callback fires, so the ad is fetched
        // here directly.
        if (mNeedRequestPMSList.size() == 0) {
            fetchSplashAd();
        }
        else {
            // The list is filled once per onCreate, so the array holds only the permissions that
            // are still missing.
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            ActivityCompat.requestPermissions(this, temp, REQUEST_PERMISSIONS_CODE);
        }
    }
    /**
     * 检测READ_PHONE_STATE，WRITE_EXTERNAL_STORAGE权限是否获取
     */
    private boolean hasNecessaryPMSGranted() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
}
