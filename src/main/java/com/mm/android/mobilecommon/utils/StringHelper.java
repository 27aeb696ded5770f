package com.mm.android.mobilecommon.utils;

/**
 * Text shown to the user.
 */
public class StringHelper {
    /** The address with its name hidden but its first letter: "a***@host". */
    public static String formatEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        return at <= 0 ? email : email.charAt(0) + "***" + email.substring(at);
    }
}
