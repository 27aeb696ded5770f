/*
 * Lists the account's cloud alarm messages and deletes them at the cloud. onCreateView builds the
 * adapter over the fragment's own messages list and then starts refreshMessages, which reads on a
 * worker thread and posts the result to the main-thread handler; there the list is replaced and
 * the empty view updated. Deleting sends the ids of the messages on the page and then reads again.
 * Failures of either cloud call become toasts.
 */
package com.mm.android.messagemodulepad.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.cloud.server.CloudServer;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.utils.AlarmTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud tab's message page: the account's alarm messages at the cloud, of the kind chosen
 * (0 all, 1 camera, 2 door), newest first; its delete button deletes the ones shown at the cloud.
 */
public class MessageCenterFragment_pad extends Fragment {
    /**
     * Read once when a refresh starts, so changing it takes effect on the next refreshMessages
     * call.
     */
    int messageType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The worker threads never change this list; they hand their results over through the handler.
     */
    private final List<CloudServer.Alarm> messages = new ArrayList<>();
    private ArrayAdapter<CloudServer.Alarm> adapter;
    private ListView list;
    private TextView empty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_message_center_pad, container, false);
        list = (ListView) view.findViewById(R.id.list);
        empty = (TextView) view.findViewById(R.id.empty);
        adapter = new ArrayAdapter<CloudServer.Alarm>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, messages) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // super.getView fills text1 from toString, which the next lines overwrite; channel
                // 0 is shown as remote_chn_num followed by 1.
                row = super.getView(position, row, parent);
                CloudServer.Alarm alarm = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(AlarmTypeUtils.getAlarmTypeName(getContext(),
                        alarm.event) + "  " + alarm.time);
                ((TextView) row.findViewById(android.R.id.text2)).setText(alarm.deviceName + " - "
                        + getContext().getString(R.string.remote_chn_num) + (alarm.channel + 1));
                return row;
            }
        };
        list.setAdapter(adapter);
        view.findViewById(R.id.message_clear).setOnClickListener(v -> deleteMessages());
        // Sets the empty view for the current list right away, before the cloud read returns.
        showMessages();
        refreshMessages();
        return view;
    }

    void clearMessages() {
        messages.clear();
        showMessages();
    }

    /** Back to the top of the list. */
    void resetPage() {
        if (list != null) {
            list.setSelection(0);
        }
    }

    /** Reads the messages from the cloud; before the page has its view, it reads them when it gets one. */
    void refreshMessages() {
        // With no adapter there is no view to fill; onCreateView calls this again once the view
        // exists.
        if (adapter == null) {
            return;
        }
        // Copied so a change of messageType while the read runs does not mix two kinds in one
        // result.
        final int type = messageType;
        new Thread() {
            @Override
            public void run() {
                final List<CloudServer.Alarm> read = new ArrayList<>();
                try {
                    for (CloudServer.Alarm alarm : LCSDK_RestApi.getInstance().getAlarmMessages()) {
                        // Door stations are the cloud's device types 5 and 6, as in DeviceEntity.toDevice.
                        int kind = alarm.deviceType == 5 || alarm.deviceType == 6 ? 2 : 1;
                        if (type == 0 || type == kind) {
                            read.add(alarm);
                        }
                    }
                } catch (Exception e) {
                    toast(e.getMessage());
                }
                handler.post(() -> {
                    messages.clear();
                    messages.addAll(read);
                    showMessages();
                });
            }
        }.start();
    }

    private void deleteMessages() {
        // The ids are taken before the worker starts, so the deletion covers exactly the messages
        // shown when the button was pressed.
        final List<Integer> ids = new ArrayList<>();
        for (CloudServer.Alarm alarm : messages) {
            ids.add(alarm.id);
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    LCSDK_RestApi.getInstance().deleteAlarmMessages(ids);
                } catch (Exception e) {
                    toast(e.getMessage());
                }
                // Reads again even when the deletion failed, so the page shows what the cloud
                // still holds.
                handler.post(() -> refreshMessages());
            }
        }.start();
    }

    private void showMessages() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // empty is set in onCreateView together with adapter, so the adapter check covers it
            // too.
            empty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void toast(final String text) {
        // When the fragment is no longer attached, getActivity gives null and the toast is
        // dropped.
        final Context context = getActivity();
        if (context != null) {
            handler.post(() -> android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show());
        }
    }
}
