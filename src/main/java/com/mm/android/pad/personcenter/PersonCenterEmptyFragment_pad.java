/*
 * Shows an empty person-center pane on the pad: it inflates a fixed layout, hides the title's back
 * image in initView, and has no presenter or data to load.
 */
package com.mm.android.pad.personcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class PersonCenterEmptyFragment_pad extends BaseMvpFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personcenter_empty_fragment_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.title_left_image).setVisibility(View.GONE);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }
}
