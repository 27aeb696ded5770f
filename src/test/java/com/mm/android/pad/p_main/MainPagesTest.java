/*
 * Drives the pad main screen end to end under Robolectric. Each test seeds local devices, fake
 * cloud accounts or simulated hardware, then calls start. It then taps views by id or by the text
 * of a left-pane row, and checks which fragment each pane holds. AsyncTask work runs inline, and
 * start and tap drain the main looper and pending fragment transactions, so every assertion sees a
 * settled screen. The shared controller field ties the helpers together: start fills it, close
 * empties it, and the sign-in test calls close itself to relaunch the screen from a new intent.
 */
package com.mm.android.pad.p_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.server.CloudServer;
import com.company.NetSDK.SimulatedDevice;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment.SecurityFragment_pad;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.messagemodulepad.ui.PushCenterFragment_pad;
import com.mm.android.pad.alarmboxcontrol.AlarmBoxFragment_pad;
import com.mm.android.pad.devicemanager.adddeivce.view.DeviceAlarmBoxDetailFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceFunctionFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceManager3PageEmptyFragment_pad;
import com.mm.android.pad.devicemanager.view.DeviceManagerFragment_pad;
import com.mm.android.pad.personcenter.PasswordSettingFragment_pad;
import com.mm.android.pad.personcenter.PersonCenterEmptyFragment_pad;
import com.mm.android.pad.personcenter.PersonCenterFragment_pad;
import com.mm.android.pad.personcenter.SplashCountrySelectFragment_pad;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.provider.AppContext;
import com.mm.android.usermodule.UserLoginContainActivity_pad;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The pages the main screen starts with, used by taps from the start. */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest {
    /**
     * The three fragment containers the tests read. Add pages appear in POP, while the detail page
     * of whatever LEFT lists appears in RIGHT.
     */
    static final int LEFT = R.id.left_main_content, RIGHT = R.id.right_child_content, POP = R.id.right_content;

    ActivityController<CCTVMainActivity> controller;
    CCTVMainActivity main;

    /** Starts the main screen (from the intent, if any) and waits for its start-up services. */
    void start(Intent intent) {
        // Makes AsyncTask background work run on the thread that executes it. Tasks the screen
        // starts therefore finish within the settle call instead of waiting on a separate
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() takes the activity through create, start and resume to visible. Wrapping it lets
        // threads started during launch finish before main is read.
        TestKit.settle(() -> controller = Robolectric.buildActivity(CCTVMainActivity.class, intent).setup());
        main = controller.get();
        idle();
    }

    @After
    public void close() {
        if (controller != null) {
            // Runs the lifecycle backwards in order, so the activity's pause, stop and destroy
            // callbacks run as they would on a device.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /**
     * Runs queued main-thread messages first, then any fragment transactions those messages
     * committed. If the order were reversed, a commit posted by a click would still be pending
     * when pane() looks.
     */
    void idle() {
        ShadowLooper.idleMainLooper();
        // commit() only queues a transaction. Without this, findFragmentById could still return
        // the page a tap has just replaced.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Returns the fragment currently attached to that container, or null when it is empty.
     */
    Fragment pane(int id) {
        return main.getSupportFragmentManager().findFragmentById(id);
    }

    /** Taps, then waits for the threads that the tap and the pages it opens start. */
    void tap(View view) {
        // The idle inside the settled block opens the pages the click queued, so the threads those
        // pages start are also waited for. The idle after it drains whatever those threads posted
        // back to the main thread.
        TestKit.settle(() -> {
            view.performClick();
            idle();
        });
        idle();
    }

    void tap(int id) {
        // Searches the whole window, so one id reaches the function column and every pane. If
        // several views share the id, the first in tree order wins.
        tap(main.getWindow().getDecorView().findViewById(id));
    }

    /** The row of the left pane that shows this text, or null. */
    TextView row(String text) {
        // Only the left pane's views are searched, so the same text in the right or pop-up pane
        // never matches. A null left pane throws.
        return find((ViewGroup) pane(LEFT).getView(), text);
    }

    /**
     * Depth-first search in child order. A match nested inside an earlier child wins over a later
     * direct child: with children [group holding "Shop", TextView "Shop"], the nested one is
     * returned. Text must match exactly, case included.
     */
    static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            // && binds tighter than ||, so this reads: a nested match was found, or this child is
            // itself a TextView with exactly this text.
            if (found != null || child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return found != null ? found : (TextView) child;
            }
        }
        return null;
    }

    /**
     * Sets the field's text directly, without focus or key events. The page reads the value only
     * when its button is tapped.
     */
    static void type(Fragment page, int id, String text) {
        ((TextView) page.getView().findViewById(id)).setText(text);
    }

    static Intent started() {
        // Consumes the next activity start the application recorded, so consecutive calls return
        // successive starts and null once none remain.
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    static CloudServer.CloudDevice bind(String token, String sn, String name) throws Exception {
        CloudServer.CloudDevice device = new CloudServer.CloudDevice();
        device.sn = sn;
        device.name = name;
        // The serial is registered with the fake CloudServer first and only then bound to the
        // account behind the token.
        CloudServer.register(sn);
        CloudServer.bindDevice(token, device);
        return device;
    }

    static void account(String user, String token) {
        // commit() writes before returning, so the account is in place for any later start that
        // reads these preferences.
        getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("username", user).putString("token", token).commit();
    }

    @Test
    public void theFunctionColumnSwitchesBetweenTheFunctionsAndTheOneShowingStaysWhenTappedAgain() {
        start(null);
        // Each row pairs a function-column control with the left-pane page it must open. The list
        // ends on devices again, which the final right-pane check relies on.
        Object[][] functions = {{R.id.main_function_device, DeviceManagerFragment_pad.class},
                {R.id.main_function_alarmbox, AlarmBoxFragment_pad.class}, {R.id.main_function_message, PushCenterFragment_pad.class},
                {R.id.head_img, PersonCenterFragment_pad.class}, {R.id.main_function_device, DeviceManagerFragment_pad.class}};
        for (Object[] function : functions) {
            tap((Integer) function[0]);
            Fragment left = pane(LEFT), right = pane(RIGHT);
            assertEquals(function[1], left.getClass());
            // A repeat tap on the control already showing must keep the very same fragment
            // instances in both panes, not rebuilt copies.
            tap((Integer) function[0]);
            assertSame(left, pane(LEFT));
            assertSame(right, pane(RIGHT));
        }
        assertTrue(pane(RIGHT) instanceof DeviceManager3PageEmptyFragment_pad);
    }

    @Test
    public void theListOpensTheFunctionPageOfLocalAndCloudDevices() throws Exception {
        Device shop = TestKit.addDevice("Shop", "10.0.3.5", "admin123", 0);
        Device box = TestKit.addDevice("Box", "10.0.3.6", "admin123", 2);
        // Signs eve in on the fake cloud, binds one device to her token and stores the same
        // account locally. The screen should then list cloud and local devices together.
        CloudServer.signIn("tok-list", "eve");
        bind("tok-list", "SN-L1", "Gate");
        account("eve", "tok-list");
        start(null);
        // The cloud device is never created locally by the test, so its id is read back from eve's
        // device table after start. Index 0 is used because exactly one device is bound.
        int gate = DeviceDao.getInstance(main, "eve").getDeviceList().get(0).toDevice().getId();
        Object[][] rows = {{"Shop", shop.getId()}, {"Box", box.getId()}, {"Gate", gate}};
        for (Object[] row : rows) {
            tap(row((String) row[0]));
            assertTrue(pane(RIGHT) instanceof DeviceFunctionFragment_pad);
            // The function page gets its device id through the "deviceId" argument. getInt is
            // autoboxed, so the two Integers are compared by value.
            assertEquals(row[1], pane(RIGHT).getArguments().getInt("deviceId"));
            assertTrue(pane(LEFT) instanceof DeviceManagerFragment_pad);
        }
    }

    /** Chooses the register mode (0 serial number, 1 quick DDNS, 2 DDNS, 3 IP) the camera add page opens in. */
    Fragment addCamera(int mode) {
        tap(R.id.device_manager_add_cctv);
        // The add button opens a list dialog of register modes. The label at position mode is read
        // before the click so it can be matched with the page's mode text.
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        Object name = modes.getListView().getAdapter().getItem(mode);
        shadowOf(modes).clickOnItem(mode);
        idle();
        Fragment cam = pane(POP);
        // The add page showing the same label proves the chosen mode reached it.
        assertEquals(name, ((TextView) cam.getView().findViewById(R.id.register_mode_text)).getText().toString());
        // The name is "Cam" plus the mode, e.g. "Cam2" for mode 2, which addAndOpen later finds as
        // a list row.
        type(cam, R.id.device_edit_name, "Cam" + mode);
        type(cam, R.id.device_edit_password, "admin123");
        return cam;
    }

    /** Adds the camera: it is listed, and its function page logs it in for preview; back to the list. */
    void addAndOpen(Fragment cam) {
        // Read back from the page before saving, because the saved device's list row shows this
        // name.
        String name = ((TextView) cam.getView().findViewById(R.id.device_edit_name)).getText().toString();
        // Saving from the add page goes straight to live view in the left pane.
        tap(cam.getView().findViewById(R.id.preview_btn));
        assertTrue(pane(LEFT) instanceof PlayParentFragment);
        // Returns to the device list so the saved device can be reopened from its own row, proving
        // it was stored.
        tap(R.id.main_function_device);
        tap(row(name));
        tap(pane(RIGHT).getView().findViewById(R.id.device_function_start_preview));
        assertTrue(pane(LEFT) instanceof PlayParentFragment);
        tap(R.id.main_function_device);
    }

    @Test
    public void aCameraAddedInEachRegisterModeIsListedAndItsFunctionPageLogsIn() {
        start(null);
        // Indexed by mode: a serial for mode 0 and a host name for each other mode.
        String[] addresses = {"SN-C0", "home.quickddns.com", "yard.dahuaddns.com", "cam.local"};
        for (int mode = 0; mode < 4; mode++) {
            Fragment cam = addCamera(mode);
            // Mode 0 takes its target in the serial field. Every other mode uses the address
            // field.
            type(cam, mode == 0 ? R.id.device_edit_sn : R.id.device_edit_address, addresses[mode]);
            // Only mode 3 gets a port. The other modes leave the field empty.
            type(cam, R.id.device_edit_port, mode == 3 ? "37777" : "");
            addAndOpen(cam);
        }
    }

    @Test
    public void aCameraBySerialNeedsOneAndTakesItFromTheScanPage() {
        start(null);
        Fragment cam = addCamera(0);
        // With no serial entered, saving is refused with the serial-empty toast and nothing is
        // added to the list.
        tap(cam.getView().findViewById(R.id.preview_btn));
        assertEquals(getApplication().getString(R.string.dev_msg_sn_null), ShadowToast.getTextOfLatestToast());
        assertNull(row("Cam0"));

        shadowOf(getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(cam.getView().findViewById(R.id.pic_scan));
        // The scanner is started for a result. Its intent both builds the capture activity and, in
        // receiveResult, names the request being answered.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ((TextView) capture.findViewById(R.id.capture_code)).setText("sn-scan1");
        tap(capture.findViewById(R.id.capture_ok));
        // Hands the capture page's result back to main as onActivityResult would, filling the
        // serial before saving.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        addAndOpen(cam);
        // The scanned "sn-scan1" is stored upper-cased, in the ip field of the first device
        // getDevicesByType(0) returns.
        assertEquals("SN-SCAN1", DeviceManager.getInstance().getDevicesByType(0).get(0).getIp());
    }

    @Test
    public void anAlarmBoxAndAMainUnitAddedFromTheListAreListedAndTheUnitOpensItsAreas() {
        start(null);
        tap(R.id.device_manager_add_alarm);
        Fragment box = pane(POP);
        assertTrue(box instanceof DeviceAlarmBoxDetailFragment_pad);
        type(box, R.id.alarmbox_edit_name, "Yard");
        type(box, R.id.alarmbox_edit_serial, "YARD1");
        type(box, R.id.alarmbox_edit_password, "admin123");
        // Saving a box opens the alarm-box function with the new box already selected.
        tap(box.getView().findViewById(R.id.preview_btn));
        assertTrue(pane(LEFT) instanceof AlarmBoxFragment_pad);
        assertTrue(row("Yard").isSelected());

        // Flags the simulated device behind serial UNIT1 as a main unit before the add page logs
        // in to it.
        SimulatedDevice.at("UNIT1").mainUnit = true;
        tap(R.id.main_function_device);
        tap(R.id.device_manager_add_alarm);
        Fragment unit = pane(POP);
        // Opens the device-type chooser, and the next tap switches the add page to main unit.
        tap(unit.getView().findViewById(R.id.device_type_row));
        tap(unit.getView().findViewById(R.id.adddevice_type_main));
        type(unit, R.id.alarmbox_edit_name, "Unit");
        type(unit, R.id.alarmbox_edit_serial, "unit1");
        type(unit, R.id.alarmbox_edit_password, "wrong");
        // The first save uses a wrong password. It is refused with a login-error dialog whose
        // count arguments are both 4, and the device is not saved yet.
        tap(unit.getView().findViewById(R.id.preview_btn));
        assertEquals(getApplication().getString(R.string.device_add_login_error_count, 4, 4),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_message)).getText().toString());
        type(unit, R.id.alarmbox_edit_password, "admin123");
        tap(unit.getView().findViewById(R.id.preview_btn));
        // Retrying with the right password on the same page adds the unit and selects it.
        assertTrue(row("Unit").isSelected());
        tap(R.id.main_function_device);
        assertTrue(row("Yard") != null && row("Unit") != null);

        tap(R.id.main_function_alarmbox);
        // Tapping a main unit in the alarm-box list opens its wired areas in the left pane.
        tap(row("Unit"));
        ExpandableListView areas = pane(LEFT).getView().findViewById(R.id.wired_device_list);
        assertEquals(8, areas.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aDeleteTakesTheDeviceFromTheListAndEmptiesTheRightPane() {
        TestKit.addDevice("Shop", "10.0.5.5", "admin123", 0);
        TestKit.addDevice("Hall", "10.0.5.6", "admin123", 0);
        start(null);
        tap(row("Shop"));
        // Delete asks for confirmation first. Only the positive button in that dialog removes the
        // device.
        tap(pane(RIGHT).getView().findViewById(R.id.device_function_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_positive));
        assertNull(row("Shop"));
        assertTrue(row("Hall") != null);
        // With its device gone, the right pane falls back to the empty placeholder, and the other
        // device stays listed.
        assertTrue(pane(RIGHT) instanceof DeviceManager3PageEmptyFragment_pad);
    }

    @Test
    public void theAlarmBoxFunctionChoosesABoxAndOpensAMainUnit() {
        TestKit.addDevice("Box", "10.0.6.5", "admin123", 2);
        Device unit = TestKit.addDevice("Unit", "10.0.6.6", "admin123", 3);
        start(null);
        tap(R.id.main_function_alarmbox);
        // Nothing is selected on entry. Tapping a box selects it and stays on the alarm-box page,
        // while tapping a main unit replaces the left pane.
        assertFalse(row("Box").isSelected());
        tap(row("Box"));
        assertTrue(pane(LEFT) instanceof AlarmBoxFragment_pad);
        assertTrue(row("Box").isSelected());
        assertFalse(row("Unit").isSelected());
        tap(row("Unit"));
        assertTrue(pane(LEFT) instanceof SecurityFragment_pad);
        // The unit reaches the security page as a Serializable "device" argument and is compared
        // by id.
        assertEquals(unit.getId(), ((Device) pane(LEFT).getArguments().getSerializable("device")).getId());
    }

    @Test
    public void thePersonCentreOpensPasswordProtectionCountryAndHelp() {
        start(null);
        tap(R.id.head_img);
        assertTrue(pane(RIGHT) instanceof PersonCenterEmptyFragment_pad);
        tap(R.id.person_center_pwd_protect);
        assertTrue(pane(RIGHT) instanceof PasswordSettingFragment_pad);
        tap(R.id.person_center_country);
        assertTrue(pane(RIGHT) instanceof SplashCountrySelectFragment_pad);
        // The country page shows its back arrow when it is opened from the person centre.
        assertEquals(View.VISIBLE, pane(RIGHT).getView().findViewById(R.id.splash_title_left_image).getVisibility());
        tap(R.id.person_center_help);
        // Help leaves the main screen by starting another activity, so only that activity's class
        // name is checked.
        assertEquals("com.mm.android.direct.gdmssphone.setting.UniHelpListActivity", started().getComponent().getClassName());
    }

    @Test
    public void signInShowsTheAccountsCloudDevicesAndSignOutTakesThemAway() throws Exception {
        CloudServer.createAccount("zoe", "secret1");
        // login returns zoe's token, and Porch is bound to it before the screen starts, so Porch
        // appears only once zoe is signed in.
        bind(CloudServer.login("zoe", "secret1"), "SN-Z1", "Porch");
        start(null);
        tap(R.id.head_img);
        tap(R.id.person_center_account);
        // The login page is built from the intent the account row started, rather than being
        // launched by the test.
        Activity login = Robolectric.buildActivity(UserLoginContainActivity_pad.class, started()).setup().get();
        TextView error = login.findViewById(R.id.user_login_error);
        // Each row holds an account, a password and the error text expected: empty account, empty
        // password, wrong password.
        String[][] refused = {{"", "x", getApplication().getString(R.string.dev_msg_username_null)},
                {"zoe", "", getApplication().getString(R.string.user_login_password_null)},
                {"zoe", "wrong", "Wrong account or password"}};
        for (String[] attempt : refused) {
            ((TextView) login.findViewById(R.id.user_login_account)).setText(attempt[0]);
            ((TextView) login.findViewById(R.id.user_login_password)).setText(attempt[1]);
            tap(login.findViewById(R.id.user_login_btn));
            assertEquals(attempt[2], error.getText().toString());
            // A refused attempt leaves the stored token empty.
            assertEquals("", AppContext.getAccountProvider().getToken());
        }
        ((TextView) login.findViewById(R.id.user_login_password)).setText("secret1");
        tap(login.findViewById(R.id.user_login_btn));
        assertTrue(login.isFinishing());
        assertEquals("zoe", AppContext.getAccountProvider().getUserName());
        assertEquals("secret1", AppContext.getAccountProvider().getLoginPassword());
        // A successful login finishes the login page and starts the main screen again. That intent
        // is used to relaunch it.
        Intent again = started();
        assertEquals(CCTVMainActivity.class.getName(), again.getComponent().getClassName());

        // Tears the running screen down and starts a fresh one from the login's intent, as a
        // relaunch would.
        close();
        start(again);
        assertTrue(row("Porch") != null);
        tap(R.id.head_img);
        assertEquals("zoe", ((TextView) main.findViewById(R.id.person_center_account)).getText().toString());
        tap(R.id.person_center_logout);
        Intent signIn = started();
        // Logout opens the login page with directGoLogin set.
        assertTrue(signIn.getBooleanExtra("directGoLogin", false));
        // The main screen is paused and stopped while the login page is in front. Backing out of
        // the login page then brings main back through restart and resume.
        controller.pause().stop();
        Robolectric.buildActivity(UserLoginContainActivity_pad.class, signIn).setup().get().onBackPressed();
        controller.restart().resume();
        idle();
        // After signing out, the screen is back on the device list with its empty right pane, and
        // zoe's cloud device is gone.
        assertTrue(pane(LEFT) instanceof DeviceManagerFragment_pad);
        assertTrue(pane(RIGHT) instanceof DeviceManager3PageEmptyFragment_pad);
        assertNull(row("Porch"));
    }

    @Test
    public void aDoorStationsPirMessageOpensTheDoorEventsPage() {
        // ARouter keeps the application of the test that set it up first; it is set up for this one.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        getApplication().onCreate();
        // Signs dan in with an empty token and stores one device straight into his device table,
        // so no cloud call is needed.
        account("dan", "");
        DeviceDao.getInstance(getApplication(), "dan").saveDeviceList(
                Collections.singletonList(new DeviceEntity(0, "SN-D1", "Front door")));
        start(null);
        // The device's id is read back after start and embedded in the push message.
        int id = DeviceDao.getInstance(main, "dan").getDeviceList().get(0).toDevice().getId();
        Bundle push = new Bundle();
        push.putInt("source", 8);
        // The message is split on "::". The second field carries the event type, the fourth the
        // device id and the seventh the time; the door page shows these three.
        push.putString("msg", "k::alarmPIR::0::" + id + "::x::x::2026-12-16 20:00:00::x::true");
        // Runs the message navigation inside settle, then drains the main thread, so the activity
        // it starts is recorded before started() is called.
        TestKit.settle(() -> MainNativationHelper.navigate(MainNativationHelper.FunctionMode.message, push));
        idle();
        Intent door = started();
        assertEquals(DoorPushEventsTabActivity.class.getName(), door.getComponent().getClassName());
        // The door page is built from the started intent to check that it resolves the device name
        // from the id and shows the type and time.
        Activity page = Robolectric.buildActivity(DoorPushEventsTabActivity.class, door).setup().get();
        assertEquals("Device: Front door", ((TextView) page.findViewById(R.id.door_event_device)).getText().toString());
        assertEquals("Type: alarmPIR", ((TextView) page.findViewById(R.id.door_event_type)).getText().toString());
        assertEquals("Time: 2026-12-16 20:00:00", ((TextView) page.findViewById(R.id.door_event_time)).getText().toString());
    }
}
