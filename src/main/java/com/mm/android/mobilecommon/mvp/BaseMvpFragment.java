package com.mm.android.mobilecommon.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's pages. Once the view is made it sets up the presenter, the views and the data
 * (unless a page turns {@link #autoInitView} off and does it itself). It is on the event bus from
 * onCreate to onDestroy, so a page in the back stack still gets results. Toasts and the progress
 * dialog may be called from any thread.
 */
public class BaseMvpFragment<T> extends Fragment {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The page's presenter; pages cast it to their contract. */
    protected Object mPresenter;
    protected boolean autoInitView = true;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (autoInitView) {
            initPresenter();
            initView(view);
            initArguments();
            initData();
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        hideProgressDialog();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    protected void initPresenter() {
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    public void showToast(final int resId, int duration) {
        final Context context = getContext();
        if (context != null) {
            MAIN.post(() -> Toast.makeText(context, resId, Toast.LENGTH_SHORT).show());
        }
    }

    public void showToast(final String text, int duration) {
        final Context context = getContext();
        if (context != null) {
            MAIN.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }

    public void showProgressDialog(int resId, boolean cancelable) {
        if (getContext() != null) {
            showProgressDialog(getString(resId), cancelable);
        }
    }

    public void showProgressDialog(final String message, final boolean cancelable) {
        final Context context = getActivity();
        if (context == null) {
            return;
        }
        MAIN.post(() -> {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        });
    }

    public void hideProgressDialog() {
        MAIN.post(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        });
    }

    public void showSoftKeyboard() {
        View view = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard() {
        View view = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Set by pages that load on first show; the base loads every page at view creation. */
    protected boolean isLazyLoad;
    /** Set by pages to pick the bus flavour; the base always uses the event bus. */
    protected boolean useRxBus;

    protected void onLazyLoad() {
    }

    /** Set by pages while they are resumed. */
    protected boolean isResume;

    /** Runs after initView: a page reads its arguments into the views bound there. */
    protected void initArguments() {
    }

    protected void initListener() {
    }

    /** Called by pages on resume; nothing to do here. */
    protected void refreshData() {
    }

    /** Set by pages that make their view once and keep it; the base does not read it. */
    protected boolean isViewInitialized;

    protected void initEvents() {
    }

    /** Set by pages that build their view once and keep it. */
    protected boolean viewDestroyed;

    /** Hooks of the pages that set themselves up in onCreateView. */
    protected void createPresenter() {
    }

    protected void initReceivers() {
    }
}
