package com.mm.android.pad.localfile;

import android.support.v4.app.Fragment;

/** Local pictures, full width. */
public class ImageFragment_pad extends Fragment {
}
