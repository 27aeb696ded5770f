package com.mm.buss.commonmodule.login;

import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.db.Device;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the local devices in through the device SDK and keeps their login handles.
 */
public class LoginModule {
    private static final LoginModule INSTANCE = new LoginModule();
    public static String relayKey = "pad";

    /** Successful logins by device id, with the address each was made to. */
    private final Map<Integer, LoginHandle> handles = new HashMap<>();
    private final Map<Integer, String> addresses = new HashMap<>();

    public static LoginModule getInstance() {
        return INSTANCE;
    }

    /**
     * The device's login, made now (see {@link #login}) if there is none for its address yet; never
     * null, handle 0 with the error when the device cannot be logged in. Blocks: call it off the
     * main thread.
     */
    public synchronized LoginHandle getLoginHandle(Device device) {
        LoginHandle cached = handles.get(device.getId());
        if (cached != null && device.getIp().equals(addresses.get(device.getId()))) {
            return cached;
        }
        return login(device);
    }

    /**
     * Logs the device in now (ending the login kept for it first) and keeps the new one. Never null:
     * handle 0 with the SDK's error code when it fails, also for no device. Blocks: call it off the
     * main thread.
     */
    public synchronized LoginHandle login(Device device) {
        LoginHandle loginHandle = new LoginHandle();
        if (device == null) {
            loginHandle.errorCode = INetSDK.NET_ERROR_ILLEGAL_PARAM;
            return loginHandle;
        }
        logout(device.getId());
        int[] leftTimes = new int[1];
        loginHandle.handle = INetSDK.Login(device.getIp(), Integer.parseInt(device.getPort()),
                device.getUserName(), device.getPassWord(), leftTimes);
        if (loginHandle.handle == 0) {
            loginHandle.errorCode = INetSDK.GetLastError();
            loginHandle.leftLogTimes = leftTimes[0];
        } else {
            handles.put(device.getId(), loginHandle);
            addresses.put(device.getId(), device.getIp());
        }
        return loginHandle;
    }

    /** Ends the device's kept login, if any. */
    public synchronized void logout(int deviceId) {
        LoginHandle loginHandle = handles.remove(deviceId);
        addresses.remove(deviceId);
        if (loginHandle != null) {
            INetSDK.Logout(loginHandle.handle);
        }
    }

    /** A cloud device, logged in by its serial as a local one is (the account's token logs in to no device). */
    public LoginHandle loginCloudDevice(DeviceEntity device, String token) {
        return login(device.toDevice());
    }
}
