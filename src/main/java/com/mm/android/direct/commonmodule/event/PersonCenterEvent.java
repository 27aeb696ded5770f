package com.mm.android.direct.commonmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Opens a person-centre page (right pane) or a local-file page (left pane). */
public class PersonCenterEvent extends BaseEvent {
    public PersonCenterEvent(String code, Bundle bundle) { super(code, bundle); }
}
