package com.mm.android.pad.devicelist;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the device list, e.g. "close_device_list_activity", or "refresh_device_list" once the cloud list is stored. */
public class DeviceListEvent extends BaseEvent {
    public DeviceListEvent(String action) {
        super(action);
    }
}
