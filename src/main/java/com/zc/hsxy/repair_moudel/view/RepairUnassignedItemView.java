/*
 * Shows the view_unassigned layout as a list item, inflating it into itself from both the code and
 * the XML constructors.
 */
package com.zc.hsxy.repair_moudel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zc.hsxy.R;

/**
 * 未分配的维修单
 */
public class RepairUnassignedItemView extends LinearLayout {

    public RepairUnassignedItemView(Context context) {
        super(context);

        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_unassigned,this);
    }

    public RepairUnassignedItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_unassigned,this);
    }
}
