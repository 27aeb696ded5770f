/*
 * A password dialog built from encry_password_dialog. Confirm hands the typed text to the
 * listener, and cancel tells the listener. The host brackets its password check with showProgress
 * and hideProgress.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mm.android.direct.gdmsspad.R;

/**
 * Asks for a device's video encryption password; the listener hears the confirm or the cancel.
 */
public class VideoEncryDialogFragment extends DialogFragment {

    public interface OnPasswordListener {
        void onPasswordConfirm(int code, String password);

        void onDialogCancel();
    }

    private final OnPasswordListener listener;
    private View progress;
    private View confirm;

    /**
     * The listener is the only link to the host; both buttons call it directly.
     */
    public VideoEncryDialogFragment(OnPasswordListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.encry_password_dialog, container, false);
        final EditText password = (EditText) view.findViewById(R.id.encry_dialog_password);
        progress = view.findViewById(R.id.encry_dialog_progress);
        confirm = view.findViewById(R.id.encry_dialog_confirm);
        // The code passed is always 0. The text is read at the moment of the tap, so it may be
        // empty.
        confirm.setOnClickListener(v -> listener.onPasswordConfirm(0, password.getText().toString()));
        view.findViewById(R.id.encry_dialog_cancel).setOnClickListener(v -> listener.onDialogCancel());
        return view;
    }

    /** While the password is checked: a spinner, and confirm is off. */
    public void showProgress() {
        // progress and confirm are found in onCreateView, so both progress methods work only after
        // the view exists.
        progress.setVisibility(View.VISIBLE);
        confirm.setEnabled(false);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
        // Confirm is turned back on so another password can be sent after a failed check.
        confirm.setEnabled(true);
    }
}
