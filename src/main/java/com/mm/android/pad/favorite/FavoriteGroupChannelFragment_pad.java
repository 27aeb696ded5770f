package com.mm.android.pad.favorite;

import android.support.v4.app.Fragment;

/** Channels of a favourite group. */
public class FavoriteGroupChannelFragment_pad extends Fragment {
}
