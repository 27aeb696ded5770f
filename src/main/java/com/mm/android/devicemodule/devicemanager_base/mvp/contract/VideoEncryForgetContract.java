package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.os.Bundle;

/** The page that resets a forgotten video encryption password with a code mailed to the account. */
public interface VideoEncryForgetContract {

    interface IPresenter {
        void dispatchBundleData(Bundle bundle);

        void sendValidCode();

        void resetPassword(String code, String password);
    }

    interface IView {
        void onResetSuccess();

        void resetValidCodeView();

        void onResetFailed(String msg);

        void onSendCodeFailed(String msg);

        void onTokenInvalid();
    }
}
