/*
 * Manager detail screen. After the base class loads the order, setup asks for the online repair
 * workers and shows the submit button only for repair status 0 or 1. Submitting needs a worker
 * chosen in the manage item view. The request sends that worker's id, this order id and the chosen
 * status. On the answer, the screen broadcasts 64 so list screens reload, and then it reloads this
 * order.
 */
package com.zc.hsxy.repair_moudel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.model.DataLoader;
import com.model.EventManager;
import com.model.TaskType;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.model.GetOnlineRepairPeopleResultBean;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;
import com.zc.hsxy.repair_moudel.view.CommonRepairOrderView;
import com.zc.hsxy.repair_moudel.view.RepairManageItemView;

import java.util.HashMap;

import org.json.JSONObject;

/*
 * 报修单详情
 * */
public class RepairOrderManageActivity extends RepairOrderActivity {

    private RepairManageItemView mRepairManageItemView;
    private Button mBtnSubmit;

    /**
     * Puts the order id under "id", which init reads into mId before the first load.
     */
    public static void StartRepairOrderManageActivity(String orderId, String subType, Context mContext) {
        Intent intent = new Intent(mContext, RepairOrderManageActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("subType", subType);
        mContext.startActivity(intent);
    }

    @Override
    protected void init() {
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mCommonRepairOrderView = (CommonRepairOrderView) findViewById(R.id.commonRepairOrderView);
        mRepairManageItemView = (RepairManageItemView) findViewById(R.id.repairManageItemView);
        mId = getIntent().getStringExtra("id");
        mBtnSubmit.setOnClickListener(mViewOnClickListener);
    }

    @Override
    protected void setup(GetRepairOrderResultBean bean) {
        GetRepairOrderResultBean.RepairOrderBean order = bean.getRepairOrder();
        // The worker list is requested every time the order loads, including the reload after
        // sending orders.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetOnlineRepairPeople, //获取师傅列表
                null, this);
        // Integer.valueOf throws NumberFormatException on a non-numeric status. Statuses 0 and 1
        // show the button; status 2, for example, hides it.
        switch (Integer.valueOf(order.getRepairStatus())) {
            case 0:
                mBtnSubmit.setVisibility(View.VISIBLE);
                break;
            case 1:
                mBtnSubmit.setVisibility(View.VISIBLE);
                break;
            default:
                mBtnSubmit.setVisibility(View.GONE);
                break;
        }
        mRepairManageItemView.setView(order);
    }


    private void sendOrders() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Reached only after the click handler has confirmed a worker is selected.
        map.put("userId", mRepairManageItemView.getSelectedItem().getId());
        map.put("ids", mId);
        map.put("status", mRepairManageItemView.getStatus());
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SendOrders, map, this);
    }

    @Override
    protected void taskSucceed(TaskType taskType, JSONObject object) {
        // super removes the dialog and handles the order answer; this switch handles the worker
        // list and the send result.
        super.taskSucceed(taskType, object);
        switch (taskType) {
            case TaskOrMethod_GetOnlineRepairPeople:
                // A failed request (null answer) leaves the worker picker as it was.
                if (object != null) {
                	GetOnlineRepairPeopleResultBean bean = new Gson().fromJson(String.valueOf(object), GetOnlineRepairPeopleResultBean.class);
                    mRepairManageItemView.setRepairWorkerList(bean.getItems());
                }
                break;
            case TaskOrMethod_SendOrders:
                if (object != null) {
                    Toast.makeText(mContext, R.string.send_order_success, Toast.LENGTH_LONG).show();
                }
                // The broadcast and reload also run on a null answer, so the lists and this screen
                // refresh after a failed send as well.
                EventManager.getInstance().sendMessage(64);
			    loadData();
                break;
        }
    }

    @Override
    public void taskStarted(TaskType taskType) {
        super.taskStarted(taskType);
    }

    @Override
    public void startSend() {

    }

    private View.OnClickListener mViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_submit) {
                // Guards sendOrders, which reads the selected worker's id.
                if (mRepairManageItemView.getSelectedItem() == null) {
                    Toast.makeText(mContext, getString(R.string.please_select_repair_worker), Toast.LENGTH_LONG).show();
                } else {
                    sendOrders();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_order_manage;
    }

    @Override
    protected void setupLayoutSubview() {

    }
}
