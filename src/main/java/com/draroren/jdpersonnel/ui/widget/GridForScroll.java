/*
 * Measures a GridView at the full height of all its rows, so a surrounding ScrollView does the
 * scrolling instead of the grid.
 */
package com.draroren.jdpersonnel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 中的 GridView：按全部行的高度测量，不再自己滚动
 */
public class GridForScroll extends GridView {

    public GridForScroll(Context context) {
        super(context);
    }

    public GridForScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shifted value stays within the size bits of a MeasureSpec, and AT_MOST lets the grid
        // take its whole content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
