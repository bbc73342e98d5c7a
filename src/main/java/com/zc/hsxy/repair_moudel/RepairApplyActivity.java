/*
 * Collects a student's repair request and submits it. On create, initData fills the name and phone
 * from the stored user info and the dormitory from the home data passed in. It then starts two
 * fetches: the classification chain (top-level repair classes, then the fault types under the
 * first one) and the service time slots. taskSucceed routes each response by task type and, for
 * classifications, by mType, which says whether the answer is the top level or the child level.
 * showSelectWindow opens the pickers that change the shown choices. onClick validates the form and
 * uploads pictures through the parent class when needed, and startSend posts the request; on
 * success the new order opens and this screen closes.
 */
package com.zc.hsxy.repair_moudel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.google.gson.Gson;
import com.priledor.photoalbum.Bimp;
import com.model.DataLoader;
import com.model.TaskType;
import com.util.StaticGridView;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.model.GetFaultTypeInfoResultBean;
import com.zc.hsxy.repair_moudel.model.GetRepairHomeResultBean;
import com.zc.hsxy.repair_moudel.model.GetSubmitOnlineRepairResultBean;
import com.zc.hsxy.repair_moudel.model.GetTimeResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户报修界面
 */

 @SuppressWarnings({"unchecked", "rawtypes"})
public class RepairApplyActivity extends UpLoadingImgActivity implements View.OnClickListener
{
    // Used both as the id of the progress dialog and as the only request code that
    // onActivityResult accepts for the dormitory choice.
    private static final int ADDMORE = 1001;

    private TextView mTvName;
    private TextView mTvAddress;
    private TextView mTvRepairClassification;
    private TextView mTvFaultClassification;
    private TextView mTvTimeSelector;
    private EditText mEtTel;
    private EditText mFaultTitle;
    private EditText mEtFaultDescription;
    private RelativeLayout mLlRepairClassification;
    private RelativeLayout mLlFaultClassification;
    private RelativeLayout mLlTimeSelection;
    private LinearLayout mLlAddress;
    private LinearLayout mLlExplain;
    private TextView mTvExplain;
    private Button mBtnSubmit;
    // Level of the next classification response: 1 routes it to the repair list and 2 to the fault
    // list. It starts at 1 because initData's first request is for the top level; onClick also
    // sets it to 3 for the time picker.
    private int mType = 1;
    // Request body, rebuilt from scratch on each startSend.
    private JSONObject mSubmitObj;
    private OptionsPopupWindow mOptionsPopup;
    // Filled by the level-2 answer; startSend finds faultTypeId by matching the shown fault name
    // against these items, and the first match wins.
    private List<GetFaultTypeInfoResultBean.ItemsBean> mFaultClassificationList;
    // Filled by the level-1 answer; startSend finds exigency by matching the shown repair class
    // name, and the first match wins.
    private List<GetFaultTypeInfoResultBean.ItemsBean> mRepairClassificationList;
    // Time slots from the time fetch; the picker lists their time strings, and the chosen one is
    // sent as timeInterval.
    private List<GetTimeResultBean.ItemsBean> mTimeList;
    // Returned together with the time slots and sent unchanged as handlerTime while the time row
    // is visible.
    private String mHandlerTime;
    // From the intent's sort extra, or -1 if it is absent. With 1 the address row opens the
    // dormitory picker and isFree is sent as false; with 2 the address is prefilled from the home
    // data.
    private int mSort;
    // Room id sent as dormitoryId: taken from the home data, then replaced by the dormitory
    // picker's roomID, which is -1 if that extra is missing.
    private long mDormitoryId;

    // initData reads the room id of repairHomeResultBean without a check, so nothing opens while
    // the home data has not loaded. It is read back with getSerializableExtra.
    public static void StartRepairApplyActivity(Context context, int sort,GetRepairHomeResultBean repairHomeResultBean){
        if(repairHomeResultBean == null){
            return;
        }
        Intent intent = new Intent(context,RepairApplyActivity.class);
        intent.putExtra("sort",sort);
        intent.putExtra("repairHomeResultBean",repairHomeResultBean);
        context.startActivity(intent);
    }

    @Override
    protected void setupLayoutSubview()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_apply);
        initView();
        initData();
    }

    // Builds the body from the form and posts it. The imgs array lists the paths in
    // mUpLoadPathList and is left out when there are none. If no list item's name matches the
    // shown text, faultTypeId or exigency is simply left out. A JSONException is only printed, and
    // the partial body is still sent.
    @Override
    public void startSend() {
        mSubmitObj = new JSONObject();
        try {
            if(mUpLoadPathList != null && mUpLoadPathList.size() > 0){
                JSONArray jsonArray = new JSONArray();
                for(int a = 0; a < mUpLoadPathList.size(); a++){
                    jsonArray.put(mUpLoadPathList.get(a));
                }
                mSubmitObj.putOpt("imgs", jsonArray);
            }
            mSubmitObj.putOpt("phone",mEtTel.getText().toString().trim());
            mSubmitObj.putOpt("dormitoryId",mDormitoryId);
            mSubmitObj.putOpt("faultTitle",mFaultTitle.getText().toString().trim());
            mSubmitObj.putOpt("faultRemark",mEtFaultDescription.getText().toString().trim());
            for(GetFaultTypeInfoResultBean.ItemsBean itemsBean : mFaultClassificationList){
                if(itemsBean.getName().equals(mTvFaultClassification.getText().toString().trim())){
                    mSubmitObj.putOpt("faultTypeId",itemsBean.getId());
                    break;
                }
            }
            for(GetFaultTypeInfoResultBean.ItemsBean itemsBean : mRepairClassificationList){
                if(itemsBean.getName().equals(mTvRepairClassification.getText().toString().trim())){
                    mSubmitObj.putOpt("exigency",itemsBean.getExigency());
                    break;
                }
            }
            // The time fields are sent only while the time row is shown, which is the same
            // condition onClick uses for its time check.
            if(mLlTimeSelection.getVisibility() == View.VISIBLE){
                mSubmitObj.putOpt("timeInterval",mTvTimeSelector.getText().toString().trim());
                mSubmitObj.putOpt("handlerTime",mHandlerTime);
            }
            // Only sort 1 marks the request as not free; every other sort, including the -1
            // default, sends isFree true.
            if(mSort == 1){
                mSubmitObj.putOpt("isFree",false);
            }
            else {
                mSubmitObj.putOpt("isFree",true);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // The response comes back in taskSucceed as TaskOrMethod_Submit_Online_Repair, which
        // removes this dialog.
        showDialogCustom(ADDMORE);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Submit_Online_Repair,
                DataLoader.getInstance().repairSubmitOnlineRepair(mSubmitObj.toString()), this);
    }

    // Binds the form views and makes this activity the click handler for the three picker rows,
    // the address row and the submit button. mGridView is the parent's field for the picture grid.
    private void initView()
    {
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mLlAddress = (LinearLayout) findViewById(R.id.ll_address);
        mEtTel = (EditText) findViewById(R.id.et_tel);
        mLlRepairClassification = (RelativeLayout) findViewById(R.id.ll_repair_classification);
        mLlFaultClassification = (RelativeLayout) findViewById(R.id.ll_fault_classification);
        mLlTimeSelection = (RelativeLayout) findViewById(R.id.ll_time_selection);
        mLlExplain = (LinearLayout) findViewById(R.id.ll_explain);
        mTvExplain = (TextView) findViewById(R.id.tv_explain);
        mTvRepairClassification = (TextView) findViewById(R.id.tv_repair_classification_value_id);
        mTvFaultClassification = (TextView) findViewById(R.id.tv_fault_classification_value_id);
        mTvTimeSelector = (TextView) findViewById(R.id.tv_time_selector_value_id);
        mFaultTitle = (EditText) findViewById(R.id.et_fault_title);
        mEtFaultDescription = (EditText) findViewById(R.id.et_fault_description);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mGridView = (StaticGridView) findViewById(R.id.gv_Pics);

        mLlRepairClassification.setOnClickListener(this);
        mLlFaultClassification.setOnClickListener(this);
        mLlTimeSelection.setOnClickListener(this);
        mLlAddress.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    // The dialog shown here is removed by taskSucceed when the classification chain ends. Both
    // fetches started at the end of this method report back through taskSucceed.
    private void initData()
    {
        showDialogCustom(ADDMORE);
        setTitleText(getString(R.string.repair_apply));
        // Gives -1 when no sort was passed, which matches neither 1 nor 2 below.
        mSort = getIntent().getIntExtra("sort",-1);

        JSONObject json = DataLoader.getInstance().getUserInfoObj();
        mTvName.setText(json.optString("xm"));
        mEtTel.setText(json.optString("phone"));
        GetRepairHomeResultBean repairHomeResultBean = (GetRepairHomeResultBean)getIntent().getSerializableExtra("repairHomeResultBean");
        // Only sort 2 prefills the address. For sort 1 it stays empty until the dormitory picker
        // returns, and onClick will not submit without it.
        if(mSort == 2){
            mTvAddress.setText(repairHomeResultBean.getRoom());
        }
        mDormitoryId = repairHomeResultBean.getRoomId();
        if(TextUtils.isEmpty(repairHomeResultBean.getTimeInfo())){
            mLlExplain.setVisibility(View.GONE);
        }
        else
        {
            mLlExplain.setVisibility(View.VISIBLE);

            String explain = String.format(mContext.getString(R.string.explain), repairHomeResultBean.getTimeInfo());
            SpannableStringBuilder spannable = new SpannableStringBuilder(explain);
            // The split point is the length of the literal 说明：, which is 3 chars. So chars 0 to 2
            // get the main tone and chars 3 to the end get color33.
            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_main_tone)),0,"说明：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color33)),"说明：".length(), explain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvExplain.setText(spannable);
        }

        // mUploadingResourceType and mAdapter are fields of the parent class, whose startUpload
        // sends the pictures. initStaticGridView attaches the grid only after the adapter is set
        // up.
        mUploadingResourceType = "105";
        mAdapter = new GridAdapter(mContext);
        mAdapter.setImgMaxSize(3);// 传人允许施工单上传图片的最大张数
        mAdapter.setColums(3);
        mAdapter.update();

        initStaticGridView();


        // mType is still 1 at this point, so the first classification answer is stored as the top
        // level.
        loadRepairClassType(null);
        getTime();
    }

    // Requests classification items for level mType and sort mSort: with a fatherId it asks for
    // that item's children, and without one for the top level. Callers set mType first, because
    // taskSucceed reads it to decide which list the answer fills.
    private void loadRepairClassType(String fatherId){
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("type",mType);
        parmas.put("sort",mSort);
        if(fatherId != null){
            parmas.put("id",fatherId);
        }
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Fault_Type_Info,parmas,this);
    }

    // Shows the dialog itself because showSelectWindow also calls it when the time slots are
    // missing.
    private void getTime(){
        showDialogCustom(ADDMORE);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Get_Time,null,this);
    }

    // A null json only closes the dialog. A level-1 answer fills the repair list, shows its first
    // item and requests that item's children at level 2. The level-2 answer fills the fault list
    // and closes the dialog. For example, top level [A, B] shows A, then A's children [x, y] show
    // x.
    @Override
    protected void taskSucceed(TaskType task, JSONObject json) {
        if(json != null) {
            switch (task) {
                case TaskOrMethod_Fault_Type_Info:
                    GetFaultTypeInfoResultBean bean = new Gson().fromJson(String.valueOf(json),GetFaultTypeInfoResultBean.class);
                    if(mType == 1){
                        if(mRepairClassificationList == null){
                            mRepairClassificationList = new ArrayList<>();
                        }
                        mRepairClassificationList.clear();
                        mRepairClassificationList.addAll(bean.getItems());
                        // An empty top level ends the chain here, so the fault list stays null.
                        if(mRepairClassificationList.size() > 0){
                            mType = 2;
                            GetFaultTypeInfoResultBean.ItemsBean itemsBean = mRepairClassificationList.get(0);
                            mTvRepairClassification.setText(itemsBean.getName());
                            loadRepairClassType(itemsBean.getId());
                        }
                        else {
                            removeDialogCustom();
                        }
                    }
                    else {
                        removeDialogCustom();

                        if(mFaultClassificationList == null){
                            mFaultClassificationList = new ArrayList<>();
                        }
                        mFaultClassificationList.clear();
                        mFaultClassificationList.addAll(bean.getItems());
                        // The first fault is preselected only when a repair class is shown, that
                        // is, when its text is no longer the placeholder string.
                        if(!mTvRepairClassification.getText().toString().equals(getString(R.string.repair_classification))){
                            if(mFaultClassificationList != null && mFaultClassificationList.size() > 0){
                                mTvFaultClassification.setText(mFaultClassificationList.get(0).getName());
                            }
                        }
                    }
                    break;
                case TaskOrMethod_Get_Time:
                    GetTimeResultBean getTimeResultBean = new Gson().fromJson(String.valueOf(json),GetTimeResultBean.class);
                    mHandlerTime = getTimeResultBean.getHandlerTime();
                    if(mTimeList == null){
                        mTimeList = new ArrayList<>();
                    }
                    mTimeList.clear();
                    mTimeList.addAll(getTimeResultBean.getItems());
                    // At the start the classification chain removes the dialog once the fault list
                    // has loaded; a later time fetch removes it here.
                    if(mFaultClassificationList != null){
                        removeDialogCustom();
                    }
                    break;
                case TaskOrMethod_Submit_Online_Repair:
                    removeDialogCustom();
                    GetSubmitOnlineRepairResultBean submitOnlineRepairResultBean = new Gson().fromJson(String.valueOf(json),GetSubmitOnlineRepairResultBean.class);
                    // Any result other than "1" leaves the user on the form with the dialog closed
                    // and no message.
                    if(submitOnlineRepairResultBean.getResult().equals("1")){
                        Toast.makeText(this,R.string.vote_commit_success,Toast.LENGTH_SHORT).show();
                        RepairOrderStudentActivity.StartRepairOrderStudentActivity(mContext,String.valueOf(submitOnlineRepairResultBean.getId()));
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
        else {
            removeDialogCustom();
        }
    }

    /**
     * 展示报修分类、故障分类或时间的选择弹窗
     */
    private void showSelectWindow(final int selectType)
    {
        // A picker opens only when all three lists are loaded. Otherwise the method requests the
        // first missing list and returns, so the user taps again after it arrives. The name lists
        // are final because the select listener reads the chosen entry from them by index.
        final List<String> repairClassificationStrList = new ArrayList<>();
        if(mRepairClassificationList != null && mRepairClassificationList.size() > 0){
            for(GetFaultTypeInfoResultBean.ItemsBean itemsBean : mRepairClassificationList){
                repairClassificationStrList.add(itemsBean.getName());
            }
            final List<String> faultClassificationStrList = new ArrayList<>();
            if(mFaultClassificationList != null && mFaultClassificationList.size() > 0){
                for(GetFaultTypeInfoResultBean.ItemsBean itemsBean : mFaultClassificationList){
                    faultClassificationStrList.add(itemsBean.getName());
                }
                final List<String> timeStrList = new ArrayList<>();
                if(mTimeList != null && mTimeList.size() > 0){
                    for(GetTimeResultBean.ItemsBean  itemsBean : mTimeList){
                        timeStrList.add(itemsBean.getTime());
                    }

                    // One popup is reused for every picker. Its listeners are replaced on each
                    // call, so they capture the current selectType and lists.
                    if (null == mOptionsPopup)
                    {
                        mOptionsPopup = new OptionsPopupWindow(mContext);
                    }

                    if(selectType == 1){
                        mOptionsPopup.setPicker(repairClassificationStrList);
                    }
                    else if(selectType == 2){
                        mOptionsPopup.setPicker(faultClassificationStrList);
                    }
                    else {
                        mOptionsPopup.setPicker(timeStrList);
                    }

                    // Each picker opens at its first entry, not at the current choice.
                    mOptionsPopup.setSelectOptions(0);
                    mOptionsPopup.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener()
                    {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3)
                        {
                            if(selectType == 1){
                                // options1 indexes both the item list and its name list, because
                                // both were built in the same order.
                                GetFaultTypeInfoResultBean.ItemsBean itemsBean = mRepairClassificationList.get(options1);
                                mTvRepairClassification.setText(repairClassificationStrList.get(options1));
                                // Choosing a class that has an id reloads the fault list for it,
                                // and the level-2 answer then preselects its first fault.
                                if(itemsBean.getId() != null){
                                    mType = 2;
                                    showDialogCustom(ADDMORE);
                                    loadRepairClassType(itemsBean.getId());
                                }

                                // The top-level entry at index 1 hides the time row, so startSend
                                // omits the time fields and onClick skips the time check. Any
                                // other entry shows the row again.
                                if(options1 == 1){
                                    mLlTimeSelection.setVisibility(View.GONE);
                                }
                                else {
                                    mLlTimeSelection.setVisibility(View.VISIBLE);
                                }
                            }
                            else if(selectType == 2){
                                mTvFaultClassification.setText(faultClassificationStrList.get(options1));
                            }
                            else {
                                mTvTimeSelector.setText(timeStrList.get(options1));
                            }
                            mOptionsPopup.dismiss();
                        }
                    });

                    mOptionsPopup.setOnOptionsCancelListener(new OptionsPopupWindow.OnOptionsCancelListener()
                    {
                        @Override
                        public void onOptionsCancel()
                        {
                            mOptionsPopup.dismiss();
                        }
                    });

                    // Anchored at the bottom of the first child of the content view, which is the
                    // activity's root layout.
                    mOptionsPopup.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);
                }
                else {
                    // Missing time slots are fetched, and no picker opens on this tap.
                    getTime();
                }
            }
            else {
                // Level 2 routes the children's response to the fault list, as in taskSucceed.
                mType = 2;
                GetFaultTypeInfoResultBean.ItemsBean itemsBean = mRepairClassificationList.get(0);
                showDialogCustom(ADDMORE);
                loadRepairClassType(itemsBean.getId());
            }
        }
        else {
            // Level 1 requests the top level and routes it to the repair list.
            mType = 1;
            loadRepairClassType(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a RESULT_OK answer with data to the ADDMORE request. It replaces both the
        // shown address and the id sent as dormitoryId.
        if(resultCode == Activity.RESULT_OK && requestCode == ADDMORE && data != null){
            mTvAddress.setText(data.getStringExtra("address"));
            mDormitoryId = data.getLongExtra("roomID",-1);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.ll_repair_classification:
                // mType is set before the picker opens; a classification load it triggers sets
                // the level its response needs.
                mType = 1;
                showSelectWindow(mType);
                break;
            case R.id.ll_fault_classification:
                mType = 2;
                showSelectWindow(mType);
                break;
            case R.id.ll_time_selection:
                mType = 3;
                showSelectWindow(mType);
                break;
            case R.id.ll_address:
                // The address row opens the dormitory picker only for sort 1; with sort 2 the
                // prefilled address is fixed.
                if(mSort == 1){
                    RepairSelectDormActivity.StartRepairSelectDormActivity(this);
                }
                break;
            case R.id.btn_submit:
                // The checks run in order and stop at the first failure with a toast: phone,
                // address, repair class, fault class, time while its row shows, title, description
                // and at least one picture.
                if(TextUtils.isEmpty(mEtTel.getText().toString().trim())){
                    Toast.makeText(mContext,R.string.please_input_tel,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mTvAddress.getText().toString().trim())){
                    Toast.makeText(mContext,R.string.please_select_address,Toast.LENGTH_SHORT).show();
                    return;
                }
                // An unchosen class is detected by its text still being equal to the placeholder
                // resource string.
                if(mTvRepairClassification.getText().toString().equals(getString(R.string.repair_classification))){
                    Toast.makeText(mContext,R.string.pelase_choose_repair_classification,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mTvFaultClassification.getText().toString().equals(getString(R.string.fault_classification))){
                    Toast.makeText(mContext,R.string.pelase_choose_fault_classification,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mLlTimeSelection.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mTvTimeSelector.getText().toString().trim())){
                    Toast.makeText(mContext,R.string.please_selector_time,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mFaultTitle.getText().toString().trim())){
                    Toast.makeText(mContext,R.string.please_input_fault_message_title,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mEtFaultDescription.getText().toString().trim())){
                    Toast.makeText(mContext,R.string.please_input_fault_message,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(Bimp.base64Arr == null || Bimp.base64Arr.size() == 0){
                    Toast.makeText(mContext,R.string.please_upload_pic,Toast.LENGTH_SHORT).show();
                    return;
                }

                // When more pictures are picked than upload paths exist (for example 3 picked and
                // 1 uploaded), the pictures go through the parent's startUpload first. When every
                // picture already has a path, the form is sent directly.
                if(Bimp.base64Arr != null && Bimp.base64Arr.size() > 0 && Bimp.base64Arr.size() > mUpLoadPathList.size()){
                    showDialogCustom(ADDMORE);
                    startUpload();
                }
                else {
                    showDialogCustom(ADDMORE);
                    startSend();
                }

                break;
        }
    }
}
