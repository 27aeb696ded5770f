package com.mm.android.devicemodule.devicemanager_pad.view;

import android.support.v4.app.Fragment;

/** About a gateway (right pane). */
public class AboutGatewayFragment_pad extends Fragment {
}
