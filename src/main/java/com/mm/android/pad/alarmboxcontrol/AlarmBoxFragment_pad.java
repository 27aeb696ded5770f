package com.mm.android.pad.alarmboxcontrol;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.AlarmBoxChangedEvent;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

/**
 * The alarm-box function page (left pane): a row for each alarm box and wired main unit; the box
 * in the arguments ("alarmBoxInfo", or its id as "box_id") shows as chosen. A row switches to its
 * device: a main unit opens the wired alarm control page, a box this page again.
 */
public class AlarmBoxFragment_pad extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alarmbox_list_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        LinearLayout list = (LinearLayout) view.findViewById(R.id.alarmbox_list);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Device chosen = (Device) args.getSerializable("alarmBoxInfo");
        int chosenId = chosen == null ? args.getInt("box_id", -1) : chosen.getId();
        for (int type = 2; type <= 3; type++) {
            for (final Device device : DeviceManager.getInstance().getDevicesByType(type)) {
                TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.function_row_pad, list, false);
                row.setText(device.getDeviceName());
                row.setSelected(device.getId() == chosenId);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("targetDevice", device);
                        new AlarmBoxChangedEvent("alarmbox_change_device_action", bundle).post();
                    }
                });
                list.addView(row);
            }
        }
    }
}
