package com.mm.android.mobilecommon.dmss.user;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Opens the detail of a user message; its data is the page's arguments. */
public class UserMessageEvent extends BaseEvent {
    public static final String ACTION_USER_MESSAGE_DETAIL = "user_message_detail_action";

    public UserMessageEvent(String code, Bundle data) { super(code, data); }
}
