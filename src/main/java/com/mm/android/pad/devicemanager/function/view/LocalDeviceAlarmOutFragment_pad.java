package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Alarm outputs of a local device. */
public class LocalDeviceAlarmOutFragment_pad extends Fragment {
}
