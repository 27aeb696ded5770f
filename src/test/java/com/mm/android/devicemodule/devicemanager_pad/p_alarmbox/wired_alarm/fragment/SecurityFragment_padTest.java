/*
 * Tests the security page of a wired alarm box. The SimulatedDevice at its IP and the zone link
 * preferences are set before show, so the page's first load picks them up. A second box gives the
 * next-box arrow a target. The first test reads area rows and zone children from
 * WiredAlarmZoneAdapter, taps rows and buttons, and checks the events posted or activity started.
 * Other tests post a result event as the area edit page would, or log in with a wrong password.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.addDevice;
import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.posted;
import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.company.NetSDK.SimulatedDevice;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.adapter.WiredAlarmZoneAdapter;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.dmss.event.DmssActionEvent;
import com.mm.android.pad.devicemanager.adddeivce.view.AddDeviceActivity_pad;
import com.mm.db.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityFragment_padTest {

    private SecurityFragment_pad open(Device box) {
        Bundle args = new Bundle();
        args.putSerializable("device", box);
        return show(new SecurityFragment_pad(), args);
    }

    @Test
    public void listsAreasAndZonesOpensAZonePageAndStepsOrAddsBoxes() {
        SimulatedDevice device = SimulatedDevice.at("sec-a");
        device.alarmInputs = 72; // one per zone: the list still shows the 8 areas
        // Arm code 2 is shown as Armed. Zone index 2 is Zone3, open and with bypass mode 3, shown
        // as Bypassed.
        device.armStates[0] = 2;
        device.zoneStates[2] = 1;
        device.bypassModes[2] = 3;
        Device box = addDevice("Shop", "sec-a", "admin123", 2);
        Device next = addDevice("Home", "sec-b", "admin123", 3);
        // The link name key ends in the zone number counted from 1, so suffix _3 belongs to Zone3.
        getApplication().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_sec-a", 0).edit()
                .putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_3", "Door cam").commit();
        View page = open(box).getView();

        ExpandableListView list = page.findViewById(R.id.wired_device_list);
        WiredAlarmZoneAdapter adapter = (WiredAlarmZoneAdapter) list.getExpandableListAdapter();
        assertEquals(8, adapter.getGroupCount());
        View area = adapter.getGroupView(0, false, null, list);
        assertEquals("Area1", ((TextView) area.findViewById(R.id.area_name)).getText().toString());
        assertEquals("Armed", ((TextView) area.findViewById(R.id.area_arm_state)).getText().toString());
        // Area1 holds zones 1 to 9, of which only zone 3 is open.
        assertEquals("9 zones, 1 open", ((TextView) area.findViewById(R.id.area_zones)).getText().toString());
        DataBean.ChildBean zone = (DataBean.ChildBean) adapter.getChild(0, 2);
        assertEquals("Zone3 Open Bypassed Door cam", zone.getChildZoneName() + " " + zone.getChildZoneState()
                + " " + zone.getChildZoneBypassState() + " " + zone.getChildZoneRelativeIPC());

        // Flat position 0 is the first area. The tap expands it and posts the zones page event for
        // area position 0.
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        Bundle zonesPage = posted("device_manager_3page_action", "device_manager_security_zones_about_fragment_flag");
        assertEquals(0, ((DataBean) zonesPage.getSerializable("zonesAbout")).getPosition());

        page.findViewById(R.id.alarmbox_change_right).performClick();
        // A null flag accepts the change event whatever flag it carries; its target is the second
        // box added.
        assertEquals(next.getIp(), ((Device) posted("alarmbox_change_device_action", null)
                .getSerializable("targetDevice")).getIp());

        page.findViewById(R.id.title_2page).findViewById(R.id.title_right_image).performClick();
        Intent add = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(AddDeviceActivity_pad.class.getName(), add.getComponent().getClassName());
        assertEquals("alarm", add.getStringExtra("module"));
    }

    @Test
    public void anAreaEditShowsInItsRow() {
        SecurityFragment_pad page = open(addDevice("Shop", "sec-c", "admin123", 2));
        // The area name is stored after the page has loaded. The row can only show it by rereading
        // preferences when the result event arrives.
        getApplication().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_sec-c", 0).edit()
                .putString("WIRED_ALARM_DEVICE_AREA_2", "Garage").commit();

        // This is the bundle the area edit page would post: area position 1 is Area2, whose name
        // key ends in _2, with arm type 3.
        Bundle result = new Bundle();
        result.putString("device_manager_result_flag_key", "device_manager_modify_area_config_result_flag");
        result.putInt("areaPos", 1);
        result.putInt("areaArmType", 3);
        new DmssActionEvent("device_manager_result_action", result).post();

        ExpandableListView list = page.getView().findViewById(R.id.wired_device_list);
        DataBean area = (DataBean) list.getExpandableListAdapter().getGroup(1);
        assertEquals("Garage", area.getParentAreaName());
        assertEquals(3, area.getParentArmingState());
    }

    @Test
    public void aBoxThatCannotBeLoggedInShowsOffline() {
        // The wrong password makes the login fail: the offline text shows and the area list is
        // hidden.
        View page = open(addDevice("Shop", "sec-d", "wrong", 2)).getView();

        assertEquals(View.VISIBLE, page.findViewById(R.id.error_offline_tv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.wired_device_list).getVisibility());
    }
}
