/*
 * Pairs a numeric notification type with an Android color resource ID, read through getType and
 * getColor; type 0 uses the thin text color and type 1 the red one.
 */
package com.pingan.paimkit.common;

import com.pingan.paimkit.R;

public enum NotifyColor {
    MEETING_NOTIFY_THIN(0, R.color.text_thin4),
    MEETING_NOTIFY_RED(1, R.color.pop_item_sideslip_delete_background);
    private int type;
    private int color_2;

    private NotifyColor(int type, int color) {
        this.type = type;
        this.color_2 = color;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color_2;
    }
}
