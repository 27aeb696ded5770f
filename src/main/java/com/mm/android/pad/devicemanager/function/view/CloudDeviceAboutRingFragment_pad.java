package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** About the ring of a cloud device. */
public class CloudDeviceAboutRingFragment_pad extends Fragment {
}
