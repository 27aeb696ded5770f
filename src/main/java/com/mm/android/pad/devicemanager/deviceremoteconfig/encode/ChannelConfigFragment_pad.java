package com.mm.android.pad.devicemanager.deviceremoteconfig.encode;

import android.support.v4.app.Fragment;

/** Encoding of a channel. */
public class ChannelConfigFragment_pad extends Fragment {
}
