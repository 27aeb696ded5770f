/*
 * Shows one zone's bypass modes as a single-choice list, along with its linked camera channel, for
 * the zone ChildBean and box Device passed as arguments. A mode tap logs in and sets the mode on a
 * worker thread. The main thread then either toasts and checks the mode from WiredAlarmManager's
 * bypass snapshot again, or posts the zone as a result. A tap on the link row posts a request for
 * the channel picker page. Its answer arrives in onMessageEvent, is saved in a SharedPreferences
 * file kept per box IP, and is posted too.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_BYPASSMODE;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.WiredAlarmManager;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.dmss.event.DmssActionEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.provider.AppContext;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

/**
 * Settings of one zone of a wired alarm box: its bypass mode, set on the device at a tap, and the
 * camera channel it is linked to, picked in LinkDeviceListFragment_pad and kept in the box's zone
 * file. Each change is posted to the zone page; a refused bypass says the device refused it (a failed
 * login shows the login error).
 */
public class ModifyZoneConfigFragment_pad extends BaseMvpFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Labels for bypass modes 1 to 5 in order; their count sets the number of rows.
     */
    private static final int[] BYPASS_TEXTS = {R.string.bypass_state_off, R.string.bypass_state_active,
            R.string.bypass_state_bypassed, R.string.bypass_state_isolated, R.string.bypass_state_test};
    /**
     * A main-looper handler for results coming back from the worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DataBean.ChildBean zone;
    private Device device;
    private ListView modeList;
    private TextView titleView, linkView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_module_fragment_modify_zone_config_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        ImageView back = (ImageView) view.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title_center);
        linkView = (TextView) view.findViewById(R.id.zone_ipc);
        view.findViewById(R.id.zone_link_row).setOnClickListener(this);
        modeList = (ListView) view.findViewById(R.id.zones_list);
        modeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        modeList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The dataBean argument here is a zone, not an area.
        zone = (DataBean.ChildBean) getArguments().getSerializable("dataBean");
        device = (Device) getArguments().getSerializable("alarmBoxInfo");
        titleView.setText(zone.getChildZoneName());
        // The name stays empty until a channel has been linked.
        linkView.setText(linkedName());
        // Row i is bypass mode i + 1.
        String[] modes = new String[BYPASS_TEXTS.length];
        for (int i = 0; i < modes.length; i++) {
            modes[i] = getString(BYPASS_TEXTS[i]);
        }
        modeList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, modes));
        modeList.setItemChecked(currentMode() - 1, true);
    }

    private int currentMode() {
        // Zone numbers start at 1, so zone 1 reads arrModes[0] and its mode 3 checks row 2. The
        // snapshot must already be loaded when the page opens.
        return WiredAlarmManager.bypassModeResult.arrModes[zone.getChildZoneNum() - 1];
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final NET_IN_SET_BYPASSMODE in = new NET_IN_SET_BYPASSMODE();
        // The zone number is sent as is; row 0 sets bypass mode 1.
        in.nZone = zone.getChildZoneNum();
        in.emMode = position + 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle = LoginModule.getInstance().getLoginHandle(device);
                // A zero handle means login failed; its errorCode is the result, and no mode is
                // sent or read.
                int error = loginHandle.errorCode;
                if (loginHandle.handle != 0) {
                    WiredAlarmManager.getInstance().setLoginHandle(loginHandle);
                    // A false return takes the SDK's last error as the code.
                    error = WiredAlarmManager.getInstance().setBypassMode(in) ? 0 : INetSDK.GetLastError();
                    // The zone page reads the modes from the manager's snapshot, so it is read again.
                    WiredAlarmManager.getInstance().getBypassMode();
                }
                final int result = error;
                // This is true when login worked, so a nonzero result is the device's refusal
                // rather than a login error.
                final boolean refused = loginHandle.handle != 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onBypassResult(result, refused);
                    }
                });
            }
        }).start();
    }

    private void onBypassResult(int error, boolean refused) {
        // A detached fragment gets neither a toast nor a posted result.
        if (getActivity() == null) {
            return;
        }
        if (error != 0) {
            showToast(refused ? getString(R.string.alarmbox_set_refused, error)
                    : AppContext.getCommonProvider().getErrorString(error, getActivity()), Toast.LENGTH_SHORT);
            // The tapped row is already checked, so the mode held in the snapshot is checked
            // again.
            modeList.setItemChecked(currentMode() - 1, true);
        } else {
            postResult();
        }
    }

    /** The channel picker's result: the zone's link keys are stored (or cleared when nothing was picked). */
    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base handling runs first; this page then acts only on the link picker's result flag.
        super.onMessageEvent(event);
        if (event instanceof DmssActionEvent && "device_manager_result_action".equals(event.getAction())) {
            Bundle bundle = ((DmssActionEvent) event).getBundle();
            if ("device_manager_link_device_list_result_flag".equals(bundle.getString("device_manager_result_flag_key"))) {
                boolean linked = bundle.getBoolean("linked");
                // Unlinking stores channel -1 and an empty name.
                int channelId = linked ? bundle.getInt("channelID") : -1;
                // The SN key holds the camera device's IP, or an empty string when no device is
                // found for the channel.
                Device camera = linked ? DeviceManager.getInstance().getDeviceByChannelId(channelId) : null;
                String name = linked ? bundle.getString("channelName") : "";
                int number = zone.getChildZoneNum();
                // The keys end in the zone number, so zone 3 uses
                // WIRED_ALARM_DEVICE_ZONE_IPC_NAME_3. commit writes before postResult reads the
                // name back.
                zoneFile().edit().putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + number, camera != null ? camera.getIp() : "")
                        .putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + number, channelId)
                        .putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + number, name).commit();
                postResult();
            }
        }
    }

    private SharedPreferences zoneFile() {
        // One file per box IP keeps zones of different boxes from sharing links. It needs an
        // attached activity.
        return getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Context.MODE_PRIVATE);
    }

    private String linkedName() {
        // Returns an empty string when the zone has never been linked.
        return zoneFile().getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zone.getChildZoneNum(), "");
    }

    private void postResult() {
        Bundle bundle = new Bundle();
        // Sends the zone with its current linked name; the flag tells the zone page which change
        // this is.
        bundle.putSerializable("resultDataBean", zone);
        bundle.putString("aboutChannel", linkedName());
        bundle.putString("device_manager_result_flag_key", "device_manager_modify_zone_config_result_flag");
        new DmssActionEvent("device_manager_result_action", bundle).post();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            // Back pops this page off the fragment back stack.
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.zone_link_row) {
            // The picker preselects the linked channel and lists cameras and recorders only (from 1):
            // a zone's alarm message opens its camera.
            Bundle bundle = new Bundle();
            // A zone that was never linked sends channel 0, and an unlinked one sends the stored
            // -1.
            bundle.putInt("channelID", zoneFile().getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zone.getChildZoneNum(), 0));
            bundle.putInt("from", 1);
            bundle.putString("device_manager_3page_flag_key", "device_manager_linked_device_list_fragment_flag");
            // Posted as the device manager page action; the flag key selects the linked device
            // list page.
            new DmssActionEvent("device_manager_3page_action", bundle).post();
        }
    }
}
