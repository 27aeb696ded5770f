package com.mm.android.pad.devicemanager.function.view;

import android.os.Bundle;

import com.company.NetSDK.NET_ALARMOUT_INFO;
import com.mm.android.direct.gdmsspad.R;
import com.mm.db.AlarmChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's alarm outputs as the function page read them: those of the switch mode (with their
 * state) or of the three-state mode (with their mode), named as the local database keeps them, then
 * those of an alarm-box extension and of an alarm light, each with its state.
 */
public class LocalDeviceAlarmOutFragment_pad extends TextListFragment_pad {
    @Override
    protected int title() {
        return R.string.function_alarm_out;
    }

    @Override
    protected List<String> rows(Bundle args) {
        List<String> rows = new ArrayList<>();
        List<AlarmChannel> channels = (List<AlarmChannel>) args.getSerializable("alarmout_channel");
        if (channels != null) {
            String[] states = getResources().getStringArray("alarmmode".equals(args.getString("alarmstate"))
                    ? R.array.alarm_out_modes : R.array.alarm_out_states);
            for (AlarmChannel channel : channels) {
                rows.add(getString(R.string.function_row, channel.getName(), states[channel.getState()]));
            }
        }
        add(rows, (List<NET_ALARMOUT_INFO>) args.getSerializable("alarmboxalarmout_channel"), R.string.alarm_out_alarmbox);
        add(rows, (List<NET_ALARMOUT_INFO>) args.getSerializable("alarmlightout_channel"), R.string.alarm_out_light);
        return rows;
    }

    private void add(List<String> rows, List<NET_ALARMOUT_INFO> outputs, int name) {
        String[] states = getResources().getStringArray(R.array.alarm_out_states);
        for (int i = 0; outputs != null && i < outputs.size(); i++) {
            rows.add(getString(R.string.function_row, getString(name, outputs.get(i).index + 1), states[outputs.get(i).state]));
        }
    }
}
