package com.mm.android.devicemodule.devicemanager_base.mvp.contract.devicefunction;

import android.os.Bundle;

import com.mm.db.Device;

/**
 * The device function page's presenter: it keeps the page's device and reads from it, from the
 * local database and from the cloud. Each request answers through a DeviceFunctionView callback.
 */
public interface DeviceFunctionPresenter {
    /** Reads the page's arguments: "deviceId", a local id or a cloud one (1000000 and up). */
    void dispatchIntentData(Bundle args);

    Device getDevice();

    /** Reads the device again from its database. */
    void refreshDevice();

    void requestShareInfo();

    void requestVersionInfo();

    void requestUpgradeInfo();

    void requestGatewayCapability();

    void requestXvrProtectSupport();

    void requestXvrProtectState();

    void setXvrProtect(boolean enable);

    void requestAlarmOutInfo();

    void requestDiskInfo();

    void requestAlarmboxTimeInfo();

    void requestAlarmboxSoundInfo();

    /** Sets the siren volume to the 0-based choice (0 off, 1 middle, 2 high). */
    void setAlarmboxSoundInfo(int index);

    void release();
}
