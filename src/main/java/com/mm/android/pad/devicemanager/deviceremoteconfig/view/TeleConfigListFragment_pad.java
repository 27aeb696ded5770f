package com.mm.android.pad.devicemanager.deviceremoteconfig.view;

import android.os.Bundle;
import android.view.View;

import com.mm.android.direct.commonmodule.event.ActionEvent;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.pad.devicemanager.function.view.TextListFragment_pad;

import java.util.Collections;
import java.util.List;

/**
 * The remote settings of a device (its "id"): the device password. A tap opens the password page
 * for the device, as the function page opens its pages.
 */
public class TeleConfigListFragment_pad extends TextListFragment_pad {
    @Override
    protected int title() {
        return R.string.function_remote_config;
    }

    @Override
    protected List<String> rows(Bundle args) {
        return Collections.singletonList(getString(R.string.remote_type_account_pwd_modify));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        list.setOnItemClickListener((parent, row, position, id) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("deviceId", getArguments().getInt("id"));
            bundle.putString("device_manager_3page_flag_key", "device_manager_teleconfig_modifypwd_fragment_flag");
            new ActionEvent("device_manager_3page_action", bundle).post();
        });
    }
}
