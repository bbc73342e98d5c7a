/*
 * Shows the cost of a repair order that is still unpaid, together with a pay button. setView fills
 * the cost description and amount from a RepairOrderBean, and each tap on the pay button is passed
 * to a PayButtonListener set by the owner. The view does no payment work itself, and without a
 * listener a tap does nothing.
 */
package com.zc.hsxy.repair_moudel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;

/**
 * 维修费用未支付的状态
 */

public class RepairCostUnPayItem extends LinearLayout {
    private TextView mTvCostDescription;
    private TextView mTvRepairMoney;
    private TextView mTvPay;
    private Context mContext;
    private PayButtonListener listener;

    public void setListener(PayButtonListener listener) {
        this.listener = listener;
    }

    public RepairCostUnPayItem(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_view_repair_cost_unpay, this);
        initView();
    }

    private void initView() {
        mTvCostDescription = (TextView) findViewById(R.id.tv_cost_description);
        mTvRepairMoney = (TextView) findViewById(R.id.tv_repair_money);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        // The listener is looked up at tap time, so setListener can be called before or after the
        // view is built.
        mTvPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPayButton();
                }
            }
        });
    }

    public void setView(GetRepairOrderResultBean.RepairOrderBean repairOrderBean) {
        mTvCostDescription.setText(String.format(mContext.getString(R.string.cost_description),
                repairOrderBean.getMoneyRemark()));
        mTvRepairMoney.setText(String.format(mContext.getString(R.string.repair_money),
                String.valueOf(repairOrderBean.getMoney())));

    }

    /**
     * Callback for the owner, fired once per tap on the pay button.
     */
    public interface PayButtonListener {
       void onPayButton();
    }
}
