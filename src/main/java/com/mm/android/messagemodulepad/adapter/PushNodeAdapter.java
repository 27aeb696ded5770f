/*
 * Shows each push event type as a two-line row: the type's title on top, and below it the titles
 * of its checked sub-items joined by ", ".
 */
package com.mm.android.messagemodulepad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mm.android.messagemodule.common.PushNode;

import java.util.ArrayList;

/**
 * Rows of push event types: the title, and under it the checked items of the type.
 */
public class PushNodeAdapter extends ArrayAdapter<PushNode> {
    public PushNodeAdapter(Context context, ArrayList<PushNode> nodes) {
        super(context, android.R.layout.simple_list_item_2, nodes);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row from the list is reused as is, since every row has the same two-line
        // layout with text1 and text2.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PushNode node = getItem(position);
        StringBuilder checked = new StringBuilder();
        // getPushItems() must not be null here or the loop throws; a leaf with an empty list just
        // leaves text2 empty.
        for (PushNode item : node.getPushItems()) {
            if (item.isChecked()) {
                // The separator goes before every checked title but the first, so checked "Ch1"
                // and "Ch3" show "Ch1, Ch3".
                checked.append(checked.length() == 0 ? "" : ", ").append(item.getTitle());
            }
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(node.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(checked);
        return view;
    }
}
