/*
 * Base of the read-only list pages. onCreateView inflates a list layout. initView then sets the
 * title from title(), makes back pop the stack, and fills the ListView with rows(getArguments()).
 * A subclass supplies those two methods and may change rowLayout in its constructor, because the
 * field is read when the adapter is built.
 */
package com.mm.android.pad.devicemanager.function.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.List;

/** A page of text rows under a title, with back; each page makes its rows from its arguments. */
public abstract class TextListFragment_pad extends BaseMvpFragment<Object> {
    protected ListView list;
    protected int rowLayout = android.R.layout.simple_list_item_1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_common_list_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title_center)).setText(title());
        view.findViewById(R.id.title_left_image).setOnClickListener(v -> getFragmentManager().popBackStack());
        list = (ListView) view.findViewById(R.id.list);
        // rows() runs once, here, after list is assigned, so a subclass that overrides initView
        // can use list only after calling super.
        list.setAdapter(new ArrayAdapter<>(getActivity(), rowLayout, rows(getArguments())));
    }

    protected abstract int title();

    protected abstract List<String> rows(Bundle args);
}
