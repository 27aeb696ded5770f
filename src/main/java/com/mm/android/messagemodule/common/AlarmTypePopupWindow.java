/*
 * Puts a single-choice ListView of the item names in a popup. The names are added in item order,
 * so a clicked position indexes straight back into items.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the alarm type filter; a choice closes it.
 */
public class AlarmTypePopupWindow extends PopupWindow {
    public interface OnAlarmTypeSelectListener {
        void onDismiss();

        void onClick(AlarmTypeItem item);
    }

    private OnAlarmTypeSelectListener listener;

    public AlarmTypePopupWindow(Context context, final List<AlarmTypeItem> items, int selectedIndex, int listHeight) {
        // The width matches the parent and the height is listHeight; the final true makes the
        // popup focusable.
        super(new ListView(context), ViewGroup.LayoutParams.MATCH_PARENT, listHeight, true);
        List<String> names = new ArrayList<>();
        for (AlarmTypeItem item : items) {
            names.add(item.getName());
        }
        ListView list = (ListView) getContentView();
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(selectedIndex, true);
        // dismiss() runs first and fires onDismiss, so the listener sees onDismiss before onClick
        // for the chosen item.
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            listener.onClick(items.get(position));
        });
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Both callbacks call the listener without a check, so setOnAlarmTypeSelectListener must
        // be called before the popup is shown.
        setOnDismissListener(() -> listener.onDismiss());
    }

    public void setOnAlarmTypeSelectListener(OnAlarmTypeSelectListener listener) {
        this.listener = listener;
    }
}
