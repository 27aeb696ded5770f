package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Summer time of a cloud device. */
public class CloudDeviceSumTimeFragment_pad extends Fragment {
}
