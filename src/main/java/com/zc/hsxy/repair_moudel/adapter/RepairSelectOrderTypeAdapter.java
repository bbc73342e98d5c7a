/*
 * Supplies a segment bar with tab cells built from a shared layout, one per name in tabNames. The
 * bar asks for a highlighted or a normal cell by position; both fill the same TextView, and they
 * differ only in text colour and whether the underline view shows. The colours are resource ids
 * and are resolved on each call.
 */
package com.zc.hsxy.repair_moudel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zc.hsxy.R;
import com.zc.hsxy.view.segmentBar.SegmentBar;

public class RepairSelectOrderTypeAdapter implements SegmentBar.SegmentBarAdapter {
    /**
     * Records the last position drawn as highlighted.
     */
    protected int mCurrentPosition;
    /**
     * Holds the view as passed in, before any inflation, so it is null when the bar supplied no
     * view.
     */
    protected View mView;
    private Context context;
    private String[] tabNames;
    /**
     * Color resource ids, not color values; callers of the setters must pass ids as well.
     */
    private int chooseColor = R.color.color_main_tone;
    private int normalColor = R.color.gray_333;

    public RepairSelectOrderTypeAdapter(Context context, String[] tabNames) {
        this.context = context;
        this.tabNames = tabNames;
    }
    public void setChooseColor(int chooseColor) {
        this.chooseColor = chooseColor;
    }
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }
    @Override
    public View getHighlightItemView(int position, View view) {
        mCurrentPosition = position;
        mView = view;
        // A view supplied by the bar is reused and inflation happens only when none is given; both
        // cell kinds share one layout, so either kind can be reused.
        if (view == null) {
            view = View.inflate(context, R.layout.tabbar_cell_myclassmate, null);
        }
        TextView textview = (TextView) view.findViewById(R.id.textview);
        textview.setText(tabNames[position]);
        // Only the highlighted cell shows the underline; getNormalItemView hides it again on
        // reuse.
        view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        textview.setTextColor(context.getResources().getColor(chooseColor));
        return view;
    }

    @Override
    public View getNormalItemView(int position, View view) {
        if (view == null) {
            view = View.inflate(context, R.layout.tabbar_cell_myclassmate, null);
        }
        TextView textview = (TextView) view.findViewById(R.id.textview);
        textview.setText(tabNames[position]);
        view.findViewById(R.id.line).setVisibility(View.GONE);
        textview.setTextColor(context.getResources().getColor(normalColor));
        return view;
    }

    @Override
    public int getCount() {
        // One cell per tab name.
        return tabNames.length;
    }
}
