package com.cloud.nosaas.oem;

import android.content.Context;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * The build's feature switches. Each is read from the app's preferences file "oem" (key as below,
 * true when unset), so a setting can turn it off.
 */
public class OEMMoudle {
    public static final String PREFS = "oem";
    public static final String NEED_CLOUD_ACCOUNT = "need_cloud_account";
    public static final String NEED_CLOUD_STORAGE = "need_cloud_storage";
    public static final String ENABLE_DOOR_ALARM = "enable_door_alarm";

    private static final OEMMoudle INSTANCE = new OEMMoudle();

    public static OEMMoudle instance() {
        return INSTANCE;
    }

    public boolean isNeedCloudAccount() {
        return flag(NEED_CLOUD_ACCOUNT);
    }

    public boolean isNeedCloudStorage() {
        return flag(NEED_CLOUD_STORAGE);
    }

    public boolean isEnableDoorAlarm() {
        return flag(ENABLE_DOOR_ALARM);
    }

    private static boolean flag(String key) {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    /** Whether edits of local devices are synced to the signed-in cloud account. */
    public static final String NEED_SYNCHRONIZE = "need_synchronize";

    public boolean isNeedSynchronize() {
        return flag(NEED_SYNCHRONIZE);
    }

    /** The sender id the cloud's pushes to this build go out under. */
    public String getSenderID() {
        return MyApplication.getInstance().getPackageName();
    }
}
