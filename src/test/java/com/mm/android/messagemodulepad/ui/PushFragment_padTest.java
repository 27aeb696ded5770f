/*
 * Robolectric tests for the pad push-message list: cameras, door stations and alarm boxes appear
 * in one list, and each test checks how a tapped, deleted or filtered row behaves. Each test seeds
 * devices and messages with the MessageKit and TestKit helpers, starts a Main host with start()
 * and attaches a PushFragment_pad with show(). It then checks the rows, the detail page the
 * fragment asks for (read through page(flag)) and the stored records read back with get() or
 * MessageManager. After each action the test calls settle() or confirm() before the assertions
 * that depend on it.
 */
package com.mm.android.messagemodulepad.ui;

import static com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit.addDevice;
import static com.mm.android.messagemodulepad.ui.MessageKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.SimulatedDevice;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.dmss.event.MessageEvent;
import com.mm.android.mobilecommon.dmss.event.RefreshEvent;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;
import com.mm.db.MessageManager;
import com.mm.db.Messages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PushFragment_padTest {

    /**
     * Reads the text of the view with this id inside a list row; the cast fails if that view is
     * not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Seeds camera A at 10:00, camera B at 12:00, door d1 at 11:00 and a box at 09:00, so
     * newest-first order is B, Gate, A, Box whatever the source.
     */
    @Test
    public void listsTheMessagesOfSeveralDevicesNewestFirstAndOpensTheTappedOne() {
        Device camA = addDevice("CamA", "list-a", "admin123", 0);
        Device camB = addDevice("CamB", "list-b", "admin123", 0);
        push("1", camA.getId(), "VideoMotion", "2024-05-01 10:00:00", "0");
        push("2", camB.getId(), "VideoMotion", "2024-05-01 12:00:00", "0");
        door("d1", "2024-05-01 11:00:00");
        box("BOX1", "AlarmLocal", "2024-05-01 09:00:00", 0);
        Main main = start();
        ListView list = show(main, new PushFragment_pad(), null).getView().findViewById(R.id.device_listview);

        // Four rows means the camera, door and box stores are merged into one adapter.
        assertEquals(4, list.getAdapter().getCount());
        // The expected camera label is built from the device id, not the name given to addDevice,
        // followed by the channel.
        assertEquals("Cam" + camB.getId() + " - Ch1", text(row(list, 0), R.id.push_device));
        assertEquals("Gate", text(row(list, 1), R.id.push_device));
        assertEquals("Cam" + camA.getId() + " - Ch1", text(row(list, 2), R.id.push_device));
        assertEquals("Box", text(row(list, 3), R.id.push_device));
        // The newest opens on load, and is read from then on.
        Bundle detail = page("message_local_push_detail_fragment_flag");
        assertEquals("Cam" + camB.getId(), detail.getString("deviceName"));
        assertEquals("Ch1", detail.getString("channelName"));
        // Field 9 of the '::'-split record is the one the test reads as the read flag: push "2",
        // opened on load, now holds "1".
        assertEquals("1", get("pushMessage", "2").split("::")[9]);
        // The read tag is hidden on the opened row 0 and still shown on row 2, which has not been
        // opened yet.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.read_tag).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.read_tag).getVisibility());

        // Row 2 is camera A's push "1": tapping it marks that record read, and its VideoMotion
        // type reaches the detail page as "Motion detection".
        tap(list, 2);
        assertEquals("1", get("pushMessage", "1").split("::")[9]);
        assertEquals("Motion detection", page("message_local_push_detail_fragment_flag").getString("messageType"));
        tap(list, 1);
        // The door record's last two fields change so that it ends with "::1::0" after the tap.
        assertTrue(get("doorMessage", "d1").endsWith("::1::0"));
        assertEquals("door", page("message_local_push_detail_fragment_flag").getString("deviceType"));
        tap(list, 3);
        // The box message is the only one in MessageManager here, so index 0 is it, and the tap
        // sets its checked flag.
        assertTrue(MessageManager.getInstance().getMessages().get(0).getChecked());
        detail = page("message_local_push_detail_fragment_flag");
        assertEquals("alarm", detail.getString("deviceType"));
        // No alarm_parts row links BOX1 to a camera, so the detail page gets alarmLinkDevice
        // false.
        assertFalse(detail.getBoolean("alarmLinkDevice"));
    }

    /**
     * Six rows sort as face f (12:00), face g (11:00), cross-line p (10:00), box zone 3 (09:00),
     * box zone 0 (08:00) and motion v (07:00). Each tap is expected to open a different detail
     * page.
     */
    @Test
    public void routesEachKindToItsDetailPage() {
        Device cam = addDevice("Cam", "route-a", "admin123", 0);
        // A real channel is needed so the alarm_parts row and the zone preference below can point
        // at its id.
        DeviceChannelManager.getInstance().addChannels(cam.getId(), new String[]{"Ch1"});
        int channelId = DeviceChannelManager.getInstance().getChannel(cam.getId(), 0).getId();
        String face = "0::" + cam.getId() + "::0::FaceComparision::2024-05-01 12:00:00::Cam - Ch1::9::f::null::87"
                + "::s.jpg::d.jpg::o.jpg::Ann::Cam::0::null::0::man::30::WearGlasses::Smile::1::2";
        put("pushMessage", "f", face);
        // Same face record with a combined type and an hour earlier, so it sorts second and turns
        // the FaceDetection flag on.
        put("pushMessage", "g", face.replace("FaceComparision", "FaceComparision&FaceDetection").replace("12:00", "11:00"));
        put("pushMessage", "p", "0::" + cam.getId() + "::0::CrossLineDetection::2024-05-01 10:00:00::Cam - Ch1::8::p"
                + "::null::null::null::url/l.jpg::pic/l.jpg::0::null");
        box("BOX2", "AlarmLocal", "2024-05-01 09:00:00", 3);
        box("BOX2", "AreaAlarm", "2024-05-01 08:00:00", 0);
        put("pushMessage", "v", "0::" + cam.getId() + "::0::VideoMotion::2024-05-01 07:00:00::Cam - Ch1::7::v::null::0::null");
        // Links BOX2 zone 3 to the camera channel; row 3 relies on this link.
        com.mm.db.DBHelper.getInstance().getWritableDatabase().execSQL("INSERT INTO alarm_parts (sn, num,"
                + " assDeviceChannelId) VALUES ('BOX2', 3, ?)", new Object[]{channelId});
        // The only link set up for the zone 0 AreaAlarm row in row 4 is this BOX2 zone preference.
        getApplication().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_BOX2", 0).edit().putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_1", channelId).commit();
        ListView list = show(start(), new PushFragment_pad(), null).getView().findViewById(R.id.device_listview);

        // The newest record, f, opens on load on the face page, which gets the raw record as
        // "msg".
        Bundle detail = page("message_face_push_detail_fragment_flag");
        assertEquals(face, detail.getString("msg"));
        // For face records the read flag checked by the test is field 15 rather than 9.
        assertEquals("1", get("pushMessage", "f").split("::")[15]);
        assertFalse(detail.getBoolean("FaceDetection"));
        tap(list, 1);
        assertTrue(page("message_face_push_detail_fragment_flag").getBoolean("FaceDetection"));
        tap(list, 2);
        assertTrue(page("message_ivs_push_detail_fragment_flag").getString("msg").startsWith("0::" + cam.getId() + "::0::CrossLine"));
        tap(list, 3);
        assertTrue(page("message_local_push_detail_fragment_flag").getBoolean("alarmLinkDevice"));
        tap(list, 4);
        assertTrue(page("message_local_push_detail_fragment_flag").getBoolean("alarmLinkDevice"));
        // The plain VideoMotion push opens the local page with deviceType "cctv".
        tap(list, 5);
        Bundle camera = page("message_local_push_detail_fragment_flag");
        assertEquals("cctv", camera.getString("deviceType"));
        assertEquals("VideoMotion", camera.getString("alarmType"));
    }

    /**
     * Presses the positive button of the latest dialog. It assumes a confirmation dialog is
     * showing; with none, the lookup fails.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_positive).performClick();
        settle();
    }

    /**
     * Rows start as 7 (12:00), d1, 8, box 09:00, d2 and box 07:00. The test deletes single rows
     * with a long-click, then uses "delete_message_action" under different message modes.
     */
    @Test
    public void deletesOneMessageWithItsPicturesAndAllMessagesOfTheMode() throws Exception {
        String face = "0::1::0::FaceComparision::2024-05-01 12:00:00::Cam - Ch1::9::7::null::87"
                + "::s.jpg::d.jpg::o.jpg::Ann::Cam::0::null::0::man::30::WearGlasses::Smile::1::2";
        put("pushMessage", "7", face);
        push("8", 2, "VideoMotion", "2024-05-01 10:00:00", "0");
        door("d1", "2024-05-01 11:00:00");
        door("d2", "2024-05-01 08:00:00");
        box("BOX3", "AlarmLocal", "2024-05-01 09:00:00", 0);
        box("BOX3", "AlarmLocal", "2024-05-01 07:00:00", 1);
        // The snapshot file name joins message 7's timestamp digits, its id and "capture.jpg", so
        // deleting the message must also remove this file.
        File capture = new File(Environment.getExternalStorageDirectory(), "snapshot/faceComparision/20240501120000"
                + "7capture.jpg");
        capture.getParentFile().mkdirs();
        assertTrue(capture.createNewFile());
        PushFragment_pad page = show(start(), new PushFragment_pad(), null);
        ListView list = page.getView().findViewById(R.id.device_listview);

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        confirm();
        assertNull(get("pushMessage", "7"));
        assertFalse(capture.exists());
        // After the first delete, row 0 is door d1.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        confirm();
        assertNull(get("doorMessage", "d1"));
        // Six rows minus two deletions leaves four.
        assertEquals(4, list.getAdapter().getCount());

        // With mode 3, deleting empties MessageManager, which holds the box messages, and the list
        // then shows nothing.
        page.setMessageMode(3);
        settle();
        new MessageEvent("delete_message_action").post();
        confirm();
        assertEquals(0, MessageManager.getInstance().getMessages().size());
        assertEquals(0, list.getAdapter().getCount());
        // With nothing left to delete no dialog opens, so settle() is used instead of confirm()
        // and only a toast appears.
        new MessageEvent("delete_message_action").post();
        settle();
        assertEquals("No message", ShadowToast.getTextOfLatestToast());
        // Mode 1 removes camera push "8" but leaves door d2 untouched, as the full record shows.
        page.setMessageMode(1);
        settle();
        new MessageEvent("delete_message_action").post();
        confirm();
        assertNull(get("pushMessage", "8"));
        assertEquals("5::Gate::call::2024-05-01 08:00:00::0::0", get("doorMessage", "d2"));
        // Mode 0 then removes the remaining door message.
        page.setMessageMode(0);
        settle();
        new MessageEvent("delete_message_action").post();
        confirm();
        assertNull(get("doorMessage", "d2"));
    }

    /**
     * A camera with no messages first shows the subscribe prompt. Turning on its subscription
     * preference and refreshing shows the empty-message view. Adding a push and refreshing again
     * shows the list.
     */
    @Test
    public void showsTheSubscribePromptOrNoMessageAndFollowsChanges() {
        Device cam = addDevice("Cam", "empty-a", "admin123", 0);
        PushFragment_pad page = show(start(), new PushFragment_pad(), null);
        View view = page.getView();

        page("message_local_push_empty_fragment_flag");
        assertEquals(View.VISIBLE, view.findViewById(R.id.empty_subscribe_lv).getVisibility());
        assertFalse(lastSubscribeState());
        view.findViewById(R.id.empty_subscribe_btn).performClick();
        page("message_subscribe_flag");

        // The subscription preference is keyed by the device id as a string.
        getApplication().getSharedPreferences("alarm_subscription", 0).edit().putBoolean("" + cam.getId(), true).commit();
        new RefreshEvent("refresh").post();
        settle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.empty_message_lv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.empty_subscribe_lv).getVisibility());
        assertTrue(lastSubscribeState());
        push("1", cam.getId(), "VideoMotion", "2024-05-01 10:00:00", "0");
        new RefreshEvent("refresh").post();
        settle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.device_listview).getVisibility());
    }

    /**
     * Scans EVENTS from the newest backwards and returns the flag of the latest
     * "show_subscribe_action". If none was posted, the index runs below zero and the test fails
     * with an exception.
     */
    private static boolean lastSubscribeState() {
        for (int i = EVENTS.size() - 1; ; i--) {
            if ("show_subscribe_action".equals(EVENTS.get(i).getAction())) {
                return EVENTS.get(i).getBundle().getBoolean("show_subscribe_action");
            }
        }
    }

    /**
     * Three camera pushes of different types plus door d1. Picking a type from the title popup
     * keeps only matching camera pushes. Mode 2 is then remembered by a new fragment on the same
     * Main.
     */
    @Test
    public void filtersByAlarmTypeAndRemembersTheMode() {
        push("1", 1, "VideoMotion", "2024-05-01 10:00:00", "1");
        push("2", 3, "StorageFailure", "2024-05-01 09:00:00", "1");
        put("pushMessage", "3", "0::2::0::FaceDetection::2024-05-01 08:00:00::Cam2 - Ch1::3::3::null::0::s.jpg"
                + "::null::null::null::Cam2::1::null::0::null::null::null::null::null::null");
        door("d1", "2024-05-01 11:00:00");
        Main main = start();
        PushFragment_pad page = show(main, new PushFragment_pad(), null);
        ListView list = page.getView().findViewById(R.id.device_listview);

        page.getView().findViewById(R.id.title_center_parent).performClick();
        ListView types = (ListView) shadowOf(getApplication()).getLatestPopupWindow().getContentView();
        // Item 1 keeps the FaceDetection push from device 2, so the two rows are door d1 and Cam2.
        types.performItemClick(null, 1, 1);
        settle();
        // The filter picks among the camera pushes; door and box messages stay.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Cam2 - Ch1", text(row(list, 1), R.id.push_device));
        // Item 3 keeps the StorageFailure push from device 3 instead.
        types.performItemClick(null, 3, 3);
        settle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Cam3 - Ch1", text(row(list, 1), R.id.push_device));

        page.setMessageMode(2);
        settle();
        assertEquals(1, list.getAdapter().getCount());
        // A second fragment on the same host opens in door mode with its single row, so the mode
        // outlives the first fragment.
        View again = show(main, new PushFragment_pad(), null).getView();
        assertEquals("Door station messages", text(again, R.id.mode_name));
        assertEquals(1, ((ListView) again.findViewById(R.id.device_listview)).getAdapter().getCount());
    }

    /**
     * Box A is simulated as alarming with the right password, and box B has a wrong one.
     * Cancelling through the box popup succeeds for A and fails for B.
     */
    @Test
    public void cancelsTheAlarmOfARingingBox() {
        SimulatedDevice.at("cancel-a").alarming = true;
        addDevice("BoxA", "cancel-a", "admin123", 2);
        addDevice("BoxB", "cancel-b", "wrong", 2);
        View cancel = show(start(), new PushFragment_pad(), null).getView().findViewById(R.id.alarm_cancle);

        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        ListView boxes = shadowOf(getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.favorite_list);
        // The item at position 1 is box A: its simulated alarm clears and a success toast appears.
        boxes.performItemClick(null, 1, 1);
        settle();
        assertFalse(SimulatedDevice.at("cancel-a").alarming);
        assertEquals("Alarm cancelled", ShadowToast.getTextOfLatestToast());
        boxes.performItemClick(null, 2, 2);
        settle();
        assertEquals("Failed to cancel the alarm", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A notification bundle opens playback only while the channel named in the record exists. A
     * source 10 bundle opens a box message and plays the camera channel linked to it.
     */
    @Test
    public void opensTheMessageANotificationNamesWhileItsChannelExists() {
        Device cam = addDevice("Cam", "notify-a", "admin123", 0);
        DeviceChannelManager.getInstance().addChannels(cam.getId(), new String[]{"Ch1"});
        int channelId = DeviceChannelManager.getInstance().getChannel(cam.getId(), 0).getId();
        // The third field is the channel index; 0 matches the one channel added above.
        String msg = "2::" + cam.getId() + "::0::VideoMotion::2024-05-01 10:00:00::Cam - Ch1::4::4::null::0::null";
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putInt("pushType", 2);
        args.putBoolean("isPushEvent", true);
        args.putBoolean("isGoToPushTab", true);
        Main main = start();
        show(main, new PushFragment_pad(), args);
        assertEquals(msg, main.played.getString("msg"));
        assertEquals(2, main.played.getInt("pushType"));

        // Clearing played lets the next show() prove that nothing starts playing.
        main.played = null;
        // Channel index 1 does not exist for this camera, so playback must not start.
        args.putString("msg", msg.replace("::0::VideoMotion", "::1::VideoMotion"));
        show(main, new PushFragment_pad(), args);
        assertNull(main.played);

        addDevice("Box", "NOTIFY-BOX", "admin123", 2);
        box("NOTIFY-BOX", "AlarmLocal", "2024-05-01 09:00:00", 2);
        // Links NOTIFY-BOX zone 2, the zone of the box message, to the camera channel that should
        // play.
        com.mm.db.DBHelper.getInstance().getWritableDatabase().execSQL("INSERT INTO alarm_parts (sn, num,"
                + " assDeviceChannelId) VALUES ('NOTIFY-BOX', 2, ?)", new Object[]{channelId});
        // The box message is the only stored one, so index 0 gives its id for the source 10
        // bundle.
        int id = MessageManager.getInstance().getMessages().get(0).getId();
        Bundle source10 = new Bundle();
        source10.putInt("source", 10);
        source10.putString("msg", "box::NOTIFY-BOX::2::AlarmLocal::x::" + id);
        show(main, new PushFragment_pad(), source10);
        assertTrue(MessageManager.getInstance().getMessage(id).getChecked());
        assertEquals(channelId, main.played.getInt("ChannelID"));
        assertEquals(id, ((Messages) main.played.getSerializable("Message")).getId());
    }
}
