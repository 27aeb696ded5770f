package com.mm.android.pad.devicemanager.function.view;

import android.support.v4.app.Fragment;

/** Changes the password of a cloud device. */
public class CloudDeviceModifyPwdFragment_pad extends Fragment {
}
