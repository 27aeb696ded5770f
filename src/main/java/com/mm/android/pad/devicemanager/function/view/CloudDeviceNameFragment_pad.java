package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Renames a cloud device. */
public class CloudDeviceNameFragment_pad extends Fragment {
}
