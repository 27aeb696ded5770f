package com.mm.android.provider;

import android.app.Activity;

import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceActivity_pad;

/**
 * Hands the app's parts to the modules that need them.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private static final AccountProvider ACCOUNT = new AccountProvider();
    private static final DeviceProvider DEVICE = new DeviceProvider();
    private static final CommonProvider COMMON = new CommonProvider();
    private static final AppProvider APP = new AppProvider();
    private static final MessageProvider MESSAGE = new MessageProvider();
    private static final HomeProvider HOME = new HomeProvider();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /** The activity that adds a device; it reads the string extra "module". */
    public Class<? extends Activity> getAddDeviceActivityClass() {
        return AddDeviceActivity_pad.class;
    }

    /** The signed-in cloud account. */
    public static AccountProvider getAccountProvider() {
        return ACCOUNT;
    }

    public static DeviceProvider getDeviceProvider() {
        return DEVICE;
    }

    public static CommonProvider getCommonProvider() {
        return COMMON;
    }

    public static AppProvider getAppProvider() {
        return APP;
    }

    public static MessageProvider getMessageProvider() {
        return MESSAGE;
    }

    public static HomeProvider getHomeProvider() {
        return HOME;
    }

    /** This app is of type 1: its passwords need 8 characters or more. */
    public int getAppType() {
        return 1;
    }
}
