/*
 * Makes a ListView measure every row, so that it can sit inside a ScrollView without scrolling on
 * its own.
 */
package com.zc.hsxy.repair_moudel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollViewListView extends ListView {
    public ScrollViewListView(Context context) {
        super(context);
    }

    public ScrollViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        // 展开全部条目，以便嵌套在 ScrollView 中
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MeasureSpec keeps the mode in the top two bits, so the largest storable size is
        // MAX_VALUE >> 2. AT_MOST with that size lets the list grow to its full content height.
        super.onMeasure(widthSpec, expandSpec);
    }
}
