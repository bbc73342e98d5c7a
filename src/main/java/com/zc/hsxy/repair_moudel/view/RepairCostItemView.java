/*
 * Shows one cost row of a repair order in one of two modes. setView fills the detail block with
 * the cost note, amount, pay state and pay time, and records whether the order is free.
 * setUnPairVisible hides that block and wires the add link to open the add cost screen with a
 * given id and description. The free flag passed to that screen is whatever the last setView call
 * recorded, or false if setView never ran.
 */
package com.zc.hsxy.repair_moudel.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.AddRepairCostActivity;
import com.zc.hsxy.repair_moudel.RepairOrderStaffActivity;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;

public class RepairCostItemView extends LinearLayout {
    private Context mContext;
    private TextView mTvRepairItem;
    private TextView mTvPayMoney;
    private TextView mTvPayStatus;
    private TextView mTvPayTime;
    private TextView mTvClickToAdd;
    private LinearLayout mLlDetail;
    /**
     * Set by setView from the order's isFree text and read only when the add link is tapped.
     */
    private boolean mIsFree;

    public RepairCostItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_view_repair_cost_payed, this);
        initView();
        this.mContext = context;
    }

    private void initView() {
        mTvClickToAdd = (TextView) findViewById(R.id.tv_click_to_add);
        mTvRepairItem = (TextView) findViewById(R.id.tv_cost_item);
        mTvPayMoney = (TextView) findViewById(R.id.tv_repair_money);
        mTvPayStatus = (TextView) findViewById(R.id.tv_pay_status);
        mTvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        mLlDetail = (LinearLayout) findViewById(R.id.ll_detail);
    }

    public void setView(GetRepairOrderResultBean.RepairOrderBean repairOrderBean) {
        // Only the exact text "true" counts as free.
        mIsFree = repairOrderBean.getIsFree().equals("true");
        mLlDetail.setVisibility(VISIBLE);
        mTvRepairItem.setText(String.format(mContext.getString(R.string.cost_item),
                repairOrderBean.getMoneyRemark()));
        mTvPayMoney.setText(String.format(mContext.getString(R.string.repair_money),
                String.valueOf(repairOrderBean.getMoney())));
        // Statuses "4" and "3" each get a fixed pay label; any other status keeps the text from
        // the layout.
        if (repairOrderBean.getRepairStatus().equals("4")) {
            mTvPayStatus.setText("已支付");
        } else if (repairOrderBean.getRepairStatus().equals("3")) {
            mTvPayStatus.setText("待支付");
        }
        // With no payment date the whole pay time line is hidden rather than left as an empty
        // label.
        if (!TextUtils.isEmpty(repairOrderBean.getPaymentDate())) {
            mTvPayTime.setText(String.format(mContext.getString(R.string.pay_time2),
                    repairOrderBean.getPaymentDate()));
        } else {
            mTvPayTime.setVisibility(GONE);
        }

    }

    public void setUnPairVisible(final String desc, final String id) {
        mLlDetail.setVisibility(GONE);
        mTvClickToAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires that this view was built with a RepairOrderStaffActivity as
                // its context; with any other context the tap throws ClassCastException.
                AddRepairCostActivity.StartAddRepairCostActivity((RepairOrderStaffActivity) mContext
                        , id, desc, mIsFree, false);
            }
        });
    }
}
