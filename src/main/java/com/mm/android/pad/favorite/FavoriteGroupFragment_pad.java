package com.mm.android.pad.favorite;

import android.support.v4.app.Fragment;

/** The favourite groups (right pane). */
public class FavoriteGroupFragment_pad extends Fragment {
}
