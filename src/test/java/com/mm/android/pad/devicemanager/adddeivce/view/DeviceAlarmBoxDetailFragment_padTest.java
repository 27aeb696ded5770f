/*
 * Robolectric tests for the alarm-box add and edit page. Pages are built either through
 * AddDeviceActivity_pad or with page(), which hosts the fragment with an action and type.
 * Simulated devices decide login results, time settings, alarm state and push subscriptions, and
 * the tests read the device table, alarm_parts, recorded events and the stub main screen.
 * boxOpens() holds the shared success check: 72 part rows, and an AlarmBoxFragment_pad opened for
 * the box id.
 */
package com.mm.android.pad.devicemanager.adddeivce.view;

import static com.mm.android.pad.devicemanager.adddeivce.view.AddKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cloud.server.CloudServer;
import com.company.NetSDK.SimulatedDevice;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.messagemodule.common.PushManager;
import com.mm.android.mobilecommon.entity.DeviceSyncEntity;
import com.mm.android.mobilecommon.eventbus.event.AlarmBoxChangedEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutEvent;
import com.mm.android.pad.alarmboxcontrol.AlarmBoxFragment_pad;
import com.mm.android.pad.p_main.CCTVMainActivity;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DeviceAlarmBoxDetailFragment_padTest {

    /**
     * Action 1 is the add form and action 0 the edit form for the given box; type 5 is the form
     * with a next button that needs Wi-Fi. devSN is always "SMARTBOX", the serial the smart-config
     * test uses.
     */
    private static DeviceAlarmBoxDetailFragment_pad page(int action, int type, Device box) {
        Bundle args = new Bundle();
        args.putInt("action", action);
        args.putInt("type", type);
        args.putString("devSN", "SMARTBOX");
        args.putString("from", "deviceFunction");
        if (box != null) {
            args.putInt("id", box.getId());
            args.putString("name", box.getDeviceName());
            args.putString("sn", box.getIp());
        }
        return host(new DeviceAlarmBoxDetailFragment_pad(), args);
    }

    /**
     * Fills the four fields and returns the page so a click can be chained on.
     */
    private static <F extends Fragment> F fill(F p, String name, String serial, String user, String password) {
        type(p, R.id.alarmbox_edit_name, name);
        type(p, R.id.alarmbox_edit_serial, serial);
        type(p, R.id.alarmbox_edit_user_name, user);
        type(p, R.id.alarmbox_edit_password, password);
        return p;
    }

    /**
     * Switching to the main-unit type hides the user name row, which the assert confirms.
     */
    private static void chooseMainUnit(Fragment p) {
        click(p, R.id.device_type_row);
        click(p, R.id.adddevice_type_main);
        assertEquals(View.GONE, AddKit.<View>find(p, R.id.username_row).getVisibility());
    }

    private static void boxOpens(Main main, Device box) {
        assertEquals(72, rows("alarm_parts", "sn = ?", box.getIp()));
        assertTrue(main.left instanceof AlarmBoxFragment_pad);
        assertEquals(box.getId(), main.left.getArguments().getInt("box_id"));
    }

    /**
     * Adds a main unit through the add activity, then checks the stored row, the 72 parts, the NTP
     * settings pushed to the device, the box list, the close event and that the activity finishes.
     */
    @Test
    public void addsAMainUnitLogsInStoresPartsSetsTimeAndOpensTheAlarmBox() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide and the asserted zone type depends on it, so it is set here
        // and restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            Main main = main();
            SimulatedDevice device = SimulatedDevice.at("BOX1");
            device.mainUnit = true;
            device.password = "pw1";
            device.ntp.szAddress = "ntp.local";
            AddDeviceActivity_pad activity = Robolectric.buildActivity(AddDeviceActivity_pad.class,
                    new Intent().putExtra("module", "alarm")).setup().get();
            Fragment p = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
            chooseMainUnit(p);
            click(fill(p, "Shop", "box1", "admin", "pw1"), R.id.preview_btn);

            // The serial was typed as "box1" but is looked up as "BOX1", so the stored serial is
            // upper-case.
            Device box = DeviceManager.getInstance().getDeviceByIp("BOX1");
            assertEquals(3, box.getType());
            // As asserted, the stored user name is the user and password joined.
            assertEquals("adminpw1", box.getUserName());
            boxOpens(main, box);
            assertTrue(device.ntp.bEnable);
            assertEquals(13, device.ntp.emTimeZoneType);
            assertEquals("ntp.local", device.ntp.szAddress);
            assertEquals(box.getId(), AlarmBoxHelper.alarmBoxes.get(0).getId());
            assertNotNull(posted("close_4level_page_action"));
            assertTrue(activity.isFinishing());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * A type 3 row already holds REUSE1, so entering "reuse1" updates that row's name and opens it
     * rather than adding a second one.
     */
    @Test
    public void aMainUnitStoredUnderTheSameSerialIsLoggedInAndOpened() {
        Main main = main();
        Device old = TestKit.addDevice("Old", "REUSE1", "pw", 3);
        SimulatedDevice.at("REUSE1").mainUnit = true;
        SimulatedDevice.at("REUSE1").password = "pw";
        DeviceAlarmBoxDetailFragment_pad p = page(1, 0, null);
        chooseMainUnit(p);
        click(fill(p, "New", "reuse1", "admin", "pw"), R.id.preview_btn);
        assertEquals("New", DeviceManager.getInstance().getDeviceById(old.getId()).getDeviceName());
        boxOpens(main, old);
    }

    /**
     * Runs the cases one at a time, each breaking one field check, and expects its toast. The
     * single type 2 device at the end shows that no case added a box.
     */
    @Test
    public void eachFieldCheckShowsItsMessageAndAddsNothing() {
        TestKit.addDevice("Taken", "TAKEN1", "admin123", 2);
        // 81 'x' characters; the password case uses substring(48), which is 33 characters.
        String longText = new String(new char[81]).replace('\0', 'x');
        Object[][] cases = {
                {"", "AB1", "admin", "", R.string.dev_msg_name_null},
                {"a*b", "AB1", "admin", "", R.string.common_name_invalid},
                {longText, "AB1", "admin", "", R.string.remote_chn_chn_name_too_long},
                {"Taken", "AB1", "admin", "", R.string.dev_msg_dev_exsit},
                {"Box", "", "admin", "", R.string.dev_msg_sn_null},
                {"Box", "taken1", "admin", "", R.string.dev_msg_dev_exsit},
                {"Box", "AB1", "", "", R.string.dev_msg_username_null},
                {"Box", "AB1", "ad|min", "", R.string.dev_msg_username_invalid},
                {"Box", "AB1", "admin", longText.substring(48), R.string.dev_msg_password_invalid}};
        DeviceAlarmBoxDetailFragment_pad p = page(1, 0, null);
        for (Object[] c : cases) {
            click(fill(p, (String) c[0], (String) c[1], (String) c[2], (String) c[3]), R.id.preview_btn);
            assertEquals(text((Integer) c[4]), toast());
        }
        assertEquals(1, DeviceManager.getInstance().getDevicesByType(2).size());
    }

    /**
     * Three failed logins: a wrong password gives the attempts dialog; with one attempt left, the
     * lock dialog; with refusal 199, the safe-mode toast. In every case no device row remains.
     */
    @Test
    public void aFailedLoginDeletesTheNewRowAndTellsWhy() {
        SimulatedDevice device = SimulatedDevice.at("BAD1");
        DeviceAlarmBoxDetailFragment_pad p = fill(page(1, 0, null), "Bad", "bad1", "admin", "wrong");
        click(p, R.id.preview_btn);
        assertEquals(text(R.string.device_add_login_error_count, 4, 4), dialog());
        device.attemptsLeft = 1;
        click(p, R.id.preview_btn);
        assertEquals(text(R.string.device_add_lock_tag), dialog());
        device.loginRefusal = 199;
        click(p, R.id.preview_btn);
        assertEquals(text(R.string.gx_login_with_safe_mode_fail), toast());
        assertNull(DeviceManager.getInstance().getDeviceByIp("BAD1"));
    }

    /**
     * The next button first needs Wi-Fi, then a login that works. A wrong password leaves no
     * stored row; the right one stores the box and opens it.
     */
    @Test
    public void smartConfigNextNeedsWifiThenSavesChecksTheLoginAndOpensTheBox() {
        Main main = main();
        DeviceAlarmBoxDetailFragment_pad p = fill(page(1, 5, null), "Smart", "SMARTBOX", "admin", "wrong");
        wifi(false);
        click(p, R.id.next_btn);
        assertEquals(text(R.string.smartconfig_msg_no_wifi), toast());
        wifi(true);
        click(p, R.id.next_btn);
        assertEquals(text(R.string.device_add_login_error_count, 4, 4), dialog());
        assertNull(DeviceManager.getInstance().getDeviceByIp("SMARTBOX"));
        click(fill(p, "Smart", "SMARTBOX", "admin", "admin123"), R.id.next_btn);
        boxOpens(main, DeviceManager.getInstance().getDeviceByIp("SMARTBOX"));
    }

    /**
     * Signed in but with no cloud account, saving shows the save-failed toast and closes the
     * progress dialog. After the account exists, the rename is stored, synced and the page closes.
     */
    @Test
    public void editSavesLogsInSyncsToTheCloudAndCloses() {
        main();
        Device box = TestKit.addDevice("Yard", "EDITBOX", "admin123", 2);
        signIn("ann", "tok-box");
        DeviceAlarmBoxDetailFragment_pad p = page(0, 0, box);
        click(p, R.id.preview_btn);
        assertEquals(text(R.string.emap_save_failed), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        CloudServer.Account account = CloudServer.signIn("tok-box", "ann");
        type(p, R.id.alarmbox_edit_name, "Yard 2");
        click(p, R.id.preview_btn);
        assertEquals("Yard 2", DeviceManager.getInstance().getDeviceById(box.getId()).getDeviceName());
        // The synced entry is keyed by serial and port.
        DeviceSyncEntity synced = (DeviceSyncEntity) account.localDevices.get("EDITBOX:37777");
        assertEquals("ann", synced.account);
        assertEquals("Yard 2", synced.deviceName);
        assertNotNull(posted("modify_local_device_info_action"));
        assertFalse(p.isAdded());
    }

    /**
     * After a LogoutEvent the rename is still stored and the page closes, with no toast and no
     * cloud step.
     */
    @Test
    public void anEditAfterSigningOutIsSavedAndClosesWithoutTheCloud() {
        main();
        Device box = TestKit.addDevice("Yard", "OUTBOX", "admin123", 2);
        signIn("ann", "tok-out");
        new LogoutEvent(null).post();
        DeviceAlarmBoxDetailFragment_pad p = page(0, 0, box);
        type(p, R.id.alarmbox_edit_name, "Yard 2");
        click(p, R.id.preview_btn);
        assertEquals("Yard 2", DeviceManager.getInstance().getDeviceById(box.getId()).getDeviceName());
        assertNull(toast());
        assertFalse(p.isAdded());
    }

    /**
     * Uses the real main activity: a box-change event opens the wired alarm page, whose title
     * button starts the add activity. The main screen is stopped while the box is added, and it
     * opens the new box only after it restarts.
     */
    @Test
    public void aBoxAddedFromTheWiredAlarmPageShowsOnceTheStoppedMainScreenIsBack() {
        ActivityController<CCTVMainActivity> main = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        Bundle unit = new Bundle();
        unit.putSerializable("targetDevice", TestKit.addDevice("Unit", "UNIT1", "admin123", 3));
        TestKit.settle(() -> new AlarmBoxChangedEvent("alarmbox_change_device_action", unit).post());
        Fragment wired = main.get().getSupportFragmentManager().findFragmentById(R.id.left_main_content);
        wired.getView().findViewById(R.id.title_2page).findViewById(R.id.title_right_image).performClick();
        Intent intent = shadowOf(getApplication()).getNextStartedActivity();
        AddDeviceActivity_pad add = Robolectric.buildActivity(AddDeviceActivity_pad.class, intent).setup().get();
        main.pause().stop();
        click(fill(add.getSupportFragmentManager().findFragmentById(android.R.id.content), "Box", "box2", "admin", "admin123"), R.id.preview_btn);
        Device box = DeviceManager.getInstance().getDeviceByIp("BOX2");
        assertTrue(add.isFinishing());

        main.restart().resume();
        Fragment left = main.get().getSupportFragmentManager().findFragmentById(R.id.left_main_content);
        assertTrue(left instanceof AlarmBoxFragment_pad);
        assertEquals(box.getId(), left.getArguments().getInt("box_id"));
        main.pause().stop().destroy();
    }

    /**
     * Each tap on the check toggles the device's push subscription under a key built from the
     * register id and the package name, and updates the stored alarm flag and the check's selected
     * state.
     */
    @Test
    public void theCheckTurnsAlarmPushOnAndOff() {
        Device box = TestKit.addDevice("Push", "PUSH1", "admin123", 2);
        DeviceAlarmBoxDetailFragment_pad p = page(0, 0, box);
        SimulatedDevice device = SimulatedDevice.at("PUSH1");
        String key = PushManager.getInstance().getRegisterId(getApplication()) + "/"
                + getApplication().getPackageName().replace(".", "_") + "_alarmbox";
        click(p, R.id.alarmbox_check);
        // Turning the check on stores eleven subscription entries under the key.
        assertEquals(11, device.pushSubscriptions.get(key).size());
        assertTrue(((AlarmBoxDevice) DeviceManager.getInstance().getDeviceById(box.getId())).isAlarm());
        assertTrue(AddKit.<View>find(p, R.id.alarmbox_check).isSelected());
        click(p, R.id.alarmbox_check);
        assertFalse(device.pushSubscriptions.containsKey(key));
        assertFalse(((AlarmBoxDevice) DeviceManager.getInstance().getDeviceById(box.getId())).isAlarm());
        assertFalse(AddKit.<View>find(p, R.id.alarmbox_check).isSelected());
    }

    /**
     * With the camera permission granted, scanning starts for a result and the SN part of the
     * returned text fills the serial. On a form with input, the first back press only warns and
     * the second closes the page.
     */
    @Test
    public void scanFillsTheSerialAndBackWithInputAsksOnce() {
        shadowOf(getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceAlarmBoxDetailFragment_pad p = fill(page(1, 0, null), "Box", "", "admin", "");
        click(p, R.id.pic_scan);
        ShadowActivity host = shadowOf(p.getActivity());
        Intent scan = host.getNextStartedActivityForResult().intent;
        host.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "SN:AB12,PWD:x"));
        assertEquals("AB12", AddKit.<TextView>find(p, R.id.alarmbox_edit_serial).getText().toString());

        click(p, R.id.title_left_image);
        assertEquals(text(R.string.dev_msg_no_preview), toast());
        assertTrue(p.isAdded());
        click(p, R.id.title_left_image);
        assertFalse(p.isAdded());
    }
}
