package com.mm.android.playmodule.base;

import android.support.v4.app.Fragment;

/** Base of the play pages, which take the full width and keep the screen on. */
public class BasePlayFragment extends Fragment {
}
