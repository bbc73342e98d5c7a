/*
 * Shows a repair order from the student's side. init reads the order id from the launching intent,
 * wires the evaluate button and registers a PayHandler with EventManager. setup receives the
 * loaded order and stacks item views into the main layout, choosing them by repair status and the
 * isFree flag. The unpaid-cost item calls back into onPayButton, which sends a save-orders task
 * for the same id. Two paths close the page: an OK result from the comment screen broadcasts
 * message 64 first, and message 65 on the handler broadcasts 66 first.
 */
package com.zc.hsxy.repair_moudel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.model.DataLoader;
import com.model.EventManager;
import com.model.TaskType;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;
import com.zc.hsxy.repair_moudel.view.CommonRepairOrderView;
import com.zc.hsxy.repair_moudel.view.RepairCostItemView;
import com.zc.hsxy.repair_moudel.view.RepairCostUnPayItem;
import com.zc.hsxy.repair_moudel.view.RepairEvaluateItemView;
import com.zc.hsxy.repair_moudel.view.RepairMessageItemView;
import com.zc.hsxy.repair_moudel.view.RepairUnassignedItemView;

import java.util.HashMap;

/**
 * 报修学生方页面
 */
public class RepairOrderStudentActivity extends RepairOrderActivity implements RepairCostUnPayItem.PayButtonListener {
    private Button mBtnEvaluate;
    private LinearLayout mLlMain;

    /**
     * Only the evaluate button is handled. mId is turned into a Long here, so a non-numeric id
     * throws NumberFormatException on click.
     */
    private View.OnClickListener mViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_evaluate:
                    RepairCommentActivity.StartAct(mContext, Long.valueOf(mId));
                    break;
            }
        }
    };

    /**
     * The id travels as a String extra under "id", which init reads back with getStringExtra.
     */
    public static void StartRepairOrderStudentActivity(Context context, String id) {
        Intent intent = new Intent(context, RepairOrderStudentActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_order_student;
    }

    @Override
    protected void setupLayoutSubview() {

    }

    @Override
    protected void init() {

        mCommonRepairOrderView = (CommonRepairOrderView) findViewById(R.id.commonRepairOrderView);
        mLlMain = (LinearLayout) findViewById(R.id.ll_main);
        mBtnEvaluate = (Button) findViewById(R.id.btn_evaluate);

        // mId is null if the launcher left out the extra; payOrder then does nothing.
        mId = getIntent().getStringExtra("id");
        mBtnEvaluate.setOnClickListener(mViewOnClickListener);

        mCommonRepairOrderView.isStudent(true);

        // Kept in the base mHandler, so BaseActivity.onDestroy unregisters it; message 65 closes
        // this page.
        mHandler = new PayHandler(this);
        EventManager.getInstance().setHandlerListenner(mHandler);

    }

    @Override
    protected void setup(GetRepairOrderResultBean resultBean) {
        GetRepairOrderResultBean.RepairOrderBean repairOrderBean = resultBean.getRepairOrder();
        // Status and money arrive as strings and are parsed here, so non-numeric values throw
        // NumberFormatException. Statuses outside the cases below, such as 7 or 8, add no views.
        int status = Integer.valueOf(repairOrderBean.getRepairStatus());
        float money = Float.valueOf(repairOrderBean.getMoney());
        switch (status) {
            case 0://未分配工单
                mLlMain.addView(new RepairUnassignedItemView(mContext));
                break;
            // Statuses 1 and 2 build the same single message view.
            case 1:
                RepairMessageItemView itemView = new RepairMessageItemView(mContext);
                itemView.setView(repairOrderBean);
                mLlMain.addView(itemView);
                break;
            case 2:
                itemView = new RepairMessageItemView(mContext);
                itemView.setView(repairOrderBean);
                mLlMain.addView(itemView);
                break;
            case 3:
                // isFree is compared with the literal "true". For example, status 3 with "true"
                // adds the unpaid-cost item, with its pay button wired to this activity, above the
                // message view; any other value adds only the message view.
                if (repairOrderBean.getIsFree().equals("true")) {
                    RepairCostUnPayItem costItem = new RepairCostUnPayItem(mContext);
                    costItem.setView(repairOrderBean);
                    costItem.setListener(this);
                    mLlMain.addView(costItem);
                }

                itemView = new RepairMessageItemView(mContext);
                itemView.setView(repairOrderBean);
                mLlMain.addView(itemView);
                break;
            case 4:
                // The cost view appears only for a nonzero amount; "0.00" parses to 0 and is
                // skipped.
                if (money != 0) {
                    RepairCostItemView costItem = new RepairCostItemView(mContext);
                    costItem.setView(repairOrderBean);
                    mLlMain.addView(costItem);
                }
                itemView = new RepairMessageItemView(mContext);
                itemView.setView(repairOrderBean);
                mLlMain.addView(itemView);
                break;
            case 5:
                // With isFree "false", status 5 shows only the message. Any other value shows the
                // cost (if nonzero) and the message, and reveals the evaluate button.
                if (repairOrderBean.getIsFree().equals("false")) {
                    itemView = new RepairMessageItemView(mContext);
                    itemView.setView(repairOrderBean);
                    mLlMain.addView(itemView);
                } else {
                    if (money != 0) {
                        RepairCostItemView costItem = new RepairCostItemView(mContext);
                        costItem.setView(repairOrderBean);
                        mLlMain.addView(costItem);
                    }
                    itemView = new RepairMessageItemView(mContext);
                    itemView.setView(repairOrderBean);
                    mLlMain.addView(itemView);
                    mBtnEvaluate.setVisibility(View.VISIBLE);
                }
                break;
            // Statuses 9 and 6 share one branch; only isFree "true" adds the evaluation view after
            // the message.
            case 9:
            case 6:
                if (repairOrderBean.getIsFree().equals("true")) {
                    if (money != 0) {
                        RepairCostItemView costItem = new RepairCostItemView(mContext);
                        costItem.setView(repairOrderBean);
                        mLlMain.addView(costItem);
                    }
                    itemView = new RepairMessageItemView(mContext);
                    itemView.setView(repairOrderBean);
                    mLlMain.addView(itemView);
                    RepairEvaluateItemView evaluateView = new RepairEvaluateItemView(mContext);
                    evaluateView.setView(repairOrderBean);
                    mLlMain.addView(evaluateView);
                } else {
                    itemView = new RepairMessageItemView(mContext);
                    itemView.setView(repairOrderBean);
                    mLlMain.addView(itemView);
                }
                break;

        }

    }

    @Override
    public void startSend() {

    }

    @Override
    public void onPayButton() {
        payOrder();
    }


    /**
     * Shows dialog 1001 and passes this activity as the receiver of the save-orders result.
     */
    private void payOrder() {
        if (mId != null) {
            showDialogCustom(1001);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("id", mId);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_RepairSaveOrders, params, this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result for RepairCommentActivity.EVALUATE_CODE, broadcasting 64
        // through EventManager before closing.
        if (resultCode == RESULT_OK && requestCode == RepairCommentActivity.EVALUATE_CODE) {
            EventManager.getInstance().sendMessage(64);
            finish();
        }

    }

    /**
     * Static nested handler that keeps a direct reference to the activity it finishes.
     */
    private static class PayHandler extends Handler {
        private RepairOrderStudentActivity mActivity;

        PayHandler(RepairOrderStudentActivity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 65 is acted on: it relays 66 and then closes the page.
            if (msg.what == 65) {
                EventManager.getInstance().sendMessage(66);
                mActivity.finish();
            }
        }
    }
}
