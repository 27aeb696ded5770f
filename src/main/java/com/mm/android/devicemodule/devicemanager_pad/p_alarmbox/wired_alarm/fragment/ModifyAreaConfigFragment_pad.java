/*
 * Shows one area's arm modes as a single-choice list and sets the tapped mode on the alarm box.
 * The arguments supply the area DataBean and the box Device, and initData checks the area's
 * current state. A tap logs in and sets the mode on a worker thread, then hands the result to the
 * main thread through handler. A failure toasts and checks the last accepted state again. A
 * success records the new state and posts it as a device manager result event.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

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
import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.WiredAlarmManager;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.dmss.event.DmssActionEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.provider.AppContext;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import java.util.Arrays;

/**
 * Settings of one area of a wired alarm box: its arm mode (disarmed, armed, stay armed), set on the
 * device at a tap. A change is posted to the area and zone pages; a refusal says the device refused
 * it (a failed login shows the login error) and keeps the mode the area had.
 */
public class ModifyAreaConfigFragment_pad extends BaseMvpFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Bound to the main looper so that results from the worker thread can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DataBean dataBean;
    private Device device;
    private ListView modeList;
    private TextView titleView;
    /** The area's arm state as the device last accepted it. */
    private int armState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_module_fragment_zones_about_layout_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        ImageView back = (ImageView) view.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        modeList = (ListView) view.findViewById(R.id.zones_list);
        // Single choice keeps one row checked at a time, showing the area's mode.
        modeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        modeList.setOnItemClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title_center);
    }

    @Override
    protected void initData() {
        dataBean = (DataBean) getArguments().getSerializable("dataBean");
        device = (Device) getArguments().getSerializable("alarmBoxInfo");
        titleView.setText(dataBean.getParentAreaName());
        // Row i is arm state i + 1 (the array's item 0 is the unknown state).
        String[] states = getResources().getStringArray(R.array.alarmbox_arm_states);
        modeList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice,
                Arrays.copyOfRange(states, 1, states.length)));
        armState = dataBean.getParentArmingState();
        // Arm state 2 checks row 1, since row i is state i + 1.
        modeList.setItemChecked(armState - 1, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final NET_IN_SET_ALARMMODE in = new NET_IN_SET_ALARMMODE();
        // nArea is the position plus one: the area at position 0 is sent as area 1, and row 0 sets
        // arm state 1.
        in.nArea = dataBean.getPosition() + 1;
        in.emArmState = position + 1;
        // Login and the SDK call run on a new thread, and the result comes back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle = LoginModule.getInstance().getLoginHandle(device);
                // A zero handle means login failed; its errorCode is then the result and no mode
                // is sent.
                int error = loginHandle.errorCode;
                if (loginHandle.handle != 0) {
                    WiredAlarmManager.getInstance().setLoginHandle(loginHandle);
                    // After a login the manager uses its handle, and a false return takes the
                    // SDK's last error as the code.
                    error = WiredAlarmManager.getInstance().setArmMode(in) ? 0 : INetSDK.GetLastError();
                }
                final int result = error;
                // This is true when login worked, so a nonzero result is the device's refusal
                // rather than a login error.
                final boolean refused = loginHandle.handle != 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onArmModeResult(result, refused, in.emArmState);
                    }
                });
            }
        }).start();
    }

    private void onArmModeResult(int error, boolean refused, int newState) {
        if (error != 0) {
            if (getActivity() != null) {
                // A refusal shows alarmbox_set_refused with the code; a login failure shows the
                // common provider's text for that code.
                showToast(refused ? getString(R.string.alarmbox_set_refused, error)
                        : AppContext.getCommonProvider().getErrorString(error, getActivity()), Toast.LENGTH_SHORT);
                // The list already checks the tapped row, so the last accepted state is checked
                // again.
                modeList.setItemChecked(armState - 1, true);
            }
            return;
        }
        // Later failures revert to this new state.
        armState = newState;
        Bundle bundle = new Bundle();
        // areaPos is the 0-based position, unlike nArea, and areaArmType is the 1-based state. The
        // flag tells listeners which page the result came from.
        bundle.putInt("areaPos", dataBean.getPosition());
        bundle.putInt("areaArmType", newState);
        bundle.putString("device_manager_result_flag_key", "device_manager_modify_area_config_result_flag");
        new DmssActionEvent("device_manager_result_action", bundle).post();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            // Back pops this page off the fragment back stack.
            getFragmentManager().popBackStack();
        }
    }
}
