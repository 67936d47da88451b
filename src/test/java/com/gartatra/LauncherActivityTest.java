/*
 * Checks how LauncherActivity picks the activity it opens, based on its manifest meta-data, the
 * TJSDKData preferences and the location service's answer. Each test rewrites the meta-data
 * through the shadow package manager and sets the static com.location.Main.flag that decides the
 * answer. It then launches a fresh activity and reads the next started intent, advancing the main
 * looper where the answer arrives late.
 */
package com.gartatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.oppo.ads.SplashActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private LauncherActivity launcher;

    /** Sets a meta-data value on LauncherActivity's manifest entry. */
    private static void setMeta(String key, String value) throws Exception {
        // The change holds for every later launch in the same test; metaData must already be
        // non-null here.
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(app, LauncherActivity.class), PackageManager.GET_META_DATA);
        info.metaData.putString(key, value);
        shadowOf(pm).addOrUpdateActivity(info);
    }

    /** Launches LauncherActivity and returns the class of the activity it started, or null. */
    private String launch() {
        // A fresh activity on each call replaces launcher, so next() reads only the newest one's
        // starts.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return next();
    }

    private String next() {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // null means nothing has started yet, as while the launcher waits for a location answer.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void withNoSettingOpensTheColdStartSplash() throws Exception {
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent splash = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertNull("a cold start, not in game", splash.getExtras());
        assertTrue(launcher.isFinishing());
        // The launch writes at least one line under the tag ProtocolBase.
        assertTrue(ShadowLog.getLogsForTag("ProtocolBase").size() > 0);

        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, LauncherActivity.class), 0);
        // With the whole meta-data block gone, the launcher still takes the default route instead
        // of failing.
        info.metaData = null;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        assertEquals("no meta-data block: the defaults", SplashActivity.class.getName(), launch());
    }

    @Test
    public void removeAdOpensTheLauncherClassOrElseUnity() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("TJSDKData", Context.MODE_PRIVATE)
                .edit().putBoolean("isRemoveAd", true).commit();
        setMeta("TjAppKey", "key");
        setMeta("LauncherActivity", Activity.class.getName());
        assertEquals(Activity.class.getName(), launch());
        assertTrue(launcher.isFinishing());

        // A class name that cannot be loaded falls back to UnityPlayerActivity and shows a toast.
        setMeta("LauncherActivity", "no.such.Activity");
        assertEquals(UnityPlayerActivity.class.getName(), launch());
        assertEquals("未设置默认Activity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cutActivityWinsByChannelScale() throws Exception {
        setMeta("CutActivity", Activity.class.getName());
        // Scale 1 opens CutActivity at once. With scale 0 below, this launch ignores it and takes
        // the cold-start splash, though an off location answer can still reach it.
        setMeta("ChannelScale", "1");
        assertEquals(Activity.class.getName(), launch());

        setMeta("CutActivity", "no.such.Activity");
        assertEquals(UnityPlayerActivity.class.getName(), launch());
        assertEquals("未设置跳转Activity", ShadowToast.getTextOfLatestToast());

        setMeta("CutActivity", Activity.class.getName());
        setMeta("ChannelScale", "0");
        assertEquals(SplashActivity.class.getName(), launch());
    }

    @Test
    public void locationAnswerPicksTheRoute() throws Exception {
        setMeta("TjAppKey", "key");
        com.location.Main.flag = "on";
        // With a key set, the launcher starts nothing until the answer arrives; com.location.Main
        // posts it 500 ms later, so 1000 ms covers it.
        assertNull(launch());
        idle(1000);
        assertEquals(SplashActivity.class.getName(), next());

        com.location.Main.flag = "off";
        launch();
        idle(1000);
        assertEquals(UnityPlayerActivity.class.getName(), next());
        // This idle passes the fallback time and shows that the timeout does not jump a second
        // time.
        idle(3000);
        assertNull("an answer that came first gets no second jump", next());

        setMeta("CutActivity", Activity.class.getName());
        setMeta("ChannelScale", "0");
        launch();
        idle(1000);
        // An off answer with a CutActivity set opens that activity instead of Unity.
        assertEquals(Activity.class.getName(), next());
        // flag is static and outlives the test, so it goes back to the default on.
        com.location.Main.flag = "on";
    }

    @Test
    public void locationErrorOrSilenceFallsBack() throws Exception {
        // An empty key gets an error answer, which leads to the Unity route.
        setMeta("TjAppKey", "");
        launch();
        idle(1000);
        assertEquals(UnityPlayerActivity.class.getName(), next());

        setMeta("TjAppKey", "key");
        // A null flag means no answer ever comes: nothing has started at 2900 ms and Unity has by
        // 3100 ms, so the fallback fires at about 3 s.
        com.location.Main.flag = null;
        try {
            launch();
            idle(2900);
            assertNull(next());
            idle(200);
            assertEquals(UnityPlayerActivity.class.getName(), next());
            assertTrue(launcher.isFinishing());
            // A late complete on the launcher's own callback is ignored.
            launcher.locationInterface.complete("on");
            assertNull("an answer after the timeout gets no second jump", next());
        } finally {
            com.location.Main.flag = "on";
        }
    }
}
