package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.os.Bundle;

/** The page that changes a device's video encryption password. */
public interface VideoEncryModifyContract {

    interface IPresenter {
        void dispatchIntentData(Bundle bundle);

        void modifyPassword(String oldPassword, String newPassword);
    }

    interface IView {
        void activityFinish();

        void showErrorInfo(String errorMsg);
    }
}
