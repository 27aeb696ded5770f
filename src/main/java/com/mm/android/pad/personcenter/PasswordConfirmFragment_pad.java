/*
 * Holds two password fields and an OK button. OK checks that the fields match, stores the password
 * through the presenter and posts the success event. Back posts the cancel event and stores
 * nothing. Both of these paths then pop the stack, while a failed check keeps the user on the
 * page.
 */
package com.mm.android.pad.personcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.commonmodule.event.CommonEvent;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.more.contract.PasswordSettingContract;
import com.mm.android.direct.more.presenter.PasswordSettingPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * Sets the app password (the first one, or a new one once the old one was checked): typed twice,
 * stored, then add_password_ok_action; back posts add_password_cancel_action.
 */
public class PasswordConfirmFragment_pad extends BaseMvpFragment<PasswordSettingContract.IPresenter>
        implements PasswordSettingContract.IView, View.OnClickListener {
    private PasswordSettingContract.IPresenter presenter;
    private EditText newEdit;
    private EditText againEdit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personcenter_password_confirm_pad, container, false);
    }

    @Override
    protected void initPresenter() {
        // onClick uses this presenter once the check passes, so it must be set before any tap.
        presenter = new PasswordSettingPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.local_cfg_pwd_protect);
        view.findViewById(R.id.title_left_image).setOnClickListener(this);
        view.findViewById(R.id.pwd_confirm_ok).setOnClickListener(this);
        newEdit = (EditText) view.findViewById(R.id.pwd_confirm_new);
        // Both fields are kept so that onClick can read their text at tap time.
        againEdit = (EditText) view.findViewById(R.id.pwd_confirm_again);
    }

    @Override
    public void onClick(View v) {
        // Read before the branch, even for back, which does not use it.
        String password = newEdit.getText().toString();
        if (v.getId() == R.id.title_left_image) {
            new CommonEvent("add_password_cancel_action").post();
        } else if (password.isEmpty() || !password.equals(againEdit.getText().toString())) {
            showToast(R.string.personcenter_password_mismatch, Toast.LENGTH_SHORT);
            // The early return skips the pop, so the user stays here to correct the fields.
            return;
        } else {
            presenter.savePassword(password);
            new CommonEvent("add_password_ok_action").post();
        }
        getFragmentManager().popBackStack();
    }
}
