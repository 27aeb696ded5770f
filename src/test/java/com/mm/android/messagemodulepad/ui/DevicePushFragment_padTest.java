/*
 * Robolectric tests for the device push settings page, opened with a "type" argument of 0 for
 * local devices or 1 for cloud devices. Local devices are stored through TestKit, and the
 * SimulatedDevice at each address answers their logins and subscriptions. Cloud devices are
 * written straight into the signed-in account's cloud database, and CloudServer answers the cloud
 * calls. The helpers read rows back through the list adapter, tap the push switch, and then run
 * the main looper (await or TestKit.settle) before checking stored subscriptions, toasts and
 * posted events. Databases, preferences and CloudServer fields are static, shared state, so a test
 * that changes CloudServer.reachable puts it back in a finally block.
 */
package com.mm.android.messagemodulepad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.server.CloudServer;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SimulatedDevice;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cloud.util.PushIdState;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.PreferencesHelper;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.PushManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DevicePushFragment_padTest {

    /**
     * Packs the page kind under "type" and lets TestKit.show attach the fragment with those
     * arguments and return it once it is shown.
     */
    private static DevicePushFragment_pad show(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        return TestKit.show(new DevicePushFragment_pad(), args);
    }

    /** The bound row at this list position (0 = the first row under the pull header). */
    private static View row(DevicePushFragment_pad page, int position) {
        ListView list = page.getView().findViewById(R.id.device_listview);
        // The adapter counts the pull header as its own position 0, so list position n is adapter
        // position n + 1. Passing a null convertView binds a fresh row each time, so every read
        // reflects the current data.
        return list.getAdapter().getView(position + 1, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View toggle(DevicePushFragment_pad page, int position) {
        return row(page, position).findViewById(R.id.device_push_switch);
    }

    private static boolean on(DevicePushFragment_pad page, int position) {
        // The page marks a push as on by the switch's selected state, so that state is what the
        // tests compare.
        return toggle(page, position).isSelected();
    }

    private static void rows(DevicePushFragment_pad page, String... names) {
        ListView list = page.getView().findViewById(R.id.device_listview);
        // The header is not a row, so one is subtracted from the adapter count. In the tests the
        // first name is always the section title, so four local devices give 4 + 1 + 1 = 6 adapter
        // entries.
        assertEquals(names.length, list.getAdapter().getCount() - 1);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(page, i), R.id.device_push_desc));
        }
    }

    private static String string(int id) {
        return getApplication().getString(id);
    }

    private static void sql(String sql, Object... args) {
        // Raw SQL on the application's DBHelper database, used to set columns such as alarm and
        // roomNo that TestKit.addDevice leaves at their defaults.
        DBHelper.getInstance().getWritableDatabase().execSQL(sql, args);
    }

    private static void signIn(String token) throws Exception {
        // commit() writes synchronously, so the username and token are already stored when the
        // page reads them. CloudServer must then accept the same token for later cloud calls.
        getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("username", "ann").putString("token", token).commit();
        CloudServer.signIn(token, "ann");
    }

    private static DeviceDao cloud() {
        // The cloud DAO for the signed-in user, used both to prepare the cloud database and to
        // read back a device's stored subscription.
        return DeviceDao.getInstance(getApplication(), "ann");
    }

    /** Stores a device of the account (with its channel 0) as the cloud device list would; returns its id. */
    private static int cloudDevice(String sn, String name, int platform, int shared, int type, String alarm) {
        // Called before the database is opened directly, so the DAO has created the account's
        // cloud database with its devices and channels tables for the raw inserts below.
        cloud().getDeviceList();
        SQLiteDatabase db = getApplication().openOrCreateDatabase("cloud_ann.db", 0, null);
        db.execSQL("INSERT INTO devices (sn, deviceName, devPlatform, isShared, deviceType, alarmSubscription)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{sn, name, platform, shared, type, alarm});
        db.execSQL("INSERT INTO channels (sn, num, name) VALUES (?, 0, ?)", new Object[]{sn, name});
        // MAX(id) is the row just inserted, provided ids only grow. The tests use it to look the
        // device up again and to build the cloud id the page posts.
        return (int) DatabaseUtils.longForQuery(db, "SELECT MAX(id) FROM devices", null);
    }

    /** Runs the main thread's work until the page's tasks and threads are done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about five seconds. Each pass idles the main looper so
        // results that background threads posted get run. The assert after the loop fails the test
        // if the condition never came true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String pushKey(String suffix) {
        // Push registration id, "/", package name, then a suffix. This is the key under which the
        // simulated device files a subscription. The door test uses no suffix, while the alarm box
        // test adds "_alarmbox" and swaps dots for underscores.
        return PushManager.getInstance().getRegisterId(getApplication()) + "/" + getApplication().getPackageName() + suffix;
    }

    @Test
    public void listsLocalDevicesOfEachKindAndTheAccountsOwnCloudDevicesWithTheirPushState() throws Exception {
        // One local device of each kind 0 to 3. The alarm flag is then set on the door and the
        // unit only, so those two rows should show as on.
        TestKit.addDevice("Cam", "10.8.0.1", "admin123", 0);
        Device door = TestKit.addDevice("Door", "10.8.0.2", "admin123", 1);
        TestKit.addDevice("Box", "10.8.0.3", "admin123", 2);
        Device unit = TestKit.addDevice("Unit", "10.8.0.4", "admin123", 3);
        sql("UPDATE devices SET alarm = 1 WHERE id IN (?, ?)", door.getId(), unit.getId());

        DevicePushFragment_pad local = show(0);
        // Row 0 is the section title. The camera row (1) shows a "closed" state text instead of a
        // switch, the door (2) and unit (4) are on, and the box (3) is off because its alarm flag
        // stayed 0.
        rows(local, string(R.string.local_device), "Cam", "Door", "Box", "Unit");
        assertEquals(string(R.string.push_closed), text(row(local, 1), R.id.device_push_state));
        assertTrue(on(local, 2));
        assertFalse(on(local, 3));
        assertTrue(on(local, 4));

        signIn("tok-list");
        // Of the four cloud devices, only the first two may be listed: the shared one (isShared 1)
        // and the one on platform 0 are left out. Bell is on because its alarmSubscription is "1",
        // and the camera row again shows the closed text.
        cloudDevice("SN-BELL", "Bell", 2, 0, 6, "1");
        cloudDevice("SN-CAM", "Cloud cam", 2, 0, 0, "0");
        cloudDevice("SN-SHARED", "Shared", 2, 1, 6, "0");
        cloudDevice("SN-OLD", "Old platform", 0, 0, 6, "0");
        DevicePushFragment_pad cloud = show(1);
        rows(cloud, string(R.string.cloud_device), "Bell", "Cloud cam");
        assertTrue(on(cloud, 1));
        assertEquals(string(R.string.push_closed), text(row(cloud, 2), R.id.device_push_state));
    }

    @Test
    public void offersTheRepushOnceUntilConfirmedInTheStoreTheMainScreenReads() {
        TestKit.addDevice("Cam", "10.8.1.1", "admin123", 0);
        show(0);
        // Idles 200 ms of main-looper time so the page's delayed re-push prompt gets shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferencesHelper.isAlarmRepushed(getApplication()));

        // A second page opened after the confirmation must not prompt again, so the latest dialog
        // is still the first one.
        show(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCameraRowLogsInAndOpensItsLocalOrCloudPushConfig() throws Exception {
        Device cam = TestKit.addDevice("Cam", "10.8.2.1", "admin123", 0);
        // Six alarm inputs on the simulated device. The posted alarmInCount must equal this, which
        // shows the page logged in and read the count before opening the config.
        SimulatedDevice.at("10.8.2.1").alarmInputs = 6;
        DevicePushFragment_pad local = show(0);
        ListView list = local.getView().findViewById(R.id.device_listview);
        // Adapter position 2 is the camera row: header, then title, then camera. settle waits for
        // the login thread and the event it posts.
        TestKit.settle(() -> list.performItemClick(row(local, 1), 2, 0));
        Bundle b = TestKit.posted("message_3page_action", null);
        assertEquals("message_local_push_config_flag", b.getString("message_3page_flag_key"));
        assertEquals(cam.getId(), b.getInt("deviceId"));
        assertEquals("Cam", b.getString("name"));
        assertEquals(6, b.getInt("alarmInCount"));
        assertFalse(b.getBoolean("isDirectVTO"));

        signIn("tok-cam");
        int id = cloudDevice("SN-CAM2", "Cloud cam", 2, 0, 0, "0");
        DevicePushFragment_pad cloud = show(1);
        ListView cloudList = cloud.getView().findViewById(R.id.device_listview);
        // No settle here, so the cloud config event must be posted during the click itself,
        // without logging in to a device.
        cloudList.performItemClick(row(cloud, 1), 2, 0);
        b = TestKit.posted("message_3page_action", null);
        assertEquals("message_cloud_push_config_flag", b.getString("message_3page_flag_key"));
        // The cloud id is the DAO row id plus 1000000. For example, row 3 is posted as 1000003.
        assertEquals(id + 1000000, b.getInt("deviceId"));
        assertEquals(0, b.getInt("alarmInCount"));
    }

    @Test
    public void aLocalDoorPushesItsRoomsEventsWhenOnAndNothingWhenOff() {
        Device door = TestKit.addDevice("Door", "10.8.3.1", "admin123", 1);
        // Room 101 is what the door subscribes its events for. The expected map below sends each
        // of the three events to [101].
        sql("UPDATE devices SET roomNo = '101' WHERE id = ?", door.getId());
        Map<String, List<Integer>> room = new HashMap<>();
        for (String event : new String[]{"call", "AlarmLocal", "VideoMotion"}) {
            room.put(event, Arrays.asList(101));
        }
        DevicePushFragment_pad page = show(0);

        // Switching on must subscribe on the device, store subscribe = 1, post
        // subscribe_success_action, show the success toast and select the switch.
        TestKit.settle(() -> toggle(page, 1).performClick());
        assertEquals(room, SimulatedDevice.at("10.8.3.1").pushSubscriptions.get(pushKey("")));
        assertEquals(1, ((DoorDevice) DeviceManager.getInstance().getDeviceById(door.getId())).getSubscribe());
        TestKit.posted("subscribe_success_action", null);
        assertEquals(string(R.string.push_push_success), ShadowToast.getTextOfLatestToast());
        assertTrue(on(page, 1));

        // Switching off removes the whole subscription under the key and stores subscribe = 0.
        TestKit.settle(() -> toggle(page, 1).performClick());
        assertNull(SimulatedDevice.at("10.8.3.1").pushSubscriptions.get(pushKey("")));
        assertEquals(0, ((DoorDevice) DeviceManager.getInstance().getDeviceById(door.getId())).getSubscribe());
        assertEquals(string(R.string.push_cancel_push), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCloudDoorSendsThePushIdOnceThenSwitchesItsChannelAbilityAndStoresTheResult() throws Exception {
        signIn("tok-door");
        // Registers the serial on the cloud and binds it to the account's token, so the cloud
        // accepts the toggle. The failure test below leaves this step out.
        CloudServer.register("SN-DOOR");
        CloudServer.CloudDevice bound = new CloudServer.CloudDevice();
        bound.sn = "SN-DOOR";
        CloudServer.bindDevice("tok-door", bound);
        int id = cloudDevice("SN-DOOR", "Bell", 2, 0, 6, "0");
        DevicePushFragment_pad page = show(1);

        toggle(page, 1).performClick();
        await(() -> on(page, 1));
        // Success is stored in two places: the device's alarmSubscription becomes "1" and channel
        // 0 gets the motionDetect alarm ability.
        assertEquals("1", cloud().getDeviceById(id).getAlarmSunscription());
        assertEquals("motionDetect", DatabaseUtils.stringForQuery(getApplication().openOrCreateDatabase("cloud_ann.db", 0,
                null), "SELECT alarm FROM channels WHERE sn = 'SN-DOOR' AND num = 0", null));
        assertTrue(PushIdState.isSent());
        // The push info is sent to the cloud under the account's token and lands at index 1 of the
        // stored array.
        assertEquals(PushManager.getInstance().getPushInfo(getApplication()), CloudServer.PUSH_IDS.get("tok-door")[1]);

        // Clears what the cloud recorded, so the check below proves that no push id is sent again
        // once PushIdState is marked sent.
        CloudServer.PUSH_IDS.clear();
        toggle(page, 1).performClick();
        await(() -> !on(page, 1));
        assertEquals("0", cloud().getDeviceById(id).getAlarmSunscription());
        assertFalse(CloudServer.PUSH_IDS.containsKey("tok-door"));
    }

    @Test
    public void anAlarmBoxPushesItsElevenEventsOnEightyChannelsWhenOnAndNothingWhenOff() {
        Device box = TestKit.addDevice("Box", "10.8.4.1", "admin123", 2);
        DevicePushFragment_pad page = show(0);
        // Alarm box subscriptions use their own key: the "_alarmbox" suffix, with every dot
        // replaced by an underscore.
        String key = pushKey("_alarmbox").replace('.', '_');

        TestKit.settle(() -> toggle(page, 1).performClick());
        // Switching on subscribes to exactly the alarm type map AlarmBoxHelper provides and sets
        // the device's alarm flag.
        assertEquals(AlarmBoxHelper.getAlarmTypeMap(), SimulatedDevice.at("10.8.4.1").pushSubscriptions.get(key));
        assertTrue(DeviceManager.getInstance().getDeviceById(box.getId()).isAlarm());
        TestKit.posted("subscribe_success_action", null);
        assertTrue(on(page, 1));

        TestKit.settle(() -> toggle(page, 1).performClick());
        assertNull(SimulatedDevice.at("10.8.4.1").pushSubscriptions.get(key));
        assertFalse(DeviceManager.getInstance().getDeviceById(box.getId()).isAlarm());
        assertFalse(on(page, 1));
    }

    @Test
    public void aDoorOrBoxThatRefusesTheLoginShowsWhyAndKeepsItsPushOff() {
        // The door's password is wrong, and the box at the second address refuses its login with
        // code 199.
        Device door = TestKit.addDevice("Door", "10.8.5.1", "wrong", 1);
        Device box = TestKit.addDevice("Box", "10.8.5.2", "admin123", 2);
        SimulatedDevice.at("10.8.5.2").loginRefusal = 199;
        DevicePushFragment_pad page = show(0);

        TestKit.settle(() -> toggle(page, 1).performClick());
        // The toast text comes from ErrorMessages for the password error the failed login reports.
        // The door's subscribe value stays 0.
        assertEquals(ErrorMessages.getErrorMessage(INetSDK.NET_LOGIN_ERROR_PASSWORD, getApplication()),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((DoorDevice) DeviceManager.getInstance().getDeviceById(door.getId())).getSubscribe());

        TestKit.settle(() -> toggle(page, 2).performClick());
        // The refusal code set on the simulated device is turned into its message through the same
        // ErrorMessages lookup. showedToast checks every toast, not only the latest one.
        assertTrue(ShadowToast.showedToast(ErrorMessages.getErrorMessage(199, getApplication())));
        assertFalse(DeviceManager.getInstance().getDeviceById(box.getId()).isAlarm());
        // TestKit.posted fails with an AssertionError when the event was never posted, so this
        // proves that neither refused login announced a success.
        assertThrows(AssertionError.class, () -> TestKit.posted("subscribe_success_action", null));
    }

    @Test
    public void aCloudDoorToggleFailsWhenTheCloudIsUnreachableOrRefusesTheDevice() throws Exception {
        signIn("tok-fail");
        // The serial is neither registered nor bound on CloudServer, so the cloud refuses the
        // device even when it is reachable.
        int id = cloudDevice("SN-NOT-BOUND", "Bell", 2, 0, 6, "0");
        DevicePushFragment_pad page = show(1);
        String failed = string(R.string.push_push_failed);

        CloudServer.reachable = false;
        // reachable is a static field on CloudServer, so it is reset in finally even if the wait
        // fails, to keep it from leaking into other tests.
        try {
            toggle(page, 1).performClick();
            await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            CloudServer.reachable = true;
        }
        // The push id is only marked sent once the cloud has taken it, so an unreachable cloud
        // leaves the flag false.
        assertFalse(PushIdState.isSent());

        // Clears the first failure toast so the next wait cannot pass on that stale toast.
        ShadowToast.reset();
        toggle(page, 1).performClick();
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // This time the push id gets through, but the device switch is refused. The stored
        // subscription stays "0" and the switch stays off.
        assertTrue(PushIdState.isSent());
        assertEquals("0", cloud().getDeviceById(id).getAlarmSunscription());
        assertFalse(on(page, 1));
    }
}
