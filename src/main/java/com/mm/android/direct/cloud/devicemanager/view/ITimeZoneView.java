package com.mm.android.direct.cloud.devicemanager.view;

/**
 * The time zone page of a cloud device, as its presenter drives it.
 */
public interface ITimeZoneView {
    void setSummerTimeBegin(String time);

    void setSummerTimeEnd(String time);

    void setTimeZone(String timeZone);

    void setSummerTimeSelectVisibility(int visibility);

    void setSummerTimeChecked(boolean checked);

    boolean isSummerTimeChecked();

    boolean isDefaultSettingChecked();

    void showMessage(String msg, int time);

    void showLoading();

    void hideLoading();

    void closePage();
}
