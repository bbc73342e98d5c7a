/*
 * Builds a horizontal row of equally weighted segments from an adapter and keeps one of them
 * highlighted. setAdapter rebuilds the row and highlights segment 0. A click on a segment, or a
 * call to chooseBarItem, restyles the old and new segments through the adapter and then notifies
 * the listener. setAdapter has to come before any selection, since chooseBarItem uses the adapter.
 */
package com.zc.hsxy.view.segmentBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Description: 分段选择bar
 */
public class SegmentBar extends LinearLayout {
    private SegmentBarItemClickListeners segmentBarItemClickListeners;
    private SegmentBarAdapter adapter;
    /**
     * Index of the highlighted segment; reset to 0 whenever the row is rebuilt.
     */
    private int currentPosition = 0;

    public interface SegmentBarItemClickListeners{
        void onItemClick(int position);
    }

    public interface SegmentBarAdapter{
        /**
         * When given an existing child, the adapter must restyle it in place; the returned view is
         * only used while building the row, where convertView is null.
         */
        View getHighlightItemView(int position, View convertView);
        View getNormalItemView(int position, View convertView);
        int getCount();
    }

    public void setSegmentBarItemClickListeners(SegmentBarItemClickListeners segmentBarItemClickListeners) {
        this.segmentBarItemClickListeners = segmentBarItemClickListeners;
    }

    public void setAdapter(SegmentBarAdapter adapter) {
        this.adapter = adapter;
        setupSubView();
    }

    public SegmentBar(Context context) {
        super(context);
    }

    public SegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void chooseBarItem(int position){

        // Selecting the segment that is already highlighted does nothing and does not notify the
        // listener.
        if (currentPosition != position) {
            //刷新当前的视图为普通视图
            if (currentPosition >= 0){
                adapter.getNormalItemView(currentPosition, getChildAt(currentPosition));
            }
            //刷新点击的视图为高亮视图
            adapter.getHighlightItemView(position, getChildAt(position));
            currentPosition = position;
            if (segmentBarItemClickListeners != null){
                segmentBarItemClickListeners.onItemClick(position);
            }
        }
    }

    private void setupSubView() {

        // 初始化选中为第一个
        currentPosition = 0;

        removeAllViewsInLayout();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < adapter.getCount(); i++) {


            View segmentBarItem = adapter.getNormalItemView(i, null);
            addView(segmentBarItem, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            // Each segment's id is set to its index, so the click handler can map the tapped view
            // back to its position.
            segmentBarItem.setId(i);
            segmentBarItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseBarItem(v.getId());
                }
            });
        }
        adapter.getHighlightItemView(currentPosition, getChildAt(currentPosition));
    }
}
