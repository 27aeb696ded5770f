package com.mm.android.messagemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.company.NetSDK.INetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * The app's push client: its register id, and the alarm pushes it subscribes to on devices.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The id the devices address this install's pushes to, made once and kept (preferences "push"). */
    public synchronized String getRegisterId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        String id = prefs.getString("registerId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("registerId", id).apply();
        }
        return id;
    }

    /**
     * Has the logged-in device push the events (each on its channels) to this client under the key;
     * an empty map ends it. The device's uid, name and kind (2 = alarm box) name the subscription here.
     */
    public boolean subscribe(long loginHandle, String registerId, String pushKey, long period,
                             HashMap<String, ArrayList<Integer>> alarmTypes, String deviceUid, String deviceName, int kind) {
        return INetSDK.SetMobilePushConfig(loginHandle, registerId, pushKey, period, alarmTypes);
    }

    /** Ends the subscription made under the key: subscribes again with no events. */
    public boolean unsubscribe(long loginHandle, String registerId, String pushKey, long period,
                               HashMap<String, ArrayList<Integer>> alarmTypes, String deviceUid, String deviceName, int kind) {
        return subscribe(loginHandle, registerId, pushKey, period, new HashMap<String, ArrayList<Integer>>(), deviceUid,
                deviceName, kind);
    }
}
