package com.mm.android.mobilecommon.eventbus.event.account;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Opens a step of the account change. */
public class AccountEvent extends BaseEvent {
    public AccountEvent(String code, Bundle bundle) { super(code, bundle); }
}
