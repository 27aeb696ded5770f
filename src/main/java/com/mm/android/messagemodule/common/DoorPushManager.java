/*
 * Reads and edits door-station messages that live entirely in one private preferences file. The
 * singleton holds no state of its own, so each call rereads the file. Readers split each value on
 * "::", and edits use commit, so they are written before the call returns.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The door-station messages kept in the preferences file "doorMessage": key, value
 * "deviceId::deviceName::eventType::yyyy-MM-dd HH:mm:ss::read (0/1)::answered (0/1)".
 */
public class DoorPushManager {
    private static final DoorPushManager INSTANCE = new DoorPushManager();

    public static DoorPushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("doorMessage", Context.MODE_PRIVATE);
    }

    public List<DoorMessageBean> getMessages(Context context) {
        List<DoorMessageBean> list = new ArrayList<>();
        // getAll gives no key order, so the list comes back unsorted.
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            String[] f = String.valueOf(entry.getValue()).split("::");
            DoorMessageBean bean = new DoorMessageBean();
            bean.mMessageKey = entry.getKey();
            // Field 0, the device id, is not copied into the bean; only deleteByDeviceId uses it.
            bean.mDeviceName = f[1];
            bean.mEventType = f[2];
            bean.mDateTime = f[3];
            bean.mIsRead = "1".equals(f[4]);
            bean.mAnswered = "1".equals(f[5]);
            list.add(bean);
        }
        return list;
    }

    public void markAsRead(Context context, String key) {
        String[] f = prefs(context).getString(key, "").split("::");
        // A missing key reads as "", which splits to one field and is left alone. Only a full
        // six-field value is rewritten, so "7::Gate::call::T::0::1" becomes
        // "7::Gate::call::T::1::1".
        if (f.length == 6) {
            f[4] = "1";
            prefs(context).edit().putString(key, String.join("::", f)).commit();
        }
    }

    public void deleteMessage(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public void deleteAllMessages(Context context) {
        prefs(context).edit().clear().commit();
    }

    /** Deletes the door station's messages (field 0 is the device id). */
    public void deleteByDeviceId(Context context, int deviceId) {
        // All removals collect on one editor and are written in a single commit.
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            // The "::" after the id keeps device 1 from matching a value that starts with "12::".
            if (String.valueOf(entry.getValue()).startsWith(deviceId + "::")) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }
}
