/*
 * Shows the common_alert_dialog layout in a window without a title and fills it through a builder.
 * Each text setter finds its TextView by id, sets the text and makes it visible, so a title,
 * message or button left unset keeps the visibility the layout gives it. Each button gets a click
 * handler that runs its listener with the platform's button constant.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

/**
 * The app's alert: an optional title, a message and up to two buttons. A button closes the dialog
 * after its listener (if any) has run.
 */
public class CommonAlertDialog extends Dialog {

    public interface OnClickListener {
        void onClick(CommonAlertDialog dialog, int which);
    }

    private CommonAlertDialog(Context context) {
        super(context);
        // Must come before setContentView; the platform refuses window features once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_alert_dialog);
    }

    public static class Builder {
        private final CommonAlertDialog dialog;

        public Builder(Context context) {
            dialog = new CommonAlertDialog(context);
        }

        public Builder setTitle(int resId) {
            return setText(R.id.common_alert_title, dialog.getContext().getString(resId));
        }

        public Builder setMessage(int resId) {
            return setMessage(dialog.getContext().getString(resId));
        }

        public Builder setMessage(String message) {
            return setText(R.id.common_alert_message, message);
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setButton(R.id.common_alert_positive, textId, listener, DialogInterface.BUTTON_POSITIVE);
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setButton(R.id.common_alert_negative, textId, listener, DialogInterface.BUTTON_NEGATIVE);
        }

        public CommonAlertDialog show() {
            dialog.show();
            return dialog;
        }

        /** Shows the dialog; the flag tells whether a touch outside it closes it. */
        public CommonAlertDialog show(boolean cancelOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            return show();
        }

        /**
         * The content view exists from the constructor, so viewId must name a TextView in
         * common_alert_dialog or the cast or setText fails.
         */
        private Builder setText(int viewId, String text) {
            TextView view = (TextView) dialog.findViewById(viewId);
            view.setText(text);
            view.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * A null listener is allowed; the button then only dismisses.
         */
        private Builder setButton(int viewId, int textId, final OnClickListener listener, final int which) {
            setText(viewId, dialog.getContext().getString(textId));
            dialog.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // Dismissal comes after the listener, so the listener still sees the open
                    // dialog.
                    dialog.dismiss();
                }
            });
            return this;
        }
    }
}
