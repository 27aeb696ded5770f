package com.mm.android.provider;

/**
 * Facts about this app build.
 */
public class AppProvider {

    /** The build: "Pad" (the "PadLite" build lists no cameras for push). */
    public String getAppType() {
        return "Pad";
    }
}
