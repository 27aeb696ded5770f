package com.mm.android.pad.devicemanager.view;

import android.support.v4.app.Fragment;

/** The device manager function page (left pane). */
public class DeviceManagerFragment_pad extends Fragment {
}
