package com.mm.android.provider;

import android.content.Context;

import com.mm.android.direct.cloud.util.PushIdState;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.PreferencesHelper;
import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * Services shared by the modules: error texts and the push registration state.
 */
public class CommonProvider {

    /** Whether the user agreed to subscribe the alarm pushes again (the main screen's prompt or the push list's). */
    public boolean isRepushed(Context context) {
        return PreferencesHelper.isAlarmRepushed(context);
    }

    public void repush(Context context) {
        PreferencesHelper.confirmAlarmRepush(context);
    }

    /** The text for a device SDK error code. */
    public String getErrorString(int errorCode, Context context) {
        return ErrorMessages.getErrorMessage(errorCode, context);
    }

    public boolean isPushIdSent() {
        return PushIdState.isSent();
    }

    public void setPushIdSent(boolean sent) {
        PushIdState.setSent(sent);
    }

    /** The app the push id is registered for. */
    public String getAppId() {
        return MyApplication.getInstance().getPackageName();
    }
}
