/*
 * Shows the PGM list for an alarm box whose SimulatedDevice has siren output 1 and plain output 2
 * open, and whose preferences name plain output 2 "Gate". It then checks the rows and the event a
 * row tap posts.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.addDevice;
import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.posted;
import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.company.NetSDK.SimulatedDevice;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model.PGMDataBean;
import com.mm.db.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PGMFragment_padTest {

    /**
     * Each row reads as the output's name, a space and its open or close value.
     */
    private static String row(ListAdapter rows, int position) {
        PGMDataBean bean = (PGMDataBean) rows.getItem(position);
        return bean.getName() + " " + bean.getValue();
    }

    @Test
    public void listsSirenOutputsThenPlainOutputsWithStoredNamesAndOpensOne() {
        SimulatedDevice device = SimulatedDevice.at("pgm-a");
        device.sirenOutputs[0] = true;
        device.plainOutputs[1] = true;
        Device box = addDevice("Shop", "pgm-a", "admin123", 2);
        // Names are stored per box IP, under OUTPUT_ and the output number counted from 1.
        getApplication().getSharedPreferences("WIRED_ALARM_DEVICE_PGM_pgm-a", 0).edit()
                .putString("OUTPUT_2", "Gate").commit();
        Bundle args = new Bundle();
        args.putSerializable("device", box);
        ListView list = show(new PGMFragment_pad(), args).getView().findViewById(R.id.pgm_list);

        ListAdapter rows = list.getAdapter();
        // Siren output rows come first, then plain outputs. A stored name replaces the default
        // "Output n" text.
        assertEquals(6, rows.getCount());
        assertEquals("Siren output 1 open", row(rows, 0));
        assertEquals("Siren output 2 close", row(rows, 1));
        assertEquals("Output 1 close", row(rows, 2));
        assertEquals("Gate open", row(rows, 3));

        // Row 3 is plain output 2, so the edit page event carries index 2 and the box itself.
        list.performItemClick(null, 3, 0);
        Bundle edit = posted("device_manager_3page_action", "device_manager_pgm_modify_config_fragment_flag");
        PGMDataBean output = edit.getParcelable("pgmdata");
        assertEquals(2, output.getIndex());
        assertEquals(box.getIp(), ((Device) edit.getSerializable("alarmBoxInfo")).getIp());
    }
}
