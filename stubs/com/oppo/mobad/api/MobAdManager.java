package com.oppo.mobad.api;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point (an ad service, not rebuilt here). init remembers the app
 * id; until it has one, every ad request of the stand-in fails.
 */
public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();
    private String appId;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    /** Used by the stand-in's ads only. */
    public boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }
}
