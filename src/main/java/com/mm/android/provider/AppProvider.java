package com.mm.android.provider;

import android.content.Context;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * Facts about this app build.
 */
public class AppProvider {

    /** The build: "Pad" (the "PadLite" build lists no cameras for push). */
    public String getAppType() {
        return "Pad";
    }

    public Context getAppContext() {
        return MyApplication.getInstance();
    }
}
