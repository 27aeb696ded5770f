package com.mm.android.direct.cctv.devicemanager;

import com.mm.android.pad.devicemanager.common.view.CaptureActivity_pad;

/** The QR code scanner of the device pages: the app's one scanner, returning the code under "result". */
public class CaptureActivity extends CaptureActivity_pad {
}
