package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Edits a cloud device. */
public class CloudDeviceEditFragment_pad extends Fragment {
}
