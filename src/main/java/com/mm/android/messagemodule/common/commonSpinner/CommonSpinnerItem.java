package com.mm.android.messagemodule.common.commonSpinner;

import java.io.Serializable;

/**
 * A row of the choice page.
 */
public class CommonSpinnerItem implements Serializable {
    public final String title;
    public final int id;
    public boolean isChecked;
    /** A hidden row keeps its position in the result. */
    public boolean isVisible = true;

    public CommonSpinnerItem(String title, int id) {
        this.title = title;
        this.id = id;
    }
}
