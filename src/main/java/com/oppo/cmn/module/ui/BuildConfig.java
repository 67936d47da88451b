package com.oppo.cmn.module.ui;

/**
 * 模块的编译配置信息
 */
public final class BuildConfig {
    /**
     * 为true表示使用debug模式编译
     */
    public static final boolean DEBUG = false;
    /**
     * 应用ID
     */
    public static final String APPLICATION_ID = "com.oppo.cmn.module.ui";
    /**
     * 编译类型，debug or release
     */
    public static final String BUILD_TYPE = "release";
    /**
     * SDK编译的Flavor
     */
    public static final String FLAVOR = "";
    /**
     * SDK的versionCode
     */
    public static final int VERSION_CODE = 111;
    /**
     * SDK的versionName
     */
    public static final String VERSION_NAME = "1.1.1";
    /**
     * JavaScript接口的versionCode
     */
    public static final int JS_API_VER_CODE = 101;
    /**
     * SDK的versionName
     */
    public static final String SDK_VER_NAME = "1.1.1";
    /**
     * SDK的versionCode
     */
    public static final int SDK_VER_CODE = 111;
}
