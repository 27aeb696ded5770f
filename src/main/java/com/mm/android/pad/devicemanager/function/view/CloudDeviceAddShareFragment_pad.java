package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Shares a cloud device with another account. */
public class CloudDeviceAddShareFragment_pad extends Fragment {
}
