/*
 * A search box that behaves like PAWhiteSearchView but inflates the area and country layout, which
 * must hold the same cancel, delete and edit-text ids.
 */
package com.pingan.aiinterview.views;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.aiinterview.R;

/**
 * 国家区号搜索框
 */
public class PAAreaSeachView extends PAWhiteSearchView {

    public PAAreaSeachView(Context context) {
        super(context);
    }

    public PAAreaSeachView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is called from the superclass constructor before this class's fields are set, so it
     * must not read instance state.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.area_country_search_layout;
    }

}
