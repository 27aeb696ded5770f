package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Adds a ring to a cloud device. */
public class CloudDeviceAddRingFragment_pad extends Fragment {
}
