/*
 * Robolectric tests that drive the pad detail page for adding and editing directly connected
 * devices through the static helpers of AddKit and TestKit, which host the page, type into its
 * fields, press its buttons and read back toasts, dialogs, posted events and database rows. Each
 * test builds the page with page(), fills the form with fill(), presses preview or next, and then
 * checks the device manager database, the SimulatedDevice the page logs in to, the CloudServer
 * account and the main screen's left fragment. The tests share these singletons, so each one uses
 * its own serials and addresses.
 */
package com.mm.android.pad.devicemanager.adddeivce.view;

import static com.mm.android.pad.devicemanager.adddeivce.view.AddKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cloud.server.CloudServer;
import com.company.NetSDK.SimulatedDevice;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.entity.DeviceSyncEntity;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;
import com.mm.db.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceCCTVDetailFragment_padTest {

    /**
     * Builds the page arguments: mode "add" or "edit", the device type, and the device id, which
     * is -1 for a new device. The serial "SMART1" and the caller "deviceFunction" are the same for
     * every page, so the smart-config test must use SMART1 as its serial too.
     */
    private static DeviceCCTVDetailFragment_pad page(String mode, int deviceType, int id) {
        Bundle args = new Bundle();
        args.putString("type", mode);
        args.putInt("deviceType", deviceType);
        args.putInt("id", id);
        args.putString("devSN", "SMART1");
        args.putString("from", "deviceFunction");
        return host(new DeviceCCTVDetailFragment_pad(), args);
    }

    private static DeviceCCTVDetailFragment_pad fill(DeviceCCTVDetailFragment_pad p, String name, String address,
                                                     String port, String user, String password) {
        type(p, R.id.device_edit_name, name);
        // The same value goes into both the serial field and the address field, so the page finds
        // it whichever field its device type reads. Because every field is overwritten, one page
        // can be refilled for each case of a loop.
        type(p, R.id.device_edit_sn, address);
        type(p, R.id.device_edit_address, address);
        type(p, R.id.device_edit_port, port);
        type(p, R.id.device_edit_user_name, user);
        type(p, R.id.device_edit_password, password);
        return p;
    }

    /**
     * Checks that the saved device has exactly one channel row and that the left fragment is a
     * play fragment whose "gIds" list holds only that channel's id.
     */
    private static void previewOpens(Main main, Device device) {
        List<Channel> channels = DeviceChannelManager.getInstance().getChannelsByDeviceId(device.getId());
        assertEquals(1, device.getChannelCount());
        assertEquals(1, channels.size());
        assertTrue(main.left instanceof PlayParentFragment);
        assertEquals(Collections.singletonList(channels.get(0).getId()), main.left.getArguments().getIntegerArrayList("gIds"));
    }

    @Test
    public void addsBySerialLogsInStoresOutputsAndStreamAndOpensPreview() {
        Main main = main();
        SimulatedDevice.at("SN100").alarmOutNames = new String[]{"Gate", "Siren"};
        // The port is left empty, and the saved device gets 37777.
        click(fill(page("add", 0, -1), "Cam", "SN100", "", "admin", "admin123"), R.id.preview_btn);
        Device sn = DeviceManager.getInstance().getDeviceByIp("SN100");
        assertEquals("37777", sn.getPort());
        previewOpens(main, sn);
        // The device reports two output names, yet twenty alarm_channels rows are expected, and
        // "Siren" is stored with num 1. The names are therefore matched to rows by zero-based
        // position.
        assertEquals(20, rows("alarm_channels", "deviceId = ?", sn.getId()));
        assertEquals(1, rows("alarm_channels", "name = 'Siren' AND num = 1 AND deviceId = ?", sn.getId()));
        // The first channel is stored with stream type 1.
        assertEquals(1, DeviceChannelManager.getInstance().getChannel(sn.getId(), 0).getStreamType());

        // An Oz serial takes port 35000 once the serial field is left.
        DeviceCCTVDetailFragment_pad oz = fill(page("add", 0, -1), "Oz", "OZ1", "", "admin", "admin123");
        View serial = find(oz, R.id.device_edit_sn);
        // Calls the serial field's focus listener with hasFocus false, as if focus had left the
        // field. This has to happen before preview, because the port is filled in then, while the
        // port field is still empty.
        TestKit.settle(() -> serial.getOnFocusChangeListener().onFocusChange(serial, false));
        click(oz, R.id.preview_btn);
        assertEquals("35000", DeviceManager.getInstance().getDeviceByIp("OZ1").getPort());
    }

    @Test
    public void eachFieldCheckShowsItsMessageAndAddsNothing() {
        // The seeded device "Hall" at TAKEN.LOCAL gives the duplicate-name row below and the
        // duplicate-address row, which uses port 37777.
        TestKit.addDevice("Hall", "TAKEN.LOCAL", "admin123", 0);
        // The 81 'x' characters make the name too long. The 33 characters left by substring(48)
        // make the password invalid.
        String longText = new String(new char[81]).replace('\0', 'x');
        // Each row holds name, address, port, user, password and the expected message. Every row
        // breaks one rule and keeps the others valid, so the message shows which check caught it.
        // Port 65536 is one past the largest port, 65535. "x" is not a number.
        Object[][] cases = {
                {"", "A.LOCAL", "1", "admin", "", R.string.dev_msg_name_null},
                {"a/b", "A.LOCAL", "1", "admin", "", R.string.common_name_invalid},
                {longText, "A.LOCAL", "1", "admin", "", R.string.remote_chn_chn_name_too_long},
                {"Hall", "A.LOCAL", "1", "admin", "", R.string.dev_msg_dev_exsit},
                {"Cam", "A.LOCAL", "", "admin", "", R.string.dev_msg_port_null},
                {"Cam", "A.LOCAL", "65536", "admin", "", R.string.dev_msg_port_invalid},
                {"Cam", "A.LOCAL", "x", "admin", "", R.string.dev_msg_port_invalid},
                {"Cam", "", "1", "admin", "", R.string.dev_msg_ip_null},
                {"Cam", "TAKEN.LOCAL", "37777", "admin", "", R.string.dev_msg_dev_exsit},
                {"Cam", "A.LOCAL", "1", "", "", R.string.dev_msg_username_null},
                {"Cam", "A.LOCAL", "1", "ad<min", "", R.string.dev_msg_username_invalid},
                {"Cam", "A.LOCAL", "1", "admin", longText.substring(48), R.string.dev_msg_password_invalid}};
        // One device-type-3 page is reused for every case, so a case that got through would leave
        // a row behind.
        DeviceCCTVDetailFragment_pad p = page("add", 3, -1);
        for (Object[] c : cases) {
            click(fill(p, (String) c[0], (String) c[1], (String) c[2], (String) c[3], (String) c[4]), R.id.preview_btn);
            assertEquals(text((Integer) c[5]), toast());
        }
        // Only the device seeded above is of type 0.
        assertEquals(1, DeviceManager.getInstance().getDevicesByType(0).size());
    }

    @Test
    public void aFailedLoginDeletesTheNewRowAndTellsWhy() {
        SimulatedDevice device = SimulatedDevice.at("ERR.LOCAL");
        DeviceCCTVDetailFragment_pad p = fill(page("add", 3, -1), "Err", "ERR.LOCAL", "37777", "admin", "wrong");
        click(p, R.id.preview_btn);
        // A wrong password shows a dialog built from the login error message with the numbers 4
        // and 4.
        assertEquals(text(R.string.device_add_login_error_count, 4, 4), dialog());
        device.attemptsLeft = 1;
        click(p, R.id.preview_btn);
        // When the device has one attempt left, the lock message is shown instead.
        assertEquals(text(R.string.device_add_lock_tag), dialog());
        // Refusal code 199 maps to the safe-mode failure message and 220 to the compatible-mode
        // one.
        int[][] refusals = {{199, R.string.gx_login_with_safe_mode_fail}, {220, R.string.gx_login_with_compatible_mode_fail}};
        for (int[] refusal : refusals) {
            device.loginRefusal = refusal[0];
            click(p, R.id.preview_btn);
            assertEquals(text(refusal[1]), dialog());
        }
        // Any other code, here 7, falls through to a toast that carries the code itself.
        device.loginRefusal = 7;
        click(p, R.id.preview_btn);
        assertEquals(text(R.string.adddevice_error_login, 7), toast());
        assertNull(DeviceManager.getInstance().getDeviceByIp("ERR.LOCAL"));
        // Summing both tables for every device id above 0 and getting zero shows that every failed
        // attempt removed the device and the channel rows it had stored.
        assertEquals(0, rows("alarm_channels", "deviceId > ?", 0) + rows("channels", "deviceId > ?", 0));
    }

    @Test
    public void smartConfigNextNeedsWifiThenSavesAndChecksTheLogin() {
        Main main = main();
        // Device type 5 shows the next button instead of preview.
        DeviceCCTVDetailFragment_pad p = fill(page("add", 5, -1), "Smart", "SMART1", "", "admin", "admin123");
        wifi(false);
        click(p, R.id.next_btn);
        assertEquals(text(R.string.smartconfig_msg_no_wifi), toast());
        // With Wi-Fi off nothing is stored.
        assertNull(DeviceManager.getInstance().getDeviceByIp("SMART1"));
        wifi(true);
        SimulatedDevice.at("SMART1").password = "other";
        click(p, R.id.next_btn);
        // A login refused by the device leaves no row, even though the form itself was valid.
        assertNull(DeviceManager.getInstance().getDeviceByIp("SMART1"));
        assertEquals(text(R.string.device_add_login_error_count, 4, 4), dialog());
        SimulatedDevice.at("SMART1").password = "admin123";
        click(p, R.id.next_btn);
        previewOpens(main, DeviceManager.getInstance().getDeviceByIp("SMART1"));
    }

    @Test
    public void editSavesLogsInSyncsToTheCloudAndCloses() {
        main();
        Device cam = TestKit.addDevice("Old", "EDIT.LOCAL", "admin123", 0);
        // The account is signed in here, but the cloud server is not given the token until later,
        // so the first save fails.
        signIn("ann", "tok-edit");
        DeviceCCTVDetailFragment_pad p = page("edit", 0, cam.getId());
        click(p, R.id.preview_btn);
        // The failed cloud sync shows emap_save_failed, the progress dialog is closed, and the
        // page stays open.
        assertEquals(text(R.string.emap_save_failed), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(p.isAdded());

        // Once the server knows this token, the same save goes through.
        CloudServer.Account account = CloudServer.signIn("tok-edit", "ann");
        type(p, R.id.device_edit_name, "New");
        click(p, R.id.preview_btn);
        assertEquals("New", DeviceManager.getInstance().getDeviceById(cam.getId()).getDeviceName());
        // The cloud account keys local devices by "address:port".
        assertEquals("New", ((DeviceSyncEntity) account.localDevices.get("EDIT.LOCAL:37777")).deviceName);
        assertTrue(posted("modify_local_device_info_action") != null);
        // A successful edit closes the page.
        assertFalse(p.isAdded());
    }

    @Test
    public void addsToTheCloudAccountOrTellsWhyNot() {
        Main main = main();
        signIn("ann", "tok-cloud");
        CloudServer.Account account = CloudServer.signIn("tok-cloud", "ann");
        CloudServer.register("CLOUD1");
        click(fill(page("add", 0, -1), "Porch", "CLOUD1", "", "admin", "admin123"), R.id.preview_btn);
        // A registered serial under a signed-in account opens a cloud preview instead of a local
        // one. The preview gets the serial and the preview type "cloud", and the cloud device is
        // given playback type 2.
        assertEquals("CLOUD1", main.left.getArguments().getString("deviceSN"));
        assertEquals("cloud", main.left.getArguments().getString("previewType"));
        assertEquals(2, account.devices.get("CLOUD1").playbackType);

        CloudServer.register("OFF1").online = false;
        CloudServer.register("NOSUP1").supported = false;
        CloudServer.CloudDevice other = new CloudServer.CloudDevice();
        other.sn = "OTHER1";
        CloudServer.register("OTHER1");
        // Binds OTHER1 to a second account, and any checked exception fails the test.
        try {
            CloudServer.signIn("tok-bob", "bob");
            CloudServer.bindDevice("tok-bob", other);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Each row holds a serial and the expected toast. Texts written out literally are the
        // server's own messages passed through unchanged.
        String[][] cases = {{"NEW1", text(R.string.cloud_add_device_no_register)},
                {"CLOUD1", text(R.string.cloud_add_device_bound_by_self)},
                {"OTHER1", "The device is bound to another account"},
                {"OFF1", text(R.string.cloud_add_device_p2p_offline)},
                {"NOSUP1", text(R.string.cloud_add_device_not_support)}};
        DeviceCCTVDetailFragment_pad p = page("add", 0, -1);
        for (String[] c : cases) {
            click(fill(p, "Porch", c[0], "", "admin", "admin123"), R.id.preview_btn);
            assertEquals(c[1], toast());
        }
        CloudServer.reachable = false;
        // Reachability is restored right after the click, so the later steps reach the server.
        click(p, R.id.preview_btn);
        CloudServer.reachable = true;
        assertEquals(text(R.string.common_connect_failed), toast());
        signIn("ann", "tok-gone");
        click(p, R.id.preview_btn);
        // A token the server has never seen gives the server's own "Sign in again" text.
        assertEquals("Sign in again", toast());
        CloudServer.signIn("tok-gone", "ann");
        CloudServer.register("FREE1");
        click(fill(p, "Porch", "FREE1", "", "admin", "bad"), R.id.preview_btn);
        // Even on the cloud path, the page still logs in to the device, so a wrong device password
        // shows the login error dialog.
        assertEquals(text(R.string.device_add_login_error_count, 4, 4), dialog());
    }

    @Test
    public void scanChangePasswordStreamsAndBackWithInput() {
        Device cam = TestKit.addDevice("Cam", "SCAN.LOCAL", "admin123", 0);
        cam.setPlaybackType(2);
        DeviceManager.getInstance().updateDevice(cam);
        DeviceCCTVDetailFragment_pad p = page("edit", 0, cam.getId());
        // A stored playback type 2 shows as spinner position 1 with the extra-stream text.
        assertEquals(1, AddKit.<Spinner>find(p, R.id.spinner_play_back).getSelectedItemPosition());
        assertEquals(text(R.string.dev_stream_extra), AddKit.<TextView>find(p, R.id.play_back_text).getText().toString());

        // Hosts the main screen before the next click, which posts a navigation event to it.
        main();
        click(p, R.id.modify_password_row);
        Bundle page = posted("device_manager_3page_action");
        // The modify-password row asks the main screen for the password page and passes the device
        // id.
        assertEquals("device_manager_modify_pwd_fragment_flag", page.getString("device_manager_3page_flag_key"));
        assertEquals(cam.getId(), page.getInt("deviceId"));

        click(p, R.id.pic_scan);
        // Without camera permission, scanning shows the permission tips, formatted with "Security
        // Pad".
        assertEquals(text(R.string.permission_camera_tips, "Security Pad"), dialog());
        shadowOf(getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(p, R.id.pic_scan);
        ShadowActivity host = shadowOf(p.getActivity());
        Intent scan = host.getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text "NEWSN1" comes back as the activity result under "result" and becomes
        // the device address, as checked below.
        host.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "NEWSN1"));

        click(p, R.id.live_preview_row);
        // In the live-preview list, item 0 is saved as preview type 0.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        click(p, R.id.playback_row);
        // In the playback list, item 0 is saved as playback type 1, one more than its position.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        click(p, R.id.preview_btn);
        Device saved = DeviceManager.getInstance().getDeviceById(cam.getId());
        assertEquals("NEWSN1", saved.getIp());
        assertEquals(0, saved.getPreviewType());
        assertEquals(1, saved.getPlaybackType());

        DeviceCCTVDetailFragment_pad add = fill(page("add", 0, -1), "Cam", "SN9", "", "admin", "");
        click(add, R.id.title_left_image);
        // On an unsaved add page, the first back press shows the no-preview toast and keeps the
        // page. A second press closes it.
        assertEquals(text(R.string.dev_msg_no_preview), toast());
        assertTrue(add.isAdded());
        click(add, R.id.title_left_image);
        assertFalse(add.isAdded());
    }
}
