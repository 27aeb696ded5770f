package com.mm.android.pad.localfile;

import android.support.v4.app.Fragment;

/** Local files, full width. */
public class LocalFileFragment_pad extends Fragment {
}
