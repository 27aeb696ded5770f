package com.mm.android.devicemodule.devicemanager_pad.view;

import android.support.v4.app.Fragment;

/** A part of a gateway (right pane). */
public class GatewayPartFragment_pad extends Fragment {
}
