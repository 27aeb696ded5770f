package com.mm.android.provider;

import android.app.Activity;

import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceActivity_pad;

/**
 * Hands the app's parts to the modules that need them. The modules name one provider under
 * several names; each name gives the same provider.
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

    public static AccountProvider accountProvider() {
        return ACCOUNT;
    }

    public static AccountProvider getUserProvider() {
        return ACCOUNT;
    }

    public static AccountProvider userProvider() {
        return ACCOUNT;
    }

    public static AccountProvider sessionProvider() {
        return ACCOUNT;
    }

    public static AccountProvider cloudAccountProvider() {
        return ACCOUNT;
    }

    public static AccountProvider getAccountModule() {
        return ACCOUNT;
    }

    public static DeviceProvider getDeviceProvider() {
        return DEVICE;
    }

    public static DeviceProvider deviceProvider() {
        return DEVICE;
    }

    public static DeviceProvider getDeviceService() {
        return DEVICE;
    }

    public static DeviceProvider getDeviceModule() {
        return DEVICE;
    }

    public static CommonProvider getCommonProvider() {
        return COMMON;
    }

    public static AppProvider getAppProvider() {
        return APP;
    }

    public static AppProvider appProvider() {
        return APP;
    }

    public static MessageProvider getMessageProvider() {
        return MESSAGE;
    }

    public static MessageProvider getMessageModuleProvider() {
        return MESSAGE;
    }

    public static MessageProvider getPushProvider() {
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
