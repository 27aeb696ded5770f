package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.Environment;

/**
 * Where the app keeps its files.
 */
public class AppUtils {
    /** Folder of the alarm face pictures, one sub-folder per alarm; ends in "/". */
    public static String getFaceImageDir(Context context) {
        return Environment.getExternalStorageDirectory().getPath() + "/snapshot/face/";
    }
}
