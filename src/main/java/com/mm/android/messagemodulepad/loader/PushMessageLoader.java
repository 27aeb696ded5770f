package com.mm.android.messagemodulepad.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.mm.android.messagemodule.common.CCTVMessageBean;
import com.mm.android.messagemodule.common.DoorMessageBean;
import com.mm.android.messagemodule.common.DoorPushManager;
import com.mm.android.messagemodule.common.MessageBean;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.utils.AlarmTypeUtils;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.MessageManager;
import com.mm.db.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Loads the local messages for the list, newest first: camera pushes (preferences "pushMessage"),
 * door-station messages (DoorPushManager) and alarm-box messages (MessageManager), by message mode
 * (0 all, 1 camera, 2 door, 3 box); the alarm type filter picks among the camera pushes. It also
 * finds the alarm boxes that are alarming.
 * <p>
 * A camera push is a "::" string: 0 what it opens (0 playback, 1 picture, 2 live), 1 device id,
 * 2 channel number (0-based), 3 alarm type, 4 time "yyyy-MM-dd HH:mm:ss", 5 "device - channel",
 * 6 alarm id, 7 its key in "pushMessage", 8 object type, then the read flag ("0"/"1") and the
 * value. The read flag is 9th from the end in face pushes (FaceComparision with more than 17
 * fields, FaceDetection with more than 10: 9 similarity, 10-12 capture, database and original
 * picture, 13 name, 14 device name, 15 read, 16 value, 17 stranger "1", 18 sex, 19 age, 20 glasses,
 * 21 smile, 22 mask, 23 beard), else 2nd from the end (a perimeter push has 11 picture url and
 * 12 picture name before it). An empty field is "null".
 */
public class PushMessageLoader {
    private static final PushMessageLoader INSTANCE = new PushMessageLoader();
    private volatile List<Object> messages = new ArrayList<>();
    private volatile List<Device> alarmingDevices = new ArrayList<>();

    public static PushMessageLoader getInstance() {
        return INSTANCE;
    }

    public List<Object> getMessages() {
        return messages;
    }

    public List<Device> getAlarmingDevices() {
        return alarmingDevices;
    }

    /** Loads on a worker thread, then sends a message to done. */
    public void loadMessages(Context context, final int mode, final String alarmTypeFilter, final Handler done) {
        final Context app = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                List<Object> list = new ArrayList<>();
                if (mode == 0 || mode == 1) {
                    SharedPreferences prefs = app.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
                    for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                        String[] f = String.valueOf(entry.getValue()).split("::");
                        if (PushMessageManager.matches(alarmTypeFilter, f[3])) {
                            list.add(toBean(app, entry.getKey(), String.valueOf(entry.getValue()), f));
                        }
                    }
                }
                if (mode == 0 || mode == 2) {
                    list.addAll(DoorPushManager.getInstance().getMessages(app));
                }
                if (mode == 0 || mode == 3) {
                    for (Messages m : MessageManager.getInstance().getMessages()) {
                        list.add(new MessageBean(m, null));
                    }
                }
                Collections.sort(list, (a, b) -> time(b).compareTo(time(a)));
                List<Device> alarming = new ArrayList<>();
                for (Device device : DeviceManager.getInstance().getDevicesByType(2)) {
                    long handle = LoginModule.getInstance().getLoginHandle(device).handle;
                    boolean[] state = new boolean[1];
                    if (handle != 0 && INetSDK.QueryAlarmState(handle, state) && state[0]) {
                        alarming.add(device);
                    }
                }
                messages = list;
                alarmingDevices = alarming;
                done.sendEmptyMessage(0);
            }
        }.start();
    }

    private static CCTVMessageBean toBean(Context context, String key, String msg, String[] f) {
        int read = (f[3].contains("FaceComparision") && f.length > 17) || (f[3].equals("FaceDetection")
                && f.length > 10) ? f.length - 9 : f.length - 2;
        CCTVMessageBean bean = new CCTVMessageBean();
        bean.alarmKey = key;
        bean.alarmMsg = msg;
        bean.alarmPushType = f[0];
        bean.deviceId = f[1];
        bean.channelNum = String.valueOf(Integer.parseInt(f[2]) + 1);
        bean.alarmKeyType = f[3];
        bean.alarmType = AlarmTypeUtils.getAlarmTypeName(context, f[3]);
        bean.alarmTime = f[4];
        bean.alarmDevice = f[5];
        bean.alarmId = f[6];
        bean.objectType = "null".equals(f[8]) ? null : f[8];
        bean.alarmRead = f[read];
        bean.value = "null".equals(f[read + 1]) ? null : f[read + 1];
        return bean;
    }

    private static String time(Object message) {
        return message instanceof CCTVMessageBean ? ((CCTVMessageBean) message).alarmTime
                : message instanceof DoorMessageBean ? ((DoorMessageBean) message).mDateTime
                : ((MessageBean) message).getmMessage().getAlarmTime();
    }
}
