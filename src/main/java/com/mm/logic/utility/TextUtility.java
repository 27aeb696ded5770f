/*
 * Joins any number of text parts end to end, in argument order, into one string.
 */
package com.mm.logic.utility;

/**
 * Text helpers.
 */
public class TextUtility {
    public static String concat(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            text.append(part);
        }
        return text.toString();
    }
}
