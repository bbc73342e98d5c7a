/*
 * Lays out a list of option strings as tappable chips that wrap onto new lines, and keeps one of
 * them highlighted as the selection. setData places each chip by hand with margins inside a single
 * FrameLayout, using the width computed in init. A tap updates mSelected and selectionText,
 * restyles the chips through changeItemStatu and passes the chosen string to the listener.
 * mSelected doubles as a TextView id, because each chip's id is its list index.
 */
package com.zc.hsxy.store;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.Utils;
import com.zc.hsxy.R;

import java.util.List;

public class PropertyView extends LinearLayout {

    /**
     * Optional; when it is null, a tap only changes the highlight.
     */
    StorePopupWindowToShopCar.ChangeSelecteListener mChangeSelecteListener;


    /**
     * Index of the highlighted chip, matched against chip ids. setData does not reset it, so a new
     * list keeps the old index.
     */
    int mSelected = 0;

    /**
     * Text of the current choice; setData fills it with the first item only while it is empty.
     */
    String selectionText;

    public PropertyView(Context context) {
        super(context);
        init(context);
    }

    public PropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Screen width minus 10 dp, used both as the frame width and as the wrap limit for chips.
     */
    int mScreenWidth;

    private void init(Context context) {
        this.setOrientation(VERTICAL);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels - Utils.dipToPixels(context, 10);
    }

    public void setChangeSelecteListener(StorePopupWindowToShopCar.ChangeSelecteListener mChangeSelecteListener) {
        this.mChangeSelecteListener = mChangeSelecteListener;
    }


    public void setData(Context context, final List<String> list) {
        // Earlier chips are removed, so a null or empty list leaves the view blank.
        this.removeAllViews();
        if (list == null || list.size() == 0)
            return;

        if (TextUtils.isEmpty(selectionText)){
            selectionText = list.get(0);
        }

        // The frame is as wide as the usable row.
        FrameLayout.LayoutParams layoutParm = new FrameLayout.LayoutParams(mScreenWidth, LayoutParams.WRAP_CONTENT);
        FrameLayout view = new FrameLayout(context);

        int horizontal_space = Utils.dipToPixels(context, 5);
        int vertical_space = Utils.dipToPixels(context, 5);

        int LineLeft = horizontal_space;
        int LineTop = vertical_space;

        this.addView(view, layoutParm);

        for (int i = 0; i < list.size(); i++) {
            FrameLayout.LayoutParams layoutParm2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            final String s = list.get(i);
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.listcell_goods_property, null, false);
            textView.setText(s);
            textView.setTextSize(13);
            textView.setId(i);

            // Measured without limits to get each chip's natural size before it is placed.
            textView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            int measureHeight = textView.getMeasuredHeight();
            // Each chip's slot is its measured width plus 10 dp, and that extra becomes the gap
            // before the next chip.
            int measuredWidth = textView.getMeasuredWidth() + Utils.dipToPixels(context, 10);
            int right = LineLeft + measuredWidth;

            // Wraps when the chip would pass the usable width. Example at density 2 (5 dp = 10 px)
            // with mScreenWidth 700 px and 200 px slots: chips land at left 10, 210 and 410. The
            // fourth would end at 810, so it moves to left 10 on a row lower by its height plus 20
            // px.
            if (measuredWidth > mScreenWidth || right > mScreenWidth) {
                // 换行
                LineLeft = horizontal_space;
                LineTop += measureHeight + Utils.dipToPixels(context, 10);
                right = LineLeft + measuredWidth;

            }

            // The first chip always starts at the top-left corner, even when it alone is wider
            // than the row and triggered a wrap.
            if (i == 0) {
                LineLeft = horizontal_space;
                LineTop = vertical_space;
            }
            layoutParm2.leftMargin = LineLeft;
            layoutParm2.topMargin = LineTop;

            view.addView(textView, layoutParm2);
            // The next chip starts where this slot ends.
            LineLeft = right;

            if (mSelected == i) {
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.bg_goods_property_p);
            } else {
                textView.setTextColor(Color.parseColor("#343434"));
                textView.setBackgroundResource(R.drawable.bg_goods_property_n);
            }

            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The id is the list index, so it picks the same item in list.
                    mSelected = v.getId();
                    selectionText = (String) ((TextView)v).getText();
                    changeItemStatu();
                    if (mChangeSelecteListener != null) {
                        mChangeSelecteListener.change(list.get(mSelected));
                    }
                }
            });

        }

    }

    private void changeItemStatu() {
        // Walks the TextViews inside every FrameLayout child, styles the one whose id equals
        // mSelected as selected and styles the rest as normal.
        for (int i = 0; i < getChildCount(); i++) {
            View v = this.getChildAt(i);
            if ((v instanceof FrameLayout)) {
                for (int k = 0; k < ((FrameLayout) v).getChildCount(); k++) {
                    View j = ((FrameLayout) v).getChildAt(k);
                    if (j instanceof TextView) {

                        if (mSelected == j.getId()) {
                            ((TextView) j).setTextColor(Color.parseColor("#ffffff"));
                            j.setBackgroundResource(R.drawable.bg_goods_property_p);
                        } else {

                            ((TextView) j).setTextColor(Color.parseColor("#343434"));
                            j.setBackgroundResource(R.drawable.bg_goods_property_n);
                        }
                    }
                }
            }
        }

    }


    public int getSelected() {
        return mSelected;
    }

    public String getSelectedText() {
        return selectionText;
    }
}
