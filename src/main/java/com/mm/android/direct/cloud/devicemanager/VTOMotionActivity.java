package com.mm.android.direct.cloud.devicemanager;

import android.app.Activity;

/**
 * The motion (PIR) settings of a door station, opened with its serial in the extra "sn".
 */
public class VTOMotionActivity extends Activity {
}
