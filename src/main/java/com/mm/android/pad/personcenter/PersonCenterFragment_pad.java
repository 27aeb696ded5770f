/*
 * Left-pane menu of the user page. On create it asks the right pane, through a PersonCenterEvent,
 * to show the empty page, then sends five rows to one click handler. Password protection and
 * country are passed on as SettingEvents, help opens an activity directly, and sign-out posts a
 * LogoutEvent. The account row opens the sign-in page only while nobody is signed in. Signed-in
 * state is read from the stored token each time, not cached.
 */
package com.mm.android.pad.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.commonmodule.event.PersonCenterEvent;
import com.mm.android.direct.commonmodule.event.SettingEvent;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.LogoutEvent;
import com.mm.android.provider.AppContext;

/**
 * The user function page (left pane): password protection, country, help and the cloud account
 * (signed in: its name and a sign-out; signed out: the sign-in page). The right pane shows the
 * empty page until a row is chosen.
 */
public class PersonCenterFragment_pad extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        // Uses the same key and action as the device manager page's right-pane requests, but posts
        // them as a PersonCenterEvent with person_center_empty_flag as the page.
        bundle.putString("device_manager_3page_flag_key", "person_center_empty_flag");
        new PersonCenterEvent("device_manager_3page_action", bundle).post();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personcenter_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        for (int id : new int[]{R.id.person_center_account, R.id.person_center_pwd_protect, R.id.person_center_country,
                R.id.person_center_help, R.id.person_center_logout}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // When signed out, the account row keeps its layout text and the sign-out row is hidden,
        // so it cannot be tapped; the account row stays tappable and leads to sign-in.
        if (signedIn()) {
            ((TextView) view.findViewById(R.id.person_center_account)).setText(AppContext.getAccountProvider().getUserName());
        } else {
            view.findViewById(R.id.person_center_logout).setVisibility(View.GONE);
        }
    }

    private static boolean signedIn() {
        // An empty or missing token counts as signed out.
        return !TextUtils.isEmpty(AppContext.getAccountProvider().getToken());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_center_pwd_protect:
                new SettingEvent("display_pwd_protect").post();
                break;
            case R.id.person_center_country:
                Bundle bundle = new Bundle();
                bundle.putString("type", "Change");
                new SettingEvent("display_change_country", bundle).post();
                break;
            case R.id.person_center_help:
                // By name: the Kotlin help list is compiled after the Java sources.
                startActivity(new Intent().setClassName(getActivity(), "com.mm.android.direct.gdmssphone.setting.UniHelpListActivity"));
                break;
            case R.id.person_center_logout:
                new LogoutEvent(this).post();
                break;
            default:
                // The account row is the only registered view left for default; when signed in,
                // tapping it does nothing.
                if (!signedIn()) {
                    // greenChannel skips the router's interceptors for this navigation.
                    ARouter.getInstance().build("/UserModule/activity/UserLoginContainActivity_pad").greenChannel().navigation(getActivity());
                }
                break;
        }
    }
}
