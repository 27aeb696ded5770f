package com.mm.android.mobilecommon.utils;

/**
 * Keys of the account's synced data.
 */
public class ResourceUtils {
    /** The key of a device's data within the account's. */
    public static String buildKey(String accountKey, String deviceKey) {
        return accountKey + "_" + deviceKey;
    }
}
