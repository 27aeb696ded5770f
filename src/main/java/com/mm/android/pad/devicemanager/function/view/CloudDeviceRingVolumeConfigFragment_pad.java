package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Ring volume of a cloud device. */
public class CloudDeviceRingVolumeConfigFragment_pad extends Fragment {
}
