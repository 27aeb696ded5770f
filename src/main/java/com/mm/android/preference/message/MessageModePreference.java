/*
 * Keeps one integer, using the same name for both the preferences file and its key, read and
 * written through the application context.
 */
package com.mm.android.preference.message;

import android.content.Context;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * The kind of local messages listed: 0 all, 1 camera, 2 door station, 3 alarm box.
 */
public class MessageModePreference {
    private static final MessageModePreference INSTANCE = new MessageModePreference();
    private static final String MODE = "message_mode";

    public static MessageModePreference getInstance() {
        return INSTANCE;
    }

    public int getMessageMode() {
        // Reads as 0, all messages, until a mode is set. apply saves in the background, but a read
        // right after a set already sees the new value.
        return MyApplication.getInstance().getSharedPreferences(MODE, Context.MODE_PRIVATE).getInt(MODE, 0);
    }

    public void setMessageMode(int mode) {
        MyApplication.getInstance().getSharedPreferences(MODE, Context.MODE_PRIVATE).edit().putInt(MODE, mode).apply();
    }
}
