/*
 * Drives the pad fragment that lists one alarm-box area's zones through Robolectric, against a
 * simulated device reached through a real login handle. The test stores the area and zone names in
 * the device's shared preferences, then opens the fragment with the device and the area bean as
 * arguments and checks the title and the rows. It taps a zone and the edit button and checks the
 * page requests posted for them. Finally it posts zone and area result events, whose handling must
 * reread the preferences and refresh the row and the title.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.addDevice;
import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.posted;
import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.SimulatedDevice;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.WiredAlarmManager;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.dmss.event.DmssActionEvent;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SecurityZonesAboutFragment_padTest {

    private static DataBean.ChildBean zone(int number) {
        DataBean.ChildBean zone = new DataBean.ChildBean();
        zone.setChildZoneNum(number);
        zone.setChildZoneName("Zone" + number);
        zone.setChildZoneBypassState("Active");
        return zone;
    }

    @Test
    public void showsTheZonesOfAnAreaOpensTheirSettingsAndFollowsEdits() {
        // The bypass mode is set on the simulated device before the manager logs in and reads it,
        // so the refreshed zone row later shows a state other than the bean's "Active".
        SimulatedDevice.at("zones-a").bypassModes[9] = 4;
        Device box = addDevice("Shop", "zones-a", "admin123", 2);
        WiredAlarmManager.getInstance().setLoginHandle(LoginModule.getInstance().getLoginHandle(box));
        WiredAlarmManager.getInstance().getBypassMode();
        // Preference files and keys are suffixed with the device's address and an index; the area
        // bean at position 1 is expected to take its title from the key ending in 2.
        SharedPreferences areas = getApplication().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_zones-a", 0);
        // commit writes synchronously, so the fragment already sees the name when it is created.
        areas.edit().putString("WIRED_ALARM_DEVICE_AREA_2", "Garage").commit();
        DataBean area = new DataBean();
        area.setPosition(1);
        ArrayList<DataBean.ChildBean> zones = new ArrayList<>();
        zones.add(zone(10));
        zones.add(zone(11));
        area.setChildBeanArrayList(zones);
        Bundle args = new Bundle();
        args.putSerializable("device", box);
        args.putSerializable("zonesAbout", area);
        View page = show(new SecurityZonesAboutFragment_pad(), args).getView();
        TextView title = page.findViewById(R.id.title_center);
        ListView list = page.findViewById(R.id.zones_list);

        assertEquals("Garage", title.getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second row, so the zone page request must carry zone 11, not 10.
        list.performItemClick(null, 1, 1);
        Bundle zonePage = posted("device_manager_3page_action", "device_manager_modify_zone_config_fragment_flag");
        assertEquals(11, ((DataBean.ChildBean) zonePage.getSerializable("dataBean")).getChildZoneNum());
        page.findViewById(R.id.title_right_image).performClick();
        posted("device_manager_3page_action", "device_manager_modify_area_config_fragment_flag");

        // The zone is renamed only in preferences while the result bean still says Zone10, so the
        // expected "Back door" shows the row rereads preferences when the result arrives.
        getApplication().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_zones-a", 0).edit()
                .putString("WIRED_ALARM_DEVICE_ZONE_NAME_10", "Back door").commit();
        Bundle zoneResult = new Bundle();
        zoneResult.putString("device_manager_result_flag_key", "device_manager_modify_zone_config_result_flag");
        zoneResult.putSerializable("resultDataBean", zone(10));
        zoneResult.putString("aboutChannel", "Cam 2");
        new DmssActionEvent("device_manager_result_action", zoneResult).post();
        // A null convert view makes the adapter build a fresh row from its data after the event.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Back door Isolated Cam 2", ((TextView) row.findViewById(R.id.zone_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.zone_bypass_state)).getText() + " "
                + ((TextView) row.findViewById(R.id.zone_ipc)).getText());

        areas.edit().putString("WIRED_ALARM_DEVICE_AREA_2", "Yard").commit();
        Bundle areaResult = new Bundle();
        areaResult.putString("device_manager_result_flag_key", "device_manager_modify_area_config_result_flag");
        // The area result carries no bean, so the new title "Yard" can only come from the
        // preferences written just before.
        new DmssActionEvent("device_manager_result_action", areaResult).post();
        assertEquals("Yard", title.getText().toString());
    }
}
