package com.mm.android.direct.commonmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** A page asks the main screen for an action (show a page, close the pop-over ...). */
public class ActionEvent extends BaseEvent {
    public ActionEvent(String action) {
        super(action);
    }

    public ActionEvent(String action, Bundle bundle) {
        super(action, bundle);
    }
}
