package com.pingan.aiinterview.utils;

import android.view.View;

/**
 * View helpers.
 */
public class UiUtilities {

    /**
     * Sets the view's visibility; a null view, such as one a layout lacks, is skipped.
     */
    public static void setVisibilitySafe(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
