/*
 * Wraps CommonAlertDialog.Builder so callers get button callbacks typed to this class; each setter
 * forwards to the wrapped builder. The instance handed to listeners and returned by show() holds
 * no state and no reference to the shown dialog, so it cannot close or change it. The buttons
 * still dismiss through the wrapped dialog.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;

/**
 * The app's alert with a title: a {@link CommonAlertDialog} whose button listeners get this type.
 */
public class CommonAlertDialogWithTitle {

    public interface OnClickListener {
        void onClick(CommonAlertDialogWithTitle dialog, int which);
    }

    public static class Builder {
        private final CommonAlertDialog.Builder builder;
        private final CommonAlertDialogWithTitle dialog = new CommonAlertDialogWithTitle();

        public Builder(Context context) {
            builder = new CommonAlertDialog.Builder(context);
        }

        public Builder setTitle(int resId) {
            builder.setTitle(resId);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            // listener must not be null here: the wrapping lambda calls it without a check.
            builder.setPositiveButton(textId, (d, which) -> listener.onClick(dialog, which));
            return this;
        }

        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            builder.setNegativeButton(textId, (d, which) -> listener.onClick(dialog, which));
            return this;
        }

        public CommonAlertDialogWithTitle show() {
            builder.show();
            return dialog;
        }
    }
}
