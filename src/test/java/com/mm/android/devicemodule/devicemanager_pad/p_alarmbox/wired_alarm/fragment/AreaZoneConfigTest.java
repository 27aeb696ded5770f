/*
 * Drives the app from its main screen. functionPage starts CCTVMainActivity and taps the unit's
 * row, and the helpers then tap views of whichever page is in the right-hand container. Each tap
 * is wrapped in settle, so the threads a page starts, and the results they post to the main
 * thread, are done before any assert. Tests check both the SimulatedDevice at the unit's IP and
 * what the pages show or store in preferences. close uses the controller functionPage sets, so
 * each test has to reach functionPage first.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.addDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SimulatedDevice;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.pad.p_main.CCTVMainActivity;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** A wired main unit's area and zone settings, from the main screen through its function page. */
@RunWith(RobolectricTestRunner.class)
public class AreaZoneConfigTest {
    private ActivityController<CCTVMainActivity> controller;
    private CCTVMainActivity main;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Runs the action, then the main thread and the threads the pages start, until all is done. */
    private void settle(Runnable action) {
        // Threads alive before the action go into a set that can grow. add below then marks each
        // new thread once, so it is joined at most once.
        Set<Thread> seen = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        // Loops until a pass joins no new thread and leaves the main looper idle. Work run on the
        // main thread can start more threads, and a joined thread can post more work.
        for (boolean busy = true; busy; ) {
            ShadowLooper.idleMainLooper();
            // Runs fragment transactions queued by that work, so right() finds the page just
            // opened.
            main.getSupportFragmentManager().executePendingTransactions();
            busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only threads with the default "Thread-" name prefix are waited for, up to five
                // seconds each. A join that times out is not treated as a failure.
                if (thread.getName().startsWith("Thread-") && seen.add(thread)) {
                    try {
                        thread.join(5000);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    busy = true;
                }
            }
            // A thread that ended before the look above has handed its result over already.
            busy |= !shadowOf(Looper.getMainLooper()).isIdle();
        }
    }

    private Fragment right() {
        return main.getSupportFragmentManager().findFragmentById(R.id.right_child_content);
    }

    private <V extends View> V view(int id) {
        return right().getView().findViewById(id);
    }

    private void tap(int id) {
        settle(() -> view(id).performClick());
    }

    private void tapRow(int position) {
        ListView list = view(R.id.zones_list);
        settle(() -> list.performItemClick(null, position, position));
    }

    /** Starts the main screen and opens the unit's function page by its row in the device list. */
    private void functionPage(Device unit) {
        controller = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        main = controller.get();
        ViewGroup list = main.findViewById(R.id.device_manager_list);
        // Device list rows are text rows matched by the unit's name; each matching row is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            if (unit.getDeviceName().equals(row.getText().toString())) {
                settle(row::performClick);
            }
        }
    }

    /** The function page's area row. */
    private ExpandableListView areaPage(Device unit) {
        functionPage(unit);
        tap(R.id.device_function_alarm_area_setting);
        return view(R.id.wired_device_list);
    }

    /** Taps the area's row: its zone page opens. */
    private void openArea(ExpandableListView areas, int area) {
        // The flat position counts the rows of groups opened above. It is therefore taken from the
        // group's packed position rather than from the area number.
        settle(() -> areas.performItemClick(null, areas.getFlatListPosition(
                ExpandableListView.getPackedPositionForGroup(area)), 0));
    }

    /** Area row, settings icon, arm state row (0 disarmed, 1 armed, 2 stay armed), back to the areas. */
    private void setArmState(ExpandableListView areas, int area, int row) {
        openArea(areas, area);
        tap(R.id.title_right_image);
        tapRow(row);
        // Two back taps are needed: one leaves the arm state list, the other the zone page.
        tap(R.id.title_left_image);
        tap(R.id.title_left_image);
    }

    private String armText(ExpandableListView areas, int area) {
        // A null convertView makes the adapter build a fresh row from its current data, so the
        // text reflects the latest state.
        View row = areas.getExpandableListAdapter().getGroupView(area, false, null, areas);
        return ((TextView) row.findViewById(R.id.area_arm_state)).getText().toString();
    }

    private DataBean.ChildBean zoneRow(int position) {
        return (DataBean.ChildBean) ((ListView) view(R.id.zones_list)).getAdapter().getItem(position);
    }

    /** On the zone page: zone row, linked channel row, the recorder's channel, back to the zone page. */
    private void link(int zoneRow, int channel) {
        tapRow(zoneRow);
        tap(R.id.zone_link_row);
        // Group 0 is the recorder. Tapping the channel already linked clears the link, which the
        // second link(0, 0) below relies on.
        ExpandableListView channels = view(R.id.link_device_list);
        channels.expandGroup(0);
        channels.performItemClick(null, channels.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(0, channel)), 0);
        tap(R.id.link_device_title_back);
        // Back from the channel list must land on the zone's edit page before the last back
        // returns to the zone list.
        assertEquals(ModifyZoneConfigFragment_pad.class, right().getClass());
        tap(R.id.title_left_image);
    }

    @Test
    public void theDeviceRefusesToArmAnAreaWithAnOpenZoneAndArmsAndDisarmsTwoOthers() {
        SimulatedDevice device = SimulatedDevice.at("azc-arm");
        // Zone index 21 is zone 22, which with nine zones per area lies in area index 2, the area
        // opened below. The device refuses to arm it with the zone-open error.
        device.zoneStates[21] = 1;
        ExpandableListView areas = areaPage(addDevice("Unit", "azc-arm", "admin123", 3));
        openArea(areas, 2);
        tap(R.id.title_right_image);
        tapRow(1);
        assertEquals("The device refused the setting (error " + INetSDK.NET_ERROR_ZONE_OPEN + ")", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) view(R.id.zones_list)).getCheckedItemPosition());
        tap(R.id.title_left_image);
        tap(R.id.title_left_image);

        setArmState(areas, 0, 1);
        setArmState(areas, 1, 2);
        // The device's arm codes run one above the row numbers. Area 0 armed is 2, area 1 stay
        // armed is 3, and untouched area 2 reads 1, disarmed.
        assertEquals("2 3 1", device.armStates[0] + " " + device.armStates[1] + " " + device.armStates[2]);
        assertEquals("Armed Stay armed Disarmed", armText(areas, 0) + " " + armText(areas, 1) + " " + armText(areas, 2));

        setArmState(areas, 0, 0);
        setArmState(areas, 1, 0);
        assertEquals("1 1", device.armStates[0] + " " + device.armStates[1]);
        assertEquals("Disarmed Disarmed", armText(areas, 0) + " " + armText(areas, 1));
    }

    @Test
    public void bypassesAZoneAndRestoresIt() {
        SimulatedDevice device = SimulatedDevice.at("azc-bypass");
        openArea(areaPage(addDevice("Unit", "azc-bypass", "admin123", 3)), 0);

        // On the zone page, row 2 opens zone 3's page, whose option list has the same id. Its row
        // 2 sets bypass mode 3, stored at zone index 2.
        tapRow(2);
        tapRow(2);
        assertEquals(3, device.bypassModes[2]);
        tap(R.id.title_left_image);
        assertEquals("Bypassed", zoneRow(2).getChildZoneBypassState());

        tapRow(2);
        assertEquals(2, ((ListView) view(R.id.zones_list)).getCheckedItemPosition());
        // Option row 1 gives mode 2, shown as Active once back on the zone page.
        tapRow(1);
        assertEquals(2, device.bypassModes[2]);
        tap(R.id.title_left_image);
        assertEquals("Active", zoneRow(2).getChildZoneBypassState());
    }

    @Test
    public void linksTwoZonesToChannelsOfARecorderAndClearsOne() {
        Device recorder = addDevice("Recorder", "azc-rec", "admin123", 0);
        DeviceChannelManager.getInstance().addChannels(recorder.getId(), new String[]{"Gate", "Yard"});
        openArea(areaPage(addDevice("Unit", "azc-link", "admin123", 3)), 0);

        link(0, 0);
        link(1, 1);
        // Links are stored per unit IP, with keys ending in the zone number counted from 1. So
        // zone row 1 uses suffix _2 and holds the recorder's Yard channel.
        SharedPreferences zones = getApplication().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_azc-link", 0);
        assertEquals(DeviceChannelManager.getInstance().getChannel(recorder.getId(), 1).getId(),
                zones.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_2", -1));
        assertEquals("azc-rec Yard", zones.getString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_2", null) + " "
                + zones.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_2", null));
        assertEquals("Gate Yard", zoneRow(0).getChildZoneRelativeIPC() + " " + zoneRow(1).getChildZoneRelativeIPC());

        link(0, 0);
        // The getInt default is 0, so -1 shows the cleared link was written rather than left
        // unset.
        assertEquals(-1, zones.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_1", 0));
        assertEquals("", zones.getString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_1", null)
                + zones.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_1", null));
        assertEquals("|Yard", zoneRow(0).getChildZoneRelativeIPC() + "|" + zoneRow(1).getChildZoneRelativeIPC());
    }

    @Test
    public void anAlarmOfALinkedZoneOffersItsCamera() {
        Device recorder = addDevice("Recorder", "azc-cam", "admin123", 0);
        DeviceChannelManager.getInstance().addChannels(recorder.getId(), new String[]{"Gate"});
        openArea(areaPage(addDevice("Unit", "azc-msg", "admin123", 3)), 0);
        link(0, 0);
        // The message row names the unit's SN and zone 1, the zone linked to the Gate channel just
        // above.
        DBHelper.getInstance().getWritableDatabase().execSQL("INSERT INTO messages (deviceSN, deviceName, alarmType,"
                + " alarmTime, channelNum, zoneNo, areaNo, means) VALUES ('azc-msg', 'Unit', 'AreaAlarm',"
                + " '2024-05-01 08:00:00', 0, 1, 1, 'Wired')");

        settle(() -> MainNativationHelper.navigate(MainNativationHelper.FunctionMode.message, new Bundle()));
        assertEquals("LocalPusDetailFragment_pad", right().getClass().getSimpleName());
        assertEquals(View.VISIBLE, view(R.id.push_link_camera).getVisibility());
    }

    @Test
    public void openingThePgmPageCostsOneLogin() {
        SimulatedDevice device = SimulatedDevice.at("azc-pgm");
        // The wrong password makes each login fail and use one of the device's attempts.
        // attemptsLeft is read after the function page is open, so the difference counts the PGM
        // page alone.
        functionPage(addDevice("Unit", "azc-pgm", "wrong", 3));
        int left = device.attemptsLeft;

        tap(R.id.device_function_pgm_setting);
        assertSame(PGMFragment_pad.class, right().getClass());
        assertEquals(left - 1, device.attemptsLeft);
    }
}
