package com.mm.android.pad.cloudstorage;

import android.support.v4.app.Fragment;

/** Base of the record query pages, which take the full width. */
public class BaseRecordQueryFragment_pad extends Fragment {
}
