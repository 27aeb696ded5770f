package com.mm.android.messagemodule.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.dmss.event.RefreshEvent;
import com.mm.android.mobilecommon.utils.AlarmTypeUtils;
import com.mm.android.pad.p_main.CCTVMainActivity;
import com.mm.android.provider.AppContext;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;
import com.mm.db.DeviceManager;
import com.mm.db.MessageManager;

/**
 * Receives the alarms the push service carries from the local devices and, through the cloud, from
 * the cloud account's devices (found by serial; their ids are offset by 1000000): stores each in the
 * store of its device's kind (camera: preferences "pushMessage", door station: DoorPushManager's, alarm box:
 * MessageManager), tells the message list, and notifies; the notification opens the message
 * function with the bundle the list reads. A camera's alarm is keyed by a number counted in
 * "pushMessageId"; its face comparison and perimeter alarms keep their details in the fields
 * PushMessageLoader names.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    private static int notificationId;

    @Override
    public void onReceive(Context context, Intent intent) {
        String address = intent.getStringExtra("address");
        Device device = DeviceManager.getInstance().getDeviceByIp(address);
        String user = AppContext.getAccountProvider().getUsername(3);
        if (device == null) {
            for (DeviceEntity cloud : DeviceDao.getInstance(context, user).getDeviceList()) {
                if (cloud.getSN().equals(address)) {
                    device = cloud.toDevice();
                }
            }
        }
        if (device == null) {
            return;
        }
        String event = intent.getStringExtra("event");
        String time = intent.getStringExtra("time");
        int channel = intent.getIntExtra("channel", 0);
        String key = device.getId() + "_" + channel + "_" + event + "_" + time.replaceAll("\\D", "");
        Bundle open = new Bundle();
        if (device.getType() == 0) {
            // A camera's alarm is kept under a number of its own, as the list and the detail pages read field 7.
            SharedPreferences ids = context.getSharedPreferences("pushMessageId", Context.MODE_PRIVATE);
            key = String.valueOf(ids.getInt("last", 0) + 1);
            ids.edit().putInt("last", Integer.parseInt(key)).commit();
            Channel named = DeviceChannelManager.getInstance().getChannel(device.getId(), channel);
            ChannelEntity cloudNamed = device.getCloudDevice() == null ? null
                    : ChannelDao.getInstance(context, user).getChannelBySNAndNum(address, channel);
            String msg = "0::" + device.getId() + "::" + channel + "::" + event + "::" + time + "::" + device.getDeviceName()
                    + " - " + (named != null ? named.getName() : cloudNamed != null ? cloudNamed.name
                    : context.getString(R.string.remote_chn_num) + (channel + 1))
                    + "::" + key + "::" + key + "::null::";
            if (event.startsWith("FaceComparision")) {
                msg += details(intent, "similarity", "capture", "database", "original", "name") + "::"
                        + device.getDeviceName() + "::0::null::" + details(intent, "stranger", "sex", "age", "glasses",
                        "smile", "mask", "beard");
            } else if (event.startsWith("Cross")) {
                msg += "null::null::" + details(intent, "url", "picture") + "::0::null";
            } else {
                msg += "0::null";
            }
            context.getSharedPreferences("pushMessage", Context.MODE_PRIVATE).edit().putString(key, msg).commit();
            open.putString("msg", msg);
            open.putInt("pushType", 0);
            open.putBoolean("isPushEvent", true);
        } else if (device.getType() == 1) {
            context.getSharedPreferences("doorMessage", Context.MODE_PRIVATE).edit().putString(key, device.getId() + "::"
                    + device.getDeviceName() + "::" + event + "::" + time + "::0::0").commit();
            if (device.getCloudDevice() != null && "alarmPIR".equals(event)) {
                // The door events page of a cloud door station's PIR alarm (PushFragment_pad reads it).
                open.putInt("source", 8);
                open.putString("msg", key + "::" + event + "::" + channel + "::" + device.getId() + "::"
                        + device.getDeviceName() + "::" + address + "::" + time + "::0::true");
            }
        } else {
            int id = MessageManager.getInstance().addMessage(device.getIp(), device.getDeviceName(), event, time, channel);
            open.putInt("source", 10);
            open.putString("msg", device.getId() + "::" + device.getIp() + "::" + channel + "::" + event + "::" + time
                    + "::" + id);
        }
        open.putBoolean("isGoToPushTab", true);
        new RefreshEvent("refresh_message_action").post();
        notify(context, device.getDeviceName(), AlarmTypeUtils.getAlarmTypeName(context, event) + " " + time, open);
    }

    /** The alarm's details of these names, joined by "::" ("null" for one it has not). */
    private static String details(Intent intent, String... names) {
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = intent.hasExtra(names[i]) ? intent.getStringExtra(names[i]) : "null";
        }
        return String.join("::", values);
    }

    private static void notify(Context context, String title, String text, Bundle open) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, CCTVMainActivity.class).putExtras(open)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int id = ++notificationId;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("alarm", context.getString(R.string.push_alarm_channel),
                    NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, "alarm");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.message_list_unread_n).setContentTitle(title).setContentText(text).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }
}
