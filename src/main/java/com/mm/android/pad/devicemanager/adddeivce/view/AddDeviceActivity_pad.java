package com.mm.android.pad.devicemanager.adddeivce.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * The activity that hosts adding a device: extra "module" "alarm" adds an alarm box (extra "type",
 * default 0), any other a camera or recorder (extra "deviceType"). Its extras go on to the page,
 * which it shows as a level-4 page, so an add closes it.
 */
public class AddDeviceActivity_pad extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        args.putInt("pageLevel", 4);
        Fragment page;
        if ("alarm".equals(args.getString("module"))) {
            page = new DeviceAlarmBoxDetailFragment_pad();
            args.putInt("action", 1);
            args.putInt("type", args.getInt("type", 0));
        } else {
            page = new DeviceCCTVDetailFragment_pad();
            args.putString("type", "add");
        }
        page.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
    }
}
