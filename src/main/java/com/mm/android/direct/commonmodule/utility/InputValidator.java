package com.mm.android.direct.commonmodule.utility;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.gdmssphone.MyApplication;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.utils.EmailUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class InputValidator {
    /** Ids of the help topics this build offers besides the fixed ones (res/values/help_arrays.xml). */
    public static String[] getAvailableIds(Context context) {
        return context.getResources().getStringArray(R.array.help_available_ids);
    }

    /** A name or user name holds none of the characters names may not hold. */
    public static boolean isValid(String name) {
        return EmailUtils.isNameValid(name);
    }

    /** Whether this build hides local devices' remote configuration (OEM setting "need_remote_config" off). */
    public static boolean isRemoteConfigHidden() {
        return !MyApplication.getInstance().getSharedPreferences(OEMMoudle.PREFS, Context.MODE_PRIVATE).getBoolean("need_remote_config", true);
    }

    /** The page's window shrinks above the soft keyboard, so its fields stay in view. */
    public static void adjustSoftInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** This device's first IPv4 address other than loopback; "" when it has none. */
    public static String getLocalIp(Context context) {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no network
        }
        return "";
    }
}
