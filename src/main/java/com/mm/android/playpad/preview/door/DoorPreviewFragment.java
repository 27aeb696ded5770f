package com.mm.android.playpad.preview.door;

import android.support.v4.app.Fragment;

/** Live preview of a door station (left pane). */
public class DoorPreviewFragment extends Fragment {
}
