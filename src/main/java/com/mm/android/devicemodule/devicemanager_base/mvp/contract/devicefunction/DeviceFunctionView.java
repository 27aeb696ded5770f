package com.mm.android.devicemodule.devicemanager_base.mvp.contract.devicefunction;

import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.params.DeviceVersion;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.buss.cctv.alarmout.AllAlarmOutInfo;

import java.util.List;

/**
 * The device function page as its presenter sees it. Every callback comes on the main thread.
 */
public interface DeviceFunctionView {
    void showProgressDialog(int resId, boolean cancelable);

    void onShareListResult(List<SharedAccountEntity> sharedAccountEntitys);

    void showBeShared(boolean value);

    void onDeviceVersionResult(String sn, String accessToken, DeviceVersion deviceVersion);

    void onAlarmOutInfoResult(AllAlarmOutInfo obj);

    void onDiskInfoResult(int resultCode, SDK_HARDDISK_STATE hardDiskState);

    void onAlarmboxTimeResult(int resultCode, NET_CFG_ARMSCHEDULE_INFO info);

    /** The siren volume, 1-based: 1 off, 2 middle, 3 high. */
    void onAlarmboxSoundInfoResult(int resultCode, int mode);

    void onSetAlarmboxSoundInfoResult(int resultCode);

    /** A Bundle for the upgrade page. */
    void onUpgradeInfoResult(Object obj);

    void onGatewayCapabilityResult(int result, boolean usbCap, boolean camera);

    /** A cloud request's failure text. */
    void onMessageResult(String code);

    /** hkp_Enable: 0 off, 1 on, -1 unknown. */
    void onXvrProtectStateResult(int result, int hkp_Enable);

    void onSetXvrProtectResult(int result);

    /** 0: the device has XVR protect. */
    void onXvrProtectSupportResult(int result);
}
