package com.cloud.server;

import com.push.PushService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in (stubs/) for the cloud server, in memory. It knows the devices their maker registered
 * (by serial: online or not, served by the cloud or not, the account bound to them) and the
 * accounts by access token, each with the devices bound to it and the local devices it keeps in
 * sync, and the alarms of its devices, which it pushes to the push ids the account registered. It
 * does not log in to devices: the app checks a device's login before binding it.
 */
public final class CloudServer {
    public static final int NOT_REGISTERED = 700;
    public static final int BOUND_BY_SELF = 701;
    public static final int BOUND_BY_OTHER = 702;
    public static final int REFUSED = 703;
    public static final int OFFLINE = 704;
    public static final int NOT_SUPPORTED = 706;
    public static final int WRONG_LOGIN = 711;

    /** False: every request fails as if the server could not be reached. */
    public static volatile boolean reachable = true;

    private static final Map<String, KnownDevice> DEVICES = new HashMap<>();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();

    public static class KnownDevice {
        public boolean online = true;
        public boolean supported = true;
        Account owner;
        /**
         * The build it runs and the newest the cloud offers, a gateway's capabilities, the
         * accounts it is shared with.
         */
        public String softBuild = "1.0", upgradeBuild = "1.0";
        public boolean usbCap, cameraCap;
        public final List<String> sharedWith = new ArrayList<>();
    }

    /** A device bound to an account, as the app added it (playback stream 1-based). */
    public static class CloudDevice {
        public String sn, name, userName, password;
        public int previewType, playbackType;
        /** As the account's device list gives them (see the cloud database). */
        public int devPlatform, deviceType;
        /** Its channel count, as the device reports it (the app adds a camera as one channel). */
        public int channels = 1;
    }

    public static class Account {
        public final String name;
        /** Bound devices by serial. */
        public final Map<String, CloudDevice> devices = new LinkedHashMap<>();
        /** The account's local devices as last synced, by "address:port". */
        public final Map<String, Object> localDevices = new LinkedHashMap<>();
        /** Where the app last refreshed the login from: latitude, longitude. */
        public double[] location;

        Account(String name) {
            this.name = name;
        }
    }

    /** Why the server refused a request: a code above and its own text. */
    public static class Refused extends Exception {
        public final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private CloudServer() {
    }

    /** Signs an account in: its requests then carry this token. */
    public static synchronized Account signIn(String token, String name) {
        Account account = new Account(name);
        ACCOUNTS.put(token, account);
        return account;
    }

    /** Accounts that sign in with a password, and their passwords, by account name. */
    private static final Map<String, Account> NAMED = new HashMap<>();
    private static final Map<String, String> PASSWORDS = new HashMap<>();

    /** Opens an account that signs in with this password. */
    public static synchronized Account createAccount(String name, String password) {
        Account account = new Account(name);
        NAMED.put(name, account);
        PASSWORDS.put(name, password);
        return account;
    }

    /** Signs the account in with its password; returns the new token its requests then carry. */
    public static synchronized String login(String name, String password) throws IOException, Refused {
        if (!reachable) {
            throw new IOException("cloud server unreachable");
        }
        if (!password.equals(PASSWORDS.get(name))) {
            throw new Refused(WRONG_LOGIN, "Wrong account or password");
        }
        String token = java.util.UUID.randomUUID().toString();
        ACCOUNTS.put(token, NAMED.get(name));
        return token;
    }

    /** The maker registers a device (made on first use). */
    public static synchronized KnownDevice register(String sn) {
        KnownDevice device = DEVICES.get(sn);
        if (device == null) {
            device = new KnownDevice();
            DEVICES.put(sn, device);
        }
        return device;
    }

    /** Returns when the device can be bound to the token's account; else tells why not. */
    public static synchronized void checkDevice(String token, String sn) throws IOException, Refused {
        Account account = account(token);
        KnownDevice device = DEVICES.get(sn);
        if (device == null) {
            throw new Refused(NOT_REGISTERED, "Device not registered");
        } else if (device.owner == account) {
            throw new Refused(BOUND_BY_SELF, "Already bound to this account");
        } else if (device.owner != null) {
            throw new Refused(BOUND_BY_OTHER, "The device is bound to another account");
        } else if (!device.supported) {
            throw new Refused(NOT_SUPPORTED, "Not served by the cloud");
        } else if (!device.online) {
            throw new Refused(OFFLINE, "The device is offline");
        }
    }

    public static synchronized void bindDevice(String token, CloudDevice device) throws IOException, Refused {
        checkDevice(token, device.sn);
        Account account = account(token);
        DEVICES.get(device.sn).owner = account;
        account.devices.put(device.sn, device);
    }

    /** Keeps the account's copy of a local device; false when the token is not signed in. */
    public static synchronized boolean syncLocalDevice(String token, String key, Object device) throws IOException {
        try {
            account(token).localDevices.put(key, device);
            return true;
        } catch (Refused e) {
            return false;
        }
    }

    private static Account account(String token) throws IOException, Refused {
        if (!reachable) {
            throw new IOException("cloud server unreachable");
        }
        Account account = ACCOUNTS.get(token);
        if (account == null) {
            throw new Refused(REFUSED, "Sign in again");
        }
        return account;
    }

    // Push ids the accounts registered, and the abilities of the channels of bound devices.
    /** The push registration last sent under each token: sender id, push id, client type, phone info. */
    public static final Map<String, String[]> PUSH_IDS = new HashMap<>();
    private static final Map<String, HashMap<Integer, HashMap<String, Boolean>>> ABILITIES = new HashMap<>();

    public static synchronized void sendPushId(String token, String... registration) throws IOException, Refused {
        account(token);
        PUSH_IDS.put(token, registration);
    }

    /** Sets abilities on channels of a device bound to the token's account; returns each channel's abilities now. */
    public static synchronized HashMap<Integer, HashMap<String, Boolean>> setChannelAbilities(String token, String sn,
            Map<Integer, HashMap<String, Boolean>> abilities) throws IOException, Refused {
        if (!account(token).devices.containsKey(sn)) {
            throw new Refused(REFUSED, "Not a device of this account");
        }
        HashMap<Integer, HashMap<String, Boolean>> channels = ABILITIES.computeIfAbsent(sn, k -> new HashMap<>());
        abilities.forEach((channel, set) -> channels.computeIfAbsent(channel, k -> new HashMap<>()).putAll(set));
        HashMap<Integer, HashMap<String, Boolean>> now = new HashMap<>();
        channels.forEach((channel, set) -> now.put(channel, new HashMap<>(set)));
        return now;
    }

    // A device's state, its shares, unbinding.
    public static final int NOT_BOUND = 705;

    /** The known device, for a signed-in account. */
    public static synchronized KnownDevice device(String token, String sn) throws IOException, Refused {
        account(token);
        KnownDevice device = DEVICES.get(sn);
        if (device == null) {
            throw new Refused(NOT_REGISTERED, "Device not registered");
        }
        return device;
    }

    /** The accounts the token's account shares its device with. */
    public static synchronized List<String> shareList(String token, String sn) throws IOException, Refused {
        return new ArrayList<>(owned(token, sn).sharedWith);
    }

    /** Unbinds the token's account's device; it is no longer shared either. */
    public static synchronized void unbindDevice(String token, String sn) throws IOException, Refused {
        KnownDevice device = owned(token, sn);
        device.owner.devices.remove(sn);
        device.owner = null;
        device.sharedWith.clear();
    }

    /** Removes a device shared with the token's account from it. */
    public static synchronized void unshare(String token, String sn) throws IOException, Refused {
        if (!device(token, sn).sharedWith.remove(account(token).name)) {
            throw new Refused(NOT_BOUND, "The device is not shared with this account");
        }
    }

    private static KnownDevice owned(String token, String sn) throws IOException, Refused {
        KnownDevice device = device(token, sn);
        if (device.owner != account(token)) {
            throw new Refused(NOT_BOUND, "The device is not bound to this account");
        }
        return device;
    }

    /** Drops the account's copy of a local device; false when the token is not signed in. */
    public static synchronized boolean deleteLocalDevice(String token, String key) throws IOException {
        try {
            account(token).localDevices.remove(key);
            return true;
        } catch (Refused e) {
            return false;
        }
    }
    // A bound device's time zone, summer time and video encryption, and the codes mailed to accounts.

    public static final int WRONG_PASSWORD = 708;
    public static final int PASSWORD_SET = 709;
    public static final int WRONG_CODE = 710;

    /** A bound device's settings (the app only reads them); the password is kept as the app sent it. */
    public static class DeviceSettings {
        public int areaIndex;
        public boolean defaultSetting, summerTime, encrypted;
        public String summerBegin = "", summerEnd = "", encryptPassword;
    }

    private static final Map<String, DeviceSettings> SETTINGS = new HashMap<>();
    private static final Map<Account, String> MAIL_CODES = new HashMap<>();
    private static final java.util.Random RANDOM = new java.util.Random();

    public static synchronized DeviceSettings getSettings(String token, String sn) throws IOException, Refused {
        if (!account(token).devices.containsKey(sn)) {
            throw new Refused(NOT_BOUND, "The device is not bound to this account");
        }
        DeviceSettings settings = SETTINGS.get(sn);
        if (settings == null) {
            settings = new DeviceSettings();
            SETTINGS.put(sn, settings);
        }
        return settings;
    }

    public static synchronized void setTimeZone(String token, String sn, int areaIndex, boolean defaultSetting,
                                                boolean summerTime, String begin, String end) throws IOException, Refused {
        DeviceSettings settings = getSettings(token, sn);
        settings.areaIndex = areaIndex;
        settings.defaultSetting = defaultSetting;
        settings.summerTime = summerTime;
        settings.summerBegin = begin;
        settings.summerEnd = end;
    }

    public static synchronized void checkEncryptPassword(String token, String sn, String password) throws IOException, Refused {
        if (!password.equals(getSettings(token, sn).encryptPassword)) {
            throw new Refused(WRONG_PASSWORD, "Wrong encryption password");
        }
    }

    /** Turns encryption on with the device's password, or off. */
    public static synchronized void setEncrypted(String token, String sn, boolean on, String password) throws IOException, Refused {
        if (on) {
            checkEncryptPassword(token, sn, password);
        }
        getSettings(token, sn).encrypted = on;
    }

    /** The first password: it turns encryption on; a device that has one is refused. */
    public static synchronized void setEncryptPassword(String token, String sn, String password) throws IOException, Refused {
        DeviceSettings settings = getSettings(token, sn);
        if (settings.encryptPassword != null) {
            throw new Refused(PASSWORD_SET, "The device already has an encryption password");
        }
        settings.encryptPassword = password;
        settings.encrypted = true;
    }

    public static synchronized void changeEncryptPassword(String token, String sn, String old, String password) throws IOException, Refused {
        checkEncryptPassword(token, sn, old);
        getSettings(token, sn).encryptPassword = password;
    }

    /** Mails a new six-digit code to the account (see {@link #mailedCode}). */
    public static synchronized void sendMailCode(String token) throws IOException, Refused {
        MAIL_CODES.put(account(token), String.format("%06d", RANDOM.nextInt(1000000)));
    }

    /** The code last mailed to the account, as its owner reads it in the mail. */
    public static synchronized String mailedCode(String token) throws IOException, Refused {
        return MAIL_CODES.get(account(token));
    }

    /** Sets the password with the code mailed to the account; the code then is used up. */
    public static synchronized void resetEncryptPassword(String token, String sn, String code, String password) throws IOException, Refused {
        DeviceSettings settings = getSettings(token, sn);
        if (code == null || !code.equals(MAIL_CODES.get(account(token)))) {
            throw new Refused(WRONG_CODE, "Wrong verification code");
        }
        MAIL_CODES.remove(account(token));
        settings.encryptPassword = password;
    }

    // The login refresh and the account's device list.
    /** Refreshes the token's login from where the app is; the token stays valid and is returned. */
    public static synchronized String refreshLogin(String token, double lat, double lon) throws IOException, Refused {
        account(token).location = new double[]{lat, lon};
        return token;
    }

    /** The devices the token's account sees: its own, then those shared with it (their serials added to shared). */
    public static synchronized List<CloudDevice> deviceList(String token, List<String> shared) throws IOException, Refused {
        Account account = account(token);
        List<CloudDevice> devices = new ArrayList<>(account.devices.values());
        for (Map.Entry<String, KnownDevice> device : DEVICES.entrySet()) {
            if (device.getValue().owner != null && device.getValue().sharedWith.contains(account.name)) {
                devices.add(device.getValue().owner.devices.get(device.getKey()));
                shared.add(device.getKey());
            }
        }
        return devices;
    }

    // Alarms of bound devices, kept for the account each is bound to, newest first.
    /** An alarm as the account's message list gives it (the device's type as in its device list). */
    public static class Alarm {
        public String sn, deviceName, event, time;
        public int id, channel, deviceType;
    }

    private static final Map<Account, List<Alarm>> ALARMS = new HashMap<>();
    private static int nextAlarmId = 1;

    /**
     * A device reports an alarm; kept only when the device is bound to an account, and pushed to the
     * account's push ids when an alarm ability (such as motionDetect) is on for its channel.
     */
    public static synchronized void deviceAlarm(String sn, String event, int channel, String time) {
        KnownDevice device = DEVICES.get(sn);
        if (device == null || device.owner == null) {
            return;
        }
        Alarm alarm = new Alarm();
        CloudDevice bound = device.owner.devices.get(sn);
        alarm.id = nextAlarmId++;
        alarm.sn = sn;
        alarm.deviceName = bound.name;
        alarm.deviceType = bound.deviceType;
        alarm.event = event;
        alarm.channel = channel;
        alarm.time = time;
        ALARMS.computeIfAbsent(device.owner, k -> new ArrayList<>()).add(0, alarm);
        HashMap<String, Boolean> abilities = ABILITIES.getOrDefault(sn, new HashMap<>()).get(channel);
        if (abilities == null || !abilities.containsValue(true)) {
            return;
        }
        // Pushed once to each push id the account registered (its token in the app's push info).
        Set<String> pushed = new HashSet<>();
        for (Map.Entry<String, String[]> registration : PUSH_IDS.entrySet()) {
            if (ACCOUNTS.get(registration.getKey()) == device.owner && pushed.add(registration.getValue()[1])) {
                try {
                    PushService.push(new JSONObject(registration.getValue()[1]).getString("token"),
                            registration.getValue()[2], sn, event, channel, time, new HashMap<String, String>());
                } catch (JSONException e) {
                    // not a push id this push service knows
                }
            }
        }
    }

    public static synchronized List<Alarm> alarms(String token) throws IOException, Refused {
        return new ArrayList<>(ALARMS.getOrDefault(account(token), new ArrayList<>()));
    }

    /** Deletes the account's alarms of these ids. */
    public static synchronized void deleteAlarms(String token, List<Integer> ids) throws IOException, Refused {
        ALARMS.getOrDefault(account(token), new ArrayList<>()).removeIf(alarm -> ids.contains(alarm.id));
    }
}
