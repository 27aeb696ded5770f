/*
 * Paints the whole view with one of five background colours, picked by the strength level.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar whose colour tells a password's strength (PasswordUtils.getPasswordStrength).
 */
public class PwdStrengthBar extends View {
    private static final int[] COLORS = {0xFFBDBDBD, 0xFFE53935, 0xFFFB8C00, 0xFF43A047, 0xFF1E88E5};

    public PwdStrengthBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrengthLevel(int level) {
        // Levels outside 0 to 4 are clamped: 7 shows colour 4 and -1 shows colour 0.
        setBackgroundColor(COLORS[Math.max(0, Math.min(level, 4))]);
    }
}
