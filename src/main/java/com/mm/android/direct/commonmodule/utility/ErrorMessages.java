/*
 * Maps a device SDK login error code to a string resource. The codes are grouped by the message
 * they share, and any code not listed gets a generic text.
 */
package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.direct.gdmsspad.R;

/**
 * The text for a device SDK login error.
 */
public class ErrorMessages {
    public static String getErrorMessage(int errorCode, Context context) {
        switch (errorCode) {
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case 201:
            case 202:
            case 217:
                return context.getString(R.string.adddevice_error_password);
            case -2147483544:
            case 205:
                return context.getString(R.string.device_add_lock_tag);
            case 199:
                return context.getString(R.string.gx_login_with_safe_mode_fail);
            case 220:
                return context.getString(R.string.gx_login_with_compatible_mode_fail);
            // Any other code, negative or not, is formatted into the generic login error text; for
            // example, 300 yields that text with 300 filled in.
            default:
                return context.getString(R.string.adddevice_error_login, errorCode);
        }
    }
}
