/*
 * Inflates its row layout into itself and keeps the icon, title and end image views so the setters
 * can change them.
 */
package com.mm.android.direct.commonmodule.widget.tableItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

/** A settings row: an icon, a title and an arrow (or switch) at its end. */
public class TableItem extends RelativeLayout {
    private final ImageView icon;
    private final TextView title;
    private final ImageView arrow;

    public TableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this layout, which is what lets
        // the findViewById calls below find them, so those calls must come after.
        LayoutInflater.from(context).inflate(R.layout.table_item, this, true);
        icon = (ImageView) findViewById(R.id.table_item_icon);
        title = (TextView) findViewById(R.id.table_item_title);
        arrow = (ImageView) findViewById(R.id.device_arrow);
    }

    public void setTitleText(int resId) {
        title.setText(resId);
    }

    public void setIconVisibility(int visibility) {
        icon.setVisibility(visibility);
    }

    public void setArrowBackgroundRes(int drawableRes) {
        arrow.setBackgroundResource(drawableRes);
    }

    /**
     * Handed out so callers can change the end image beyond its background.
     */
    public ImageView getArrow() {
        return arrow;
    }
}
