package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Drops the typed characters that match a regular expression (e.g. " ", or a negated class of the
 * allowed ones).
 */
public class ForbiddenCharFilter implements InputFilter {
    private final Pattern forbidden;

    public ForbiddenCharFilter(String regex) {
        forbidden = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String kept = forbidden.matcher(source.subSequence(start, end)).replaceAll("");
        return kept.length() == end - start ? null : kept;
    }
}
