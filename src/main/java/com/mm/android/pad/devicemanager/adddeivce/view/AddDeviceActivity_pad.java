package com.mm.android.pad.devicemanager.adddeivce.view;

import android.support.v4.app.FragmentActivity;

/**
 * The activity that hosts adding a device.
 */
public class AddDeviceActivity_pad extends FragmentActivity {
}
