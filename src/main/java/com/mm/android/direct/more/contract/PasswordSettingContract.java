package com.mm.android.direct.more.contract;

import android.content.Context;

/** The app password page and the pages that set the password and the login mode. */
public interface PasswordSettingContract {

    interface IPresenter {
        /** The app password, null while none was ever set. */
        String getPassword();

        void savePassword(String password);

        /** 0: protection off, else on. */
        int getPasswordState();

        void savePasswordState(int state);

        boolean isAes();

        /** Device login mode: 0 safe, else compatible. */
        int getAuthMode();

        void saveAuthMode(int mode);
    }

    interface IView {
        Context getContext();
    }
}
