/*
 * Runs the full start as one Robolectric test. Each intent an activity starts is popped from that
 * activity's shadow and built into the next real activity. The paused main looper is advanced by
 * hand, so the posted ad and splash steps run between these hops.
 */
package com.gartatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.oppo.ads.Main;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: Android launches the app from its manifest, then the game drives the ad bridge as its
 * C# would. Run with mvn test -Dtest=LaunchExample; the log shows the route and the game's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    /**
     * Runs every main-looper task due within ms; posted ad callbacks and timeouts fire only here.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Follows the activity that the given one started, answering a permission prompt with "allow". */
    private static Activity follow(Activity from) throws Exception {
        // Pops the earliest queued start of from; with none queued, getComponent below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("==> started " + intent.getComponent().getClassName());
        // setup takes the activity from create through to visible at once, and the intent passes
        // its extras along.
        Activity next = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(next).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("==> permission prompt: allow");
            shadowOf(next.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            next.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            // Drops the prompt's own start, which is queued ahead of whatever the activity starts
            // next.
            shadowOf(next).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        System.out.println("==> Android starts " + LauncherActivity.class.getName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Activity splash = follow(launcher);
        // By 3000 ms the cold-start splash has shown its ad and started the game.
        idle(3000);
        Activity game = follow(splash);

        System.out.println("==> the game drives the ad bridge on " + game.getClass().getName());
        Main main = new Main();
        main.setCallBack("TJSDK", "OnADCallBack");
        main.init("app-id");
        main.initBanner("banner-id", 0, 0);
        main.showBanner();
        idle(100);
        main.initInsert("insert-id");
        idle(100);
        main.showInsert();
        // Lets the interstitial show and close by itself before the splash is asked for.
        idle(3000);
        main.initSplash("splash-id");
        main.showSplash();
        // showSplash had the game start SplashActivity with in-game extras, and follow runs it.
        follow(game);
        idle(3000);
        System.out.println("==> done");
    }
}
