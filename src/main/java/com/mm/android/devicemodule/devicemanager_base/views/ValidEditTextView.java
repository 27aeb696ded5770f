/*
 * A LinearLayout built from encry_valid_edit_text with a code field and a get-code button. The
 * hosting page reads and watches the field through this view and hears taps on the button.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

/**
 * A verification code field with its "get code" button beside it.
 */
public class ValidEditTextView extends LinearLayout {

    public interface OnValidCodeClickListener {
        void onValidCodeClick();
    }

    private final EditText codeEdit;

    public ValidEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.encry_valid_edit_text, this);
        codeEdit = (EditText) findViewById(R.id.valid_code_edit);
    }

    /**
     * Returns the field's live Editable, so a caller that keeps it sees later edits; call toString
     * for a fixed value.
     */
    public CharSequence getValidCode() {
        return codeEdit.getText();
    }

    /** Empties the code field. */
    public void reset() {
        codeEdit.setText("");
    }

    public void addTextChangedListener(TextWatcher watcher) {
        codeEdit.addTextChangedListener(watcher);
    }

    /**
     * Each call replaces the button's click handler. The listener is called directly on a tap, so
     * it must not be null.
     */
    public void setValidCodeOnclickListener(final OnValidCodeClickListener listener) {
        findViewById(R.id.valid_code_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onValidCodeClick();
            }
        });
    }
}
