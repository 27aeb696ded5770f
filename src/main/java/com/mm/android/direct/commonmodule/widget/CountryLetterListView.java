/*
 * Draws the letters as a vertical column with one equal row each, and turns touches into the
 * letter under the finger. It reports a letter only when it changes within a gesture. touched
 * holds the last reported index and is reset when the gesture ends.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The A-Z side index of the country list: touching a letter reports it. */
public class CountryLetterListView extends View {
    private static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("");

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private int touched = -1;

    public CountryLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 times the scaled density gives a 12sp text size that follows the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // row is the height split evenly over the entries. With a row of 20px, letter 0 gets its
        // baseline at 20 - 5 = 15, a quarter row above the row's bottom.
        float row = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, row * (i + 1) - row / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a row by its share of the height: y 130 in a 520px view is a quarter of the
        // way down, so index is a quarter of LETTERS.length, truncated.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Ending the gesture clears touched, so the next touch reports its letter even if it is
        // the same one.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touched = -1;
        } else if (index != touched && index >= 0 && index < LETTERS.length) {
            touched = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        // Returning true keeps the view consuming the gesture, so the move events that follow a
        // down reach it.
        return true;
    }
}
