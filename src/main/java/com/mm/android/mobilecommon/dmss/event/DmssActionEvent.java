package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Opens a device-manager page ("device_manager_3page_action") or returns a page's result
 * ("device_manager_result_action").
 */
public class DmssActionEvent extends BaseEvent {
    public DmssActionEvent(String action, Bundle bundle) {
        super(action, bundle);
    }
}
