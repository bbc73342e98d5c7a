/*
 * Staff detail screen. The order's repair status decides whether staff may submit. For status 5, 6
 * or 9, an order with no maintenance images shows the image upload grid and the submit button. An
 * order that already has images hides the button. Submit calls startUpload when any images are
 * pending, otherwise startSend directly. startSend posts the order id, chosen status, remark and
 * any uploaded image paths. A non-null submit answer broadcasts 64 to refresh the lists and closes
 * the screen.
 */
package com.zc.hsxy.repair_moudel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priledor.photoalbum.Bimp;
import com.model.DataLoader;
import com.model.EventManager;
import com.model.TaskType;
import com.util.StaticGridView;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;
import com.zc.hsxy.repair_moudel.view.CommonRepairOrderView;
import com.zc.hsxy.repair_moudel.view.RepairStaffItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairOrderStaffActivity extends RepairOrderActivity implements View.OnClickListener {
    public static void StartRepairOrderStaffActivity(String orderId, Context mContext) {
        Intent intent = new Intent(mContext, RepairOrderStaffActivity.class);
        intent.putExtra("id", orderId);
        mContext.startActivity(intent);
    }

    private RepairStaffItemView mRepairStaffItemView;
    private LinearLayout mLlUploadImg;
    private Button mBtnSubmit;
    /**
     * Rebuilt from scratch on each send, so values from an earlier attempt do not carry over.
     */
    private JSONObject mSubmitObj;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_order_staff;
    }

    @Override
    protected void setupLayoutSubview() {
    }

    @Override
    protected void init() {
        mCommonRepairOrderView = (CommonRepairOrderView) findViewById(R.id.commonRepairOrderView);
        mRepairStaffItemView = (RepairStaffItemView) findViewById(R.id.repairStaffItemView);
        mLlUploadImg = (LinearLayout) findViewById(R.id.ll_upload_img);
        mGridView = (StaticGridView) findViewById(R.id.gv_Pics);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mId = getIntent().getStringExtra("id");
        mRepairStaffItemView.setId(mId);
        // Set in init so it is in place before any upload the submit button starts.
        mUploadingResourceType = "106";
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    protected void setup(GetRepairOrderResultBean bean) {
    	GetRepairOrderResultBean.RepairOrderBean order = bean.getRepairOrder();
        mRepairStaffItemView.setView(bean);
        // Statuses other than 5, 6 and 9 leave the button and upload area as the layout defines
        // them. Integer.valueOf throws on a non-numeric status.
        switch (Integer.valueOf(order.getRepairStatus())) {
            case 5:
            case 6:
                if (order.getMaintainImgs() == null) {
                    setUploadImgVisible();
                    mBtnSubmit.setVisibility(View.VISIBLE);
                } else {
                    mBtnSubmit.setVisibility(View.GONE);
                }
                break;
            case 9:
                if (order.getMaintainImgs() == null) {
                    setUploadImgVisible();
                    mBtnSubmit.setVisibility(View.VISIBLE);
                } else {
                    mBtnSubmit.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The grid takes at most three images, laid out in three columns. A new adapter is created
     * each time setup reaches this, so a reload resets the grid.
     */
    private void setUploadImgVisible() {
        mLlUploadImg.setVisibility(View.VISIBLE);
        mAdapter = new GridAdapter(mContext);
        mAdapter.setImgMaxSize(3);
        mAdapter.setColums(3);
        mAdapter.update();
        initStaticGridView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the add-cost screen returns OK, the order is fetched again with the same request
        // loadData makes. The base taskSucceed then refills the views.
        if (resultCode == Activity.RESULT_OK && requestCode == AddRepairCostActivity.ADD_REPAIR_COST_ACT_REQUEST_CODE) {//getRepairOrderDetails
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetRepairOrder, DataLoader.getInstance().getRepairOrderParams(mId), this);
        }
    }

    @Override
    protected void taskSucceed(TaskType taskType, JSONObject object) {
        // super removes the dialog and handles the order answer; only the status submit is handled
        // here.
        super.taskSucceed(taskType, object);
        switch (taskType) {
            case TaskOrMethod_SubmitRepairStatus:
                // A null answer keeps the screen open with its inputs, so the staff member can
                // submit again.
                if (object != null) {
                    Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_LONG).show();
                    EventManager.getInstance().sendMessage(64);
                    finish();
                }
                break;
        }
    }

    @Override
    public void taskStarted(TaskType taskType) {
        super.taskStarted(taskType);
        // Every task except photo upload shows the dialog here; onClick already shows it before an
        // upload starts.
        if (taskType != TaskType.TaskOrMethod_UserUploadPhoto) {
            showDialogCustom(1001);
        }
    }

    @Override
    public void startSend() {
        mSubmitObj = new JSONObject();
        try {
            // The "maintainImgs" key is added only when there is at least one path; otherwise the
            // request has no images field.
            if (mUpLoadPathList != null && mUpLoadPathList.size() > 0) {
                JSONArray imgArray = new JSONArray();
                for (int i = 0; i < mUpLoadPathList.size(); i++) {
                    imgArray.put(mUpLoadPathList.get(i));
                }
                mSubmitObj.putOpt("maintainImgs", imgArray);
            }
            mSubmitObj.putOpt("orderId", mId);
            mSubmitObj.putOpt("repairStatus", mRepairStaffItemView.getStatusType());
            mSubmitObj.putOpt("repairRemark", mRepairStaffItemView.getRepairRemark());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialogCustom(1001);
        // The whole submit object goes as one JSON string to repairSubmitOnlineRepair, which
        // builds the request parameters.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SubmitRepairStatus,
                DataLoader.getInstance().repairSubmitOnlineRepair(mSubmitObj.toString()), this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            // A non-empty Bimp.base64Arr sends the flow through startUpload. When it is null or
            // empty, startSend runs at once without images.
            if (Bimp.base64Arr != null && Bimp.base64Arr.size() > 0) {
                showDialogCustom(1001);
                startUpload();
            } else {
                showDialogCustom(1001);
                startSend();
            }
        }
    }
}
