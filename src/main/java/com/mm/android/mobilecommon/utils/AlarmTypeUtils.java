package com.mm.android.mobilecommon.utils;

import android.content.Context;

/**
 * Display names of the codes in alarm messages: the string resource "<prefix><code>", or the code
 * itself when there is none.
 */
public class AlarmTypeUtils {
    public static String getAlarmTypeName(Context context, String alarmType) {
        return name(context, "push_type_", alarmType);
    }

    public static String getObjectTypeName(Context context, String objectType) {
        return name(context, "push_object_", objectType);
    }

    public static String getPartName(Context context, String part) {
        return name(context, "push_part_", part);
    }

    public static String getVmTypeName(Context context, String vmType) {
        return name(context, "push_vm_", vmType);
    }

    private static String name(Context context, String prefix, String code) {
        int id = context.getResources().getIdentifier(prefix + code, "string", context.getPackageName());
        return id == 0 ? code : context.getString(id);
    }
}
