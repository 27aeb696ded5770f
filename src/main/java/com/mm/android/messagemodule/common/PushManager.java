package com.mm.android.messagemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.company.NetSDK.INetSDK;
import com.push.PushService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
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

    /**
     * The id the devices address this install's pushes to, made once and kept (preferences "push");
     * the push client is connected under it.
     */
    public synchronized String getRegisterId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        String id = prefs.getString("registerId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("registerId", id).apply();
        }
        PushService.connect(context, id);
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

    /** This install's push registration as JSON: "token" is the register id. */
    public String getPushInfo(Context context) {
        return "{\"token\":\"" + getRegisterId(context) + "\"}";
    }

    /** As {@link #subscribe}, for the registration as {@link #getPushInfo} gives it. */
    public boolean setPushConfig(long loginHandle, String pushInfo, String pushKey, long period,
                                 HashMap<String, ArrayList<Integer>> alarmTypes, String deviceUid, String deviceName, int kind) {
        try {
            return subscribe(loginHandle, new JSONObject(pushInfo).getString("token"), pushKey, period, alarmTypes,
                    deviceUid, deviceName, kind);
        } catch (JSONException e) {
            return false;
        }
    }

    /** The events a door station pushes, on its channel 0. */
    public HashMap<String, ArrayList<Integer>> getDefaultAlarmMap() {
        return getRoomAlarmMap("0");
    }

    /** The events a door station pushes for one room (its number as the channel). */
    public HashMap<String, ArrayList<Integer>> getRoomAlarmMap(String roomNo) {
        HashMap<String, ArrayList<Integer>> map = new HashMap<>();
        for (String type : new String[]{"call", "AlarmLocal", "VideoMotion"}) {
            map.put(type, new ArrayList<>(Collections.singletonList(Integer.valueOf(roomNo))));
        }
        return map;
    }

    /** Ends the subscription made under the key: subscribes again with no events. */
    public boolean unsubscribe(long loginHandle, String registerId, String pushKey, long period,
                               HashMap<String, ArrayList<Integer>> alarmTypes, String deviceUid, String deviceName, int kind) {
        return subscribe(loginHandle, registerId, pushKey, period, new HashMap<String, ArrayList<Integer>>(), deviceUid,
                deviceName, kind);
    }
}
