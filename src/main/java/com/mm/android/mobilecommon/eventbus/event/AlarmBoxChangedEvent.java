package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * An alarm-box change, e.g. "alarmbox_change_device_action" with the box in "targetDevice".
 */
public class AlarmBoxChangedEvent extends BaseEvent {
    public AlarmBoxChangedEvent(String action, Bundle bundle) {
        super(action, bundle);
    }

    public AlarmBoxChangedEvent(String action) {
        super(action);
    }
}
