package com.mm.android.pad.devicemanager.deviceremoteconfig.view;

import android.support.v4.app.Fragment;

/** The remote settings of a device. */
public class TeleConfigListFragment_pad extends Fragment {
}
