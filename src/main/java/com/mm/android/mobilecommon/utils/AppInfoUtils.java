package com.mm.android.mobilecommon.utils;

/**
 * This app's install as the cloud's push registration describes it.
 */
public class AppInfoUtils {
    /** The same phone info as the push list registers. */
    public static String getPushInfo() {
        return PhoneInfoUtils.getPhoneInfo();
    }
}
