package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** About a cloud door bell. */
public class CloudDeviceAboutDoorBellFragment_pad extends Fragment {
}
