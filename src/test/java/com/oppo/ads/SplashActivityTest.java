/*
 * Runs SplashActivity in its two modes. In a cold start it shows the splash ad and then opens the
 * game. In an in-game show, started by Main.showSplash with extras, it reports to the game and
 * closes. Permissions are granted on the shadow application before or during a run, and the main
 * looper is advanced by hand so the ad's posted show and dismiss run.
 */
package com.oppo.ads;

import static com.oppo.ads.MainTest.idle;
import static com.oppo.ads.MainTest.messages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The full set in result order; the prompt leaves out any permission already granted.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Grants add up over a test, and permission checks see them from then on.
     */
    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** The class of the next activity started, past the permission prompt. */
    private String nextStarted(SplashActivity splash) {
        Intent intent;
        do {
            // Skips starts without a component, such as the permission request or a settings
            // screen.
            intent = shadowOf(splash).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void coldStartShowsTheAdThenOpensTheGame() {
        grant(ASKED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The game opens when the ad is dismissed, at 3000 ms: nothing at 2900 ms, the game at
        // 3000 ms.
        idle(2900);
        assertNull(nextStarted(splash));
        idle(100);
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
        assertTrue("a cold start sends nothing to the game", messages().isEmpty());
    }

    @Test
    public void coldStartPermissionPrompt() {
        grant(Manifest.permission.WRITE_CALENDAR);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        grant(Manifest.permission.READ_PHONE_STATE);
        // new int[4] is all PERMISSION_GRANTED, so the choice rests on what is really granted.
        // With storage and location still missing, the splash opens app settings and finishes.
        splash.onRequestPermissionsResult(100, ASKED, new int[4]);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.gartatra"), settings.getData());
        assertTrue(splash.isFinishing());
        idle(5000);
        // After the settings screen nothing else starts, even 5 s later.
        assertNull(nextStarted(splash));

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Now only location is missing, and the splash goes on to the ad and then the game.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(100, ASKED, new int[4]);
        idle(3000);
        assertEquals("location denied still fetches", UnityPlayerActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void coldStartJumpsOnFailureAndAfterPause() throws Exception {
        grant(ASKED);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.pause();
        idle(3000);
        // The dismiss at 3000 ms while paused only waits; resume then starts the game at once.
        assertNull("a dismiss while paused waits", nextStarted(controller.get()));
        controller.resume();
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted(controller.get()));
        assertTrue(controller.get().isFinishing());

        PackageManager pm = app.getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(app, SplashActivity.class), PackageManager.GET_META_DATA);
        // These writes go to SplashActivity's own manifest entry. The empty key makes the ad fail
        // at once, and the LauncherActivity class that cannot be loaded falls back to Unity.
        info.metaData.putString("OppoSplashKey", "");
        info.metaData.putString("LauncherActivity", "no.such.Activity");
        shadowOf(pm).addOrUpdateActivity(info);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    private SplashActivity showInGame(String key) {
        grant(ASKED);
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Main main = new Main();
        main.init("app");
        main.initSplash(key);
        main.showSplash();
        // Main.showSplash starts SplashActivity from the game with IsInGame and the key, and the
        // splash is built from that intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("IsInGame", false));
        assertEquals(key, intent.getStringExtra("OppoSplashKey"));
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void inGameSplashReportsToTheGameAndCloses() {
        SplashActivity splash = showInGame("splash");
        idle(3000);
        // Exposure and then closed reach the game, and the splash finishes without starting the
        // game again.
        assertEquals(List.of("TJSDK.OnADCallBack: Splash|onADExposure", "TJSDK.OnADCallBack: Splash|onADClosed"), messages());
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
    }

    @Test
    public void inGameSplashWithoutAdClosesWithNoAd() {
        SplashActivity splash = showInGame("");
        idle(100);
        // An empty key gives onNoAD with its reason within 100 ms, and the splash closes.
        assertEquals(List.of("TJSDK.OnADCallBack: Splash|onNoAD|empty position id"), messages());
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
    }
}
