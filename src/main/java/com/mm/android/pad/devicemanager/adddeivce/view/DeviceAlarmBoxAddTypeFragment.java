package com.mm.android.pad.devicemanager.adddeivce.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.eventbus.event.AlarmBoxChangedEvent;

/**
 * Picks the kind of alarm device to add: 0 alarm box, 1 alarm main unit (argument "addMode" marks
 * the current one). The choice goes back as "alarmbox_add_type_select_action" with "addModeReturn".
 */
public class DeviceAlarmBoxAddTypeFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adddevice_type_pad, container, false);
        View box = view.findViewById(R.id.adddevice_type_box);
        View main = view.findViewById(R.id.adddevice_type_main);
        box.setOnClickListener(this);
        main.setOnClickListener(this);
        (getArguments().getInt("addMode") == 1 ? main : box).setSelected(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("addModeReturn", v.getId() == R.id.adddevice_type_main ? 1 : 0);
        new AlarmBoxChangedEvent("alarmbox_add_type_select_action", bundle).post();
    }
}
