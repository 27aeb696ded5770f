package com.mm.android.usermodule;

import android.support.v4.app.FragmentActivity;

/**
 * The login screen that the route "/UserModule/activity/UserLoginContainActivity_pad" opens.
 */
public class UserLoginContainActivity_pad extends FragmentActivity {
}
