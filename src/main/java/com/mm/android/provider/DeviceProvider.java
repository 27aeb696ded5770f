package com.mm.android.provider;

/**
 * The device module's services: cloud sync of local devices and its pages.
 */
public class DeviceProvider {
}
