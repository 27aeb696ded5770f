package com.mm.android.playmodule.base;

import android.support.v4.app.Fragment;

/** The play screen (left pane, full width, screen kept on); live preview is its one play type. */
public class PlayParentFragment extends Fragment {
    public static final int PLAY_TYPE_PREVIEW = 0;

    public int getPlayType() {
        return PLAY_TYPE_PREVIEW;
    }
}
