package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.direct.commonmodule.event.CommonEvent;

public class AppUtility {

    /**
     * Tells the app that the stored country (and so the relay region) changed, with the event the
     * country page's change mode posts.
     */
    public static void applyCountryChange(Context context) {
        new CommonEvent("change_country_action").post();
    }
}
