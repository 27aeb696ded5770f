package com.mm.android.direct.cloud.devicemanager.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.server.CloudServer;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CloudCall;
import com.mm.android.direct.cloud.devicemanager.view.ITimeZoneView;
import com.mm.android.direct.cloud.helper.CityHelper;
import com.mm.android.mobilecommon.eventbus.event.TokenInvalidEvent;
import com.mm.android.provider.AppContext;
import com.mm.logic.utility.TextUtility;

/**
 * Reads a cloud device's time zone and summer time from the cloud and writes them back. The page
 * shares the device with it, so the time zone the page picks (its area index) is the one saved.
 */
public class TimeZonePresenter {
    private final Context context;
    private final ITimeZoneView view;
    private final DeviceEntity device;
    private final String token = AppContext.getAccountProvider().getToken();
    private int type;
    private String summerTimeBegin = "";
    private String summerTimeEnd = "";
    private CloudServer.DeviceSettings settings;

    public TimeZonePresenter(Context context, ITimeZoneView view, DeviceEntity device) {
        this.context = context;
        this.view = view;
        this.device = device;
    }

    /** 1: a device of the account (the page then queries it); 0: a device being added. */
    public void setType(int type) {
        this.type = type;
    }

    /** Shows the device's time zone as the page got it, with summer time off. */
    public void init(boolean showDevice) {
        show(false);
    }

    public void queryTimeZone(int type) {
        view.showLoading();
        CloudCall.start(() -> settings = CloudServer.getSettings(token, device.getSN()), (code, message) -> {
            view.hideLoading();
            if (code != 0) {
                fail(code, message);
                return;
            }
            device.setAreaIndex(settings.areaIndex);
            setSummerTime(settings.summerBegin, settings.summerEnd);
            show(settings.summerTime);
        });
    }

    /** Saves the page's time zone, default setting and summer time on the device, then closes. */
    public void preview() {
        final int areaIndex = device.getAreaIndex();
        final boolean defaultSetting = view.isDefaultSettingChecked();
        final boolean summerTime = view.isSummerTimeChecked();
        final String begin = summerTimeBegin;
        final String end = summerTimeEnd;
        view.showLoading();
        CloudCall.start(() -> CloudServer.setTimeZone(token, device.getSN(), areaIndex, defaultSetting, summerTime,
                begin, end), (code, message) -> {
            view.hideLoading();
            if (code != 0) {
                fail(code, message);
            } else {
                view.closePage();
            }
        });
    }

    public void setSummerTime(String begin, String end) {
        summerTimeBegin = begin;
        summerTimeEnd = end;
    }

    public String getSummerTimeBegin() {
        return summerTimeBegin;
    }

    public String getSummerTimeEnd() {
        return summerTimeEnd;
    }

    public void onBackClick() {
        view.closePage();
    }

    /** Results come back as events on the pad; nothing to do here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void show(boolean summerTime) {
        CityHelper.City city = CityHelper.getCity(context, device.getAreaIndex());
        view.setTimeZone(TextUtility.concat("(", city.getTimeZone(), ")", city.getName()));
        view.setSummerTimeChecked(summerTime);
        view.setSummerTimeSelectVisibility(summerTime ? View.VISIBLE : View.GONE);
        view.setSummerTimeBegin(summerTimeBegin);
        view.setSummerTimeEnd(summerTimeEnd);
    }

    private void fail(int code, String message) {
        if (code == CloudServer.REFUSED) {
            new TokenInvalidEvent(null).post();
        }
        view.showMessage(message, 0);
    }
}
