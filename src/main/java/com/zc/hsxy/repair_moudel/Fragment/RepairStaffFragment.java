/*
 * Shows a repair order's staff section by reading the order bean and id back from the fragment
 * arguments and appending views to one vertical container. onCreateView inflates the layout,
 * initView finds the container, and initData then picks which item views to add from the order's
 * repair status string. The container must be found before initData runs, because every branch
 * adds to it.
 */
package com.zc.hsxy.repair_moudel.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.model.TaskType;
import com.zc.hsxy.BaseFragment;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;
import com.zc.hsxy.repair_moudel.view.RepairCostItemView;
import com.zc.hsxy.repair_moudel.view.RepairStaffMessageItemView;

public class RepairStaffFragment extends BaseFragment {

    private Context mContext;
    private View mView;
    /**
     * Filled from the arguments in initData; onCreateView passes this field before initData has
     * assigned it, so on first creation the argument copy is the one used.
     */
    private GetRepairOrderResultBean.RepairOrderBean mRepairOrderBean;
    private String mId;
    private LinearLayout mLlMain;


    /**
     * Creates the fragment with the order bean under "repairOrderBean" and the id under "id".
     * initData reads both back from the arguments, so create the fragment only through this
     * method.
     */
    public static RepairStaffFragment newInstance(GetRepairOrderResultBean.RepairOrderBean orderBean, String id) {
        RepairStaffFragment fragment = new RepairStaffFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("repairOrderBean", orderBean);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_repair_staff, container, false);
        // The host activity is the context for the item views created in initData.
        mContext = getActivity();
        initView();
        // Must follow initView, because initData adds children to mLlMain.
        initData(mRepairOrderBean);
        return mView;
    }

    private void initView() {
        mLlMain = (LinearLayout) mView.findViewById(R.id.ll_main);

    }

    private void initData(GetRepairOrderResultBean.RepairOrderBean orderBean) {
        // Needs the arguments set by newInstance; getArguments() on a fragment created any other
        // way has no bundle to read.
        mRepairOrderBean = (GetRepairOrderResultBean.RepairOrderBean) getArguments().getSerializable("repairOrderBean");
        mId = getArguments().getString("id");
        // the bean passed in may not be loaded yet; use the one from the arguments
        if (orderBean == null) {
            orderBean = mRepairOrderBean;
        }
        // Status strings other than "0", "3" and "4" add nothing, so the container stays empty; a
        // null bean or null status here throws NullPointerException.
        switch (orderBean.getRepairStatus()) {
            case "0":
                // Status "0": the cost view is not filled from the bean and is instead linked to
                // the staff panel's description and the order id.
                RepairCostItemView costItem = new RepairCostItemView(mContext);
                mLlMain.addView(costItem);
                RepairStaffMessageItemView staffPanel = new RepairStaffMessageItemView(mContext);
                mLlMain.addView(staffPanel);
                // Runs after the staff panel exists, so the cost view receives that panel's
                // description.
                costItem.setUnPairVisible(staffPanel.getDesc(), mId);
                break;
            case "3":
                // Statuses "3" and "4" build the same pair: a cost view filled from the bean,
                // followed by an empty staff panel.
                RepairCostItemView costItemIsPay = new RepairCostItemView(mContext);
                costItemIsPay.setView(orderBean);
                mLlMain.addView(costItemIsPay);
                RepairStaffMessageItemView staffPanelIsPay = new RepairStaffMessageItemView(mContext);
                mLlMain.addView(staffPanelIsPay);
                break;
            case "4":
                RepairCostItemView costItemOrderFinished = new RepairCostItemView(mContext);
                costItemOrderFinished.setView(orderBean);
                mLlMain.addView(costItemOrderFinished);
                RepairStaffMessageItemView staffPanelOrderFinished = new RepairStaffMessageItemView(mContext);
                mLlMain.addView(staffPanelOrderFinished);
                break;
        }
    }


    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        // The base fragment handles the result first; no task type gets extra handling here.
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
        }
    }
}
