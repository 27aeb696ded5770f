package com.mm.buss.commonmodule.login;

/**
 * Logs the local devices in through the device SDK and keeps their login handles.
 */
public class LoginModule {
    private static final LoginModule INSTANCE = new LoginModule();
    public static String relayKey = "pad";

    public static LoginModule getInstance() {
        return INSTANCE;
    }

    public static LoginModule instance() {
        return INSTANCE;
    }
}
