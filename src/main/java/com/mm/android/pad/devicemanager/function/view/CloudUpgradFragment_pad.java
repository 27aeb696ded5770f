package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Firmware upgrade of a cloud device. */
public class CloudUpgradFragment_pad extends Fragment {
}
