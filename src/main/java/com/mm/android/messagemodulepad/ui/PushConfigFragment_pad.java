/*
 * Reads, on a worker thread, which alarm types and channels of a local device are subscribed for
 * this app's push register id and package, shows them as type rows, and writes the checked
 * channels back. initData fills types once; after that the list is edited in place. A row click
 * remembers its position in selected and posts an event to open the select page, and that page's
 * reply replaces the entry at that position. save() groups the checked numbers by type and
 * subscribes off the main thread. Each device call logs in first and releases the login
 * afterwards, and results come back to the main thread through handler.
 */
package com.mm.android.messagemodulepad.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.PushManager;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodulepad.adapter.PushNodeAdapter;
import com.mm.android.mobilecommon.dmss.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AlarmTypeUtils;
import com.mm.android.provider.AppContext;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.AlarmSubscriptionStore;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.db.DeviceChannelManager;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A local camera's alarm pushes: its event types, each with the channels (alarm inputs for a local
 * alarm) its subscription on the device holds. A type opens the choice of its channels; saving
 * subscribes the device to what is chosen and posts "modify_local_push_config_action".
 */
public class PushConfigFragment_pad extends BaseMvpFragment {
    /**
     * The order gives each video type row its id: the row built from index t gets id t, and the
     * local alarm row follows with id equal to the array length, here 5.
     */
    private static final String[] VIDEO_EVENTS = {"VideoMotion", "VideoBlind", "FaceDetection", "CrossLineDetection",
            "CrossRegionDetection"};
    /**
     * Carries worker-thread results to the main thread, where types and the adapter are touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same list object the adapter shows: filled once, then replaced entry by entry and never
     * swapped, so the adapter keeps seeing every change.
     */
    private final ArrayList<PushNode> types = new ArrayList<>();
    private PushNodeAdapter adapter;
    private int deviceId;
    /**
     * Position of the last clicked row; the select page's reply is written back there, so each
     * reply lands on the row that opened its page.
     */
    private int selected;

    /**
     * Takes the select page's reply: its "data" list holds one node, the edited type, which
     * replaces the row at selected. Events of other classes or actions are left to the base.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof MessageEvent && "modify_local_push_select_config_action".equals(event.getAction())) {
            ArrayList<?> nodes = (ArrayList<?>) event.getBundle().getSerializable("data");
            types.set(selected, (PushNode) nodes.get(0));
            // adapter stays null until initView has run, while bus events can arrive from
            // onCreate.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_push_config_pad, container, false);
    }

    /**
     * Needs "deviceId" and "name" in the arguments (and "alarmInCount" for initData); the back
     * arrow pops this page and the save button runs save().
     */
    @Override
    protected void initView(View view) {
        deviceId = getArguments().getInt("deviceId");
        ((TextView) view.findViewById(R.id.title_center)).setText(getArguments().getString("name"));
        view.findViewById(R.id.title_left_image).setOnClickListener(v -> getFragmentManager().popBackStack());
        view.findViewById(R.id.push_config_save).setOnClickListener(v -> save());
        ListView list = (ListView) view.findViewById(R.id.list);
        adapter = new PushNodeAdapter(getActivity(), types);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Set before posting, so the reply finds this row.
                selected = position;
                ArrayList<PushNode> data = new ArrayList<>();
                data.add(types.get(position));
                Bundle bundle = new Bundle();
                bundle.putString("title", types.get(position).getTitle());
                bundle.putSerializable("data", data);
                bundle.putString("message_3page_flag_key", "message_push_select_flag");
                new MessageEvent("message_3page_action", bundle).post();
            }
        });
    }

    /** Reads the device's subscription the first time the page shows. */
    @Override
    protected void initData() {
        // The fragment instance, and so types, outlives its view while in the back stack, so a
        // second call finds the rows present and neither reloads nor adds them twice.
        if (!types.isEmpty()) {
            return;
        }
        // The application context is used because the thread may outlive the activity.
        final Context context = getActivity().getApplicationContext();
        final int alarmInCount = getArguments().getInt("alarmInCount");
        // Login and the config read block on the network, so they run off the main thread.
        new Thread() {
            @Override
            public void run() {
                // Filled by the SDK with each type name mapped to its subscribed numbers; on
                // failure it stays empty, which leaves every row unchecked.
                HashMap<String, List<Integer>> held = new HashMap<>();
                LoginHandle login = LoginModule.getInstance().login(DeviceManager.getInstance().getDeviceById(deviceId));
                // A zero handle means the login failed, so the login's own error code is shown;
                // otherwise the SDK's last error is shown. The list is still built after either
                // failure.
                if (login.handle == 0 || !INetSDK.GetMobilePushConfig(login.handle,
                        PushManager.getInstance().getRegisterId(context), context.getPackageName(), held)) {
                    showToast(AppContext.getCommonProvider().getErrorString(login.handle == 0 ? login.errorCode
                            : INetSDK.GetLastError(), context), Toast.LENGTH_SHORT);
                }
                // The login is released whether or not the read worked.
                LoginManager.instance().release(String.valueOf(deviceId));
                final ArrayList<PushNode> loaded = new ArrayList<>();
                List<Channel> channels = DeviceChannelManager.getInstance().getChannelsByDeviceId(deviceId);
                // Each video type gets one child per stored channel, numbered by its index c. For
                // example, held {"VideoMotion": [0, 2]} with three channels checks the first and
                // third motion rows.
                for (int t = 0; t < VIDEO_EVENTS.length; t++) {
                    ArrayList<PushNode> items = new ArrayList<>();
                    for (int c = 0; c < channels.size(); c++) {
                        items.add(node(c, VIDEO_EVENTS[t], channels.get(c).getName(), c, held));
                    }
                    // Type rows carry num -1; save() sends only their children's numbers.
                    loaded.add(new PushNode(t, VIDEO_EVENTS[t], AlarmTypeUtils.getAlarmTypeName(context, VIDEO_EVENTS[t]), -1, items));
                }
                ArrayList<PushNode> inputs = new ArrayList<>();
                String input = AlarmTypeUtils.getAlarmTypeName(context, "AlarmLocal");
                // Inputs are labelled from 1 but numbered from 0, like the channels.
                for (int i = 0; i < alarmInCount; i++) {
                    inputs.add(node(i, "AlarmLocal", input + " " + (i + 1), i, held));
                }
                loaded.add(new PushNode(VIDEO_EVENTS.length, "AlarmLocal", input, -1, inputs));
                // Added on the main thread, where the adapter reads types.
                handler.post(() -> {
                    types.addAll(loaded);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * Builds a leaf row for one channel or input. It is checked only if held maps the type to a
     * list holding num, so a type missing from held gives an unchecked row.
     */
    private static PushNode node(int id, String type, String title, int num, HashMap<String, List<Integer>> held) {
        PushNode node = new PushNode(id, type, title, num, new ArrayList<PushNode>());
        node.setChecked(held.containsKey(type) && held.get(type).contains(num));
        return node;
    }

    /** Subscribes the device to the checked channels of each type (none: ends its subscription). */
    private void save() {
        // Maps each type name to its checked numbers in row order; a type with nothing checked
        // gets no key at all.
        final HashMap<String, ArrayList<Integer>> chosen = new HashMap<>();
        for (PushNode type : types) {
            for (PushNode item : type.getPushItems()) {
                if (item.isChecked()) {
                    if (!chosen.containsKey(type.getType())) {
                        chosen.put(type.getType(), new ArrayList<Integer>());
                    }
                    chosen.get(type.getType()).add(item.getNum());
                }
            }
        }
        // Read on the main thread, because getActivity() may be null by the time the worker runs.
        final Context context = getActivity().getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                Device device = DeviceManager.getInstance().getDeviceById(deviceId);
                LoginHandle login = LoginModule.getInstance().login(device);
                // When the login failed (handle 0), subscribe is not called and done is false.
                boolean done = login.handle != 0 && PushManager.getInstance().subscribe(login.handle,
                        PushManager.getInstance().getRegisterId(context), context.getPackageName(), 500654080L, chosen,
                        device.getUid(), device.getDeviceName(), 0);
                // Taken before the release, so the code reported is the one from login or
                // subscribe.
                int error = login.handle == 0 ? login.errorCode : INetSDK.GetLastError();
                LoginManager.instance().release(String.valueOf(deviceId));
                if (!done) {
                    showToast(AppContext.getCommonProvider().getErrorString(error, context), Toast.LENGTH_SHORT);
                    return;
                }
                // Records whether any channel is still subscribed; this runs only after a
                // successful subscribe.
                AlarmSubscriptionStore.getInstance().setSubscribed(deviceId, !chosen.isEmpty());
                handler.post(() -> {
                    Bundle bundle = new Bundle();
                    bundle.putInt("deviceId", deviceId);
                    new MessageEvent("modify_local_push_config_action", bundle).post();
                    // Skipped once the page is detached, when getFragmentManager() would be null.
                    if (isAdded()) {
                        getFragmentManager().popBackStack();
                    }
                });
            }
        }.start();
    }
}
