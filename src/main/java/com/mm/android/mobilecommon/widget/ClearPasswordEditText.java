package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * The app's text field. It takes the focus listener itself; pages listen through
 * {@link #setOnFocusChangeEXListener}. With the eye it is a password field.
 */
public class ClearPasswordEditText extends EditText implements View.OnFocusChangeListener {

    public interface OnFocusChangeEXListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    private OnFocusChangeEXListener focusListener;

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener(this);
    }

    public void setNeedEye(boolean needEye) {
        setTransformationMethod(needEye ? PasswordTransformationMethod.getInstance() : null);
    }

    public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener) {
        focusListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    /** False: no long press, so the text cannot be selected and copied. */
    public void setCopyAble(boolean copyAble) {
        setLongClickable(copyAble);
    }
}
