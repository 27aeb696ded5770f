/*
 * Turns the arming schedule in the "time" argument into one text row per period, laid out by the
 * shared text-list page.
 */
package com.mm.android.pad.devicemanager.function.view;

import android.os.Bundle;

import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.mm.android.direct.gdmsspad.R;

import java.util.ArrayList;
import java.util.List;

/** An alarm box's arming schedule as the function page read it: each weekday with its armed period. */
public class LocalDeviceAlarmBoxConfigPeriodFragment_pad extends TextListFragment_pad {
    @Override
    protected int title() {
        return R.string.function_arm_schedule;
    }

    @Override
    protected List<String> rows(Bundle args) {
        // The argument must be present. Periods are paired with weekday names by index, so
        // periods[0] goes with the first entry of week_days.
        String[] periods = ((NET_CFG_ARMSCHEDULE_INFO) args.getSerializable("time")).szPeriods;
        String[] days = getResources().getStringArray(R.array.week_days);
        List<String> rows = new ArrayList<>();
        for (int day = 0; day < periods.length; day++) {
            rows.add(getString(R.string.function_row, days[day], periods[day]));
        }
        return rows;
    }
}
