/*
 * Shows a list of push nodes passed in through the arguments and lets the user choose sub-items
 * for one node on a selection page opened by posting a MessageEvent. A click stores the node in
 * currentNode, then sends either a push-select request or a spinner request that carries the
 * node's sub-items and eventId 0. The chosen positions come back as a DmssEvent with eventId 0 and
 * are written as checked flags on that node's sub-items. The back button posts the whole node list
 * as the modified config and pops the back stack, so changes made here reach the caller only
 * through that event.
 */
package com.mm.android.messagemodulepad.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.messagemodulepad.adapter.PushNodeAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.MessageEvent;
import com.mm.android.mobilecommon.dmss.event.DmssEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;

public class PushSelectFragment_pad extends BaseMvpFragment {

    private String title;
    private ArrayList<PushNode> pushNodes;
    private ArrayList<Integer> alarmBoxChannels;
    private ArrayList<Integer> alarmBoxChannelCounts;
    private ListView listView;
    private PushNodeAdapter adapter;
    /**
     * Set on each list click and read when a selection result arrives, so a result event is
     * expected only after a node has been clicked.
     */
    private PushNode currentNode;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof DmssEvent) {
            Bundle bundle = ((DmssEvent) event).getBundle();
            // Only eventId 0 is handled, the id sent with every request from this page; other
            // DmssEvents pass through untouched.
            int eventId = bundle.getInt("eventId");
            if(eventId == 0) {
                ArrayList<Integer> ids = bundle.getIntegerArrayList("item_selected_ids");

                if("FaceOverHeating".equals(currentNode.getType()) ){
                    // Positions of the sub-items that were checked before this result, compared
                    // with the incoming positions to find newly chosen ones.
                    ArrayList<Integer> oldIds = new ArrayList<>();
                    for(int i = 0; i < currentNode.getPushItems().size(); i++) {
                        PushNode pushItem = currentNode.getPushItems().get(i);
                        if(pushItem.isChecked()) {
                            oldIds.add(i);
                        }
                    }

                    // Prompt when a face fever item gets newly selected
                    if(ids.size() > 0 && oldIds.size() == 0) {
                        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.push_subscribe_face_fever_prompt).setPositiveButton(R.string.common_confirm, null).show();
                    } else {
                        // At most one dialog is shown, for the first position that was not checked
                        // before. For example, old [0, 2] and new [0, 1] prompt once because of 1,
                        // while new [2] prompts nothing.
                        for(int i = 0; i < ids.size(); i++) {
                            if(!oldIds.contains(ids.get(i))) {
                                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                                builder.setMessage(R.string.push_subscribe_face_fever_prompt).setPositiveButton(R.string.common_confirm, null).show();
                                break;
                            }
                        }
                    }
                }


                // The new selection is applied for every node type, after any prompt has been
                // shown.
                applyCheckedState(currentNode.getPushItems(), ids);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before initView builds the adapter from pushNodes, so the
        // fragment must be created with a bundle holding at least "title" and "data".
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_common_list_pad, container, false);
    }

    @Override
    protected void initView(View rootView) {
        initTitleBar(rootView);

        listView = (ListView) rootView.findViewById(R.id.list);
        adapter = new PushNodeAdapter(getActivity(), pushNodes);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentNode = pushNodes.get(position);
                // Node id 15 opens a push-select page fed the raw sub-items. Alarm box nodes get
                // channel-filtered spinner items, and all other nodes get plain spinner items, all
                // in multi-select mode.
                if(currentNode.getId() ==  15) {
                    Bundle data = new Bundle();
                    data.putSerializable("data", currentNode.getPushItems());
                    data.putInt("eventId", 0);
                    data.putString("title", currentNode.getTitle());
                    data.putString("message_3page_flag_key", "message_push_select_flag");
                    new MessageEvent("message_3page_action", data).post();
                }  else if("AlarmBoxAlarm".equals(currentNode.getType()) ){
                    sendSpinnerAction(toAlarmBoxSpinnerItems(currentNode.getPushItems()),
                            true, currentNode.getTitle(), 0);
                }else{
                    sendSpinnerAction(toSpinnerItems(currentNode.getPushItems()),
                            true, currentNode.getTitle(), 0);
                }
            }
        });
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        refreshData();
    }

    private void readArguments() {
        title = getArguments().getString("title");
        // The node list is kept as received and changed in place by selection results and by alarm
        // box retitling; the same list is posted back on close.
        pushNodes = (ArrayList<PushNode>) getArguments().getSerializable("data");
        alarmBoxChannels =  getArguments().getIntegerArrayList("AlarmBoxChannels");
        alarmBoxChannelCounts =  getArguments().getIntegerArrayList("AlarmBoxChannelCount");
    }

    private void initTitleBar(View rootView) {
        View title_layout = rootView.findViewById(R.id.title_layout);
        TextView title_center = (TextView) title_layout.findViewById(R.id.title_center);
        title_center.setText(title);
        ImageView title_left_image = (ImageView) title_layout.findViewById(R.id.title_left_image);
        title_left_image.setBackgroundResource(R.drawable.title_back_btn_s);
        title_left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendConfigAndClose(-1);
            }
        });
    }


    private void sendSpinnerAction(ArrayList<CommonSpinnerItem> items, boolean isMutSelect, String title, int eventId) {
        Bundle data = buildSpinnerBundle(items, title, isMutSelect, eventId);
        data.putString("message_3page_flag_key", "message_commonspinner_flag");
        new MessageEvent("message_3page_action", data).post();
    }
    /**
     * Bundle keys read by the spinner page: items, isMutSelect, eventId and title;
     * sendSpinnerAction adds the page flag on top.
     */
    private Bundle buildSpinnerBundle(ArrayList<CommonSpinnerItem> items, String title, boolean isMutSelect, int eventId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", items);
        bundle.putBoolean("isMutSelect", isMutSelect);
        bundle.putInt("eventId", eventId);
        bundle.putString("title", title);
        return bundle;
    }

    private ArrayList<CommonSpinnerItem> toSpinnerItems(ArrayList<PushNode> pushItems) {
        ArrayList<CommonSpinnerItem> items = new ArrayList<>();
        for(PushNode node : pushItems) {
            // Each spinner item copies the node's title, id and current checked flag, in the same
            // order as the sub-items.
            CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
            item.isChecked = node.isChecked();
            items.add(item);
        }
        return items;
    }
    private ArrayList<CommonSpinnerItem> toAlarmBoxSpinnerItems(ArrayList<PushNode> pushItems) {
        ArrayList<CommonSpinnerItem> items = new ArrayList<>();
        for(PushNode node : pushItems) {
            // Nodes whose num is a listed channel are renamed to the alarm box label followed by
            // num + 1, so channel 0 shows as label 1; the new title is written onto the node
            // itself.
            if(alarmBoxChannels != null && alarmBoxChannels.contains(node.getNum()) ){
                node.setTitle(getResources().getString(R.string.fun_alarm_box)+ (node.getNum()+1));
                CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
                item.isChecked = node.isChecked();
                items.add(item);
            }else{
                // Nodes on unlisted channels, or every node when no channel list was passed, are
                // still added but marked invisible, so spinner positions stay aligned with the
                // sub-item list that applyCheckedState indexes into.
                CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
                item.isChecked = node.isChecked();
                item.isVisible = false;
                items.add(item);
            }

        }
        return items;
    }

    private void applyCheckedState(ArrayList<PushNode> pushItems, ArrayList<Integer> ids) {
        for(PushNode node : pushItems) {
            // All flags are cleared first, so the result replaces the selection rather than adding
            // to it. Each id is a position in pushItems and must be within its range.
            node.setChecked(false);
        }
        for(Integer id : ids) {
            pushItems.get(id).setChecked(true);
        }
        // The list is redrawn so the new checked states appear at once.
        adapter.notifyDataSetChanged();
    }

    private void sendConfigAndClose(int type) {
        Bundle bundle = new Bundle();
        // The full node list, including any check changes, is posted before the page is popped.
        bundle.putSerializable("data", pushNodes);
        new MessageEvent("modify_local_push_select_config_action", bundle).post();
        getFragmentManager().popBackStack();
    }

}
