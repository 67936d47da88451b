/*
 * Drives the ad bridge Main over a game activity and checks both its view changes and the messages
 * it sends the game. Those messages are read from the log tag Unity as object.method: Kind|event,
 * with a reason after onNoAD. Ad callbacks are posted to the main looper, so every check waits
 * with idle first.
 */
package com.oppo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oppo.mobad.api.MobAdManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private UnityPlayerActivity game;
    private Main main;

    /** What the game received through the Unity stand-in, as "object.method: message". */
    static List<String> messages() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Package-level so SplashActivityTest can share it.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The SDK manager is one instance for the whole process; clearing its app id stops an
        // earlier test's init from letting ads load here, so ads fail until main.init.
        MobAdManager.getInstance().init(game, null);
        main = new Main();
    }

    /** The banner container laid last over the game's content. */
    private ViewGroup bannerContainer() {
        // Assumes the banner container was the last view added to the content and is a ViewGroup.
        ViewGroup content = game.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private FrameLayout.LayoutParams lastContainer() {
        return (FrameLayout.LayoutParams) bannerContainer().getLayoutParams();
    }

    @Test
    public void setCallBackRedirectsEveryLaterMessage() {
        main.init("app");
        main.initInsert("insert");
        idle(100);
        // The insert message has already arrived under the default target; only messages sent
        // after this call go to Game.OnAd.
        main.setCallBack("Game", "OnAd");
        try {
            main.initBanner("banner", 1, 0);
            main.showBanner();
            idle(100);
            assertEquals(List.of("TJSDK.OnADCallBack: Insert|onADReceive",
                    "Game.OnAd: Banner|onADReceive", "Game.OnAd: Banner|onADExposure"), messages());
        } finally {
            // Puts back the default target, which the other tests' expected messages use.
            main.setCallBack("TJSDK", "OnADCallBack");
        }
    }

    @Test
    public void adsLoadOnlyAfterInit() {
        main.initBanner("banner", 1, 0);
        // Together, initBanner and showBanner before init give exactly one banner message, the
        // failed load.
        main.showBanner();
        main.initInsert("insert");
        idle(100);
        assertEquals(List.of("TJSDK.OnADCallBack: Banner|onNoAD|ad SDK not initialised",
                "TJSDK.OnADCallBack: Insert|onNoAD|ad SDK not initialised"), messages());

        main.init("app");
        // After init, loadInsert loads again, and the ad is ready once the posted callback runs.
        main.loadInsert();
        idle(100);
        assertTrue(main.isInsertReady());
    }

    @Test
    public void bannerShowsClosesAndMoves() {
        main.init("app");
        main.initBanner("banner", 1, 0);
        // After both calls the container keeps top gravity and a rounded 320 dp width, for example
        // 320 px at density 1.0 or 640 at 2.0.
        main.initBanner("other", 0, 1);
        assertTrue(main.isBannerReady());
        FrameLayout.LayoutParams params = lastContainer();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals((int) (320 * game.getResources().getDisplayMetrics().density + 0.5f), params.width);
        ViewGroup container = bannerContainer();
        // The container is already in place before showBanner and stays empty until the ad view
        // arrives.
        assertEquals(0, container.getChildCount());

        main.showBanner();
        idle(100);
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("TJSDK.OnADCallBack: Banner|onADReceive", "TJSDK.OnADCallBack: Banner|onADExposure"), messages());

        main.closeBanner();
        // closeBanner removes the ad view; setBannerUp then moves the last container to the
        // bottom.
        assertEquals(0, container.getChildCount());
        main.setBannerUp(false);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lastContainer().gravity);
    }

    @Test
    public void bannerLayoutRules() {
        // A Main that never ran init still lays out a container; with these arguments it sits at
        // the bottom and wraps its content.
        new Main().initBanner("banner", 0, 1);
        FrameLayout.LayoutParams params = lastContainer();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.width);

        // show on a Banner that was never set up writes one error line under Logger's tag.
        new Banner().show();
        assertEquals(1, ShadowLog.getLogsForTag("Unity_OppoAds").stream()
                .filter(item -> item.msg.endsWith("Banner没有初始化完成")).count());
    }

    @Test
    public void insertShowsClosesAndReloads() {
        main.init("app");
        main.initInsert("insert");
        idle(100);
        assertTrue(main.isInsertReady());
        main.showInsert();
        // The interstitial closes itself within 3000 ms of showing, and after that it is not
        // ready.
        idle(3000);
        assertFalse(main.isInsertReady());
        idle(1000);
        assertTrue("reloaded 1 s after the close", main.isInsertReady());
        assertEquals(List.of("TJSDK.OnADCallBack: Insert|onADReceive", "TJSDK.OnADCallBack: Insert|onADExposure",
                "TJSDK.OnADCallBack: Insert|onADClosed", "TJSDK.OnADCallBack: Insert|onADReceive"), messages());
    }

    @Test
    public void insertRetriesAndLoadsWhenNotReady() {
        main.initInsert("insert");
        idle(100);
        // The failure arrives within the first 100 ms and a retry is due 3000 ms later: not ready
        // at 2900 ms, ready at 3100 ms.
        assertEquals(List.of("TJSDK.OnADCallBack: Insert|onNoAD|ad SDK not initialised"), messages());
        MobAdManager.getInstance().init(game, "app");
        idle(2800);
        assertFalse(main.isInsertReady());
        idle(200);
        assertTrue("retried 3 s after the failure", main.isInsertReady());

        main.showInsert();
        idle(3000);
        // This second show comes while the reload after the close is still 1 s away, so nothing is
        // ready.
        main.showInsert();
        idle(100);
        assertTrue("a show with nothing ready loads instead", main.isInsertReady());
    }
}
