package com.mm.android.direct.cctv.devicemanager.view;

import java.util.List;

/**
 * A page that adds a device to the cloud account; told on the UI thread how it went.
 */
public interface DeviceEditView {
    /** 700 not registered, 701 bound to this account, 702/703 with the server's text, 704 offline, 705 no connection, 706 not supported. */
    void onCloudAddFailed(int errorCode, Object message);

    /** The device refused the login (the SDK's error, the attempts it still allows). */
    void onLoginFailed(int errorCode, int leftLoginTimes);

    void onCloudAddSuccess(String deviceSN);

    void onDeviceCheckStarted();

    void onAddLocalDevice();

    void onWifiListLoaded(List<String> ssids, String currentSsid);

    boolean isViewDestroyed();
}
