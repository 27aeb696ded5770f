/*
 * Robolectric tests that open a device's function page from the main screen and check what each
 * sub-page shows and saves. Each test sets up a simulated device first: either a direct device
 * added by address through TestKit.addDevice, or a cloud camera bound to a signed-in CloudServer
 * account. It then calls start (directly or through cloudCamera), clicks the device's row in the
 * device list, and taps entries in the right pane. tap, text and rows always read the fragment
 * that is current in R.id.right_child_content, so each step sees the page left by the previous
 * click. The controller and main fields are set by start and shared by every helper, so start must
 * run before open, tap or the @After teardown.
 */
package com.mm.android.pad.devicemanager.view;

import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.addDevice;
import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.server.CloudServer;
import com.company.NetSDK.SimulatedDevice;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.pad.devicemanager.deviceremoteconfig.account.ModifyPasswordFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceSumTimeFragment_pad;
import com.mm.android.pad.devicemanager.function.view.CloudDeviceTimeZoneFragment_pad;
import com.mm.android.pad.p_main.CCTVMainActivity;
import com.mm.db.DeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pages the function page opens with what it read, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FunctionSubPagesTest {
    private ActivityController<CCTVMainActivity> controller;
    private CCTVMainActivity main;

    @After
    public void close() {
        // Walks the activity back through its lifecycle so its fragments and bound services are
        // released before the next test.
        controller.pause().stop().destroy();
    }

    /** Starts the main screen and waits for its start-up (the cloud device list, with an account). */
    private void start() {
        // Makes AsyncTask work run inline on the calling thread, so the start-up's background
        // loads finish inside settle instead of waiting for an executor; this must happen before
        // the activity is built.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // settle wraps setup so the work that start-up hands off has completed before main is read
        // and the list is searched.
        settle(() -> controller = Robolectric.buildActivity(CCTVMainActivity.class).setup());
        main = controller.get();
    }

    private Fragment pane() {
        // Flushes transactions committed by the last click; without this, findFragmentById could
        // still return the page that was shown before.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.right_child_content);
    }

    /** Opens the device's function page by its row in the device list. */
    private void open(String name) {
        // Every child of the device list is cast to TextView; a row of any other view type would
        // throw ClassCastException here.
        LinearLayout list = (LinearLayout) main.findViewById(R.id.device_manager_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            // Matches the shown text exactly, and the first match wins, so with two devices of the
            // same name only the upper row can be opened.
            if (name.equals(row.getText().toString())) {
                settle(row::performClick);
                return;
            }
        }
        // Fails with the missing name rather than leaving a later tap to fail on the wrong page.
        throw new AssertionError("no row " + name);
    }

    /** Taps the view of the right pane's page and returns the page then shown. */
    private Fragment tap(int id) {
        // pane() is evaluated inside the lambda so the click reaches the page current at that
        // moment; the second pane() then returns whatever the click committed, or null if the pane
        // was emptied.
        settle(() -> pane().getView().findViewById(id).performClick());
        return pane();
    }

    private String text(int id) {
        // The cast also accepts EditText fields, since EditText extends TextView.
        return ((TextView) pane().getView().findViewById(id)).getText().toString();
    }

    private static List<String> rows(Fragment page) {
        // Expects the page's layout to hold a ListView with id list; a page without one gives a
        // NullPointerException.
        ListView list = (ListView) page.getView().findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        // Reads the adapter, not the child views, so rows scrolled out of view are still counted
        // and compared.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        return rows;
    }

    /** A cloud camera "Cam" (admin/admin123, two channels) of a signed-in account. */
    private void cloudCamera(String sn) throws Exception {
        // Token and user name are derived from the serial number, so each test gets its own
        // account, device record and settings on the simulated server.
        CloudServer.signIn("tok-" + sn, "user-" + sn);
        CloudServer.register(sn);
        CloudServer.CloudDevice camera = new CloudServer.CloudDevice();
        camera.sn = sn;
        camera.name = "Cam";
        camera.userName = "admin";
        camera.password = "admin123";
        camera.devPlatform = 2;
        camera.channels = 2;
        CloudServer.bindDevice("tok-" + sn, camera);
        // commit writes synchronously, so the account is stored before start reads it at start-up;
        // mode 0 is Context.MODE_PRIVATE.
        getApplication().getSharedPreferences("account", 0).edit().putString("username", "user-" + sn)
                .putString("token", "tok-" + sn).commit();
        start();
    }

    @Test
    public void aRecordersThreeAlarmOutputsShowWithTheirState() {
        // The expected rows map the states 1, 0, 1 to On, Off, On in the same order as the array.
        SimulatedDevice.at("10.17.0.1").alarmOuts[0] = new int[]{1, 0, 1};
        addDevice("Recorder", "10.17.0.1", "admin123", 0);
        start();
        open("Recorder");
        assertEquals(Arrays.asList("Alarm out 1: On", "Alarm out 2: Off", "Alarm out 3: On"),
                rows(tap(R.id.device_function_cloud_alarm_out)));
    }

    @Test
    public void aCloudCamerasAlarmOutputsShowByModeAndItsChannelsAreKept() throws Exception {
        SimulatedDevice camera = SimulatedDevice.at("SN17A");
        // Slot 0 is cleared, so the rows come from slots 1 and 3 only. {0, 2} shows as "Alarm out
        // 1: Auto" and "Alarm out 2: Off", and {1} as "Alarm light 1: On". The same value 0 reads
        // Auto here, whereas it read Off for the recorder.
        camera.alarmOuts[0] = null;
        camera.alarmOuts[1] = new int[]{0, 2};
        camera.alarmOuts[3] = new int[]{1};
        cloudCamera("SN17A");
        open("Cam");
        assertEquals(Arrays.asList("Alarm out 1: Auto", "Alarm out 2: Off", "Alarm light 1: On"),
                rows(tap(R.id.device_function_cloud_alarm_out)));
        // The channel table is per account user. The cloud record declares two channels, yet after
        // the alarm page has loaded only channel 1 is expected to remain stored.
        ChannelDao channels = ChannelDao.getInstance(main, "user-SN17A");
        assertNotNull(channels.getChannelBySNAndNum("SN17A", 1));
        assertNull(channels.getChannelBySNAndNum("SN17A", 2));
    }

    @Test
    public void aRecordersTwoDisksShowWithTheirStateAndSpace() {
        // The expected text reads each triple as state, total MB and free MB: {1, 2000000, 500000}
        // becomes "Disk 1: Active, 500000 MB free of 2000000 MB", and state 2 shows as Faulty.
        SimulatedDevice.at("10.17.0.2").disks = new int[][]{{1, 2000000, 500000}, {2, 1000000, 0}};
        addDevice("Recorder", "10.17.0.2", "admin123", 0);
        start();
        open("Recorder");
        assertEquals(Arrays.asList("Disk 1: Active, 500000 MB free of 2000000 MB", "Disk 2: Faulty, 0 MB free of 1000000 MB"),
                rows(tap(R.id.device_function_cloud_sd_manager)));
    }

    @Test
    public void anAlarmBoxsScheduleShowsByDay() {
        // Index 1 is Monday because the rows run Sunday to Saturday from index 0; every day left
        // unset shows the full 00:00-24:00 period, and checking index 6 confirms there are seven
        // rows.
        SimulatedDevice.at("10.17.0.3").armSchedule.szPeriods[1] = "08:00-18:00";
        addDevice("Box", "10.17.0.3", "admin123", 2);
        start();
        open("Box");
        List<String> rows = rows(tap(R.id.device_function_alarmbox_time_set));
        assertEquals(Arrays.asList("Sunday: 00:00-24:00", "Monday: 08:00-18:00"), rows.subList(0, 2));
        assertEquals("Saturday: 00:00-24:00", rows.get(6));
    }

    /** Picks the zone on the zone list, saves and reopens the time zone page. */
    private void changeZone(int areaIndex) {
        // The first tap opens the zone list from the time zone page. The item is clicked with
        // position and id both set to areaIndex and no view.
        ListView zones = (ListView) tap(R.id.add_device_time_zone).getView().findViewById(R.id.list);
        settle(() -> zones.performItemClick(null, areaIndex, areaIndex));
        // The preview button (resource name as spelled) saves the zone and leaves the page. The
        // assert then checks that tapping the function entry again reopens the time zone page.
        tap(R.id.add_device_tiem_zone_preview);
        assertTrue(tap(R.id.device_function_cloud_time_zone) instanceof CloudDeviceTimeZoneFragment_pad);
    }

    @Test
    public void aCloudDevicesZoneChangedTwiceAndItsSummerTimeAreSavedAndShownOnReopening() throws Exception {
        cloudCamera("SN17B");
        open("Cam");
        tap(R.id.device_function_cloud_time_zone);
        // The assertions below tie index 26 to "(GMT+08:00)Beijing" and, later, 14 to
        // "(GMT+01:00)Paris".
        changeZone(26);
        assertEquals(26, CloudServer.getSettings("tok-SN17B", "SN17B").areaIndex);
        assertEquals("(GMT+08:00)Beijing", text(R.id.add_device_timezone_utc));
        Fragment zones = tap(R.id.add_device_time_zone);
        // Reopening the list shows all 33 zones, with the saved index 26 as the checked item.
        assertEquals(33, rows(zones).size());
        assertEquals(26, ((ListView) zones.getView().findViewById(R.id.list)).getCheckedItemPosition());
        // Backing out without picking returns to the time zone page, where changeZone's first tap
        // expects to find the zone entry.
        settle(() -> zones.getFragmentManager().popBackStack());
        changeZone(14);
        assertEquals("(GMT+01:00)Paris", text(R.id.add_device_timezone_utc));

        // The switch is turned on before the range is edited, and the last assertion checks that
        // it still shows as selected after a reopen.
        tap(R.id.add_device_summer_time_switch);
        Fragment range = tap(R.id.add_device_summer_time_select);
        assertTrue(range instanceof CloudDeviceSumTimeFragment_pad);
        ((EditText) range.getView().findViewById(R.id.sum_time_begin)).setText("03-29 02:00");
        ((EditText) range.getView().findViewById(R.id.sum_time_end)).setText("10-25 03:00");
        // The title's right text confirms the range and returns to the time zone page. The preview
        // button then saves the zone, the switch and both bounds together, as the next assertion
        // reads them in one settings record.
        tap(R.id.title_right_text);
        tap(R.id.add_device_tiem_zone_preview);
        CloudServer.DeviceSettings saved = CloudServer.getSettings("tok-SN17B", "SN17B");
        assertEquals(Arrays.asList(14, true, "03-29 02:00", "10-25 03:00"),
                Arrays.asList(saved.areaIndex, saved.summerTime, saved.summerBegin, saved.summerEnd));
        tap(R.id.device_function_cloud_time_zone);
        assertEquals(Arrays.asList("(GMT+01:00)Paris", "03-29 02:00", "10-25 03:00"), Arrays.asList(
                text(R.id.add_device_timezone_utc), text(R.id.add_device_date_time_from), text(R.id.add_device_date_time_to)));
        assertTrue(pane().getView().findViewById(R.id.add_device_summer_time_switch).isSelected());
    }

    @Test
    public void openingACloudCamerasFunctionPageFiveTimesLeavesItsUserUnlocked() throws Exception {
        cloudCamera("SN17C");
        // Each open logs in to the camera again; with a correct password no attempt may be
        // counted, so the counter must still be at its maximum after five opens.
        for (int i = 0; i < 5; i++) {
            open("Cam");
        }
        assertEquals(SimulatedDevice.MAX_ATTEMPTS, SimulatedDevice.at("SN17C").attemptsLeft);
    }

    /** Taps the password row of the remote configuration shown, types the passwords and saves; the page then shown. */
    private Fragment changePassword(String oldPwd, String newPwd) {
        // Row 0 is the only row the remote configuration list shows, "Change password", as the
        // test below checks.
        ListView list = (ListView) pane().getView().findViewById(R.id.list);
        settle(() -> list.performItemClick(null, 0, 0));
        assertTrue(pane() instanceof ModifyPasswordFragment_pad);
        ((TextView) pane().getView().findViewById(R.id.password_old_text)).setText(oldPwd);
        ((TextView) pane().getView().findViewById(R.id.password_new_text)).setText(newPwd);
        // Saves through the title's right image. The page returned stays
        // ModifyPasswordFragment_pad when the old password is refused, and is the configuration
        // list after a success.
        return tap(R.id.title_right_image);
    }

    @Test
    public void eachRecordersPasswordChangesFromItsRemoteConfigurationAndBackReturnsToTheList() {
        // The stored id is kept so the new password can be checked in the local device store as
        // well as on the device.
        int first = addDevice("Recorder A", "10.17.0.4", "admin123", 0).getId();
        addDevice("Recorder B", "10.17.0.5", "admin123", 0);
        start();
        open("Recorder A");
        Fragment settings = tap(R.id.device_function_cloud_remote_config);
        assertEquals(Arrays.asList("Change password"), rows(settings));
        assertEquals("Remote configuration", text(R.id.title_center));
        assertTrue(changePassword("wrong123", "Newpass99") instanceof ModifyPasswordFragment_pad);
        assertEquals(getApplication().getString(R.string.adddevice_error_password), ShadowToast.getTextOfLatestToast());
        // The back button must return the same list instance, restored from the back stack rather
        // than rebuilt.
        assertSame(settings, tap(R.id.title_left_image));
        assertSame(settings, changePassword("admin123", "Newpass99"));
        assertEquals(getApplication().getString(R.string.common_msg_pwd_modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Newpass99", SimulatedDevice.at("10.17.0.4").password);
        assertEquals("Newpass99", DeviceManager.getInstance().getDeviceById(first).getPassWord());

        // A second recorder is changed to show that each change reaches only the device whose page
        // is open; the first keeps Newpass99.
        open("Recorder B");
        tap(R.id.device_function_cloud_remote_config);
        changePassword("admin123", "Other999x");
        assertEquals(Arrays.asList("Newpass99", "Other999x"),
                Arrays.asList(SimulatedDevice.at("10.17.0.4").password, SimulatedDevice.at("10.17.0.5").password));
    }
}
