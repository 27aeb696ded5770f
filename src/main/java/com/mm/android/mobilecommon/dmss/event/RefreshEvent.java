package com.mm.android.mobilecommon.dmss.event;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** The local messages changed; a visible message list reloads. */
public class RefreshEvent extends BaseEvent {
    public RefreshEvent(String action) {
        super(action);
    }
}
