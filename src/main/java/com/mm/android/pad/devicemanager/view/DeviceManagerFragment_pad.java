package com.mm.android.pad.devicemanager.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.direct.commonmodule.event.ActionEvent;

/** The device manager function page (left pane); until a device is chosen the right pane shows the empty page. */
public class DeviceManagerFragment_pad extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putString("device_manager_3page_flag_key", "device_manager_3page_empty_flag");
        new ActionEvent("device_manager_3page_action", bundle).post();
    }
}
