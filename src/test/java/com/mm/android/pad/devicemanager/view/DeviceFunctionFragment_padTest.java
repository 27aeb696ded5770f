/*
 * Robolectric tests for the pad device-function page, DeviceFunctionFragment_pad. Each test builds
 * a device, opens the page on its id, then clicks rows and confirms dialogs through settle.
 * Devices are either local (from addDevice) or cloud ones (from cloudDevice, which binds the
 * serial on the in-process CloudServer and inserts a row into ann's cloud database). The tests
 * then check what the page posted or toasted, and what changed in the databases, in
 * SimulatedDevice or in the Main stub. signIn runs before every test, so ann's stored login and
 * her server session always match.
 */
package com.mm.android.pad.devicemanager.view;

import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.server.CloudServer;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.SimulatedDevice;
import com.mm.android.base.devicemain.BaseCCTVMainActivity;
import com.mm.android.base.devicemain.MainNativationHelper.FunctionMode;
import com.mm.android.direct.cloud.devicemanager.VTOMotionActivity;
import com.mm.android.direct.commonmodule.event.ActionEvent;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.pad.common.CommonSpinnerFragment;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceFunctionFragment_padTest {
    /** The rows in layout order; shown() tells which are visible. */
    private static final int[] ROWS = {R.id.device_function_edit, R.id.device_function_volume,
            R.id.device_function_about_vto, R.id.device_function_video_encry, R.id.device_function_share,
            R.id.device_function_cloud_upgrade, R.id.device_function_about_ring, R.id.device_function_cloud_time_zone,
            R.id.device_function_cloud_pir, R.id.device_function_cloud_remote_config, R.id.device_function_cloud_alarm_out,
            R.id.device_function_cloud_sd_manager, R.id.device_function_alarmbox_time_set,
            R.id.device_function_alarmbox_sound_set, R.id.device_function_alarm_area_setting,
            R.id.device_function_pgm_setting, R.id.device_function_other_parameters,
            R.id.device_function_cloud_gateway_info, R.id.device_function_xvr_protect,
            R.id.device_function_start_preview, R.id.device_function_delete};

    /** The main screen: keeps the function it was asked for. */
    public static class Main extends BaseCCTVMainActivity {
        /**
         * Written only by switchFunction; the preview tests read it back with bundle to learn
         * which function the page asked for.
         */
        FunctionMode mode;
        Bundle bundle;

        /**
         * Left empty, so Robolectric.setupActivity builds this activity without any content or
         * data work of its own.
         */
        @Override
        protected void initContentView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        public void switchFunction(FunctionMode mode, Bundle bundle) {
            // Records the request instead of switching. A later preview click overwrites both
            // fields, so each check must follow its own click.
            this.mode = mode;
            this.bundle = bundle;
        }

        @Override
        protected void replaceLeftFragment(Fragment fragment) {
        }

        @Override
        protected void clearBackStack() {
        }

        @Override
        protected void gotoLoginActivity() {
        }
    }

    /**
     * The session returned for ann; a test reads its devices map to prove an own cloud device was
     * unbound.
     */
    private CloudServer.Account ann;

    @Before
    public void signIn() {
        // AsyncTask work then runs on the calling thread, so the results of a click are in place
        // before settle returns and the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The same token and name are then signed in on CloudServer, so cloud calls made with the
        // stored token act as ann.
        getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("username", "ann").putString("token", "tok-ann").commit();
        ann = CloudServer.signIn("tok-ann", "ann");
    }

    /** A device of ann's cloud database (its page id); bound to ann unless shared with her by bob. */
    private int cloudDevice(String sn, int platform, int deviceType, boolean shared) throws Exception {
        // register returns the server's record for the serial. The shared branch and the tests
        // change its sharedWith, upgradeBuild and usbCap fields directly.
        CloudServer.KnownDevice known = CloudServer.register(sn);
        CloudServer.CloudDevice device = new CloudServer.CloudDevice();
        device.sn = sn;
        if (shared) {
            // For a shared device bob owns the binding and ann is only added to sharedWith, so the
            // server sees her as a guest, not as the owner.
            CloudServer.signIn("tok-bob", "bob");
            CloudServer.bindDevice("tok-bob", device);
            known.sharedWith.add("ann");
        } else {
            CloudServer.bindDevice("tok-ann", device);
        }
        // The result is dropped; the call is made only for what opening ann's DAO does, before
        // cloud_ann.db is written directly below.
        DeviceDao.getInstance(getApplication(), "ann").getDeviceById(0);
        ContentValues values = new ContentValues();
        values.put("sn", sn);
        values.put("deviceName", "Cloud " + sn);
        values.put("devPlatform", platform);
        values.put("deviceType", deviceType);
        values.put("isShared", shared ? 1 : 0);
        // The page id is 1000000 plus the inserted row id, so the first row (id 1) gives 1000001.
        // Tests subtract 1000000 to look the row up through the DAO. If insert fails it returns
        // -1, which gives 999999.
        return 1000000 + (int) getApplication().openOrCreateDatabase("cloud_ann.db", 0, null).insert("devices", null, values);
    }

    private static DeviceFunctionFragment_pad page(int deviceId) {
        Bundle args = new Bundle();
        args.putInt("deviceId", deviceId);
        // The id goes in the "deviceId" argument; show then attaches the fragment so its view
        // exists for the lookups below.
        return show(new DeviceFunctionFragment_pad(), args);
    }

    /** Waits for the work the page's answers started. */
    private static void awaitThreads() throws InterruptedException {
        // Java gives unnamed threads names of the form Thread-N. Each one is joined for up to 5
        // seconds, and the main looper is then idled so results they posted to the UI run.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-")) {
                thread.join(5000);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static View view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    private static void click(Fragment page, int id) {
        // Any dialog, toast or post caused by the click is settled before the test goes on.
        settle(() -> view(page, id).performClick());
    }

    /** Confirms the dialog the click showed. */
    private static void confirm() {
        // Uses the latest dialog, so it must follow the click that opened it with no other dialog
        // shown in between.
        settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_positive).performClick());
    }

    private static String shown(Fragment page) {
        StringBuilder s = new StringBuilder();
        for (int id : ROWS) {
            // Both GONE and INVISIBLE give 0. So "100000000000000000011" means that only edit,
            // start preview and delete are visible.
            s.append(view(page, id).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        return s.toString();
    }

    private static String text(Fragment page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private static String string(int id, Object... args) {
        // Formats the string resource with the same arguments the page uses, so the tests can
        // compare exact text.
        return getApplication().getString(id, args);
    }

    private static String dialog() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_message)).getText().toString();
    }

    private static long rows(String table, String where, Object arg) {
        // The single argument is turned into a string, so int ids and serials both bind to the one
        // placeholder.
        return android.database.DatabaseUtils.queryNumEntries(DBHelper.getInstance().getReadableDatabase(), table,
                where, new String[]{String.valueOf(arg)});
    }

    private static Main main() {
        Main main = Robolectric.setupActivity(Main.class);
        // Registering the stub as the application's main activity is what lets a preview click
        // reach its switchFunction.
        MyApplication.getInstance().setMainActivity(main);
        return main;
    }

    @Test
    public void showsTheRowsOfTheDeviceTypeAndTheCloudState() throws Exception {
        // Types 0 to 3 in order. Type 0 adds remote config, alarm out, SD manager and other
        // parameters. Type 1 shows only edit, preview and delete. Type 2 adds the alarm box time
        // and sound rows, and type 3 adds alarm area and PGM.
        String[] expected = {"100000000111000010011", "100000000000000000011", "100000000000110000011",
                "100000000000001100011"};
        for (int type = 0; type < 4; type++) {
            DeviceFunctionFragment_pad page = page(addDevice("Local " + type, "10.5.0." + type, "admin123", type).getId());
            assertEquals(expected[type], shown(page));
            assertEquals("Local " + type, text(page, R.id.title_center));
        }
        // Platform 2, type 0, owned by ann. Sharing it with carl should make the share row read
        // has_share, and a pending upgradeBuild should give has_new.
        int own = cloudDevice("OWN1", 2, 0, false);
        CloudServer.register("OWN1").sharedWith.add("carl");
        CloudServer.register("OWN1").upgradeBuild = "1.1";
        CloudServer.register("OWN1").usbCap = true;
        DeviceFunctionFragment_pad page = page(own);
        // Adds video encryption, share, upgrade, time zone and gateway info to the camera rows.
        // The shared string below differs only in the gateway-info digit, and this own device is
        // the one with usbCap set.
        assertEquals("100111010111000001011", shown(page));
        assertEquals("Cloud OWN1", text(page, R.id.title_center));
        assertEquals(string(R.string.device_function_share_has_share), text(page, R.id.device_function_share_value));
        assertEquals(string(R.string.device_function_upgrade_has_new), text(page, R.id.device_function_cloud_upgrade_value));
        assertTrue(view(page, R.id.device_function_edit).isEnabled());

        page = page(cloudDevice("SHARED1", 2, 0, true));
        assertEquals("100111010111000000011", shown(page));
        assertEquals(string(R.string.device_function_share_be_shared), text(page, R.id.device_function_share_value));
        assertEquals(string(R.string.device_function_upgrade_no_new), text(page, R.id.device_function_cloud_upgrade_value));
        // For a device shared with ann, edit, share and alarm out stay visible but are disabled
        // and dimmed to half alpha.
        for (int id : new int[]{R.id.device_function_edit, R.id.device_function_share, R.id.device_function_cloud_alarm_out}) {
            assertFalse(view(page, id).isEnabled());
            assertEquals(0.5f, view(page, id).getAlpha(), 0);
        }
    }

    @Test
    public void deletesALocalDeviceWithItsLoginPushesRowsAndZones() {
        Device box = addDevice("Box", "10.5.1.2", "admin123", 2);
        // Sets up every trace that deleting an alarm box must clear: the subscription flag keyed
        // by device id, the push subscription on the simulated device, and the alarm_parts and
        // messages rows keyed by its address.
        getApplication().getSharedPreferences("alarm_subscription", 0).edit().putBoolean("" + box.getId(), true).commit();
        SimulatedDevice.at("10.5.1.2").pushSubscriptions.put("ann/com_mm_android_direct_gdmsspad_alarmbox",
                Collections.singletonMap("AlarmLocal", Collections.singletonList(0)));
        DBHelper.getInstance().getWritableDatabase().execSQL("INSERT INTO alarm_parts (sn, num) VALUES ('10.5.1.2', 1)");
        DBHelper.getInstance().getWritableDatabase().execSQL("INSERT INTO messages (deviceSN) VALUES ('10.5.1.2')");
        DeviceFunctionFragment_pad page = page(box.getId());
        // The title's right image is a second way to delete, and for this box the dialog warns
        // that push will be cancelled.
        click(page, R.id.title_right_image);
        assertEquals(string(R.string.device_delete_push_cancel), dialog());
        confirm();
        assertEquals(box.getId(), posted("delete_local_device_action", null).getInt("deviceId"));
        assertNull(DeviceManager.getInstance().getDeviceById(box.getId()));
        assertTrue(SimulatedDevice.at("10.5.1.2").pushSubscriptions.isEmpty());
        assertFalse(getApplication().getSharedPreferences("alarm_subscription", 0).contains("" + box.getId()));
        assertEquals(0, rows("alarm_parts", "sn = ?", "10.5.1.2") + rows("messages", "deviceSN = ?", "10.5.1.2"));

        Device wired = addDevice("Wired", "10.5.1.3", "admin123", 3);
        getApplication().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_10.5.1.3", 0).edit()
                .putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_1", 5).commit();
        page = page(wired.getId());
        click(page, R.id.device_function_delete);
        confirm();
        assertNull(DeviceManager.getInstance().getDeviceById(wired.getId()));
        // A default of 0 is passed, so reading -1 proves the zone mapping key was kept but reset
        // to -1, not removed.
        assertEquals(-1, getApplication().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_10.5.1.3", 0)
                .getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_1", 0));
    }

    @Test
    public void deletesOwnCloudDevicesByUnbindingAndSharedOnesByUnsharing() throws Exception {
        // Deleting an own device must unbind it on the server, drop the DAO row and post the cloud
        // delete action.
        int own = cloudDevice("OWN2", 2, 0, false);
        click(page(own), R.id.title_right_image);
        confirm();
        assertFalse(ann.devices.containsKey("OWN2"));
        assertNull(DeviceDao.getInstance(getApplication(), "ann").getDeviceById(own - 1000000));
        posted("delete_cloud_device_action", null); // throws when not posted

        int shared = cloudDevice("SHARED2", 2, 0, true);
        click(page(shared), R.id.device_function_delete);
        // A shared device gets the plain delete prompt, and confirming removes ann from sharedWith
        // instead of unbinding bob's device.
        assertEquals(string(R.string.dev_msg_delete), dialog());
        confirm();
        assertTrue(CloudServer.register("SHARED2").sharedWith.isEmpty());
        assertNull(DeviceDao.getInstance(getApplication(), "ann").getDeviceById(shared - 1000000));
    }

    @Test
    public void eachDeleteKeepsTheDeviceWhenTheCloudFails() throws Exception {
        Device synced = addDevice("Synced", "10.5.2.1", "admin123", 0);
        // The UPDATE has no WHERE, so every local device is marked as coming from the cloud. That
        // makes its delete depend on the server.
        DBHelper.getInstance().getWritableDatabase().execSQL("UPDATE devices SET fromCloudLocal = 1");
        DeviceFunctionFragment_pad page = page(synced.getId());
        // reachable is static, so the finally block restores it even when a click throws;
        // otherwise later steps and tests would fail too.
        CloudServer.reachable = false;
        try {
            click(page, R.id.device_function_delete);
            confirm();
        } finally {
            CloudServer.reachable = true;
        }
        assertEquals(string(R.string.play_module_delete_failed), ShadowToast.getTextOfLatestToast());
        assertNotNull(DeviceManager.getInstance().getDeviceById(synced.getId()));

        int own = cloudDevice("OWN3", 2, 0, false);
        // Unbinding first makes the page's own unbind fail on the server, which should give the
        // cloud-specific error toast.
        CloudServer.unbindDevice("tok-ann", "OWN3");
        click(page(own), R.id.device_function_delete);
        confirm();
        assertEquals(string(R.string.cloud_delete_device_error), ShadowToast.getTextOfLatestToast());

        int shared = cloudDevice("SHARED3", 2, 0, true);
        // With sharedWith already empty the unshare fails, giving the generic failure toast. Both
        // DAO rows must survive their failed deletes.
        CloudServer.register("SHARED3").sharedWith.clear();
        click(page(shared), R.id.device_function_delete);
        confirm();
        assertEquals(string(R.string.play_module_delete_failed), ShadowToast.getTextOfLatestToast());
        assertNotNull(DeviceDao.getInstance(getApplication(), "ann").getDeviceById(shared - 1000000));
        assertNotNull(DeviceDao.getInstance(getApplication(), "ann").getDeviceById(own - 1000000));
    }

    @Test
    public void editAndSubPagesPostTheirPageWithTheirKeys() throws Exception {
        Device cam = addDevice("Cam", "10.5.3.1", "admin123", 0);
        DeviceFunctionFragment_pad page = page(cam.getId());
        click(page, R.id.device_function_edit);
        // The CCTV detail page gets the type, id, name and from keys in one bundle; the four
        // values are compared as a single list.
        Bundle b = posted("device_manager_3page_action", "device_manager_cctv_detail_fragment_flag");
        assertEquals(Arrays.asList("edit", cam.getId(), "Cam", "deviceFunction"),
                Arrays.asList(b.getString("type"), b.getInt("id"), b.getString("name"), b.getString("from")));
        // While permission is denied, remote config only toasts; the post is checked after
        // permission is restored.
        DeviceManager.getInstance().setPermissionDenied(cam.getId(), true);
        click(page, R.id.device_function_cloud_remote_config);
        assertEquals(string(R.string.common_msg_no_permission), ShadowToast.getTextOfLatestToast());
        DeviceManager.getInstance().setPermissionDenied(cam.getId(), false);
        click(page, R.id.device_function_cloud_remote_config);
        assertEquals(cam.getId(), posted("device_manager_3page_action", "device_manager_teleconfig_fragment_flag").getInt("id"));

        Device wired = addDevice("Wired", "10.5.3.3", "admin123", 3);
        page = page(wired.getId());
        click(page, R.id.device_function_edit);
        b = posted("device_manager_3page_action", "device_manager_alarm_detail_fragment_flag");
        // An alarm device (type 3) edits through the alarm detail page, keyed by its address as
        // sn, with action 0.
        assertEquals(Arrays.asList("10.5.3.3", 3, 0), Arrays.asList(b.getString("sn"), b.getInt("deviceType"), b.getInt("action")));
        click(page, R.id.device_function_alarm_area_setting);
        assertTrue(posted("device_manager_3page_action", "device_manager_security_fragment_flag").get("device") instanceof AlarmBoxDevice);

        // A cloud device of type 5. Its sub-pages are posted with the serial or the entity, and
        // PIR starts VTOMotionActivity directly instead of posting.
        page = page(cloudDevice("VTO1", 2, 5, false));
        click(page, R.id.device_function_edit);
        assertEquals("VTO1", ((DeviceEntity) posted("device_manager_3page_action",
                "device_manager_cloud_device_edit_fragment_flag").get("device")).getSN());
        click(page, R.id.device_function_cloud_upgrade);
        assertEquals("VTO1", posted("device_manager_3page_action", "device_manager_cloud_device_upgrade_fragment_flag")
                .getString("deviceSN"));
        click(page, R.id.device_function_cloud_time_zone);
        assertEquals(1, posted("device_manager_3page_action", "device_manager_cloud_device_timezone_fragment_flag").getInt("type"));
        click(page, R.id.device_function_cloud_pir);
        Intent started = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(VTOMotionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("VTO1", started.getStringExtra("sn"));
    }

    @Test
    public void alarmOutAndDiskAreReadFromTheDevice() {
        Device cam = addDevice("Cam", "10.5.4.1", "admin123", 0);
        SimulatedDevice device = SimulatedDevice.at("10.5.4.1");
        // Two alarm outputs, one of them on, should give a two-item channel list and exactly one
        // alarm_channels row with state 1. Two disks should give a dwDiskNum of 2.
        device.alarmOuts[0] = new int[]{1, 0};
        device.disks = new int[2][3];
        DeviceFunctionFragment_pad page = page(cam.getId());
        click(page, R.id.device_function_cloud_alarm_out);
        Bundle b = posted("device_manager_3page_action", "device_manager_alarmout_fragment_flag");
        assertEquals(2, ((List<?>) b.getSerializable("alarmout_channel")).size());
        assertEquals("alarmstate", b.getString("alarmstate"));
        assertEquals(1, rows("alarm_channels", "deviceId = ? AND state = 1", cam.getId()));
        click(page, R.id.device_function_cloud_sd_manager);
        assertEquals(2, ((SDK_HARDDISK_STATE) posted("device_manager_3page_action",
                "device_manager_disk_info_fragment_flag").getSerializable("disk_info")).dwDiskNum);

        // Empty outputs and disks turn both clicks into toasts instead of posts.
        device.alarmOuts[0] = new int[0];
        device.disks = new int[0][];
        click(page, R.id.device_function_cloud_alarm_out);
        assertEquals(string(R.string.remote_no_alarm_out), ShadowToast.getTextOfLatestToast());
        click(page, R.id.device_function_cloud_sd_manager);
        assertEquals(string(R.string.hdd_report_no_disk), ShadowToast.getTextOfLatestToast());

        // A device whose login is refused cannot give its config, so the alarm out click toasts
        // the get-config failure.
        page = page(addDevice("Locked out", "10.5.4.2", "wrong", 0).getId());
        click(page, R.id.device_function_cloud_alarm_out);
        assertEquals(string(R.string.common_msg_get_cfg_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmBoxScheduleSirenVolumeAndXvrProtect() throws Exception {
        Device box = addDevice("Box", "10.5.5.2", "admin123", 2);
        SimulatedDevice device = SimulatedDevice.at("10.5.5.2");
        // A siren volume of 3 should preselect spinner id 2, and clicking position 0 should write
        // volume 1. So id n stands for volume n + 1.
        device.sirenVolume = 3;
        DeviceFunctionFragment_pad page = page(box.getId());
        click(page, R.id.device_function_alarmbox_time_set);
        Bundle b = posted("device_manager_3page_action", "device_manager_local_device_alarmbox_config_fragment_flag");
        assertEquals("00:00-24:00", ((NET_CFG_ARMSCHEDULE_INFO) b.getSerializable("time")).szPeriods[0]);
        click(page, R.id.device_function_alarmbox_sound_set);
        b = posted("device_manager_3page_action", "device_manager_teleconfig_commonspinner_fragment_flag");
        assertEquals(Collections.singletonList(2), b.getIntegerArrayList("item_selected_ids"));
        // Shows the spinner with the bundle the page posted, as navigating there would, so its
        // item click writes through to the device.
        CommonSpinnerFragment spinner = show(new CommonSpinnerFragment(), b);
        settle(() -> shadowOf((ListView) view(spinner, R.id.list)).performItemClick(0));
        assertEquals(1, device.sirenVolume);

        Device recorder = addDevice("Recorder", "10.5.5.3", "admin123", 0);
        SimulatedDevice.at("10.5.5.3").xvrProtect = 0;
        page = page(recorder.getId());
        // The XVR protect row and switch are checked only after awaitThreads, because the state
        // read from the device arrives through thread work.
        awaitThreads();
        assertEquals(View.VISIBLE, view(page, R.id.device_function_xvr_protect).getVisibility());
        assertFalse(view(page, R.id.xvr_protect_switch).isSelected());
        // With protect off, one click should turn it on both on the device (value 1) and in the
        // switch's selected state.
        click(page, R.id.xvr_protect_switch);
        assertEquals(1, SimulatedDevice.at("10.5.5.3").xvrProtect);
        assertTrue(view(page, R.id.xvr_protect_switch).isSelected());
    }

    @Test
    public void previewLogsInAndAsksTheMainScreenForTheFunction() throws Exception {
        Main main = main();
        Device cam = addDevice("Cam", "10.5.6.0", "admin123", 0);
        // With two channels, preview asks for preivew mode with both group ids.
        DeviceChannelManager.getInstance().addChannels(cam.getId(), 2, "Channel");
        click(page(cam.getId()), R.id.device_function_start_preview);
        assertEquals(FunctionMode.preivew, main.mode);
        assertEquals(2, main.bundle.getIntegerArrayList("gIds").size());

        Device door = addDevice("Door", "10.5.6.1", "admin123", 1);
        click(page(door.getId()), R.id.device_function_start_preview);
        // A door device (type 1) passes only its own id, as an int under gIds. An alarm box passes
        // box_id and creates 72 alarm_parts rows for its address.
        assertEquals(Arrays.asList(FunctionMode.door, door.getId()), Arrays.asList(main.mode, main.bundle.getInt("gIds")));

        Device box = addDevice("Box", "10.5.6.2", "admin123", 2);
        click(page(box.getId()), R.id.device_function_start_preview);
        assertEquals(Arrays.asList(FunctionMode.alarmbox, box.getId()), Arrays.asList(main.mode, main.bundle.getInt("box_id")));
        assertEquals(72, rows("alarm_parts", "sn = ?", "10.5.6.2"));

        Device wired = addDevice("Wired", "10.5.6.3", "admin123", 3);
        // Zones map to 7, 7, -1 and 5. The expected gIds of [7, 5] shows that the repeat of 7 and
        // the -1 are dropped and the order kept.
        getApplication().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_10.5.6.3", 0).edit()
                .putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_1", 7).putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_2", 7)
                .putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_3", -1).putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_4", 5).commit();
        click(page(wired.getId()), R.id.device_function_start_preview);
        assertEquals(Arrays.asList(7, 5), main.bundle.getIntegerArrayList("gIds"));
        assertTrue(main.bundle.getBoolean("isPushWireAlarm"));

        // A cloud camera previews by serial, with previewType "cloud", instead of by group ids.
        click(page(cloudDevice("CLOUDCAM", 2, 0, false)), R.id.device_function_start_preview);
        assertEquals(Arrays.asList(FunctionMode.preivew, "cloud", "CLOUDCAM"),
                Arrays.asList(main.mode, main.bundle.getString("previewType"), main.bundle.getString("deviceSN")));
    }

    @Test
    public void previewLoginFailuresShowTheirDialogOrToast() {
        main();
        click(page(addDevice("Wrong", "10.5.7.1", "wrong", 0).getId()), R.id.device_function_start_preview);
        // A wrong password shows the login-error-count dialog, formatted with 3 and 3.
        assertEquals(string(R.string.device_add_login_error_count, 3, 3), dialog());
        // Refusal code 199 should give the safe-mode failure dialog, left showing. Code 42 should
        // instead be formatted into the generic login-error toast.
        SimulatedDevice.at("10.5.7.2").loginRefusal = 199;
        click(page(addDevice("Safe", "10.5.7.2", "admin123", 0).getId()), R.id.device_function_start_preview);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(string(R.string.gx_login_with_safe_mode_fail), dialog());
        SimulatedDevice.at("10.5.7.3").loginRefusal = 42;
        click(page(addDevice("Other", "10.5.7.3", "admin123", 0).getId()), R.id.device_function_start_preview);
        assertEquals(string(R.string.adddevice_error_login, 42), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshesWhenTheDeviceOrItsEncryptionChanges() throws Exception {
        Device cam = addDevice("Cam", "10.5.8.1", "admin123", 0);
        DeviceFunctionFragment_pad page = page(cam.getId());
        // The name is changed in the database first; the page's title changes only once the modify
        // action is posted.
        cam.setDeviceName("Gate");
        DeviceManager.getInstance().updateDevice(cam);
        settle(() -> new ActionEvent("modify_local_device_info_action").post());
        assertEquals("Gate", text(page, R.id.title_center));

        int id = cloudDevice("ENC1", 2, 0, false);
        page = page(id);
        // The encryption value starts empty. After encryptMode is set in ann's cloud database, the
        // open-password action makes the page read it again and show the open label.
        assertEquals("", text(page, R.id.device_function_video_encry_value));
        getApplication().openOrCreateDatabase("cloud_ann.db", 0, null).execSQL("UPDATE devices SET encryptMode = 1");
        settle(() -> new ActionEvent("video_encry_password_open_action").post());
        assertEquals(string(R.string.common_button_open), text(page, R.id.device_function_video_encry_value));
    }
}
