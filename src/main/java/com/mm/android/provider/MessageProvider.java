package com.mm.android.provider;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodulepad.ui.SystemNotifyFragment_pad;

/**
 * The message module's services.
 */
public class MessageProvider {
    /**
     * Opens the play page on what a push names: "msg" and "pushType" (0 playback, 1 picture,
     * 2 live), or an alarm-box "Message" with its linked "ChannelID".
     */
    public void showPushDetail(Bundle bundle) {
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.preivew, bundle);
    }

    /** Keeps this phone's push registration, in the preferences file "push_info", for the cloud login. */
    public void updatePushInfo(String token, String clientType, String clientId, String phoneInfo, String language,
            String appVersion, int pushType) {
        MyApplication.getInstance().getSharedPreferences("push_info", Context.MODE_PRIVATE).edit().putString("info",
                String.join("::", token, clientType, clientId, phoneInfo, language, appVersion, "" + pushType)).apply();
    }

    public Fragment getSystemNotifyFragment() {
        return new SystemNotifyFragment_pad();
    }
}
