/*
 * Shows the country rows as single TextViews: grey-backed for letter headers and blue-texted for
 * the selected country. setData swaps in a copy of the rows and refreshes the list.
 * setSelectedName only records the name for the next time rows are bound.
 */
package com.mm.android.direct.gdmssphone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the country list: maps with "name" and "value" (the ISO code). A letter header row has
 * the value "title" and the letter as its name; the row named as selected is highlighted.
 */
public class CountryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutRes;
    private List<Map<String, String>> data = new ArrayList<>();
    private String selectedName;

    public CountryAdapter(Context context, int layoutRes) {
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
    }

    public void setData(List<Map<String, String>> data) {
        // Because the list is copied, later changes to the caller's list are not seen until
        // setData is called again.
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void setSelectedName(String selectedName) {
        // No refresh is requested here; the highlight appears when rows are next bound.
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView, and recycled views are reused as they are.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(layoutRes, parent, false));
        Map<String, String> row = data.get(position);
        boolean title = "title".equals(row.get("value"));
        view.setText(row.get("name"));
        // Both colours are set on every bind because a recycled view keeps the last row's colours.
        // Header rows are never highlighted, even when their letter equals the selected name.
        view.setBackgroundColor(title ? Color.LTGRAY : Color.WHITE);
        view.setTextColor(!title && row.get("name").equals(selectedName) ? Color.rgb(0x1E, 0x6F, 0xD9) : Color.BLACK);
        return view;
    }
}
