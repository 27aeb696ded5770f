package com.mm.android.provider;

/**
 * Services shared by the modules: error texts and the push registration state.
 */
public class CommonProvider {
}
