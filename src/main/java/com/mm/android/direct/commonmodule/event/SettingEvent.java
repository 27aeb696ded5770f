package com.mm.android.direct.commonmodule.event;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** A settings page asks the main screen to show a settings page. */
public class SettingEvent extends BaseEvent {
    public SettingEvent(String action) {
        super(action);
    }
}
