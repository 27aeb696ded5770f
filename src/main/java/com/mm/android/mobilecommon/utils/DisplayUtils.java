/*
 * Reads screen measures, in pixels, from the context's resources.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;

/**
 * Screen sizes.
 */
public class DisplayUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the system has no such dimension, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Adds 0.5 before truncating, so 3 dp at density 1.5 gives 4.5, which rounds to 5.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
