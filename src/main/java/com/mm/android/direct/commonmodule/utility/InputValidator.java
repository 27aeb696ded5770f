package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.direct.gdmsspad.R;

public class InputValidator {
    /** Ids of the help topics this build offers besides the fixed ones (res/values/help_arrays.xml). */
    public static String[] getAvailableIds(Context context) {
        return context.getResources().getStringArray(R.array.help_available_ids);
    }
}
