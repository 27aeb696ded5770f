/*
 * Runs the pad main activity end to end under Robolectric against simulated devices and a
 * simulated cloud server. The tests set up push subscriptions for local and cloud devices, raise
 * alarms, and check the stored messages, the lists and the screens the notifications open. Each
 * test adds its devices or signs in, calls open, then drives the screens through click, pick and
 * choose, each of which ends in settle. settle makes background work finish: AsyncTasks run
 * inline, and new plain threads are joined against the set started in start. The left pane and the
 * pop overlay are found by container id, so helpers act on whichever fragment currently fills
 * them.
 */
package com.mm.android.messagemodulepad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.db.dao.ChannelDao;
import com.cloud.server.CloudServer;
import com.company.NetSDK.SimulatedDevice;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.TestKit;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.messagemodule.common.PushManager;
import com.mm.android.pad.p_main.CCTVMainActivity;
import com.mm.android.pad.p_main.DoorPushEventsTabActivity;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmSubscriptionStore;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;
import com.mm.db.MessageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Alarm pushes from the main screen: push settings of cameras, alarms that arrive, the cloud messages. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {
    /**
     * Container ids of the left content pane and the right-side overlay, in which view, click,
     * pick and row look fragments up.
     */
    static final int LEFT = R.id.left_main_content, POP = R.id.right_content;
    ActivityController<CCTVMainActivity> controller;
    CCTVMainActivity main;
    /**
     * Threads already waited for or alive when the test began; settle joins only threads not yet
     * in it.
     */
    Set<Thread> joined;

    @Before
    public void start() {
        // Running AsyncTasks inline finishes their background work inside the call that starts
        // them, leaving only what they post for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        joined = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    @After
    public void close() {
        // Null when a test fails before open.
        if (controller != null) {
            // Drives the activity through its pause, stop and destroy callbacks so each test ends
            // with it torn down.
            controller.pause().stop().destroy();
        }
    }

    void open() {
        controller = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        main = controller.get();
        settle();
    }

    /** Waits for the threads the pages start and runs what they hand the main thread. */
    void settle() {
        // Repeats until a pass joins no new thread and the main looper is idle. For example, a
        // click posts work that starts a thread: the first pass idles the looper, which starts the
        // thread, then joins it and sets more; the second pass runs what the thread posted back;
        // the third finds nothing new and ends.
        for (boolean more = true; more || !shadowOf(Looper.getMainLooper()).isIdle(); ) {
            ShadowLooper.idleMainLooper();
            // Pending fragment commits are applied on each pass, so views looked up afterwards
            // belong to the new fragments.
            main.getSupportFragmentManager().executePendingTransactions();
            more = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Threads created without a name get one starting with "Thread-". add returns true
                // only for a thread not seen before, so each is joined at most once, for up to
                // five seconds, and a thread still running then is not waited for again.
                if (thread.getName().startsWith("Thread-") && joined.add(thread)) {
                    try {
                        thread.join(5000);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    more = true;
                }
            }
        }
    }

    /**
     * Throws a NullPointerException if the pane holds no fragment or its view lacks the id.
     */
    View view(int pane, int id) {
        return main.getSupportFragmentManager().findFragmentById(pane).getView().findViewById(id);
    }

    void click(int pane, int id) {
        view(pane, id).performClick();
        settle();
    }

    /**
     * Passes a freshly built row as the clicked view, then settles.
     */
    void pick(int pane, int id, int position) {
        ((ListView) view(pane, id)).performItemClick(row(pane, id, position), position, position);
        settle();
    }

    /**
     * A null convert view makes the adapter build a new row from its current data instead of
     * reusing one on screen.
     */
    View row(int pane, int id, int position) {
        ListView list = (ListView) view(pane, id);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the function column's message button. */
    void messages() {
        main.findViewById(R.id.main_function_message).performClick();
        settle();
    }

    /** The message function's push subscription list, in the pop overlay. */
    void subscriptions() {
        messages();
        click(LEFT, R.id.push_center_subscribe);
    }

    /** On the camera's push settings, checks the channels (toggling them) of the type. */
    void choose(int type, int... channels) {
        // Opens the event type's row, then the first row of the page that follows, whose rows are
        // toggled per channel. Channels are toggled without settling in between, and the two back
        // taps return to the camera's config page so that save can be pressed.
        pick(POP, R.id.list, type);
        pick(POP, R.id.list, 0);
        for (int channel : channels) {
            ((ListView) view(POP, R.id.list)).performItemClick(null, channel, channel);
        }
        click(POP, R.id.title_left_image);
        click(POP, R.id.title_left_image);
    }

    /** A camera row is on when it does not say Off. */
    boolean cameraOn(int position) {
        // Device list rows are one past the given position, so cameraOn(1) reads row 2, the row
        // the tests pick for the camera.
        return row(POP, R.id.device_listview, position + 1).findViewById(R.id.device_push_state).getVisibility() == View.GONE;
    }

    /**
     * The subscription is looked up by the push register id joined to the key with a slash. The
     * result maps event types to channel lists, or is null when none is held; the tests pass the
     * package name as key.
     */
    static Map<String, ? extends List<Integer>> subscription(String address, String key) {
        return SimulatedDevice.at(address).pushSubscriptions.get(PushManager.getInstance().getRegisterId(getApplication())
                + "/" + key);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void setsTwoEventTypesOnTwoChannelsOfACameraSeesItOnAndTurnsOneOff() {
        Device cam = TestKit.addDevice("Cam", "10.18.1.1", "admin123", 0);
        // Channels are named from the prefix; the config row later reads "Ch 1, Ch 2".
        DeviceChannelManager.getInstance().addChannels(cam.getId(), 2, "Ch");
        open();
        subscriptions();
        pick(POP, R.id.device_listview, 2);
        assertTrue(main.getSupportFragmentManager().findFragmentById(POP) instanceof PushConfigFragment_pad);
        // Event types 0 and 1 each get channels 0 and 1; the stored subscription below shows them
        // as VideoMotion and VideoBlind.
        choose(0, 0, 1);
        choose(1, 0, 1);
        click(POP, R.id.push_config_save);

        assertTrue(main.getSupportFragmentManager().findFragmentById(POP) instanceof DevicePushFragment_pad);
        assertTrue(cameraOn(1));
        Map<String, List<Integer>> held = new HashMap<>();
        held.put("VideoMotion", Arrays.asList(0, 1));
        held.put("VideoBlind", Arrays.asList(0, 1));
        assertEquals(held, subscription("10.18.1.1", getApplication().getPackageName()));

        pick(POP, R.id.device_listview, 2);
        assertEquals("Ch 1, Ch 2", text(row(POP, R.id.list, 1), android.R.id.text2));
        // Toggling both channels of type 1 again clears them, so that type leaves the subscription
        // while the camera stays on through motion.
        choose(1, 0, 1);
        click(POP, R.id.push_config_save);
        held.remove("VideoBlind");
        assertEquals(held, subscription("10.18.1.1", getApplication().getPackageName()));
        assertTrue(cameraOn(1));
    }

    @Test
    public void aRefusedLoginOnSavingShowsTheErrorAndKeepsTheCameraOff() {
        Device cam = TestKit.addDevice("Cam", "10.18.2.1", "admin123", 0);
        DeviceChannelManager.getInstance().addChannels(cam.getId(), 1, "Ch");
        open();
        subscriptions();
        pick(POP, R.id.device_listview, 2);
        choose(0, 0);
        // The refusal is set after the channels are chosen, so only the login made on save fails.
        // The toast must show the message for that code, and the config page stays open.
        SimulatedDevice.at("10.18.2.1").loginRefusal = 199;
        click(POP, R.id.push_config_save);
        assertEquals(ErrorMessages.getErrorMessage(199, main), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(POP) instanceof PushConfigFragment_pad);
        assertFalse(AlarmSubscriptionStore.getInstance().isSubscribed(cam.getId()));
    }

    /**
     * Stores the account in the account preferences, opens the server session, then registers each
     * device and binds it to the token.
     */
    static void signIn(String token, CloudServer.CloudDevice... devices) throws Exception {
        getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("username", "ann")
                .putString("token", token).commit();
        CloudServer.signIn(token, "ann");
        for (CloudServer.CloudDevice device : devices) {
            CloudServer.register(device.sn);
            CloudServer.bindDevice(token, device);
        }
    }

    static CloudServer.CloudDevice cloudDevice(String sn, String name, int type) {
        CloudServer.CloudDevice device = new CloudServer.CloudDevice();
        device.sn = sn;
        device.name = name;
        device.deviceType = type;
        device.devPlatform = 2;
        return device;
    }

    @Test
    public void switchesACloudCamerasMotionAlarmOnAndOffAndItsAlarmsArePushedOnlyWhileOn() throws Exception {
        signIn("tok-18c", cloudDevice("SN-18C", "Yard", 0));
        open();
        messages();
        click(LEFT, R.id.cloud);
        click(LEFT, R.id.push_center_subscribe);
        pick(POP, R.id.device_listview, 2);
        assertTrue(main.getSupportFragmentManager().findFragmentById(POP) instanceof PushCloudConfigFragment_pad);
        // Row 0 toggles the motion alarm, which is recorded on the cloud channel as motionDetect.
        pick(POP, R.id.list, 0);
        ChannelDao channels = ChannelDao.getInstance(main, "ann");
        assertEquals("motionDetect", channels.getChannelsBySN("SN-18C").get(0).alarm);
        SimulatedDevice.at("SN-18C").raiseAlarm("VideoMotion", 0);
        // The pause gives the two alarms different times, so the newest-first order checked below
        // is fixed.
        Thread.sleep(1000);
        SimulatedDevice.at("SN-18C").raiseAlarm("VideoMotion", 0);
        click(POP, R.id.title_left_image);
        assertTrue(cameraOn(1));

        pick(POP, R.id.device_listview, 2);
        assertTrue(((ListView) view(POP, R.id.list)).isItemChecked(0));
        pick(POP, R.id.list, 0);
        // Toggled off, the channel's alarm is empty, so the third alarm below brings no
        // notification and two remain.
        assertEquals("", channels.getChannelsBySN("SN-18C").get(0).alarm);
        SimulatedDevice.at("SN-18C").raiseAlarm("VideoMotion", 0);
        click(POP, R.id.title_left_image);
        assertFalse(cameraOn(1));

        assertEquals(2, notifications().size());
        click(LEFT, R.id.local);
        ListView list = (ListView) view(LEFT, R.id.device_listview);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Yard - Yard 1", text(newest, R.id.push_device));
        // Row 0's time text must sort after row 1's, so the list shows the newest first.
        assertTrue(text(newest, R.id.push_time).compareTo(text(list.getAdapter().getView(1, null, list), R.id.push_time)) > 0);
        // The notification is found by the newest row's time. Delivering its saved intent as a new
        // intent replays the tap, and the left pane must become a play fragment carrying the same
        // msg extra.
        Intent tap = shadowOf(notification(text(newest, R.id.push_time)).contentIntent).getSavedIntent();
        controller.newIntent(tap);
        settle();
        Fragment play = main.getSupportFragmentManager().findFragmentById(LEFT);
        assertTrue(play instanceof PlayParentFragment);
        assertEquals(tap.getStringExtra("msg"), play.getArguments().getString("msg"));
    }

    @Test
    public void switchesACloudDoorsPushOnAndOffSayingSoAndItsPirAlarmWhileOnOpensTheDoorEventsPage() throws Exception {
        // ARouter keeps the application of the test that set it up first; it is set up for this one.
        ARouter.openDebug();
        // Destroying it and rerunning the application's onCreate initializes it again, with debug
        // mode already on from the line above.
        ARouter.getInstance().destroy();
        getApplication().onCreate();
        signIn("tok-18d", cloudDevice("SN-18B", "Bell", 6));
        open();
        messages();
        click(LEFT, R.id.cloud);
        TextView title = (TextView) view(LEFT, R.id.local_mode);
        assertEquals(View.VISIBLE, view(LEFT, R.id.push_center_subscribe).getVisibility());
        assertEquals("Message centre", title.getText().toString());
        assertEquals(1, title.getLineCount());
        // The text fits on one line: the width inside the padding is at least the measured width
        // of the string.
        assertTrue(title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight() >= title.getPaint().measureText("Message centre"));
        click(LEFT, R.id.push_center_subscribe);
        // The switch is tapped twice, on in the first round and off in the second, with a PIR
        // alarm raised in each. Only the first round's alarm is expected to notify, hence the
        // single notification below.
        for (boolean on : new boolean[]{true, false}) {
            ShadowToast.reset();
            row(POP, R.id.device_listview, 2).findViewById(R.id.device_push_switch).performClick();
            settle();
            assertEquals("Alarm push setting saved", ShadowToast.getTextOfLatestToast());
            assertEquals(on, row(POP, R.id.device_listview, 2).findViewById(R.id.device_push_switch).isSelected());
            assertEquals(on ? "motionDetect" : "", ChannelDao.getInstance(main, "ann").getChannelsBySN("SN-18B").get(0).alarm);
            SimulatedDevice.at("SN-18B").raiseAlarm("alarmPIR", 0);
            settle();
        }

        assertEquals(1, notifications().size());
        // Tapping the door notification starts DoorPushEventsTabActivity, recorded on the
        // application, instead of changing a pane.
        controller.newIntent(shadowOf(notification("Bell").contentIntent).getSavedIntent());
        settle();
        Intent door = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(DoorPushEventsTabActivity.class.getName(), door.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(DoorPushEventsTabActivity.class, door).setup().get();
        assertEquals("Device: Bell", ((TextView) page.findViewById(R.id.door_event_device)).getText().toString());
        assertEquals("Type: alarmPIR", ((TextView) page.findViewById(R.id.door_event_type)).getText().toString());
        // The time text is expected to begin with a four-digit year.
        assertTrue(((TextView) page.findViewById(R.id.door_event_time)).getText().toString().matches("Time: \\d{4}-.*"));
    }

    @Test
    public void alarmsOfASubscribedCameraDoorAndBoxArriveNewestFirstAndTheirNotificationsOpenThem() throws Exception {
        Device cam = TestKit.addDevice("Cam", "10.18.3.1", "admin123", 0);
        DeviceChannelManager.getInstance().addChannels(cam.getId(), 2, "Ch");
        TestKit.addDevice("Door", "10.18.3.2", "admin123", 1);
        TestKit.addDevice("Box", "10.18.3.3", "admin123", 2);
        open();
        subscriptions();
        // Rows 3 and 4 are the door and the box, switched on directly; the camera at row 2 gets
        // type 0 on channel 1 through its config page.
        for (int position : new int[]{3, 4}) {
            row(POP, R.id.device_listview, position).findViewById(R.id.device_push_switch).performClick();
            settle();
        }
        pick(POP, R.id.device_listview, 2);
        choose(0, 1);
        click(POP, R.id.push_config_save);

        SimulatedDevice.at("10.18.3.1").raiseAlarm("VideoMotion", 1);
        settle();
        // The pauses separate the alarm times, so the list order is box, door, camera.
        Thread.sleep(1000);
        SimulatedDevice.at("10.18.3.2").raiseAlarm("call", 0);
        settle();
        Thread.sleep(1000);
        SimulatedDevice.at("10.18.3.3").raiseAlarm("AlarmLocal", 3);
        settle();

        ListView list = (ListView) view(LEFT, R.id.device_listview);
        assertEquals(3, list.getAdapter().getCount());
        // Channel indexes show one-based: box channel 3 reads Channel4 and camera channel 1 reads
        // Ch 2.
        assertEquals("Box_Channel4", text(list.getAdapter().getView(0, null, list), R.id.push_device));
        assertEquals("Door", text(list.getAdapter().getView(1, null, list), R.id.push_device));
        assertEquals("Cam - Ch 2", text(list.getAdapter().getView(2, null, list), R.id.push_device));

        assertEquals(3, notifications().size());
        assertTrue(notification("Door").extras.getString(Notification.EXTRA_TEXT).startsWith("Call "));
        Intent tap = shadowOf(notification("Cam").contentIntent).getSavedIntent();
        controller.newIntent(tap);
        settle();
        Fragment play = main.getSupportFragmentManager().findFragmentById(LEFT);
        assertTrue(play instanceof PlayParentFragment);
        assertEquals(tap.getStringExtra("msg"), play.getArguments().getString("msg"));
        // The msg extra's third "::" field holds the channel index.
        assertEquals("1", tap.getStringExtra("msg").split("::")[2]);

        MessageManager.getInstance().updateMessage(MessageManager.getInstance().getMessages().get(0));
        // After the box notification is opened, the newest stored message, the box's AlarmLocal
        // one, must read as checked.
        controller.newIntent(shadowOf(notification("Box").contentIntent).getSavedIntent());
        settle();
        assertTrue(MessageManager.getInstance().getMessages().get(0).getChecked());
        assertEquals("AlarmLocal", MessageManager.getInstance().getMessages().get(0).getAlarmType());
    }

    @Test
    public void anAlarmOfAnEventOrChannelNobodySubscribedDoesNotArrive() {
        Device cam = TestKit.addDevice("Cam", "10.18.4.1", "admin123", 0);
        open();
        HashMap<String, ArrayList<Integer>> motion = new HashMap<>();
        motion.put("VideoMotion", new ArrayList<>(Arrays.asList(0)));
        // Subscribes directly for VideoMotion on channel 0 only, so neither another event type nor
        // another channel of that type may store a message.
        PushManager.getInstance().subscribe(LoginModule.getInstance().login(cam).handle,
                PushManager.getInstance().getRegisterId(main), main.getPackageName(), 500654080L, motion, null, "Cam", 0);
        SimulatedDevice.at("10.18.4.1").raiseAlarm("VideoBlind", 0);
        SimulatedDevice.at("10.18.4.1").raiseAlarm("VideoMotion", 1);
        settle();
        // The pushMessage preferences are expected to hold one entry per stored alarm message.
        assertTrue(main.getSharedPreferences("pushMessage", 0).getAll().isEmpty());
        SimulatedDevice.at("10.18.4.1").raiseAlarm("VideoMotion", 0);
        settle();
        assertEquals(1, main.getSharedPreferences("pushMessage", 0).getAll().size());
        assertEquals(1, notifications().size());
    }

    @Test
    public void twoCloudAlarmsShowOnTheCloudTabFilteredByTypeAndClearingEmptiesIt() throws Exception {
        // Both alarms are raised before the message page opens, so the cloud tab must load them
        // from the server.
        signIn("tok-18m", cloudDevice("SN-18M", "Yard", 0), cloudDevice("SN-18D", "Gate", 6));
        open();
        SimulatedDevice.at("SN-18M").raiseAlarm("VideoMotion", 0);
        SimulatedDevice.at("SN-18D").raiseAlarm("call", 0);
        messages();
        click(LEFT, R.id.cloud);
        // The cloud list lives in a child fragment of the left pane's fragment.
        Fragment centre = ((Fragment) main.getSupportFragmentManager().findFragmentById(LEFT)).getChildFragmentManager()
                .findFragmentById(R.id.push_content);
        ListView list = centre.getView().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Gate's call was raised last, so it is row 0.
        assertEquals("Gate - Channel1", text(list.getAdapter().getView(0, null, list), android.R.id.text2));
        assertTrue(text(list.getAdapter().getView(0, null, list), android.R.id.text1).startsWith("Call "));

        click(LEFT, R.id.title_filter);
        // The camera message choice in the filter popup leaves only the camera alarm.
        shadowOf(getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.push_camera_message).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Yard - Channel1", text(list.getAdapter().getView(0, null, list), android.R.id.text2));

        centre.getView().findViewById(R.id.message_clear).performClick();
        settle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, centre.getView().findViewById(R.id.empty).getVisibility());
        assertEquals(1, CloudServer.alarms("tok-18m").size());
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notification whose title or text holds this (they are kept by id, in no order). */
    Notification notification(String part) {
        for (Notification note : notifications()) {
            if ((note.extras.getString(Notification.EXTRA_TITLE) + " " + note.extras.getString(Notification.EXTRA_TEXT)).contains(part)) {
                return note;
            }
        }
        throw new AssertionError(part);
    }

    /**
     * Builds a map from alternating keys and values; an odd count throws on the last key.
     */
    static Map<String, String> details(String... pairs) {
        Map<String, String> details = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            details.put(pairs[i], pairs[i + 1]);
        }
        return details;
    }

    /** Taps the local list's row and returns what the right pane then shows, by these views' texts. */
    String open(int position, int... ids) {
        pick(LEFT, R.id.device_listview, position);
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            View view = view(R.id.right_child_content, id);
            shown.append(view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() : "-").append(' ');
        }
        return shown.toString().trim();
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void faceAndCrossLineAlarmsArriveListedByTypeAndOpenTheirDetailsWithTheDevicesPictures() throws Exception {
        Device cam = TestKit.addDevice("Cam", "10.25.1.1", "admin123", 0);
        DeviceChannelManager.getInstance().addChannels(cam.getId(), 2, "Ch");
        SimulatedDevice device = SimulatedDevice.at("10.25.1.1");
        // The device serves one resource PNG under both picture names.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/title_btn_clearall.png"));
        device.pictures.put("face.jpg", png);
        device.pictures.put("line.jpg", png);
        open();
        subscriptions();
        pick(POP, R.id.device_listview, 2);
        // These subscriptions let through both face alarms on channel 0 and the cross line on
        // channel 1. Cross region and the face alarm on channel 1 are not subscribed, so three
        // notifications arrive.
        choose(2, 0);
        choose(3, 1);
        click(POP, R.id.push_config_save);

        device.raiseAlarm("FaceComparision", 0, details("stranger", "1", "sex", "man", "age", "40", "glasses",
                "WearGlasses", "capture", "face.jpg"));
        Thread.sleep(1000);
        device.raiseAlarm("FaceComparision", 0, details("name", "Ann", "similarity", "87", "stranger", "0", "age", "30",
                "smile", "Smile", "capture", "face.jpg"));
        Thread.sleep(1000);
        device.raiseAlarm("CrossLineDetection", 1, details("url", "url/line.jpg", "picture", "line.jpg"));
        device.raiseAlarm("CrossRegionDetection", 1);
        device.raiseAlarm("FaceComparision", 1);
        settle();

        assertEquals(3, notifications().size());
        assertEquals("Cross line", text(row(LEFT, R.id.device_listview, 0), R.id.push_type_name));
        assertEquals("Face comparison", text(row(LEFT, R.id.device_listview, 1), R.id.push_type_name));
        // Opening row 1 shows the named person's details: name, age, similarity as a percentage,
        // state and device.
        assertEquals("Ann 30 87% Normal Cam", open(1, R.id.person_name, R.id.person_age, R.id.similarity, R.id.state,
                R.id.device_name));
        // Opening the row clears its unread tag.
        assertEquals(View.GONE, row(LEFT, R.id.device_listview, 1).findViewById(R.id.read_tag).getVisibility());
        assertNotNull(((ImageView) view(R.id.right_child_content, R.id.capture_pic)).getDrawable());
        // For a stranger, no name is given, the similarity view is hidden and the state reads
        // Stranger.
        assertEquals("No name 40 - Stranger", open(2, R.id.person_name, R.id.person_age, R.id.similarity, R.id.state));
        assertEquals(1f, view(R.id.right_child_content, R.id.activity_face_detect_glasses).getAlpha(), 0);
        open(0);
        assertNotNull(((ImageView) view(R.id.right_child_content, R.id.big_img)).getDrawable());

        // The face filter (the list's alarm type choice) keeps the two face alarms.
        ((View) view(LEFT, R.id.title_center_parent)).performClick();
        ((ListView) shadowOf(getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        settle();
        assertEquals(2, ((ListView) view(LEFT, R.id.device_listview)).getAdapter().getCount());

        // Long-pressing Ann's alarm: cancel keeps it, OK deletes it from the list and the store.
        for (int button : new int[]{R.id.common_alert_negative, R.id.common_alert_positive}) {
            ListView list = (ListView) view(LEFT, R.id.device_listview);
            // The listener is called directly with row 0, the named person's face alarm at the top
            // of the filtered list.
            list.getOnItemLongClickListener().onItemLongClick(list, row(LEFT, R.id.device_listview, 0), 0, 0);
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            settle();
        }
        // One face alarm remains in the list, while the store keeps it and the cross line alarm.
        assertEquals(1, ((ListView) view(LEFT, R.id.device_listview)).getAdapter().getCount());
        assertEquals(2, main.getSharedPreferences("pushMessage", 0).getAll().size());
        // The remaining row is the stranger's alarm.
        assertEquals("No name Stranger Cam", open(0, R.id.person_name, R.id.state, R.id.device_name));
    }
}
