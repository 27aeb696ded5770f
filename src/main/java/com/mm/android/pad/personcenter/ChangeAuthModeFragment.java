/*
 * Shows two choices with the current one highlighted. Tapping either one stores the mode through
 * the presenter, posts it to the password page and goes back. Back on its own just goes back,
 * storing and posting nothing.
 */
package com.mm.android.pad.personcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.event.CommonEvent;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.more.contract.PasswordSettingContract;
import com.mm.android.direct.more.presenter.PasswordSettingPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * Chooses the device login mode (argument "auth_mode": 0 safe, 1 compatible): the choice is stored
 * and handed back to the password page as person_center_show_auth_mode.
 */
public class ChangeAuthModeFragment extends BaseMvpFragment<PasswordSettingContract.IPresenter>
        implements PasswordSettingContract.IView, View.OnClickListener {
    private PasswordSettingContract.IPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personcenter_change_auth_mode, container, false);
    }

    @Override
    protected void initPresenter() {
        // The presenter takes this page as its view, and onClick uses this field, so initPresenter
        // must have run before any tap.
        presenter = new PasswordSettingPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.personcenter_auth_mode);
        view.findViewById(R.id.title_left_image).setOnClickListener(this);
        view.findViewById(R.id.auth_mode_safe).setOnClickListener(this);
        view.findViewById(R.id.auth_mode_compatible).setOnClickListener(this);
        // A missing argument reads as 0, so the safe row is highlighted by default; any value
        // other than 0 highlights the compatible row.
        int mode = getArguments().getInt("auth_mode");
        view.findViewById(mode == 0 ? R.id.auth_mode_safe : R.id.auth_mode_compatible).setBackgroundColor(Color.rgb(0xD6, 0xE6, 0xF8));
    }

    @Override
    public void onClick(View v) {
        // Any view other than back counts as a choice. Only the safe row maps to 0, so the
        // compatible row gives 1.
        if (v.getId() != R.id.title_left_image) {
            int mode = v.getId() == R.id.auth_mode_safe ? 0 : 1;
            presenter.saveAuthMode(mode);
            Bundle bundle = new Bundle();
            bundle.putInt("auth_mode", mode);
            new CommonEvent("person_center_show_auth_mode", bundle).post();
        }
        // Every path pops the stack, including choosing the mode that was already selected.
        getFragmentManager().popBackStack();
    }
}
