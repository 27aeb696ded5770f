/*
 * Builds a check-box alert on top of ChooseAlertDialog and hands its callbacks this subclass
 * instead of the platform dialog interface. The constructor is package-private, so code in other
 * packages goes through Builder. Builder's setters change one dialog straight away, and show()
 * displays that dialog and returns it.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.view.View;

import com.mm.android.mobilecommon.dialog.ChooseAlertDialog;

/**
 * The check-box alert whose listeners get this class; the check box may have no listener.
 */
public class ChooseAlertDialogIndex extends ChooseAlertDialog {

    ChooseAlertDialogIndex(Context context) {
        super(context);
    }

    public interface ButtonListener {
        void onClick(ChooseAlertDialogIndex dialog, int which);
    }

    public interface CheckListener {
        void onCheckedChanged(ChooseAlertDialogIndex dialog, boolean isChecked);
    }

    /**
     * Each Builder owns exactly one dialog, made in its constructor, so calling show() twice shows
     * that same dialog again rather than a new one.
     */
    public static class Builder {
        private final ChooseAlertDialogIndex dialog;

        public Builder(Context context) {
            dialog = new ChooseAlertDialogIndex(context);
        }

        public Builder setTitle(int resId) {
            dialog.setTitle(resId);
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

        /**
         * The lambda closes over the typed dialog, so the listener gets the ChooseAlertDialogIndex
         * and the pressed button's code w, not the raw interface d.
         */
        private Builder setButton(int which, int resId, final ButtonListener listener) {
            dialog.setButton(which, dialog.getContext().getText(resId), (d, w) -> listener.onClick(dialog, w));
            return this;
        }

        public Builder setCheckBoxVisible(boolean visible) {
            dialog.checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * With a null listener the text is still set but no check listener is installed, so
         * toggling the box reports nothing.
         */
        public Builder setCheckBox(int resId, final CheckListener listener) {
            dialog.checkBox.setText(resId);
            if (listener != null) {
                dialog.checkBox.setOnCheckedChangeListener((box, checked) -> listener.onCheckedChanged(dialog, checked));
            }
            return this;
        }

        public ChooseAlertDialogIndex show() {
            dialog.show();
            return dialog;
        }
    }
}
