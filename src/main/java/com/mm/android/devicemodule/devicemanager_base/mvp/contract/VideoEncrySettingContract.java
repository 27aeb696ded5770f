package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

/** The page that sets a device's first video encryption password. */
public interface VideoEncrySettingContract {

    interface IPresenter {
        void setVideoEncryPassword(String deviceId, String encryptedPassword, String passwordType, String accessToken);
    }

    interface IView {
        void activityFinish();

        void onTokenInvalid();

        void showToast(String text, int duration);
    }
}
