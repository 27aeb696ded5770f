/*
 * Tests the edit page of one plain output. open gives WiredAlarmManager the box's login handle, as
 * the list page would, and passes the output, shown closed, and the box as arguments. The tests
 * tap the switch, which writes the output to the SimulatedDevice, and save a typed name with the
 * title's right button. They then check the device, the latest toast and the stored names; settle
 * waits for the threads these taps start.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.addDevice;
import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.settle;
import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.company.NetSDK.SimulatedDevice;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.WiredAlarmManager;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model.PGMDataBean;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PGMModifyConfigFragment_padTest {

    /**
     * Kept so the second test can give the manager the box's real handle back.
     */
    private Device box;

    /** Plain output {@code index} of the box at {@code ip}, logged in as the list leaves it. */
    private View open(String ip, int index) {
        box = addDevice("Shop", ip, "admin123", 2);
        WiredAlarmManager.getInstance().setLoginHandle(LoginModule.getInstance().getLoginHandle(box));
        PGMDataBean output = new PGMDataBean();
        output.setName("Output " + index);
        output.setValue("close");
        // The index counts from 1: output 2 is plainOutputs[1] on the device and key OUTPUT_2 in
        // the names.
        output.setIndex(index);
        Bundle args = new Bundle();
        args.putParcelable("pgmdata", output);
        args.putSerializable("alarmBoxInfo", box);
        return show(new PGMModifyConfigFragment_pad(), args).getView();
    }

    private static SharedPreferences names(String ip) {
        // Names are kept in one preferences file per box IP.
        return getApplication().getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + ip, 0);
    }

    private static void save(View page, String name) {
        ((EditText) page.findViewById(R.id.siren_output_name_et)).setText(name);
        settle(() -> page.findViewById(R.id.title_right_image).performClick());
    }

    private static void assertToast(int text) {
        assertEquals(getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchesTheOutputOnTheBoxAndRenamesIt() {
        View page = open("pgm-b", 2);

        // The output starts closed, so one tap switches it on.
        settle(() -> page.findViewById(R.id.switch_btn).performClick());
        assertTrue(SimulatedDevice.at("pgm-b").plainOutputs[1]);
        save(page, "Gate");
        assertEquals("Gate", names("pgm-b").getString("OUTPUT_2", null));
    }

    @Test
    public void aRefusedSwitchTurnsBackAndABadNameIsReported() {
        View page = open("pgm-c", 3);
        // A handle no login issued, so the switch write fails.
        WiredAlarmManager.getInstance().setLoginHandle(new LoginHandle());

        settle(() -> page.findViewById(R.id.switch_btn).performClick());
        assertToast(R.string.setpgmconfig_failed);
        // The switch turned back: once the box answers, the next tap switches the output on.
        WiredAlarmManager.getInstance().setLoginHandle(LoginModule.getInstance().getLoginHandle(box));
        settle(() -> page.findViewById(R.id.switch_btn).performClick());
        assertTrue(SimulatedDevice.at("pgm-c").plainOutputs[2]);
        // A name with a slash is refused, and a name of only a space is treated as empty. Neither
        // is stored.
        save(page, "Gate/1");
        assertToast(R.string.common_name_invalid);
        save(page, " ");
        assertToast(R.string.error_name_is_null);
        assertFalse(names("pgm-c").contains("OUTPUT_3"));
    }
}
