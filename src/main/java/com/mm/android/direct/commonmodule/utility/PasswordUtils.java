package com.mm.android.direct.commonmodule.utility;

/**
 * The rules of a device password.
 */
public class PasswordUtils {
    /** Letters, digits and the symbols a device password may hold. */
    private static final String ALLOWED = "[a-zA-Z0-9!#$%()*+,\\-./<=>?@\\[\\\\\\]^_`{|}~]*";

    /** How many kinds of characters the password mixes (digits, lower case, upper case, symbols): 0-4. */
    public static int getPasswordStrength(String pwd) {
        int kinds = 0;
        for (String kind : new String[]{".*[0-9].*", ".*[a-z].*", ".*[A-Z].*", ".*[^a-zA-Z0-9].*"}) {
            kinds += pwd.matches(kind) ? 1 : 0;
        }
        return kinds;
    }

    /**
     * 60001: the password and its confirmation differ; 60002: it holds a character the rule does not
     * allow; 60003: it is shorter than 8 or of one kind only; else 0.
     */
    public static int checkPassword(String pwd, String confirm) {
        if (!pwd.equals(confirm)) {
            return 60001;
        } else if (!pwd.matches(ALLOWED)) {
            return 60002;
        }
        return pwd.length() < 8 || getPasswordStrength(pwd) < 2 ? 60003 : 0;
    }
}
