/*
 * A bus event built from a code alone, with no bundle.
 */
package com.mm.android.direct.commonmodule.event;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Opens the about page. */
public class AboutEvent extends BaseEvent {
    public AboutEvent(String code) { super(code); }
}
