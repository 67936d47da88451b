package com.oppo.cmn.an.ext;

/**
 * Small replacement for the ad SDK's common string helper.
 */
public final class StringTool {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
