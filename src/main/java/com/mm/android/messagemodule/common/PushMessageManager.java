package com.mm.android.messagemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The camera pushes kept in the preferences file "pushMessage" (key: the push's key, value: its
 * "::" string, whose field 3 is the alarm type).
 */
public class PushMessageManager {
    private final SharedPreferences prefs;

    private PushMessageManager(Context context) {
        prefs = context.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
    }

    public static PushMessageManager getInstance(Context context) {
        return new PushMessageManager(context);
    }

    /**
     * Whether an alarm type passes the filter "all", "FaceDetection" (every face alarm, compared
     * faces too), "VideoMotion" or "other".
     */
    public static boolean matches(String filter, String alarmType) {
        boolean face = alarmType.contains("Face");
        return "all".equals(filter) || filter.equals(alarmType) || "FaceDetection".equals(filter) && face
                || "other".equals(filter) && !face && !"VideoMotion".equals(alarmType);
    }

    /** Deletes the pushes whose alarm type passes the filter. */
    public void deleteMessages(String alarmTypeFilter) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (matches(alarmTypeFilter, String.valueOf(entry.getValue()).split("::")[3])) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    /** Deletes the device's pushes (field 1 is the device id). */
    public void deleteByDeviceId(int deviceId) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (String.valueOf(deviceId).equals(String.valueOf(entry.getValue()).split("::")[1])) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }
}
