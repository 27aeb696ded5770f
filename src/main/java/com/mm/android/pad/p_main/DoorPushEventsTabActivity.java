package com.mm.android.pad.p_main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

/**
 * The door events page that the route "/MainModule/activity/DoorPushEventsTabActivityPath" opens:
 * it shows the door event it is handed as "msg" (device name::device id::0::event type::time).
 */
public class DoorPushEventsTabActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_push_events_pad);
        String[] msg = getIntent().getStringExtra("msg").split("::");
        ((TextView) findViewById(R.id.door_event_device)).setText(getString(R.string.push_device_name) + ": " + msg[0]);
        ((TextView) findViewById(R.id.door_event_type)).setText(getString(R.string.push_message_type) + ": " + msg[3]);
        ((TextView) findViewById(R.id.door_event_time)).setText(getString(R.string.push_message_time) + ": " + msg[4]);
    }
}
