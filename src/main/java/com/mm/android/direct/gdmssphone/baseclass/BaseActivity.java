package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Activity;

/**
 * Base of the phone-style activities.
 */
public class BaseActivity extends Activity {
}
