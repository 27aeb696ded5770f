package com.mm.android.mobilecommon.eventbus.event;

/** The user is to be logged out and sent to the login screen. */
public class LogoutEvent extends BaseEvent {
    public LogoutEvent(Object source) { super(null); }
}
