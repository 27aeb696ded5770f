package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** A choice page's result: "eventId", "item_selected_ids" and what the page was given for it. */
public class DmssEvent extends BaseEvent {
    public DmssEvent(String action, Bundle bundle) {
        super(action, bundle);
    }
}
