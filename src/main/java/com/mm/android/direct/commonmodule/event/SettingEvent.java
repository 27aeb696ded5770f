package com.mm.android.direct.commonmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** A settings page asks the main screen to show a settings page. */
public class SettingEvent extends BaseEvent {
    public SettingEvent(String action) {
        super(action);
    }

    /** The bundle goes to the page shown as its arguments. */
    public SettingEvent(String action, Bundle bundle) {
        super(action, bundle);
    }
}
