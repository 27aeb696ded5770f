package com.company.NetSDK;

import com.cloud.server.CloudServer;
import com.push.PushService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (stubs/): the device behind the device SDK stand-in, kept in memory, one per address.
 * It is a wired alarm box: 8 areas of 9 zones (zones 1-72), each zone with a bypass mode, a status
 * and a trouble code, plus siren and plain outputs; it refuses to arm an area while one of its zones
 * is open and active. It keeps its alarm state and the pictures of its alarms, and pushes the alarms
 * raised on it ({@link #raiseAlarm}). Tests prepare it through {@link #at(String)}.
 */
public class SimulatedDevice {
    private static final Map<String, SimulatedDevice> DEVICES = new HashMap<>();

    public String userName = "admin";
    public String password = "admin123";
    /** A wired alarm main unit: it takes its login as user name followed by password, with the password. */
    public boolean mainUnit;
    /** Arm state per area, index = area - 1. */
    public final int[] armStates = new int[8];
    /** Zone numbers per area, index = area - 1. */
    public final int[][] areaZones = new int[8][9];
    /** Per zone, index = zone - 1: bypass mode (1 off .. 5 test), status, trouble (0 = none). */
    public final int[] bypassModes = new int[72];
    public final int[] zoneStates = new int[72];
    public final int[] zoneTroubles = new int[72];
    public final boolean[] sirenOutputs = new boolean[2];
    public final boolean[] plainOutputs = new boolean[4];
    /** The alarm is ringing; stopping the alarm clears it. */
    public volatile boolean alarming;
    /** Pictures the device keeps (snapshots of its alarms), by name. */
    public final Map<String, byte[]> pictures = new HashMap<>();

    // Login attempts, configs and push subscriptions.
    public static final int MAX_ATTEMPTS = 5;
    /** Wrong logins still allowed before the device locks the user; 0 = locked. */
    public int attemptsLeft = MAX_ATTEMPTS;
    /** A login error the device answers every login with (e.g. 199: it refuses the safe mode), 0 = none. */
    public int loginRefusal;
    public final CFG_NTP_INFO ntp = new CFG_NTP_INFO();
    public String[] alarmOutNames = {"Alarm out 1", "Alarm out 2"};
    /** Push subscriptions by "registerId/appKey": each event name with its channels. */
    public final Map<String, Map<String, ? extends List<Integer>>> pushSubscriptions = new HashMap<>();

    // Alarm outputs, disks, arming schedule, siren volume, XVR protect, user rights.
    /**
     * Alarm output values by mode (0 switch, 1 three-state, 2 alarm-box extension, 3 alarm light),
     * one per output; null: the device has no such outputs.
     */
    public final int[][] alarmOuts = {{0, 0}, null, null, null};
    /** Its disks, each {status (0 sleeping, 1 active, 2 faulty), size MB, free MB}. */
    public int[][] disks = {{1, 1024000, 512000}};
    public final NET_CFG_ARMSCHEDULE_INFO armSchedule = new NET_CFG_ARMSCHEDULE_INFO();
    /** Siren volume: 1 off, 2 middle, 3 high. */
    public int sirenVolume = 2;
    /** XVR protect: 0 off, 1 on, -1 the device has none. */
    public int xvrProtect = -1;
    /** The login user may not change passwords: a change answers no permission. */
    public boolean userConfigDenied;

    /** Where it answers; a cloud device answers at its serial. */
    public final String address;

    SimulatedDevice(String address) {
        this.address = address;
        for (int zone = 1; zone <= 72; zone++) {
            areaZones[(zone - 1) / 9][(zone - 1) % 9] = zone;
            bypassModes[zone - 1] = 2;
        }
        Arrays.fill(armStates, 1);
    }

    /** The device answering at this address (made on first use). */
    public static synchronized SimulatedDevice at(String address) {
        SimulatedDevice device = DEVICES.get(address);
        if (device == null) {
            device = new SimulatedDevice(address);
            DEVICES.put(address, device);
        }
        return device;
    }

    /** Outputs of one type: 1 siren, 2 plain; null for another type. */
    boolean[] outputs(int type) {
        return type == 1 ? sirenOutputs : type == 2 ? plainOutputs : null;
    }

    /** Alarm inputs it reports (QueryIOControlState, the alarm caps). */
    public int alarmInputs = 8;

    /**
     * Raises an alarm of the event on the channel (0-based) now: the push service carries it to each
     * subscription that has the event on that channel, and the cloud server keeps it for the account
     * the device is bound to.
     */
    public void raiseAlarm(String event, int channel) {
        raiseAlarm(event, channel, new HashMap<String, String>());
    }

    /**
     * As {@link #raiseAlarm(String, int)}, with the alarm's details pushed along (a face: the person's
     * attributes, name, similarity, stranger flag and picture names; a perimeter alarm: its picture's
     * url and name). A face comparison ("FaceComparision") goes to the subscriptions of face detection
     * ("FaceDetection"), whose faces it compares.
     */
    public void raiseAlarm(String event, int channel, Map<String, String> details) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String subscribed = event.startsWith("FaceComparision") ? "FaceDetection" : event;
        List<String> subscribers = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Map<String, ? extends List<Integer>>> entry : pushSubscriptions.entrySet()) {
                List<Integer> channels = entry.getValue().get(subscribed);
                if (channels != null && channels.contains(channel)) {
                    subscribers.add(entry.getKey());
                }
            }
        }
        for (String subscriber : subscribers) {
            String[] to = subscriber.split("/", 2);
            PushService.push(to[0], to[1], address, event, channel, time, details);
        }
        CloudServer.deviceAlarm(address, event, channel, time);
    }
}
