package com.mm.android.pad.alarmboxcontrol;

import android.support.v4.app.Fragment;

/** Devices linked to an alarm-box part. */
public class LinkDeviceListFragment_pad extends Fragment {
}
