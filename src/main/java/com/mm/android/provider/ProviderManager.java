package com.mm.android.provider;

/** The providers under the name some pages use (the same ones as {@link AppContext}'s). */
public class ProviderManager {
    public static AccountProvider getAccountProvider() {
        return AppContext.getAccountProvider();
    }
}
