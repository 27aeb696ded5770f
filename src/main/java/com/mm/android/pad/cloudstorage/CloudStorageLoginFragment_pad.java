package com.mm.android.pad.cloudstorage;

import android.support.v4.app.Fragment;

/** Login to the cloud storage (left pane). */
public class CloudStorageLoginFragment_pad extends Fragment {
}
