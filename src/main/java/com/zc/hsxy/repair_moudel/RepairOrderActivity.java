/*
 * Base of the order detail screens. onCreate inflates the subclass layout and lets init bind views
 * and set mId. It then shows the progress dialog and requests the order. The answer fills the
 * shared order view first and then the subclass's setup. A handler registered with EventManager
 * reloads the order on message 65 and is removed in onDestroy. A save-orders answer instead opens
 * the payment screen.
 */
package com.zc.hsxy.repair_moudel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.model.DataLoader;
import com.model.EventManager;
import com.model.TaskType;
import com.zc.hsxy.R;
import com.zc.hsxy.pay.CommodityDetails;
import com.zc.hsxy.pay.PayConfigs;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;
import com.zc.hsxy.repair_moudel.view.CommonRepairOrderView;

import org.json.JSONObject;

/*
 * 报修单详情，基类
 * */
public abstract class RepairOrderActivity extends UpLoadingImgActivity {

    /**
     * Order id that loadData sends; subclasses set it in init from the "id" extra.
     */
    protected String mId;
    protected CommonRepairOrderView mCommonRepairOrderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // init must come before loadData, because loadData reads mId and the answer writes into
        // mCommonRepairOrderView, which init assigns.
        init();
        setTitleText(getString(R.string.repair_detail));
        showDialogCustom(1001);
        loadData();
        // The handler is registered after the first request has started, so only later 65 messages
        // trigger reloads.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 65) {
                    loadData();
                }
            }
        };
        EventManager.getInstance().setHandlerListenner(handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().removeHandlerListenner(handler);
    }

    /**
     * Subclasses call this again to refresh after a change, for example after sending orders.
     */
    protected void loadData() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetRepairOrder, DataLoader.getInstance().getRepairOrderParams(mId)
                , this);
    }

    @Override
    protected void taskSucceed(TaskType taskType, JSONObject object) {
        // The dialog is removed for every task answer, including tasks the subclasses start,
        // before any subclass handling runs.
        removeDialogCustom();
        if (object != null) {
            Intent i;
            switch (taskType) {
                case TaskOrMethod_GetRepairOrder:
                	// Gson parses the JSON's string form into the bean. The shared view is filled
                	// before setup, so setup can rely on it.
                	GetRepairOrderResultBean bean = new Gson().fromJson(String.valueOf(object), GetRepairOrderResultBean.class);
                    mCommonRepairOrderView.setView(bean.getRepairOrder());
                    setup(bean);
                    break;
                case TaskOrMethod_RepairSaveOrders:
                    i = new Intent(this, CommodityDetails.class);
                    // The payment screen receives the pay tools, the amount and the remark as its
                    // name. The order number goes under both "orderNum" and "dealNumber", and
                    // request code 0 is used.
                    i.putExtra("pay_show", object.optString("payTools"));
                    i.putExtra("money", object.optDouble("money"));
                    i.putExtra("name", object.optString("remark"));
                    i.putExtra("orderNum", object.optString("orderNum"));
                    i.putExtra("dealNumber", object.optString("orderNum"));
                    i.putExtra("pay_type", PayConfigs.PAY_TYPE_Repair);
                    startActivityForResult(i, 0);
                    break;
                default:
                    break;
            }

        } else {

            // A null answer closes the screen only for the group-buying confirm task; other failed
            // tasks leave it open.
            if (taskType == TaskType.TaskOrMethod_GroupBuyingConfirmOrder) {
                finish();
            }
        }
    }


    /**
     * Called after the shared order view has been filled with the same order.
     */
    protected abstract void setup(GetRepairOrderResultBean bean);

    protected abstract void init();

    /**
     * Each detail screen has its own handler, which onDestroy removes.
     */
    private Handler handler;

    protected abstract int getLayoutId();
}
