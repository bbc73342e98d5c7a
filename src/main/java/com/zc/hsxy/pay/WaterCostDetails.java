/*
 * Shows the detail of one water and electricity bill chosen from the pending-payment list.
 * onCreate parses the item JSON from the json extra and, if parsing succeeds, requests the full
 * detail by extend_id and fee_type behind a progress dialog. taskFinished closes the dialog, wires
 * the buttons and maps the result through Gson into WaterCostEntity, whose ItemBean setView copies
 * into the layout. The pay button forwards fields of the original list item to CommodityDetails.
 * When message 55 reaches EventHandler, it sends message 28 through EventManager so the list can
 * reload, then closes this screen.
 */
package com.zc.hsxy.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.model.DataLoader;
import com.model.DefineHandler;
import com.model.EventManager;
import com.model.TaskType;
import com.util.Utils;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.OnlineConsultActivity;
import com.zc.hsxy.R;
import com.zc.hsxy.entity.WaterCostEntity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水电费详情
 */
public class WaterCostDetails extends BaseActivity implements View.OnClickListener {

    /**
     * Row JSON from the list screen; null when the extra is empty or not valid JSON, in which case
     * no detail request is sent, initView never runs and the buttons get no listeners.
     */
    private JSONObject listItemJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_water_rate);
        setTitleText(R.string.pay_water_cost_details_title);
        if (!Utils.isTextEmpty(getIntent().getStringExtra("json"))) {
            String json = getIntent().getStringExtra("json");
            try {
                listItemJson = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (listItemJson != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("extend_id", listItemJson.optString("extend_id"));
            params.put("fee_type", listItemJson.optString("fee_type"));
            // Dialog 1001 stays up until taskFinished calls removeDialogCustom, which it does
            // first for every result, including null and errors.
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDetail, params,WaterCostDetails.this);
        }

        // The handler holds this activity so it can finish the screen once a payment is verified.
        mHandler = new EventHandler(this);
        EventManager.getInstance().setHandlerListenner (mHandler);

    }

    /**
     * 初始化界面按钮监听
     */
    private void initView() {
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_to_answer).setOnClickListener(this);
    }

    /**
     * Called only for a detail result that contains item. payStatus 0 shows the unpaid block and
     * the wait-pay title; any other value shows the paid block with the pay time and platform_id
     * as the order number. The room text joins building and dormitory, so "A" and "201" give
     * "A201房".
     */
    private void setView(WaterCostEntity.ItemBean itemBean) {
        ((TextView) findViewById(R.id.tv_price)).setText(String.valueOf(itemBean.getMoney()));
        if (itemBean.getPayStatus() == 0) {
            ((TextView) findViewById(R.id.title_money_text)).setText(R.string.wait_pay_cost);
            findViewById(R.id.wait_pay_module).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_payed).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title_money_text)).setText(R.string.payed_money);
            ((TextView) findViewById(R.id.tv_pay_time)).setText(String.format(mContext.getString(R.string.pay_time2), Utils.getAlmostTime(mContext, itemBean.getPayDate())));
            ((TextView) findViewById(R.id.tv_pay_order_no)).setText(String.format(mContext.getString(R.string.pay_order_no), itemBean.getPlatform_id()));
        }
        ((TextView) findViewById(R.id.pay_water_cost_details_state)).setText(itemBean.getPayStr());
        ((TextView) findViewById(R.id.pay_water_cost_detail_title)).setText(itemBean.getTitle());
        ((TextView) findViewById(R.id.tv_month)).setText(String.format(mContext.getString(R.string.month_format), String.valueOf(itemBean.getMonth())));
        ((TextView) findViewById(R.id.pay_water_cost_details_room)).setText(itemBean.getBuilding() + itemBean.getDormitory() + "房");
        ((TextView) findViewById(R.id.pay_water_cost_details_sum_money)).setText(String.valueOf(itemBean.getMoney()));
        // An empty or null remark shows the none string rather than a blank field.
        if (!TextUtils.isEmpty(itemBean.getRemake())) {
            ((TextView) findViewById(R.id.pay_water_cost_details_remark)).setText(itemBean.getRemake());
        } else {
            ((TextView) findViewById(R.id.pay_water_cost_details_remark)).setText(R.string.none);
        }
        ((TextView) findViewById(R.id.tv_balcony_water_num_last_time)).setText(String.valueOf(itemBean.getBalconyLastDegree()));
        ((TextView) findViewById(R.id.tv_balcony_water_num_this_time)).setText(String.valueOf(itemBean.getBalconyThisDegree()));
        ((TextView) findViewById(R.id.tv_air_electricity_last_time)).setText(String.valueOf(itemBean.getAirConditionerLastDegree()));
        ((TextView) findViewById(R.id.tv_air_electricity_this_time)).setText(String.valueOf(itemBean.getAirConditionerThisDegree()));
        ((TextView) findViewById(R.id.pay_water_cost_details_last_time_num)).setText(String.valueOf(itemBean.getWaterLastDegree()));
        ((TextView) findViewById(R.id.pay_water_cost_details_this_time_num)).setText(String.valueOf(itemBean.getWaterThisDegree()));
        ((TextView) findViewById(R.id.tv_water_meter_last_time)).setText(String.valueOf(itemBean.getAddWaterLastDegree()));
        ((TextView) findViewById(R.id.tv_water_meter_this_time)).setText(String.valueOf(itemBean.getAddWaterThisDegree()));
        ((TextView) findViewById(R.id.pay_water_cost_details_use_num)).setText(String.valueOf(itemBean.getWaterUsageAmount()));
        ((TextView) findViewById(R.id.pay_water_cost_details_song_num)).setText(String.valueOf(itemBean.getWaterPresenterAmount()));

        ((TextView) findViewById(R.id.pay_electricity_cost_details_last_time_num)).setText(String.valueOf(itemBean.getElectricityLastDegree()));
        ((TextView) findViewById(R.id.pay_electricity_cost_details_this_time_num)).setText(String.valueOf(itemBean.getElectricityThisDegree()));
        ((TextView) findViewById(R.id.pay_electricity_cost_details_use_num)).setText(String.valueOf(itemBean.getElectricityUsageAmount()));
        ((TextView) findViewById(R.id.pay_electricity_cost_details_song_num)).setText(String.valueOf(itemBean.getElectricityPresenterAmount()));
    }

    @Override
    public void taskFinished(TaskType task, Object object, boolean success) {
        super.taskFinished(task, object, success);
        // Runs before the null and Error checks, so the progress dialog opened in onCreate is
        // closed for every outcome.
        removeDialogCustom();
        if (object == null) {
            return;
        }
        if (object instanceof Error) {
            Error err = (Error) object;
            Toast.makeText(this, err.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (task) {
            case TaskOrMethod_GetPayDetail:// 缴费详情
                // Listeners are set here rather than in onCreate, so the buttons respond only
                // after a detail result arrives, even one without item.
                initView();
                // String.valueOf re-serialises the JSONObject so Gson can map it; a result without
                // item leaves the detail fields unfilled.
                if (object instanceof JSONObject && ((JSONObject) object).has("item")) {
                    Gson gson = new Gson();
                    WaterCostEntity waterCostEntity = gson.fromJson(String.valueOf(object), WaterCostEntity.class);
                    WaterCostEntity.ItemBean itemBean = waterCostEntity.getItem();
                    setView(itemBean);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_pay:
                //按钮缴费
                intent = new Intent(WaterCostDetails.this, CommodityDetails.class);
                // The values come from listItemJson, not from the fetched detail. optDouble gives
                // NaN when amount is missing or not numeric, and pay_show carries the item's
                // payTools value.
                intent.putExtra("name", listItemJson.optString("title"));
                intent.putExtra("orderNum", listItemJson.optString("id"));
                intent.putExtra("id", listItemJson.optString("extend_id"));
                intent.putExtra("type", "06");
                intent.putExtra("money", listItemJson.optDouble("amount"));
                intent.putExtra("pay_show", listItemJson.optString("payTools"));
                intent.putExtra("pay_type", PayConfigs.PAY_TYPE_GOODS_WATER_FEE);
                startActivity(intent);
                break;
            case R.id.btn_to_answer:
                //在线咨询
                intent = new Intent(WaterCostDetails.this, OnlineConsultActivity.class);
                intent.putExtra("resourceType", 13);
                intent.putExtra("typeNum", DefineHandler.QAType_JFZX);
                intent.putExtra("fromLxbl_Rxbl", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Static nested handler holding an explicit reference to the activity rather than being an
     * anonymous inner class.
     */
    static class EventHandler extends Handler {
        WaterCostDetails act;

        EventHandler(WaterCostDetails act) {
            this.act = act;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 55:
                    // 支付验证成功

                    EventManager.getInstance().sendMessage(28); // 通知刷新待缴费列表
                    act.finish();
                    break;
            }
        }
    }

}
