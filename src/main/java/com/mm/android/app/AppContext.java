package com.mm.android.app;

import android.app.Activity;

import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceActivity_pad;

/**
 * Hands the app's parts to the modules that need them.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /** The activity that adds a device; it reads the string extra "module". */
    public Class<? extends Activity> getAddDeviceActivityClass() {
        return AddDeviceActivity_pad.class;
    }
}
