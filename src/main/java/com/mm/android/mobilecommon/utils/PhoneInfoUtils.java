package com.mm.android.mobilecommon.utils;

import android.os.Build;

/**
 * This phone as the cloud's push registration describes it.
 */
public class PhoneInfoUtils {
    /** Maker, model and Android version. */
    public static String getPhoneInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
