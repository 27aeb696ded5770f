package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Chooses the time zone of a cloud device. */
public class CloudDeviceSelectTimeZoneFragment_pad extends Fragment {
}
