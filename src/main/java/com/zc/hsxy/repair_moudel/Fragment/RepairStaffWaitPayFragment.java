/*
 * Inflates the staff wait-to-pay layout and caches its views for the cost item, the repair money,
 * the repair status row and its text, and the editable repair description. The fragment only holds
 * these references; nothing in it fills them with data.
 */
package com.zc.hsxy.repair_moudel.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.BaseFragment;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;

public class RepairStaffWaitPayFragment extends BaseFragment {

    private Context mContext;
    private View mView;
    private TextView mTvCostItem;
    private TextView mTvRepairMoney;
    private LinearLayout mLlRepairStatus;
    private TextView mTvRepairStatus;
    private EditText mEtRepairDescription;
    private GetRepairOrderResultBean.RepairOrderBean mRepairOrderBean;
    private String mId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        mView = inflater.inflate(R.layout.fragment_repair_staff_wait_pay, container, false);
        initView();
        return mView;
    }

    /**
     * Looks up views on mView, so it must run after the inflate in onCreateView.
     */
    private void initView() {
        mTvCostItem = (TextView) mView.findViewById(R.id.tv_cost_item);
        mTvRepairMoney = (TextView) mView.findViewById(R.id.tv_repair_money);
        mLlRepairStatus = (LinearLayout) mView.findViewById(R.id.ll_repair_status);
        mTvRepairStatus = (TextView) mView.findViewById(R.id.tv_repair_status);
        mEtRepairDescription = (EditText) mView.findViewById(R.id.et_repair_description);
    }

}
