/*
 * Inflates a staff message item with a status row, a status label and a description box. The host
 * reads the typed description back through getDesc.
 */
package com.zc.hsxy.repair_moudel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;

public class RepairStaffMessageItemView extends LinearLayout {
    private LinearLayout mLlRepairStatus;
    private TextView mTvRepairStatus;
    private EditText mEtRepairDescription;
    private Context mContext;


    /**
     * Only a Context constructor is declared, so this view is created in code rather than from
     * layout XML.
     */
    public RepairStaffMessageItemView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_view_staff_message, this);
        initView();

    }

    private void initView() {
        mLlRepairStatus = (LinearLayout) findViewById(R.id.ll_repair_status);
        mTvRepairStatus = (TextView) findViewById(R.id.tv_repair_status);
        mEtRepairDescription = (EditText) findViewById(R.id.et_repair_description);
    }

    /**
     * Returns the typed description with surrounding whitespace trimmed, or an empty string when
     * nothing was typed.
     */
    public String getDesc() {

        return mEtRepairDescription.getText().toString().trim();
    }

    public void setView(GetRepairOrderResultBean.RepairOrderBean repairOrderBean) {
    }

}
