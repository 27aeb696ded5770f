package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The message module's event: opens a message page ("message_3page_action") or tells the message
 * pages of a change (link camera, delete all, subscribe state).
 */
public class MessageEvent extends BaseEvent {
    public MessageEvent(String action) {
        super(action);
    }

    public MessageEvent(String action, Bundle bundle) {
        super(action, bundle);
    }
}
