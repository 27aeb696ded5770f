package com.mm.android.pad.devicemanager.adddeivce.view;

import android.support.v4.app.Fragment;

/** Adds or edits a door station. */
public class DeviceDoorDetailFragment_pad extends Fragment {
}
