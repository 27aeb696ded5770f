package com.mm.android.direct.commonmodule.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's flags kept in its default shared preferences.
 */
public class PreferencesHelper {
    /**
     * The re-push prompt is still to be offered. An install from before the prompt has no value,
     * so it counts as set.
     */
    private static final String ALARM_REPUSH_PROMPT = "alarm_repush_prompt";
    /** The user agreed to subscribe the alarm pushes again. */
    private static final String ALARM_REPUSHED = "alarm_repushed";
    private static final String LITE_TIP_DISABLED = "lite_tip_disabled";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean hasAlarmRepush(Context context) {
        return prefs(context).getBoolean(ALARM_REPUSH_PROMPT, true);
    }

    public static void clearAlarmRepush(Context context) {
        prefs(context).edit().putBoolean(ALARM_REPUSH_PROMPT, false).apply();
    }

    public static void confirmAlarmRepush(Context context) {
        prefs(context).edit().putBoolean(ALARM_REPUSHED, true).apply();
    }

    public static boolean isLiteTipDisabled(Context context) {
        return prefs(context).getBoolean(LITE_TIP_DISABLED, false);
    }

    public static void disableLiteTip(Context context) {
        prefs(context).edit().putBoolean(LITE_TIP_DISABLED, true).apply();
    }

    public static boolean isAlarmRepushed(Context context) {
        return prefs(context).getBoolean(ALARM_REPUSHED, false);
    }
}
