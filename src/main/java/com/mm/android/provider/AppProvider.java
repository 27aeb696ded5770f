package com.mm.android.provider;

/**
 * Facts about this app build.
 */
public class AppProvider {
}
