package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Ring sound of a cloud device. */
public class CloudDeviceRingSoundConfigFragment_pad extends Fragment {
}
