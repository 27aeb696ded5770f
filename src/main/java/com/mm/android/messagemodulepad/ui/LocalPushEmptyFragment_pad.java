/*
 * Shows an empty placeholder page for local push messages: it inflates its own layout and hides
 * the title bar's left image, and its presenter and data hooks do nothing.
 */
package com.mm.android.messagemodulepad.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class LocalPushEmptyFragment_pad extends BaseMvpFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_local_push_empty_fragment_pad,
                container, false);
    }

    @Override
    protected void initView(View view) {
        // GONE, rather than INVISIBLE, so the image takes no space in the title bar.
        view.findViewById(R.id.title_left_image).setVisibility(View.GONE);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }
}
