/*
 * A GridView that measures itself at its full content height instead of scrolling inside a bounded
 * height.
 */
package com.sytalia.gzcamera.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PhotoGridView extends GridView{
    public PhotoGridView(Context context) {
        super(context);
    }

    public PhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 is a very large size that still fits the MeasureSpec size bits, so
     * AT_MOST places no practical limit on the height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take its full content height (for use inside a scroll view)
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
