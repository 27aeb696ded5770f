package com.mm.android.direct.commonmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Opens an alarm-box page in the right pane. */
public class AlarmBoxEvent extends BaseEvent {
    public AlarmBoxEvent(String code, Bundle bundle) { super(code, bundle); }
}
