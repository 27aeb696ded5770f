package com.mm.android.provider;

/**
 * The home module's pages.
 */
public class HomeProvider {
}
