package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.os.Bundle;

/** A cloud device's video encryption page: on/off, and the ways to its password pages. */
public interface VideoEncryContract {

    interface IPresenter {
        /** Reads the device ("videoEncryDevice") and shows its state. */
        void dispatchBundleData(Bundle bundle);

        void openEncryption();

        void closeEncryption();

        void checkPassword(String password);

        void setEncryptionPassword(String password);

        void modifyPassword();

        void forgetPassword();
    }

    interface IView {
        void setEncryptionState(boolean opened);

        void showSettingPage(Bundle bundle);

        void showForgetPage(Bundle bundle);

        void showModifyPage(Bundle bundle);

        void onCheckPasswordResult(boolean isAdd, String msg);

        void showTip(String message);

        void showDialogError(String message);

        void showPasswordDialog();

        void setDialogShowing(boolean show);
    }
}
