package com.mm.android.base.devicemain;

import android.app.Activity;
import android.os.Bundle;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * Lets any page, on any thread, switch the main screen to a function.
 */
public class MainNativationHelper {
    public enum FunctionMode { device, preivew, door, alarmbox, message, user }

    public static void navigate(final FunctionMode mode, final Bundle bundle) {
        final Activity activity = MyApplication.getInstance().getMainActivity();
        if (activity instanceof BaseCCTVMainActivity) {
            activity.runOnUiThread(() -> ((BaseCCTVMainActivity) activity).switchFunction(mode, bundle));
        }
    }
}
