package com.mm.android.mobilecommon.base;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/** A page without a presenter; on the event bus like every page. */
public class BaseFragment extends BaseMvpFragment<Object> {
}
