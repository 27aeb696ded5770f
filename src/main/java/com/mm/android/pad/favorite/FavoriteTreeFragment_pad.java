package com.mm.android.pad.favorite;

import android.support.v4.app.Fragment;

/** The favourites tree (left pane). */
public class FavoriteTreeFragment_pad extends Fragment {
}
