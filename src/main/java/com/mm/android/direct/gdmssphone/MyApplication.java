package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.pad.p_main.DoorPushEventsTabActivity;
import com.mm.android.usermodule.UserLoginContainActivity_pad;

import java.util.Map;

/**
 * The app; it keeps the running main screen so that helpers can hand it requests.
 */
public class MyApplication extends Application {
    private static final String LOGIN_ROUTE = "/UserModule/activity/UserLoginContainActivity_pad";
    private static final String DOOR_EVENTS_ROUTE = "/MainModule/activity/DoorPushEventsTabActivityPath";
    private static MyApplication instance;
    private Activity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ARouter.init(this);
        // ARouter finds generated route tables by scanning the app's dex files; the app's routes
        // are handed to it here instead, one group each.
        addRoute(LOGIN_ROUTE, "UserModule", UserLoginContainActivity_pad.class);
        addRoute(DOOR_EVENTS_ROUTE, "MainModule", DoorPushEventsTabActivity.class);
    }

    private static void addRoute(final String path, final String group, final Class<?> page) {
        ARouter.getInstance().addRouteGroup(new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> routes) {
                routes.put(path, RouteMeta.build(RouteType.ACTIVITY, page, path, group, -1, Integer.MIN_VALUE));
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
