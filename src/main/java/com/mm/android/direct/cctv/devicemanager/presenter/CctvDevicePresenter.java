package com.mm.android.direct.cctv.devicemanager.presenter;

import android.app.Activity;

import com.cloud.server.CloudServer;
import com.company.NetSDK.INetSDK;
import com.mm.android.direct.cctv.devicemanager.view.DeviceEditView;
import com.mm.android.provider.AppContext;

import java.io.IOException;

/**
 * Adds a device to the cloud account by serial: the cloud must be able to take it, the device must
 * accept the login (reached by its serial), then the cloud binds it to the account.
 */
public class CctvDevicePresenter {
    private static final int CONNECT_FAILED = 705;

    private final DeviceEditView view;
    private final Activity activity;
    private CloudServer.CloudDevice device;

    public CctvDevicePresenter(DeviceEditView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /** The playback stream comes 0-based, as the page shows it; the cloud keeps it 1-based. */
    public void setDeviceInfo(String sn, String userName, String password, String deviceName, int previewType, int playbackType) {
        device = new CloudServer.CloudDevice();
        device.sn = sn;
        device.userName = userName;
        device.password = password;
        device.name = deviceName;
        device.previewType = previewType;
        device.playbackType = playbackType + 1;
    }

    /** Checks and binds the device off the UI thread; the view hears the outcome. */
    public void checkDevice(final String sn) {
        view.onDeviceCheckStarted();
        new Thread() {
            @Override
            public void run() {
                String token = AppContext.getAccountProvider().getToken();
                try {
                    CloudServer.checkDevice(token, sn);
                    int[] leftTimes = new int[1];
                    long handle = INetSDK.Login(sn, 37777, device.userName, device.password, leftTimes);
                    if (handle == 0) {
                        report(INetSDK.GetLastError(), leftTimes[0]);
                        return;
                    }
                    INetSDK.Logout(handle);
                    CloudServer.bindDevice(token, device);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onCloudAddSuccess(sn);
                        }
                    });
                } catch (final CloudServer.Refused e) {
                    fail(e.code, e.getMessage());
                } catch (IOException e) {
                    fail(CONNECT_FAILED, null);
                }
            }
        }.start();
    }

    private void fail(final int code, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.onCloudAddFailed(code, message);
            }
        });
    }

    private void report(final int errorCode, final int leftTimes) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.onLoginFailed(errorCode, leftTimes);
            }
        });
    }
}
