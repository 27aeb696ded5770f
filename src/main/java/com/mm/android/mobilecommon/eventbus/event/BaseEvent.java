package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * Root of the app's bus events: an action (also read as its code) and an optional bundle.
 */
public class BaseEvent {
    private final String code;
    private final Bundle bundle;

    public BaseEvent(String code) {
        this(code, null);
    }

    public BaseEvent(String code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }

    public String getCode() {
        return code;
    }

    public String getAction() {
        return code;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
