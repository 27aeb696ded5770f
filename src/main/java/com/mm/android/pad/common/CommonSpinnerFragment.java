/*
 * initView fills items from the arguments and records the visible ones in rows, whose order
 * matches the adapter's positions. done later reads the checks back through rows, so items and
 * rows must stay unchanged between the two calls.
 */
package com.mm.android.pad.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.mobilecommon.dmss.event.DmssEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice page: rows from "items" (CommonSpinnerItem) or "item_titles" with "item_selected_ids",
 * one choice or several ("isMutSelect"). A choice, or back after several, posts a DmssEvent with
 * the page's arguments and the chosen positions as "item_selected_ids", and closes the page.
 */
public class CommonSpinnerFragment extends BaseMvpFragment<Object> {
    private ListView list;
    private ArrayList<CommonSpinnerItem> items;
    /** Position in items of each row shown. */
    private final List<Integer> rows = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_common_list_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title_center)).setText(args.getString("title"));
        view.findViewById(R.id.title_left_image).setOnClickListener(v -> done());
        items = (ArrayList<CommonSpinnerItem>) args.getSerializable("items");
        if (items == null) {
            items = new ArrayList<>();
            List<Integer> selected = args.getIntegerArrayList("item_selected_ids");
            for (String title : args.getStringArrayList("item_titles")) {
                CommonSpinnerItem item = new CommonSpinnerItem(title, items.size());
                // A built title is checked when its index is in item_selected_ids; with no such
                // list, none is checked.
                item.isChecked = selected != null && selected.contains(items.size());
                items.add(item);
            }
        }
        List<String> titles = new ArrayList<>();
        // Hidden items get no row, so a list position is not an item index: with item 1 hidden,
        // rows is [0, 2] and position 1 shows item 2.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isVisible) {
                rows.add(i);
                titles.add(items.get(i).title);
            }
        }
        final boolean multiple = args.getBoolean("isMutSelect");
        list = (ListView) view.findViewById(R.id.list);
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getActivity(), multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, titles));
        // Initial checks are set by list position, mapped to items through rows.
        for (int row = 0; row < rows.size(); row++) {
            list.setItemChecked(row, items.get(rows.get(row)).isChecked);
        }
        list.setOnItemClickListener((parent, row, position, id) -> {
            // In single choice a tap ends the page at once; in multiple choice taps only toggle
            // checks, and the back arrow ends it.
            if (!multiple) {
                done();
            }
        });
    }

    /** Hidden rows keep their state. */
    private void done() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // indexOf turns an item index back into its list position, e.g. item 2 is at position
            // 1 when rows is [0, 2].
            if (items.get(i).isVisible ? list.isItemChecked(rows.indexOf(i)) : items.get(i).isChecked) {
                ids.add(i);
            }
        }
        // The result starts as a copy of the arguments, so keys such as title go back too;
        // item_selected_ids is replaced with item indexes, not list positions.
        Bundle result = new Bundle(getArguments());
        result.putIntegerArrayList("item_selected_ids", ids);
        new DmssEvent("common_spinner_result", result).post();
        // The page pops itself after posting, whichever way the choice ended.
        getFragmentManager().popBackStack();
    }
}
