package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.utils.EmailUtils;

public class InputValidator {
    /** Ids of the help topics this build offers besides the fixed ones (res/values/help_arrays.xml). */
    public static String[] getAvailableIds(Context context) {
        return context.getResources().getStringArray(R.array.help_available_ids);
    }

    /** A name or user name holds none of the characters names may not hold. */
    public static boolean isValid(String name) {
        return EmailUtils.isNameValid(name);
    }
}
