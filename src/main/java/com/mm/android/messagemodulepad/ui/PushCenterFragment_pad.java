/*
 * Hosts a pad message screen with two tabs that swap a child fragment inside the push_content
 * container. The local tab shows a PushFragment_pad. The account tab shows a login fragment when
 * the account provider has no token, or otherwise a lazily created MessageCenterFragment_pad. One
 * click handler serves the tabs, the title buttons and the rows of a filter popup, and it routes
 * filter and subscribe actions by reading the tabs' selected state. Delete and subscribe requests
 * go out as posted MessageEvents, and logout, token loss or account change events send the screen
 * back to the local tab.
 */
package com.mm.android.messagemodulepad.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.provider.AppContext;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dmss.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.AccountChangedEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutEvent;
import com.mm.android.mobilecommon.eventbus.event.TokenInvalidEvent;
import com.mm.android.mobilecommon.utils.DisplayUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushCenterFragment_pad extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private View cloudModeView;
    private TextView localModeText;
    private View cloudTab;
    private View localTab;
    private View titleBack;
    private View deleteView;
    private View subscribeView;

    private PushFragment_pad pushFragment;
    private MessageCenterFragment_pad messageCenterFragment;
    private PopupWindow filterPopup;
    private Fragment currentFragment;
    /**
     * Views inside the filter popup, kept so the filter button can hide the box row and restyle
     * the VTO row depending on the selected tab.
     */
    private View boxMessageLayout;
    private View vtoMessageItem;
    /**
     * Label and underline for each tab; updateTabColors recolours them whenever the active tab
     * changes.
     */
    private View localLine;
    private TextView localText;
    private View accountLine;
    private TextView accountText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused when the fragment view is recreated
        if (rootView != null) {
            // A view may have only one parent, so the cached root is detached from its previous
            // container before it is returned; adding it to a new container while still attached
            // throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.message_module_push_center_layout_pad, container, false);
            // initViews runs only on the first inflation, so the child fragment setup and the
            // popup are created once per fragment instance, not once per view creation.
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    private void initViews(View view) {

        cloudModeView = view.findViewById(R.id.cloud_mode);
        localModeText = (TextView) view.findViewById(R.id.local_mode);
        // When the arguments carry "usca" set to true, the cloud mode entry is hidden and the
        // local tab is titled as an event list; with no arguments or a false flag it is titled
        // message center.
        if (getArguments() != null &&  getArguments().getBoolean("usca", false)) {
            cloudModeView.setVisibility(View.GONE);
            localModeText.setText(R.string.fun_event_list);
        } else {
            localModeText.setText(R.string.fun_message_center);
        }
        cloudTab = view.findViewById(R.id.cloud);
        localTab = view.findViewById(R.id.local);
        titleBack = view.findViewById(R.id.title_back);
        titleBack.setVisibility(View.GONE);

        cloudTab.setOnClickListener(this);
        localTab.setOnClickListener(this);
        titleBack.setOnClickListener(this);

        view.findViewById(R.id.title_filter).setOnClickListener(this);
        deleteView = view.findViewById(R.id.title_delete);
        deleteView.setOnClickListener(this);
        subscribeView = view.findViewById(R.id.push_center_subscribe);
        subscribeView.setOnClickListener(this);


        pushFragment = new PushFragment_pad();
        // The child always receives hidden_title true. When this fragment has arguments, the flag
        // is written into that bundle and that same bundle is handed over, so the child also sees
        // keys such as "usca"; otherwise a fresh bundle carries only the flag.
        if (getArguments() != null) {
            getArguments().putBoolean("hidden_title", true);
            pushFragment.setArguments(getArguments());
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_title", true);
            pushFragment.setArguments(bundle);
        }
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of the transaction not being restored if the activity is recreated.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        currentFragment = pushFragment;
        ft.replace(R.id.push_content, pushFragment);
        ft.commitAllowingStateLoss();

        initFilterPopup();

        localTab.setSelected(true);

        localText = (TextView) view.findViewById(R.id.local_text);
        accountText = (TextView) view.findViewById(R.id.account_text);
        localLine = view.findViewById(R.id.local_line);
        accountLine = view.findViewById(R.id.account_line);
        // Mode 1 colours the local tab as active, matching the local tab selected just above and
        // the PushFragment_pad placed in the container.
        updateTabColors(1);
    }

    @Override
    public void onPause() {
        // Dismissing on pause keeps the filter popup from staying on screen over a fragment that
        // is no longer in the foreground.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.local) {
            // Because of this selected check, a repeat click on the active tab does nothing, and
            // so does the forced onClick(localTab) from account events when the local tab is
            // already showing.
            if (!localTab.isSelected()) {
                localTab.setSelected(true);
                cloudTab.setSelected(false);
                updateTabColors(1);
                // Delete is offered only on the local tab; switching to the account tab hides it.
                deleteView.setVisibility(View.VISIBLE);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // A fresh bundle replaces the child's arguments, so on returning to this tab only
                // hidden_title is set and the arguments passed in initViews are not handed over
                // again.
                Bundle bundle = new Bundle();
                bundle.putBoolean("hidden_title", true);
                pushFragment.setArguments(bundle);
                currentFragment = pushFragment;
                ft.replace(R.id.push_content, pushFragment);
                ft.commitAllowingStateLoss();
                setSubscribeVisible(true);
            }

        } else if (id == R.id.cloud) {
            if (!cloudTab.isSelected()) {
                localTab.setSelected(false);
                cloudTab.setSelected(true);
                // Any mode other than 1, here -1, colours the account tab as active.
                updateTabColors(- 1);
                deleteView.setVisibility(View.GONE);
                // With an empty or null token, a MessageLoginFragment_pad takes the container
                // instead, with from set to 5, and the subscribe button is hidden.
                if (TextUtils.isEmpty(AppContext.getAccountProvider().getToken())) {
                    Fragment fragment = new MessageLoginFragment_pad();
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 5);
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    currentFragment = fragment;
                    ft.replace(R.id.push_content, fragment);
                    ft.commitAllowingStateLoss();
                    setSubscribeVisible(false);
                } else {
                    // The message center fragment is created once and reused across tab switches;
                    // refreshMessages is called on every switch before the fragment is placed back
                    // in the container.
                    if (messageCenterFragment == null) {
                        messageCenterFragment = new MessageCenterFragment_pad();
                    }
                    messageCenterFragment.refreshMessages();
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    currentFragment = messageCenterFragment;
                    ft.replace(R.id.push_content, messageCenterFragment);
                    ft.commitAllowingStateLoss();
                    setSubscribeVisible(true);
                }
            }

        } else if (id == R.id.title_back) {
            // The back button is hidden on pad, nothing to do

        } else if (id == R.id.title_filter) {

            // The popup is anchored to the button. x is the button's centre minus 78dp, about half
            // the 153dp popup width, so the popup sits roughly centred under the button; y is the
            // button's top plus 44dp. On the local tab all four filter rows are shown.
            if (localTab.isSelected()) {
                boxMessageLayout.setVisibility(View.VISIBLE);
                vtoMessageItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
                int[] position = new int[2];
                v.getLocationOnScreen(position);
                filterPopup.showAtLocation(v, Gravity.NO_GRAVITY, position[0] + v.getWidth() / 2 - DisplayUtils.dp2px(getActivity(), 78.0F), position[1] + DisplayUtils.dp2px(getActivity(), 44.0F));

            } else {
                // On the account tab the filter opens only when a token exists. The box row is
                // hidden so only three choices remain, and the VTO row switches from the middle
                // selector to the down selector background.
                if (!TextUtils.isEmpty(AppContext.getAccountProvider().getToken())) {
                    boxMessageLayout.setVisibility(View.GONE);
                    vtoMessageItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
                    int[] position = new int[2];
                    v.getLocationOnScreen(position);
                    filterPopup.showAtLocation(v, Gravity.NO_GRAVITY, position[0] + v.getWidth() / 2 - DisplayUtils.dp2px(getActivity(), 78.0F), position[1] + DisplayUtils.dp2px(getActivity(), 44.0F));
                }
            }

        } else if (id == R.id.device_manager_add_device_type_layout) {
            // This popup row only closes the popup.
            filterPopup.dismiss();

        } else if (id == R.id.push_all_message) {

            // Each filter row maps to a mode: all 0, camera 1, VTO 2, box 3. On the local tab the
            // mode goes straight to the push fragment. On the account tab the list is cleared,
            // reset to its first page and reloaded, but only when the message center fragment
            // exists and the type actually changes, so re-picking the current filter causes no
            // reload.
            if (localTab.isSelected()) {
                pushFragment.setMessageMode(0);
            } else {
                if (messageCenterFragment != null && messageCenterFragment.messageType != 0) {
                    messageCenterFragment.messageType = 0;
                    messageCenterFragment.clearMessages();
                    messageCenterFragment.resetPage();
                    messageCenterFragment.refreshMessages();
                }
            }
            // The popup is closed whichever tab handled the choice.
            filterPopup.dismiss();

        } else if (id == R.id.push_camera_message) {
            if (localTab.isSelected()) {
                pushFragment.setMessageMode(1);
            } else {
                if (messageCenterFragment != null && messageCenterFragment.messageType != 1) {
                    messageCenterFragment.messageType = 1;
                    messageCenterFragment.clearMessages();
                    messageCenterFragment.resetPage();
                    messageCenterFragment.refreshMessages();
                }
            }
            filterPopup.dismiss();

        } else if (id == R.id.push_vto_message) {
            if (localTab.isSelected()) {
                pushFragment.setMessageMode(2);
            } else {
                if (messageCenterFragment != null && messageCenterFragment.messageType != 2) {
                    messageCenterFragment.messageType = 2;
                    messageCenterFragment.clearMessages();
                    messageCenterFragment.resetPage();
                    messageCenterFragment.refreshMessages();
                }
            }
            filterPopup.dismiss();

        } else if (id == R.id.push_box_message) {
            if (localTab.isSelected()) {
                pushFragment.setMessageMode(3);
            } else {
                if (messageCenterFragment != null && messageCenterFragment.messageType != 3) {
                    messageCenterFragment.messageType = 3;
                    messageCenterFragment.clearMessages();
                    messageCenterFragment.resetPage();
                    messageCenterFragment.refreshMessages();
                }
            }
            filterPopup.dismiss();

        } else if (id == R.id.push_center_subscribe) {
            // Subscribe requests are posted on the bus under the three-page action. The account
            // tab adds type 1, and without a token it posts nothing.
            if (localTab.isSelected()) {
                Bundle data = new Bundle();
                data.putString("message_3page_flag_key", "message_subscribe_flag");
                new MessageEvent("message_3page_action", data).post();
            } else {
                if (!TextUtils.isEmpty(AppContext.getAccountProvider().getToken())) {
                    Bundle data = new Bundle();
                    data.putInt("type", 1);
                    data.putString("message_3page_flag_key", "message_subscribe_flag");
                    new MessageEvent("message_3page_action", data).post();
                }
            }

        } else if (id == R.id.title_delete) {
            // This fragment only announces the deletion; whatever subscribes to
            // delete_message_action carries it out.
            new MessageEvent("delete_message_action").post();
        }
    }

    private void initFilterPopup() {
        // The popup is 153dp wide with wrapped height. Together, the transparent background
        // drawable and outside touch let a tap outside the popup dismiss it.
        filterPopup = new PopupWindow(DisplayUtils.dp2px(getActivity(), 153.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.message_module_alarm_manager_filter_type_pop_pad, null);
        filterPopup.setContentView(view);
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterPopup.setOutsideTouchable(true);
        // Popup rows share this fragment's onClick, which tells them apart by view id.
        view.findViewById(R.id.push_all_message).setOnClickListener(this);
        view.findViewById(R.id.push_camera_message).setOnClickListener(this);
        view.findViewById(R.id.push_vto_message).setOnClickListener(this);
        view.findViewById(R.id.push_box_message).setOnClickListener(this);
        view.findViewById(R.id.device_manager_add_device_type_layout).setOnClickListener(this);
        boxMessageLayout = view.findViewById(R.id.push_box_message_layout);
        vtoMessageItem = view.findViewById(R.id.push_vto_message);
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Account state changes send the visible page back to the local tab
        if (event instanceof TokenInvalidEvent || event instanceof LogoutEvent || event instanceof AccountChangedEvent) {
            // The switch reuses onClick, so it does nothing if the local tab is already selected.
            if (isVisible()) {
                onClick(localTab);
            }
        } else if (event instanceof MessageEvent) {
            if ("show_subscribe_action".equals(event.getCode())) {
                // The bundle's boolean under the same key as the event code decides visibility; a
                // missing key reads as false and hides the button.
                boolean isVisible = ((MessageEvent) event).getBundle().getBoolean("show_subscribe_action");
                setSubscribeVisible(isVisible);
            }
        }
    }

    protected void updateTabColors(int mode) {
        // Mode 1 gives the local label the main text colour and a visible underline, while the
        // account label turns white with a transparent underline; every other value swaps the two.
        if (mode == 1) {
            localText.setTextColor(getActivity().getResources().getColor(R.color.color_common_body_main_text));
            localLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));

            accountText.setTextColor(getActivity().getResources().getColor(R.color.white));
            accountLine.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        } else {
            localText.setTextColor(getActivity().getResources().getColor(R.color.white));
            localLine.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

            accountText.setTextColor(getActivity().getResources().getColor(R.color.color_common_body_main_text));
            accountLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_default_main_bg));
        }
    }

    private void setSubscribeVisible(boolean isVisible) {
        if (isVisible) {
            subscribeView.setVisibility(View.VISIBLE);
        } else {
            subscribeView.setVisibility(View.GONE);
        }
    }
}
