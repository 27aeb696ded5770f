package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;

/**
 * The app; it keeps the running main screen so that helpers can hand it requests.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private Activity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }
}
