/*
 * Adds nothing to LinearLayout, and with no AttributeSet constructor it cannot be inflated from
 * XML.
 */
package com.zc.hsxy.repair_moudel.view;

import android.content.Context;
import android.widget.LinearLayout;

public class ReqairOrderChooseTypeView extends LinearLayout {
    public ReqairOrderChooseTypeView(Context context) {
        super(context);
    }
}
