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

    /** The cloud server's host: the setting "cloud_server_host" (preferences "app"), this machine by default. */
    public String getCloudServerHost() {
        return MyApplication.getInstance().getSharedPreferences("app", Context.MODE_PRIVATE)
                .getString("cloud_server_host", "localhost");
    }

    /** The client the push id is registered for: the same app id as the push list registers. */
    public String getClientType() {
        return AppContext.getCommonProvider().getAppId();
    }
}
