package com.mm.android.direct.commonmodule.utility;

import android.content.Context;
import android.content.SharedPreferences;

/** App settings kept in shared preferences. */
public class PreferenceUtility {
    private static final String COUNTRY_CODE = "country_code";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** The chosen country's ISO code, "" when none was chosen. */
    public static String getCountryCode(Context context) {
        return prefs(context).getString(COUNTRY_CODE, "");
    }

    public static void setCountryCode(Context context, String code) {
        prefs(context).edit().putString(COUNTRY_CODE, code).apply();
    }
}
