/*
 * Shared helpers for the message page tests. start builds a Main activity whose setup steps are
 * empty; it records every event it receives and the arguments of any fragment it is asked to show.
 * show attaches a page with commitNow and then calls settle, which runs the main looper and joins
 * threads started since start. The other helpers write messages into preferences or the messages
 * table, as the lists read them. EVENTS, controller and baseline are static, so each test calls
 * start first; settle cannot work before baseline is set.
 */
package com.mm.android.messagemodulepad.ui;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.mm.android.base.devicemain.BaseCCTVMainActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.db.DBHelper;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Messages stored the way the list reads them, a main screen that records what it is asked to show. */
final class MessageKit {
    /**
     * Filled by Main.onMessageEvent and emptied by start. page() searches it from the newest event
     * back.
     */
    static final List<BaseEvent> EVENTS = new ArrayList<>();
    private static ActivityController<Main> controller;
    private static Set<Thread> baseline;

    /** The main screen: records the events and the page it is asked to play. */
    public static class Main extends BaseCCTVMainActivity {
        /**
         * Stays null until a page is asked to play, which is why tests can assert that nothing was
         * played.
         */
        Bundle played;

        @Override
        protected void initContentView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void replaceLeftFragment(Fragment fragment) {
            // Keeps the fragment's arguments instead of showing it, so tests can check what would
            // have been played.
            played = fragment.getArguments();
        }

        @Override
        protected void clearBackStack() {
        }

        @Override
        protected void gotoLoginActivity() {
        }

        @Override
        @Subscribe
        public void onMessageEvent(BaseEvent event) {
            EVENTS.add(event);
        }
    }

    /** A new main screen (the last one is closed) with tasks run at once. */
    static Main start() {
        if (controller != null) {
            // Closes the previous test's main screen, so only the new one is live and registered
            // with the application.
            controller.pause().stop().destroy();
        }
        // AsyncTasks run on the calling thread, so their results are in place as soon as they are
        // executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Threads alive now are left alone. settle only waits for threads started after this
        // point.
        baseline = Thread.getAllStackTraces().keySet();
        EVENTS.clear();
        controller = Robolectric.buildActivity(Main.class).setup();
        // Code that reaches the main screen through MyApplication gets this recording instance.
        MyApplication.getInstance().setMainActivity(controller.get());
        return controller.get();
    }

    static <F extends Fragment> F show(Main main, F page, Bundle args) {
        page.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        settle();
        return page;
    }

    /** Waits for the threads the pages started and runs what they handed the main thread. */
    static void settle() {
        // waited starts true, so the body runs at least once. The loop repeats while a thread was
        // joined on the last pass or the main looper still has work. This covers threads that post
        // to the main thread, which then starts more threads.
        for (boolean waited = true; waited || !shadowOf(Looper.getMainLooper()).isIdle(); ) {
            ShadowLooper.idleMainLooper();
            waited = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only new threads with the default "Thread-" name are joined, each for up to five
                // seconds.
                if (thread.getName().startsWith("Thread-") && !baseline.contains(thread)) {
                    try {
                        thread.join(5000);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    waited = true;
                }
            }
        }
    }

    /** The bundle of the last message page event with this flag. */
    static Bundle page(String flag) {
        // Searching from the newest event means that when a page is announced more than once, the
        // latest bundle wins. If none matches, the test fails.
        for (int i = EVENTS.size() - 1; i >= 0; i--) {
            Bundle b = EVENTS.get(i).getBundle();
            if ("message_3page_action".equals(EVENTS.get(i).getAction()) && flag.equals(b.getString("message_3page_flag_key"))) {
                return b;
            }
        }
        throw new AssertionError("not posted: " + flag);
    }

    /** A camera push of the base layout: plays back, channel 0, "Cam - Ch1", alarm id = key. */
    static void push(String key, int deviceId, String type, String time, String read) {
        // For example, push("5", 3, ...) stores key 5 with device id 3 and the name field "Cam3 -
        // Ch1", which the local detail page splits into device and channel names.
        put("pushMessage", key, "0::" + deviceId + "::0::" + type + "::" + time + "::Cam" + deviceId + " - Ch1::" + key
                + "::" + key + "::null::" + read + "::null");
    }

    static void put(String file, String key, String value) {
        // commit() writes synchronously, so a page opened right after reads the value.
        getApplication().getSharedPreferences(file, 0).edit().putString(key, value).commit();
    }

    static String get(String file, String key) {
        // Returns null when the key is absent, which tests use to prove a message was deleted.
        return getApplication().getSharedPreferences(file, 0).getString(key, null);
    }

    static void door(String key, String time) {
        put("doorMessage", key, "5::Gate::call::" + time + "::0::0");
    }

    static void box(String sn, String type, String time, int part) {
        // Alarm box messages go into the messages table instead of preferences. part is stored as
        // channelNum, and zone and area are both 1.
        DBHelper.getInstance().getWritableDatabase().execSQL("INSERT INTO messages (deviceSN, deviceName, alarmType,"
                + " alarmTime, channelNum, zoneNo, areaNo, means) VALUES (?, 'Box', ?, ?, ?, 1, 1, 'Wired')",
                new Object[]{sn, type, time, part});
    }

    static View row(ListView list, int position) {
        // Adapter positions are used as they are here. Unlike the device push page's helper, no
        // header offset is added.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row as the list does. */
    static void tap(ListView list, int position) {
        // Passes the position as both position and id, then settles so any page the tap opens is
        // shown.
        list.performItemClick(row(list, position), position, position);
        settle();
    }
}
