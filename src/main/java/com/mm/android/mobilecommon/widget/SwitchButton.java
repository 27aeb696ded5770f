/*
 * The on state lives in one field that onDraw reads. performClick flips it through setOpened,
 * which redraws the view, then calls the listener with the new state before the base click
 * handling runs.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track and a knob. A tap toggles it and tells the listener;
 * {@link #setOpened(boolean)} only shows a state.
 */
public class SwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener call, so onSwitchedOn runs only when the switch has
        // just become open.
        setOpened(!opened);
        if (listener != null) {
            if (opened) {
                listener.onSwitchedOn(this);
            } else {
                listener.onSwitchedOff(this);
            }
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(opened ? 0xFF2E9E4F : 0xFFB0B0B0);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob's radius is half the height less 3 px, and its centre sits half a height in
        // from the left when off and from the right when on: a 100×40 view puts it at x 20 or 80.
        canvas.drawCircle(opened ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }

    public interface OnStateChangedListener {
        void onSwitchedOn(SwitchButton sb);

        void onSwitchedOff(SwitchButton sb);
    }
}
