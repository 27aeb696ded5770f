/*
 * Shows the output states of one wired alarm device in a pull-to-refresh list and opens an edit
 * page when a row is tapped. loadOutputs runs on a worker thread: it gets the device's login
 * handle, asks WiredAlarmManager for two kinds of output state, and posts a message code to the
 * handler. On the main thread, the handler then builds PGMDataBean rows from the static results
 * held in WiredAlarmManager and gives them to PgmDataAdapter. Row names come from per-device
 * SharedPreferences through getOutputName. initData must set device before onResume, and every
 * resume starts a fresh load.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.WiredAlarmManager;
import com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model.PGMDataBean;
import com.mm.android.mobilecommon.dmss.event.DmssActionEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

public class PGMFragment_pad extends BaseMvpFragment implements View.OnClickListener{
    private TextView errorTextView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private PgmDataAdapter adapter;
    private List<PGMDataBean> dataList;

    /**
     * The handler's switch uses these codes to pick a branch, so they must stay distinct; any
     * other code falls to the default branch and does nothing.
     */
    private final int loadSuccessWhat = 222;
    private final int errorWhat = 23434;
    private final int offlineWhat = 2223;
    private final int configWhat = 12334;
    private Device device;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadSuccessWhat: {
                    progressBar.setVisibility(View.GONE);
                    errorTextView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // A new list is built on each success, so the dataList field and the adapter
                    // share the same object. onItemClick relies on that when it indexes dataList
                    // by row position.
                    dataList = new ArrayList<PGMDataBean>();
                    // The block is skipped when there is no result or it reports zero outputs.
                    // Only the first nStateRet entries of arrStates are read.
                    if (WiredAlarmManager.outputStateResult != null && WiredAlarmManager.outputStateResult.nStateRet > 0) {
                        for (int i = 0; i < WiredAlarmManager.outputStateResult.nStateRet; i++) {
                            PGMDataBean bean = new PGMDataBean();
                            if (WiredAlarmManager.outputStateResult.arrStates[i]) {
                                bean.setValue("open");
                            } else {
                                bean.setValue("close");
                            }
                            // Indexes are 1-based, so i = 0 becomes index 1 and name key
                            // SIREN_OUTPUT_1. The second loop restarts at 1, so only the enabled
                            // flag tells the two kinds apart.
                            bean.setIndex(i + 1);
                            bean.setEnabled(true);
                            bean.setName(getOutputName(device.getIp(), i + 1, true));
                            dataList.add(bean);
                        }
                    }
                    if (WiredAlarmManager.outputStateType2Result != null && WiredAlarmManager.outputStateType2Result.nStateRet > 0) {
                        for (int i = 0; i < WiredAlarmManager.outputStateType2Result.nStateRet; i++) {
                            PGMDataBean bean = new PGMDataBean();
                            if (WiredAlarmManager.outputStateType2Result.arrStates[i]) {
                                bean.setValue("open");
                            } else {
                                bean.setValue("close");
                            }
                            bean.setIndex(i + 1);
                            // enabled = false marks rows from outputStateType2Result. The edit
                            // page maps this flag to emType 2 and to the OUTPUT_ name key.
                            bean.setEnabled(false);
                            bean.setName(getOutputName(device.getIp(), i + 1, false));
                            dataList.add(bean);
                        }
                    }
                    // If the adapter exists, its list is swapped by setData, which does not notify
                    // by itself. The notifyDataSetChanged call below performs the redraw.
                    if (adapter == null) {
                        adapter = new PgmDataAdapter(getContext(), dataList);
                    } else {
                        adapter.setData(dataList);
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // The swipe spinner is only showing when the load came from a pull, so it is
                    // stopped only in that case.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                }
                case errorWhat: {
                    // msg.obj carries a string resource id, boxed as an Integer by loadOutputs.
                    int resourceId = (Integer) msg.obj;
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    progressBar.setVisibility(View.GONE);
                    // The message can arrive after the fragment has left its activity, so the
                    // toast is shown only while an activity is attached.
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), resourceId, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Reached when the login handle is 0. The list is hidden in favour of the offline
                // text.
                case offlineWhat: {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    errorTextView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Only when both getOutputState and getOutputStateType2 return true does the load count as a
     * success. Because && short-circuits, the second query does not run if the first one fails.
     * Any failure posts errorWhat with getpgmconfig_failed.
     */
    private void loadOutputs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle = LoginModule.getInstance().getLoginHandle(device);
                if (loginHandle.handle == 0) {
                    Message message = handler.obtainMessage();
                    message.what = offlineWhat;
                    handler.sendMessage(message);
                } else {
                    // The handle is given to the manager before the two queries run.
                    WiredAlarmManager.getInstance().setLoginHandle(loginHandle);
                    if (WiredAlarmManager.getInstance().getOutputState() && WiredAlarmManager.getInstance().getOutputStateType2()) {
                        Message message = handler.obtainMessage();
                        message.what = loadSuccessWhat;
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.obj = R.string.getpgmconfig_failed;
                        message.what = errorWhat;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_module_fragment_pgm_layout_pad, null);
    }

    @Override
    public void initView(View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.title_center);
        titleTextView.setText(R.string.device_module_pgm_title_name);
        ImageView leftImageView = (ImageView) view.findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_btn_back);
        leftImageView.setOnClickListener(this);
        errorTextView = (TextView) view.findViewById(R.id.error_offline_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // During a pull the swipe spinner shows progress, so the centre progress bar is hidden.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressBar.setVisibility(View.GONE);
                loadOutputs();
            }
        });
        listView = (ListView) view.findViewById(R.id.pgm_list);
        // dataList may still be null here. getCount treats null as an empty list, so the list
        // starts empty until the first load succeeds.
        adapter = new PgmDataAdapter(getContext(), dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The keys "pgmdata" and "alarmBoxInfo" are the ones
                // PGMModifyConfigFragment_pad.initData reads back.
                bundle.putParcelable("pgmdata", dataList.get(position));
                bundle.putSerializable("alarmBoxInfo", device);
                bundle.putString("device_manager_3page_flag_key", "device_manager_pgm_modify_config_fragment_flag");
                new DmssActionEvent("device_manager_3page_action", bundle).post();
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void initData() {
        // device must be set before onResume, because loadOutputs and getOutputName read it.
        device = (Device) getArguments().getSerializable("device");
    }

    /**
     * Because the load runs on every resume, returning from the edit page shows renamed outputs
     * and changed states.
     */
    @Override
    public void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        loadOutputs();
    }

    /**
     * Holds only a reference to the list it is given. A caller that replaces the list through
     * setData must call notifyDataSetChanged itself.
     */
    static class PgmDataAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<PGMDataBean> dataList;

        public void setData(List<PGMDataBean> dataList) {
            this.dataList = dataList;
        }

        public PgmDataAdapter(Context context, List<PGMDataBean> dataList) {
            inflater = LayoutInflater.from(context);
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataList != null ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler relies on position rather than id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            PGMDataBean bean;
            // A row view is inflated and its child views are cached in a ViewHolder tag on first
            // use. A recycled row reuses that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_module_item_pgm_layout_pad, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.siren_output_name_tv);
                viewHolder.stateView = (TextView) convertView.findViewById(R.id.siren_output_state);
                viewHolder.divider = convertView.findViewById(R.id.line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bean = dataList.get(position);
            // A null bean leaves the recycled row's previous text in place.
            if (null != bean) {
                viewHolder.nameView.setText(bean.getName());
                viewHolder.stateView.setText(bean.getValue());
            }
            return convertView;
        }

        static class ViewHolder {
            TextView nameView;
            TextView stateView;
            View divider;
        }
    }

    @Override
    public void onClick(View v) {
        // The back button pops this page off the fragment back stack.
        if (v.getId() == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        }
    }

    // Returns the stored output name, saving a default name first if none is stored yet
    public String getOutputName(String deviceIp, int index, boolean isOutputSiren) {
        // With no activity there are no preferences to read, so the name is empty.
        if (getActivity() == null) {
            return "";
        }
        // Names live in a preferences file named after the device IP. Siren outputs use the key
        // SIREN_OUTPUT_n and other outputs use OUTPUT_n. For example, siren index 2 with nothing
        // stored saves and returns "Siren output 2". A stored empty string counts as absent.
        SharedPreferences pref_map = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + deviceIp, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref_map.edit();
        String getKey;
        String key;
        String value = "";
        if (isOutputSiren) {
            getKey = "SIREN_OUTPUT_" + String.valueOf(index);
            value = pref_map.getString(getKey, value);
            if (value.equals("")) {
                key = "SIREN_OUTPUT_" + String.valueOf(index);
                value = "Siren output " + index;
                editor.putString(key, value);
                editor.commit();
            }
            // The name is read back after commit, so the returned value is whatever the file now
            // holds.
            value = pref_map.getString("SIREN_OUTPUT_" + String.valueOf(index), "");
        } else {
            getKey = "OUTPUT_" + String.valueOf(index);
            value = pref_map.getString(getKey, value);
            if (value.equals("")) {
                key = "OUTPUT_" + String.valueOf(index);
                value = "Output " + index;
                editor.putString(key, value);
                editor.commit();
            }
            value = pref_map.getString("OUTPUT_" + String.valueOf(index), "");
        }
        return value;
    }
}
