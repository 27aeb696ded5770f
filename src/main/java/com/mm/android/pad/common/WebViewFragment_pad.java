package com.mm.android.pad.common;

import android.support.v4.app.Fragment;

/** A web page in the right pane. */
public class WebViewFragment_pad extends Fragment {
}
