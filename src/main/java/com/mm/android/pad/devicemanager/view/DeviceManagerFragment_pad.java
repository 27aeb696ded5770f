package com.mm.android.pad.devicemanager.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.commonmodule.event.ActionEvent;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.pad.devicelist.DeviceListEvent;
import com.mm.android.provider.AppContext;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device manager function page (left pane): a row for each local device and, while signed in,
 * for each device of the cloud account; a row opens its function page in the right pane. Until a
 * device is chosen, and after one is deleted, the right pane shows the empty page.
 */
public class DeviceManagerFragment_pad extends BaseFragment implements View.OnClickListener {
    private LinearLayout list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("device_manager_3page_empty_flag", new Bundle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_manager_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        list = (LinearLayout) view.findViewById(R.id.device_manager_list);
        view.findViewById(R.id.device_manager_add_cctv).setOnClickListener(this);
        view.findViewById(R.id.device_manager_add_alarm).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        showDevices(-1);
    }

    /** Lists the devices, leaving out the one of this id (a local delete is told before its rows go). */
    private void showDevices(int deletedId) {
        List<Device> devices = new ArrayList<>();
        for (int type = 0; type <= 3; type++) {
            devices.addAll(DeviceManager.getInstance().getDevicesByType(type));
        }
        if (!TextUtils.isEmpty(AppContext.getAccountProvider().getToken())) {
            for (DeviceEntity entity : DeviceDao.getInstance(getActivity(), AppContext.getAccountProvider().getUsername(3)).getDeviceList()) {
                devices.add(entity.toDevice());
            }
        }
        list.removeAllViews();
        for (final Device device : devices) {
            if (device.getId() != deletedId) {
                TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.function_row_pad, list, false);
                row.setText(device.getDeviceName());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("deviceId", device.getId());
                        showPage("device_manager_function_fragment_flag", bundle);
                    }
                });
                list.addView(row);
            }
        }
    }

    /**
     * The add pages open in the pop-over: for a camera or recorder in the register mode chosen
     * first (its index is the page's deviceType: serial number, quick DDNS, DDNS, IP or domain), or
     * for an alarm box.
     */
    @Override
    public void onClick(View v) {
        final Bundle bundle = new Bundle();
        if (v.getId() == R.id.device_manager_add_cctv) {
            String[] modes = {getString(R.string.p_to_p), getString(R.string.quick_ddns),
                    getString(R.string.dahua_ddns), getString(R.string.ip_domian)};
            new AlertDialog.Builder(getActivity()).setTitle(R.string.device_manager_add_cctv)
                    .setItems(modes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bundle.putString("type", "add");
                            bundle.putInt("deviceType", which);
                            showPage("device_manager_cctvmainactivity_cctv_detail_popup_fragment_flag", bundle);
                        }
                    }).show();
        } else {
            bundle.putInt("action", 1);
            bundle.putInt("type", 0);
            showPage("device_manager_cctvmainactivity_alarm_detail_popup_fragment_flag", bundle);
        }
    }

    private static void showPage(String flag, Bundle bundle) {
        bundle.putString("device_manager_3page_flag_key", flag);
        new ActionEvent("device_manager_3page_action", bundle).post();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        if (list == null) {
            return;
        }
        if ("modify_local_device_info_action".equals(event.getAction())
                || event instanceof DeviceListEvent && "refresh_device_list".equals(event.getAction())) {
            showDevices(-1);
        } else if ("delete_local_device_action".equals(event.getAction()) || "delete_cloud_device_action".equals(event.getAction())) {
            showDevices(event.getBundle() == null ? -1 : event.getBundle().getInt("deviceId"));
            showPage("device_manager_3page_empty_flag", new Bundle());
        }
    }
}
