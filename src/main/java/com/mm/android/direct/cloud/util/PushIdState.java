package com.mm.android.direct.cloud.util;

import android.content.Context;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * Whether the cloud has accepted this install's push id (preferences file "push", key "pushIdSent").
 */
public class PushIdState {
    public static boolean isSent() {
        return MyApplication.getInstance().getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean("pushIdSent", false);
    }

    public static void setSent(boolean sent) {
        MyApplication.getInstance().getSharedPreferences("push", Context.MODE_PRIVATE).edit().putBoolean("pushIdSent", sent).apply();
    }
}
