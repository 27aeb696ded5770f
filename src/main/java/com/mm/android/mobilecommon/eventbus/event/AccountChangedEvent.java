package com.mm.android.mobilecommon.eventbus.event;

/** Another cloud account was signed in. */
public class AccountChangedEvent extends BaseEvent {
    public AccountChangedEvent(Object source) { super(null); }
}
