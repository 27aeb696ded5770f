package com.mm.android.direct.commonmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Opens a cloud-storage page in the left pane. */
public class CloudStorageEvent extends BaseEvent {
    public CloudStorageEvent(String code, Bundle bundle) { super(code, bundle); }
}
