package com.mm.android.messagemodule.common;

/**
 * The message module's choice page: the app's choice page.
 */
public class CommonSpinnerFragment extends com.mm.android.pad.common.CommonSpinnerFragment {
}
