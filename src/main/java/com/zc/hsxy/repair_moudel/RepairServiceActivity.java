/*
 * Shows the student repair home screen. It requests the repair home data once during setup and
 * shows a progress dialog while the task runs. The JSON reply becomes a GetRepairHomeResultBean,
 * and showSubViewData either fills in the current repair order with its progress step or shows the
 * empty view, then appends one numbered FAQ row per qa entry. The same bean is kept in mResultBean
 * and handed to the repair apply screen when the dormitory or public repair tile is tapped. The
 * step bar is set up before loadData runs, so all views exist by the time the reply arrives.
 */
package com.zc.hsxy.repair_moudel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.model.DataLoader;
import com.model.DefineHandler;
import com.model.TaskType;
import com.util.Utils;
import com.zc.hsxy.InformationDetailsActivity;
import com.zc.hsxy.OnlineConsultActivity;
import com.zc.hsxy.R;
import com.zc.hsxy.base.TaskActivity;
import com.zc.hsxy.repair_moudel.model.GetRepairHomeResultBean;
import com.zc.hsxy.repair_moudel.view.RepairStepView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the four fixed tiles itself, while the order card, step bar and FAQ rows get
 * their own listeners.
 */
public class RepairServiceActivity extends TaskActivity implements View.OnClickListener {
    private RelativeLayout currentOrder_rl;
    private RelativeLayout noData_rl;
    private TextView currentOrderRoom_tv;
    private TextView currentOrderTitle_tv;
    private TextView currentOrderContent_tv;
    private RepairStepView stepBar_v;
    private LinearLayout faq_ll;
    /**
     * Bean from the last home reply. taskSucceed sets it, showSubViewData draws it and onClick
     * forwards it.
     */
    private GetRepairHomeResultBean mResultBean;

    /**
     * Passes no extras, because the screen loads its own data in setupLayoutSubview.
     */
    public static void StartRepairServiceActivity(Context context){
        Intent intent = new Intent(context,RepairServiceActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void setupLayoutSubview() {
        // The layout must be set before setupSubView looks up views, and those views must exist
        // before loadData, whose reply writes into them.
        setContentView(R.layout.activity_repair_service);
        setTitleText(getString(R.string.repair_service));
        setupSubView();
        loadData();
    }
    //加载数据
    private void loadData(){
        // Sends no parameters and passes this activity as the callback, so the reply arrives in
        // taskStarted and taskSucceed.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Repair_Home,null,this);
    }



    //UI设置
    private void setupSubView() {
        findViewById(R.id.rl_dormitory_repair).setOnClickListener(this);
        findViewById(R.id.rl_publish_repair).setOnClickListener(this);
        findViewById(R.id.fl_more).setOnClickListener(this);
        findViewById(R.id.fl_problem_more).setOnClickListener(this);



        currentOrder_rl = (RelativeLayout) findViewById(R.id.ll_recordInfo);
        currentOrderTitle_tv = (TextView) findViewById(R.id.tvRepairTitle);
        currentOrderRoom_tv = (TextView) findViewById(R.id.tvRepairRoom);
        currentOrderContent_tv = (TextView) findViewById(R.id.tvRepairContent);
        stepBar_v = (RepairStepView) findViewById(R.id.stepBar);
        noData_rl = (RelativeLayout) findViewById(R.id.rl_noData);
        faq_ll = (LinearLayout) findViewById(R.id.faq_ll);

        // Step labels come from the repair_status string array; the drawables and colours are
        // handed to the custom step view along with them.
        String[] dataArray = getResources().getStringArray(R.array.repair_status);
        stepBar_v.setStatusView(mContext,dataArray,
                mContext.getResources().getDrawable(R.drawable.shape_circle_green),
                mContext.getResources().getDrawable(R.drawable.shape_circle_gray),
                mContext.getResources().getColor(R.color.green2c),
                mContext.getResources().getColor(R.color.space_color),
                mContext.getResources().getColor(R.color.color33),
                mContext.getResources().getColor(R.color.space_color));
        // Starting step before any data arrives; showSubViewData later hides the bar or sets its
        // step from the order status.
        stepBar_v.refreshStatus(2);

    }



    //UI数据设置
    @SuppressLint("StringFormatInvalid")
    private void showSubViewData(final GetRepairHomeResultBean bean){
        // Everything is hidden first so each reply shows only one branch: either the order card
        // with its step bar, or the empty view.
        currentOrder_rl.setVisibility(View.GONE);
        noData_rl.setVisibility(View.GONE);
        stepBar_v.setVisibility(View.GONE);

        //当前报修单
        final GetRepairHomeResultBean.RecordsBean recordsBean = bean.getRecords();
        if (recordsBean != null){
            currentOrder_rl.setVisibility(View.VISIBLE);
            stepBar_v.setVisibility(View.VISIBLE);
            currentOrderTitle_tv.setText(Utils.noNullString(recordsBean.getFaultTitle()));
            currentOrderRoom_tv.setText(Utils.noNullString(recordsBean.getRoom()));
            // The fault remark is formatted into the repair_question string, and the SuppressLint
            // on this method silences lint's format check for that call.
            currentOrderContent_tv.setText(String.format(getString(R.string.repair_question), Utils.noNullString(recordsBean.getFaultRemark())));

            //报修状态映射到进度条的步骤
            int type = 0;
            // Maps the server status to a step: 0 to 4 give step 1, 5 gives step 2, 6 and 9 give
            // step 3, anything else gives step 0; for example "5" becomes step 2. Status 8 also
            // shows the undo marker and falls through to default, so it gets step 0 too. A status
            // that is not an integer string makes parseInt throw NumberFormatException.
            switch (Integer.parseInt(recordsBean.getRepairStatus())){
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    type = 1;
                    break;
                case 5:
                    type = 2;
                    break;
                case 6:
                case 9:
                    type = 3;
                    break;
                case 8:
                    findViewById(R.id.undo_marker_tv).setVisibility(View.VISIBLE);
                default:
                    type = 0;
                    break;
            }
            stepBar_v.refreshStatus(type);
            // Both the card and the step bar open the order detail for this record's id;
            // recordsBean is final so the listeners can capture it.
            currentOrder_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RepairOrderStudentActivity.StartRepairOrderStudentActivity(mContext,recordsBean.getId());
                }
            });
            stepBar_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RepairOrderStudentActivity.StartRepairOrderStudentActivity(mContext,recordsBean.getId());
                }
            });

        }else {
           noData_rl.setVisibility(View.VISIBLE);
        }

        //初始化
        LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLP.bottomMargin = Utils.dipToPixels(mContext, 5);

        //常见问题
        if (bean.getQa() != null && bean.getQa().size() > 0){
            faq_ll.setVisibility(View.VISIBLE);
            for (int i=0,size=bean.getQa().size();i<size;i++){
                final GetRepairHomeResultBean.QaBean qaBean =bean.getQa().get(i);
                TextView tv = new TextView(mContext);
                // Rows are numbered from 1, so the third entry named X reads "3.X".
                tv.setText( (1+i) + "." + bean.getQa().get(i).getName());
                tv.setEnabled(true);
                tv.setTextColor(getResources().getColor(R.color.gray_333));
                tv.setTextSize(16);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the FAQ article by its id, passing resource type 4 under the extra
                        // key "resouceType".
                        Intent sIntent = new Intent(mContext, InformationDetailsActivity.class);
                        sIntent.putExtra("id", qaBean.getId());
                        sIntent.putExtra("resouceType", 4);
                        startActivity(sIntent);
                    }
                });
                faq_ll.addView(tv,itemLP);
            }


        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dormitory_repair://宿舍报修
                // Type 2 is dormitory repair and type 1 is public repair. mResultBean stays null
                // until the home task succeeds with a records key; until then nothing opens.
                RepairApplyActivity.StartRepairApplyActivity(mContext,2,mResultBean);
                break;
            case R.id.rl_publish_repair://公共报修
                RepairApplyActivity.StartRepairApplyActivity(mContext,1,mResultBean);
                break;
            case R.id.fl_more://更多
                RepairListStudentActivity.startRepairListStudentActivity(mContext);
                break;
            case R.id.fl_problem_more://常见问题
                // Opens the online consult list with resource type 14 and the QAType_ZXBX type.
                Intent intent = new Intent(this, OnlineConsultActivity.class);
                intent.putExtra("resourceType", 14);
                intent.putExtra("typeNum", DefineHandler.QAType_ZXBX);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void taskStarted(TaskType type) {
        super.taskStarted(type);
        // Dialog 1001 stays up until taskSucceed removes it.
        showDialogCustom(1001);
    }

    @Override
    protected void taskSucceed(TaskType type, JSONObject result) {
        removeDialogCustom();
        // A reply without a records key is ignored, leaving the screen and mResultBean as they
        // were.
        if (result != null && result.has("records")){

            // optJSONObject gives null when records is not an object, and String.valueOf turns
            // that into "null", so that case also takes the Gson path. Only an empty object "{}"
            // takes the manual path.
            if (!String.valueOf(result.optJSONObject("records")).equals("{}")){
                Gson gson =new Gson();
                // Gson maps the whole reply, records included, onto the bean.
                mResultBean = gson.fromJson(String.valueOf(result),GetRepairHomeResultBean.class);
            }else {
                try {
                    // With empty records the bean is built by hand and has no records, so
                    // showSubViewData shows the empty view. A JSONException here skips the
                    // remaining setters, but the bean still reaches showSubViewData.
                    mResultBean = new GetRepairHomeResultBean();
                    List<GetRepairHomeResultBean.QaBean> qaBeanList = new ArrayList<GetRepairHomeResultBean.QaBean>();
                    // A missing qa gives an empty list, so the FAQ list is skipped and the room and
                    // time info are still set.
                    JSONArray jqArray = result.has("qa") ? result.getJSONArray("qa") : new JSONArray();
                    for (int i = 0, size = jqArray.length(); i < size; i++) {
                        JSONObject qObj = jqArray.getJSONObject(i);
                        GetRepairHomeResultBean.QaBean qaBean = new GetRepairHomeResultBean.QaBean();
                        // optString gives an empty string when id or name is missing.
                        qaBean.setId(qObj.optString("id"));
                        qaBean.setName(qObj.optString("name"));
                        qaBeanList.add(qaBean);
                    }
                    mResultBean.setQa(qaBeanList);
                    mResultBean.setTimeInfo(result.optString("timeInfo"));
                    mResultBean.setRoom(result.optString("room"));
                    mResultBean.setRoomId(result.optInt("roomId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Both branches assign mResultBean before this call, so it is never null here.
            showSubViewData(mResultBean);
        }
    }
}
