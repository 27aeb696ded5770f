package com.mm.android.direct.cloud.util;

import android.content.Context;
import android.widget.Toast;

import com.mm.android.mobilecommon.eventbus.event.LogoutEvent;

/**
 * Toasts, and the logout that a cloud call ends in.
 */
public class ToastHelper {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /** The main screen logs out on the main thread, so this may be called from any thread. */
    public static void handleLogout(Context context) {
        new LogoutEvent(null).post();
    }
}
