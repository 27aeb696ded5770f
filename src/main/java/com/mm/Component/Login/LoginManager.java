package com.mm.Component.Login;

import com.mm.buss.commonmodule.login.LoginModule;

/**
 * The logins kept for the local devices, by key (the device id as text).
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager instance() {
        return INSTANCE;
    }

    /** Ends the kept login of the device. */
    public void release(String key) {
        LoginModule.getInstance().logout(Integer.parseInt(key));
    }
}
