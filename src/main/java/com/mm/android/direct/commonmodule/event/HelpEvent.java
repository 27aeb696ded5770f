/*
 * A bus event built from a code alone, with no bundle attached.
 */
package com.mm.android.direct.commonmodule.event;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Opens the help list. */
public class HelpEvent extends BaseEvent {
    public HelpEvent(String code) { super(code); }
}
