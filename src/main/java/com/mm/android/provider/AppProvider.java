package com.mm.android.provider;

import android.content.Context;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * Facts about this app build.
 */
public class AppProvider {
    public Context getAppContext() {
        return MyApplication.getInstance();
    }
}
