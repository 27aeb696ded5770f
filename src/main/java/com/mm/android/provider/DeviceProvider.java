package com.mm.android.provider;

import android.support.v4.app.Fragment;

import com.cloud.server.CloudServer;
import com.mm.android.devicemodule.devicemanager_pad.view.AboutGatewayFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.view.GatewayPartFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.view.OtherParamsFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.view.SolarDetailFragment_pad;
import com.mm.android.devicemodule.devicemanager_pad.view.SolarSettingFragment_pad;
import com.mm.android.mobilecommon.entity.DeviceSyncEntity;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.io.IOException;

/**
 * The device module's services: cloud sync of local devices and its pages.
 */
public class DeviceProvider {

    /** Syncs a local device's settings to the cloud account; false when the cloud refuses them. */
    public boolean modifyDevice(DeviceSyncEntity device, int timeoutMs) throws BusinessException {
        try {
            return CloudServer.syncLocalDevice(AppContext.getAccountProvider().getToken(),
                    device.ip + ":" + device.port, device);
        } catch (IOException e) {
            throw new BusinessException(e);
        }
    }

    /** Deletes a local device's synced copy (by its key) from the cloud account; false when the cloud refuses. */
    public boolean deleteDevice(String key, int timeoutMs) throws BusinessException {
        try {
            return CloudServer.deleteLocalDevice(AppContext.getAccountProvider().getToken(), key);
        } catch (IOException e) {
            throw new BusinessException(e);
        }
    }

    public Fragment getOtherParamsFragment() {
        return new OtherParamsFragment_pad();
    }

    public Fragment getAboutGatewayFragment() {
        return new AboutGatewayFragment_pad();
    }

    public Fragment getGatewayPartFragment() {
        return new GatewayPartFragment_pad();
    }

    public Fragment getSolarDetailFragment() {
        return new SolarDetailFragment_pad();
    }

    public Fragment getSolarSettingFragment() {
        return new SolarSettingFragment_pad();
    }
}
