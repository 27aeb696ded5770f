/*
 * Caches an adapter row's views. get inflates a new row and stores its holder in the row's tag
 * when there is no view to reuse; otherwise it returns the holder from that tag. getView looks up
 * each id in the row once and returns the cached view from then on.
 */
package com.mm.android.mobilecommon.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter row: inflated once, then reused through its tag, with its views looked up once.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(int layoutRes, Context context, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        convertView.setTag(this);
    }

    public static ViewHolder get(int layoutRes, View convertView, Context context, ViewGroup parent) {
        if (convertView == null) {
            return new ViewHolder(layoutRes, context, parent);
        }
        // A recycled view must have been made here, or the cast fails.
        return (ViewHolder) convertView.getTag();
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // An id that is not found caches null, so it is looked up again next time.
            views.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }
}
