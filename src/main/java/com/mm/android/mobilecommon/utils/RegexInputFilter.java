package com.mm.android.mobilecommon.utils;

/** The same filter under the name some pages use. */
public class RegexInputFilter extends ForbiddenCharFilter {
    public RegexInputFilter(String regex) {
        super(regex);
    }
}
