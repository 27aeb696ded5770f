package com.mm.android.pad.cloudstorage;

import android.support.v4.app.Fragment;

/** The cloud storage (left pane). */
public class CloudStorageFragment_pad extends Fragment {
}
