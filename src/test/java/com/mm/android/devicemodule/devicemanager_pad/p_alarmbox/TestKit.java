package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Test data in the local database, pages shown in an activity, and the events they post. */
public final class TestKit {
    private static final List<BaseEvent> EVENTS = new ArrayList<>();
    private static final Catcher CATCHER = new Catcher();

    public static class Catcher {
        @Subscribe
        public void on(BaseEvent event) {
            EVENTS.add(event);
        }
    }

    /** Adds a device row (user admin) and returns it as the app reads it. */
    public static Device addDevice(String name, String ip, String password, int type) {
        DBHelper.getInstance().getWritableDatabase().execSQL("INSERT INTO devices (deviceName, ip, port, userName,"
                + " passWord, type) VALUES (?, ?, '37777', 'admin', ?, ?)", new Object[]{name, ip, password, type});
        List<Device> devices = DeviceManager.getInstance().getDevicesByType(type);
        return devices.get(devices.size() - 1);
    }

    /** Shows the page with these arguments and lets the loading it starts finish. */
    public static <F extends Fragment> F show(F page, Bundle args) {
        if (!EventBus.getDefault().isRegistered(CATCHER)) {
            EventBus.getDefault().register(CATCHER);
        }
        EVENTS.clear();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        settle(() -> activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow());
        return page;
    }

    /** Runs the action, waits for the threads it starts and runs what they handed the main thread. */
    public static void settle(Runnable action) {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The bundle of the last event posted with this action and page flag (any flag when null). */
    public static Bundle posted(String action, String flag) {
        for (int i = EVENTS.size() - 1; i >= 0; i--) {
            Bundle b = EVENTS.get(i).getBundle();
            if (action.equals(EVENTS.get(i).getAction()) && (flag == null
                    || flag.equals(b.getString("device_manager_3page_flag_key"))
                    || flag.equals(b.getString("device_manager_result_flag_key")))) {
                return b;
            }
        }
        throw new AssertionError("not posted: " + action + " " + flag);
    }
}
