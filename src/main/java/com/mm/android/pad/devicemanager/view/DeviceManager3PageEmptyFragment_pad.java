package com.mm.android.pad.devicemanager.view;

import android.support.v4.app.Fragment;

/** Shown when no device page is chosen. */
public class DeviceManager3PageEmptyFragment_pad extends Fragment {
}
