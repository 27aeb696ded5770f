package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Accounts a cloud device is shared with. */
public class CloudDeviceShareListFragment_pad extends Fragment {
}
