package com.mm.android.mobilecommon.eventbus.event;

/** The cloud token is no longer valid (the account logged in elsewhere). */
public class TokenInvalidEvent extends BaseEvent {
    public TokenInvalidEvent(Object source) { super(null); }
}
