package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A password field (its layout sets the password input type).
 */
public class PasswordEditTextEasy4Ip extends EditText {
    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
