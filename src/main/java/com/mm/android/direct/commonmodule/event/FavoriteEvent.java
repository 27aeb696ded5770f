/*
 * A bus event whose code and bundle go unchanged to the base event's constructor.
 */
package com.mm.android.direct.commonmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Opens a favourites page. */
public class FavoriteEvent extends BaseEvent {
    public FavoriteEvent(String code, Bundle bundle) { super(code, bundle); }
}
