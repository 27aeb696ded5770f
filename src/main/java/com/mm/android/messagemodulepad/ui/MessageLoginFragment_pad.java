/*
 * Shows a prompt that asks the user to log in before messages can be seen. onCreate clears the
 * keep-screen-on flag and posts a "message_3page_action" event naming the cloud push empty page.
 * onCreateView inflates the layout, hides the included view and wires the login text. Tapping that
 * text sends push info with the current token and app version, stores the login account and
 * password again, and opens the tablet user login activity through ARouter.
 */
package com.mm.android.messagemodulepad.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dmss.event.MessageEvent;
import com.mm.android.provider.AppContext;

public class MessageLoginFragment_pad extends BaseFragment implements View.OnClickListener {

    /**
     * When arguments exist but lack "from", getInt gives 0, so 5 applies only when there are no
     * arguments at all.
     */
    private int fromType = FROM_TYPE_MAIN_ACTIVITY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Checked because the fragment may not be attached to an activity yet when onCreate
            // runs.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        trackLoginPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_request_login_layout_pad, container, false);
        bindViews(view);
        return view;
    }

    private void trackLoginPage() {
        fromType = getArguments() != null ? getArguments().getInt(FROM_TYPE) : FROM_TYPE_MAIN_ACTIVITY;
        Bundle bundle = new Bundle();
        // The flag tells receivers of the event which page is now shown.
        bundle.putString(FRAGMENT_FLAG_KEY, MESSAGE_CLOUD_FRAGMENT_FLAG);
        new MessageEvent("message_3page_action", bundle).post();
    }

    private static final int FROM_TYPE_MAIN_ACTIVITY = 5;
    private static final String FROM_TYPE = "from";
    private static final String MESSAGE_CLOUD_FRAGMENT_FLAG = "message_cloud_push_empty_fragment_flag";
    private static final String FRAGMENT_FLAG_KEY = "message_3page_flag_key";

    private void bindViews(View view) {
        // The layout must contain a view with id include, or hideIncludeView throws a
        // NullPointerException.
        hideIncludeView(view);
        TextView requestLoginView = (TextView) view.findViewById(R.id.request_login_tv);
        requestLoginView.setOnClickListener(this);
    }

    private void hideIncludeView(View view) {
        View includeView = view.findViewById(R.id.include);
        includeView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.request_login_tv) {
            // The push info is sent before navigation, so it uses the token held at the moment of
            // the tap.
            String token = AppContext.getAccountProvider().getToken();
            String appVersion = getAppVersion(getActivity());
            AppContext.getMessageProvider().updatePushInfo(token, "phone", "", "", "", appVersion, 1);
            AppContext.getAccountProvider().setLoginAccount(AppContext.getAccountProvider().getLoginAccount(), AppContext.getAccountProvider().getLoginPassword());
            // greenChannel makes ARouter skip its interceptors for this route. getActivity must be
            // non-null here.
            ARouter.getInstance().build("/UserModule/activity/UserLoginContainActivity_pad").greenChannel().navigation(getActivity().getApplicationContext());
        }
    }

    /**
     * Returns the versionName of this app's own package; "2.60" is returned only when the package
     * lookup throws NameNotFoundException, which is printed.
     */
    public String getAppVersion(Context context) {
        String version = "2.60";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
