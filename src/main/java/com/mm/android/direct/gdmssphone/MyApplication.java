package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.usermodule.UserLoginContainActivity_pad;

import java.util.Map;

/**
 * The app; it keeps the running main screen so that helpers can hand it requests.
 */
public class MyApplication extends Application {
    private static final String LOGIN_ROUTE = "/UserModule/activity/UserLoginContainActivity_pad";
    private static MyApplication instance;
    private Activity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ARouter.init(this);
        // ARouter finds generated route tables by scanning the app's dex files; the app's one route
        // is handed to it here instead.
        ARouter.getInstance().addRouteGroup(new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> routes) {
                routes.put(LOGIN_ROUTE, RouteMeta.build(RouteType.ACTIVITY, UserLoginContainActivity_pad.class,
                        LOGIN_ROUTE, "UserModule", -1, Integer.MIN_VALUE));
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }
}
