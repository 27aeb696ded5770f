/*
 * Reads and writes three values in the private preferences file "password_setting". The file is
 * reopened from the view's context on each call, so the view must keep a valid context.
 */
package com.mm.android.direct.more.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.direct.more.contract.PasswordSettingContract;

/** Keeps the app password, its on/off state and the device login mode in preferences. */
public class PasswordSettingPresenter<V extends PasswordSettingContract.IView> implements PasswordSettingContract.IPresenter {
    private static final String PASSWORD = "app_password";
    private static final String PASSWORD_STATE = "app_password_state";
    private static final String AUTH_MODE = "auth_mode";
    private final V view;

    public PasswordSettingPresenter(V view) {
        this.view = view;
    }

    private SharedPreferences prefs() {
        return view.getContext().getSharedPreferences("password_setting", Context.MODE_PRIVATE);
    }

    @Override
    public String getPassword() {
        // null until a password has been saved.
        return prefs().getString(PASSWORD, null);
    }

    @Override
    public void savePassword(String password) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        prefs().edit().putString(PASSWORD, password).apply();
    }

    @Override
    public int getPasswordState() {
        // 0, protection off, until a state is saved.
        return prefs().getInt(PASSWORD_STATE, 0);
    }

    @Override
    public void savePasswordState(int state) {
        prefs().edit().putInt(PASSWORD_STATE, state).apply();
    }

    /** The password is kept as typed, never AES-encrypted, so the dialog compares it as it is. */
    @Override
    public boolean isAes() {
        return false;
    }

    @Override
    public int getAuthMode() {
        // 0, the safe login mode, until a mode is saved.
        return prefs().getInt(AUTH_MODE, 0);
    }

    @Override
    public void saveAuthMode(int mode) {
        prefs().edit().putInt(AUTH_MODE, mode).apply();
    }
}
