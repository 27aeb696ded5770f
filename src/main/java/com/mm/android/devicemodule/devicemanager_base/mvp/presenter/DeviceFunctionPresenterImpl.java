/*
 * Serves the device function page. It turns the page's device id into a Device, from the local
 * DeviceManager or, for ids offset by CLOUD_ID, from the account's DeviceDao, and then answers
 * each request on a new thread. Most device settings go through sdk, which logs in and maps the
 * outcome to 0 or an SDK error code. Cloud requests call CloudServer with the account token and
 * the serial kept in the Device's ip. Answers are posted to the main thread and dropped once
 * release has cleared the view, and dispatchIntentData must run first because every request reads
 * device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.params.DeviceVersion;
import com.cloud.server.CloudServer;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.devicefunction.DeviceFunctionPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.devicefunction.DeviceFunctionView;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.provider.AppContext;
import com.mm.buss.cctv.alarmout.AllAlarmOutInfo;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the device function page's device: a local one from the local database, a cloud one (id
 * 1000000 and up) from the cloud account's. Device reads log in through LoginModule and cloud reads
 * ask the cloud server, both on a worker thread; each answer reaches the view on the main thread.
 * A local device has no share, version, upgrade or gateway state.
 */
public class DeviceFunctionPresenterImpl<V extends DeviceFunctionView> implements DeviceFunctionPresenter {
    /**
     * Cloud rows carry this offset as device ids (see toDevice): row id 7 becomes device id
     * 1000007, and refreshDevice subtracts it again.
     */
    private static final int CLOUD_ID = 1000000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private interface Work<V> {
        /** Runs on the worker thread; returns what to tell the view. */
        Answer<V> call() throws Exception;
    }

    private interface Answer<V> {
        void to(V view);
    }

    /**
     * true on success; false makes sdk read the SDK's last error.
     */
    private interface SdkCall {
        boolean run(long loginHandle);
    }

    /**
     * Read when an answer arrives on the main thread; release sets it to null, so later answers
     * are dropped.
     */
    private volatile V view;
    private int deviceId;
    private Device device;

    public DeviceFunctionPresenterImpl(V view) {
        this.view = view;
    }

    @Override
    public void dispatchIntentData(Bundle args) {
        // A missing key reads as 0, which is taken as a local id.
        deviceId = args.getInt("deviceId");
        refreshDevice();
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void refreshDevice() {
        if (deviceId >= CLOUD_ID) {
            DeviceEntity entity = DeviceDao.getInstance(MyApplication.getInstance(),
                    AppContext.getAccountProvider().getUsername(3)).getDeviceById(deviceId - CLOUD_ID);
            // A deleted cloud row leaves device null, so the cloud requests then do nothing.
            device = entity == null ? null : entity.toDevice();
        } else {
            device = DeviceManager.getInstance().getDeviceById(deviceId);
        }
    }

    @Override
    public void requestShareInfo() {
        // A device shared to this account only shows that it is shared; an owned device fetches
        // the accounts it is shared with.
        if (cloud() != null && cloud().getIsShared() == 1) {
            view.showBeShared(true);
        } else if (cloud() != null) {
            background(() -> {
                List<SharedAccountEntity> list = new ArrayList<>();
                // The Device's ip holds the serial, because toDevice stores it there.
                for (String account : CloudServer.shareList(token(), device.getIp())) {
                    list.add(new SharedAccountEntity(account));
                }
                return v -> v.onShareListResult(list);
            });
        }
    }

    @Override
    public void requestVersionInfo() {
        if (cloud() != null) {
            background(() -> {
                DeviceVersion version = version();
                return v -> v.onDeviceVersionResult(device.getIp(), token(), version);
            });
        }
    }

    @Override
    public void requestUpgradeInfo() {
        if (cloud() != null) {
            background(() -> {
                Bundle bundle = new Bundle();
                bundle.putString("deviceSN", device.getIp());
                bundle.putSerializable("deviceVersion", version());
                return v -> v.onUpgradeInfoResult(bundle);
            });
        }
    }

    @Override
    public void requestGatewayCapability() {
        if (cloud() != null) {
            background(() -> {
                CloudServer.KnownDevice known = CloudServer.device(token(), device.getIp());
                // Success always reports 0; a failing request reaches the view through
                // onMessageResult instead.
                return v -> v.onGatewayCapabilityResult(0, known.usbCap, known.cameraCap);
            });
        }
    }

    @Override
    public void requestXvrProtectSupport() {
        background(() -> {
            // The value read is discarded; only the code counts, and 0 means the device supports
            // the feature.
            int result = sdk(h -> INetSDK.GetNewDevConfig(h, "XVRProtect", -1, new int[1], 5000));
            return v -> v.onXvrProtectSupportResult(result);
        });
    }

    @Override
    public void requestXvrProtectState() {
        background(() -> {
            // Starts at -1, so a value that the call never fills reports as unknown.
            int[] enable = {-1};
            int result = sdk(h -> INetSDK.GetNewDevConfig(h, "XVRProtect", -1, enable, 5000));
            return v -> v.onXvrProtectStateResult(result, enable[0]);
        });
    }

    @Override
    public void setXvrProtect(boolean enable) {
        background(() -> {
            int result = sdk(h -> INetSDK.SetNewDevConfig(h, "XVRProtect", -1, new int[]{enable ? 1 : 0}, 5000));
            return v -> v.onSetXvrProtectResult(result);
        });
    }

    @Override
    public void requestAlarmOutInfo() {
        view.showProgressDialog(R.string.common_msg_wait, false);
        background(() -> {
            // Unlike sdk, this passes the handle on even when the login gave 0.
            AllAlarmOutInfo info = new AllAlarmOutInfo(LoginModule.getInstance().getLoginHandle(device).handle);
            return v -> v.onAlarmOutInfoResult(info);
        });
    }

    @Override
    public void requestDiskInfo() {
        view.showProgressDialog(R.string.common_msg_wait, false);
        background(() -> {
            SDK_HARDDISK_STATE state = new SDK_HARDDISK_STATE();
            int result = sdk(h -> INetSDK.QueryDiskState(h, state));
            return v -> v.onDiskInfoResult(result, state);
        });
    }

    @Override
    public void requestAlarmboxTimeInfo() {
        background(() -> {
            NET_CFG_ARMSCHEDULE_INFO info = new NET_CFG_ARMSCHEDULE_INFO();
            int result = sdk(h -> INetSDK.GetNewDevConfig(h, "ArmSchedule", -1, info, 5000));
            return v -> v.onAlarmboxTimeResult(result, info);
        });
    }

    @Override
    public void requestAlarmboxSoundInfo() {
        background(() -> {
            int[] mode = new int[1];
            int result = sdk(h -> INetSDK.GetNewDevConfig(h, "SirenVolume", -1, mode, 5000));
            return v -> v.onAlarmboxSoundInfoResult(result, mode[0]);
        });
    }

    @Override
    public void setAlarmboxSoundInfo(int index) {
        background(() -> {
            // The 0-based choice becomes the device's 1-based volume: choice 0 (off) sends 1, and
            // choice 2 (high) sends 3.
            int result = sdk(h -> INetSDK.SetNewDevConfig(h, "SirenVolume", -1, new int[]{index + 1}, 5000));
            return v -> v.onSetAlarmboxSoundInfoResult(result);
        });
    }

    @Override
    public void release() {
        // Worker threads keep running; only their answers are dropped.
        view = null;
    }

    /** The cloud device, null for a local one (or none). */
    private DeviceEntity cloud() {
        return device == null ? null : device.getCloudDevice();
    }

    private static String token() {
        return AppContext.getAccountProvider().getToken();
    }

    private DeviceVersion version() throws Exception {
        // Both the version and upgrade requests fetch the whole device record and keep only its
        // two builds.
        CloudServer.KnownDevice known = CloudServer.device(token(), device.getIp());
        return new DeviceVersion(known.softBuild, known.upgradeBuild);
    }

    /** 0, or the login's or the call's error. */
    private int sdk(SdkCall call) {
        LoginHandle login = LoginModule.getInstance().getLoginHandle(device);
        // A failed login (handle 0) returns its error code without making the call; otherwise true
        // gives 0 and false gives the SDK's last error.
        return login.handle == 0 ? login.errorCode : call.run(login.handle) ? 0 : INetSDK.GetLastError();
    }

    /** Runs the work on a worker thread and gives its answer (or its failure's text) to the view, if any still. */
    private void background(Work<V> work) {
        new Thread(() -> {
            Answer<V> answer;
            try {
                answer = work.call();
            } catch (Exception e) {
                // Any exception from the work reaches the view as its message through
                // onMessageResult.
                answer = v -> v.onMessageResult(e.getMessage());
            }
            Answer<V> result = answer;
            MAIN.post(() -> {
                // Read once, so a release between the null check and the call cannot clear it
                // midway.
                V v = view;
                if (v != null) {
                    result.to(v);
                }
            });
        }).start();
    }
}
