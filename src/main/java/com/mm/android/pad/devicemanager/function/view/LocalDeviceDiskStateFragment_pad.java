package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Disks of a local device. */
public class LocalDeviceDiskStateFragment_pad extends Fragment {
}
