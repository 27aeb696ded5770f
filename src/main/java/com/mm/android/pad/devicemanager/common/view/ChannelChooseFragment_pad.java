package com.mm.android.pad.devicemanager.common.view;

import android.support.v4.app.Fragment;

/** Chooses channels of a device. */
public class ChannelChooseFragment_pad extends Fragment {
}
