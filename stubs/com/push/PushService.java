package com.push;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in (stubs/) for the push service: an app's push client connects under its register id, and
 * a device's alarm pushed to that id reaches the app as the broadcast {@link #ACTION} (extras
 * "appKey", "address", "event", "channel", "time", and the alarm's details, each under its own name),
 * which the app's receiver declared for it gets.
 */
public final class PushService {
    public static final String ACTION = "com.push.intent.RECEIVE";
    private static final Map<String, Context> CLIENTS = new ConcurrentHashMap<>();

    private PushService() {
    }

    public static void connect(Context context, String registerId) {
        CLIENTS.put(registerId, context.getApplicationContext());
    }

    /** Delivers an alarm to the client of this register id; an id no client connected under is dropped. */
    public static void push(String registerId, String appKey, String address, String event, int channel, String time,
                            Map<String, String> details) {
        Context client = CLIENTS.get(registerId);
        if (client != null) {
            Intent intent = new Intent(ACTION).setPackage(client.getPackageName()).putExtra("appKey", appKey)
                    .putExtra("address", address).putExtra("event", event).putExtra("channel", channel)
                    .putExtra("time", time);
            for (Map.Entry<String, String> detail : details.entrySet()) {
                intent.putExtra(detail.getKey(), detail.getValue());
            }
            client.sendBroadcast(intent);
        }
    }
}
