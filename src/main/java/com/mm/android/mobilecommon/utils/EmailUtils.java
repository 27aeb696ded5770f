package com.mm.android.mobilecommon.utils;

import java.util.regex.Pattern;

/**
 * Checks of user-entered text.
 */
public class EmailUtils {
    private static final Pattern ILLEGAL = Pattern.compile("[\\\\/:*?\"<>|'%&;]");

    /** A name may hold none of \ / : * ? " < > | ' % & ; */
    public static boolean isNameValid(String name) {
        return !ILLEGAL.matcher(name).find();
    }
}
