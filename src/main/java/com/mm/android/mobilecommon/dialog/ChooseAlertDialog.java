/*
 * Builds an AlertDialog whose custom view is a single check box, hidden until the builder shows
 * it. The Builder creates the dialog at once and each setter changes it directly, so setters
 * called after show() still change the showing dialog. Button and check listeners receive this
 * dialog rather than the platform interface. isChecked reads the box at any time, for example from
 * a button listener.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

/**
 * An alert with a title, a message, two buttons and a check box. A button closes the alert after
 * its listener has run.
 */
public class ChooseAlertDialog extends AlertDialog {
    /**
     * Always present; only its visibility, text and state change.
     */
    protected final CheckBox checkBox;

    protected ChooseAlertDialog(Context context) {
        super(context);
        checkBox = new CheckBox(context);
        checkBox.setVisibility(View.GONE);
        // Set before show so the box is part of the alert's layout; GONE keeps it from taking
        // space until the builder makes it visible.
        setView(checkBox);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public interface ButtonListener {
        void onClick(ChooseAlertDialog dialog, int which);
    }

    public interface CheckListener {
        void onCheckedChanged(ChooseAlertDialog dialog, boolean isChecked);
    }

    public static class Builder {
        private final ChooseAlertDialog dialog;

        public Builder(Context context) {
            dialog = new ChooseAlertDialog(context);
        }

        public Builder setTitle(int resId) {
            dialog.setTitle(resId);
            return this;
        }

        public Builder setMessage(int resId) {
            dialog.setMessage(dialog.getContext().getText(resId));
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(int resId, ButtonListener listener) {
            return setButton(BUTTON_POSITIVE, resId, listener);
        }

        public Builder setNegativeButton(int resId, ButtonListener listener) {
            return setButton(BUTTON_NEGATIVE, resId, listener);
        }

        private Builder setButton(int which, int resId, final ButtonListener listener) {
            // listener must not be null: it is called on click without a check, with this dialog
            // and the button constant.
            dialog.setButton(which, dialog.getContext().getText(resId), (d, w) -> listener.onClick(dialog, w));
            return this;
        }

        public Builder setCheckBoxVisible(boolean visible) {
            dialog.checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder setCheckBoxChecked(boolean checked) {
            dialog.checkBox.setChecked(checked);
            return this;
        }

        public Builder setCheckBox(int resId, final CheckListener listener) {
            dialog.checkBox.setText(resId);
            // Fires on every later state change, including setCheckBoxChecked calls made after
            // this one.
            dialog.checkBox.setOnCheckedChangeListener((box, checked) -> listener.onCheckedChanged(dialog, checked));
            return this;
        }

        public ChooseAlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
