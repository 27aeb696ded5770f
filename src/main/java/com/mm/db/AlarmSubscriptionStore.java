package com.mm.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * The cameras whose alarm pushes are subscribed, kept by device id in the preferences file
 * "alarm_subscription".
 */
public class AlarmSubscriptionStore {
    private static final AlarmSubscriptionStore INSTANCE = new AlarmSubscriptionStore();

    public static AlarmSubscriptionStore getInstance() {
        return INSTANCE;
    }

    static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("alarm_subscription", Context.MODE_PRIVATE);
    }

    public boolean isSubscribed(int deviceId) {
        return prefs().getBoolean(String.valueOf(deviceId), false);
    }

    public static AlarmSubscriptionStore instance() {
        return INSTANCE;
    }

    /** Whether the subscriptions' period has ended by then (its end is kept under "expires"; none kept: never). */
    public boolean isExpired(long nowMillis) {
        return nowMillis >= prefs().getLong("expires", Long.MAX_VALUE);
    }

    public void setSubscribed(int deviceId, boolean subscribed) {
        prefs().edit().putBoolean(String.valueOf(deviceId), subscribed).commit();
    }

    public void remove(int deviceId) {
        prefs().edit().remove(String.valueOf(deviceId)).commit();
    }
}
