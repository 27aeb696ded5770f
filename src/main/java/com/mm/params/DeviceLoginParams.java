package com.mm.params;

/**
 * Who a device login is for: the app's user.
 */
public class DeviceLoginParams {
    public String userId;
}
