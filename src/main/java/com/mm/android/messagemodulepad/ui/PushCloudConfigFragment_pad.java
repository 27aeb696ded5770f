/*
 * Shows a cloud camera's channels as a multiple-choice list, each row checked when the channel's
 * stored alarm abilities include "motionDetect". Tapping a row sends that one channel's new state
 * to the cloud behind a wait dialog. On status 20000 the result callback writes the abilities to
 * the channel table, sets the device's alarm subscription flag, and posts the event. In every case
 * it then reloads the rows from the database. initData fills the list that initView sets up.
 */
package com.mm.android.messagemodulepad.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.dmss.event.MessageEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.provider.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cloud camera's alarm pushes: its channels, each switched by its motion alarm ability at the
 * cloud. What the cloud then has is kept in the account's database, and
 * "modify_cloud_push_config_action" is posted.
 */
public class PushCloudConfigFragment_pad extends BaseMvpFragment implements
        SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener {
    /**
     * Set by initData; it stays null when no device of the account has the given id, and then the
     * list gets no rows to tap.
     */
    private DeviceEntity device;
    private ListView list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_common_list_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title_center)).setText(getArguments().getString("name"));
        view.findViewById(R.id.title_left_image).setOnClickListener(v -> getFragmentManager().popBackStack());
        list = (ListView) view.findViewById(R.id.list);
        // In multiple-choice mode the ListView toggles the tapped row's check before onItemClick
        // runs, so isItemChecked gives the new state.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                HashMap<String, Boolean> ability = new HashMap<>();
                ability.put("motionDetect", list.isItemChecked(position));
                HashMap<Integer, HashMap<String, Boolean>> channels = new HashMap<>();
                // The row position serves as the channel number, so the rows must keep the order
                // of getChannelsBySN; for example, a check on the third row sends channel 2 with
                // {"motionDetect": true}.
                channels.put(position, ability);
                showProgressDialog(R.string.common_msg_wait, false);
                DeviceAbilityTaskServer.instance().setChannelListAblityStatus(PushCloudConfigFragment_pad.this,
                        device.getSN(), channels);
            }
        });
    }

    @Override
    protected void initData() {
        device = DeviceDao.getInstance(getActivity(), AppContext.getAccountProvider().getUsername(3))
                .getDeviceById(getArguments().getInt("deviceId") - 1000000);
        if (device == null) {
            return;
        }
        List<ChannelEntity> channels = ChannelDao.getInstance(getActivity(), AppContext.getAccountProvider().getUsername(3))
                .getChannelsBySN(device.getSN());
        List<String> names = new ArrayList<>();
        for (ChannelEntity channel : channels) {
            names.add(channel.name);
        }
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < channels.size(); i++) {
            // alarm is a comma-separated list of ability names; the row is checked only when one
            // entry equals "motionDetect" exactly.
            list.setItemChecked(i, Arrays.asList(channels.get(i).alarm.split(",")).contains("motionDetect"));
        }
    }

    @Override
    public void setChannelAbilityStatusResult(int status, String jsonResult, HashMap<Integer, HashMap<String, Boolean>> channelMap) {
        hideProgressDialog();
        // The reply can arrive after the page has left its activity; then only the dialog is
        // hidden.
        if (getActivity() == null) {
            return;
        }
        if (status == 20000) {
            // Only the channels in channelMap, here just the tapped one, decide enable, which
            // becomes true when any of their abilities is on.
            boolean enable = false;
            ChannelDao channels = ChannelDao.getInstance(getActivity(), AppContext.getAccountProvider().getUsername(3));
            for (Map.Entry<Integer, HashMap<String, Boolean>> entry : channelMap.entrySet()) {
                List<String> on = new ArrayList<>();
                for (Map.Entry<String, Boolean> ability : entry.getValue().entrySet()) {
                    if (ability.getValue()) {
                        on.add(ability.getKey());
                    }
                }
                enable |= !on.isEmpty();
                // Only abilities that are on are stored, so {"motionDetect": false} stores an
                // empty list for that channel.
                channels.updateChannelAlarm(device.getSN(), entry.getKey(), on);
            }
            device.setAlarmSunscription(enable ? "1" : "0");
            DeviceDao.getInstance(getActivity(), AppContext.getAccountProvider().getUsername(3)).updateDevice(device);
            showToast(enable ? R.string.push_push_success : R.string.push_cancel_push, Toast.LENGTH_SHORT);
            Bundle bundle = new Bundle();
            // Turns the id back into the offset form the message side uses.
            bundle.putInt("deviceId", device.getId() + 1000000);
            new MessageEvent("modify_cloud_push_config_action", bundle).post();
        } else {
            showToast(R.string.push_push_failed, Toast.LENGTH_SHORT);
        }
        // Rebuilding from the database resets the tapped row to its stored state after a failure
        // and shows the saved state after a success.
        initData();
    }
}
