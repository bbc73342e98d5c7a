/*
 * Lets a user pick repair charge items for an order, with a search box, a running total and a
 * submit that sends the price. onCreate reads the order id and the free flag, then loads the item
 * list. Each successful load refills the shared list behind the adapter and, in edit mode, fetches
 * the order so its saved items can be marked. The adapter is given this activity as its
 * IModifyMoneyCallback, and modifyTotalMoney rebuilds the total, description and items array from
 * the selected rows. A successful submit returns RESULT_OK to the caller and closes the screen.
 */
package com.zc.hsxy.repair_moudel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.model.DataLoader;
import com.model.TaskType;
import com.zc.hsxy.R;
import com.zc.hsxy.base.TaskActivity;
import com.zc.hsxy.repair_moudel.adapter.AddRepairCostAdapter;
import com.zc.hsxy.repair_moudel.model.GetRepairItemsResultBean;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;
import com.zc.hsxy.repair_moudel.view.ScrollViewListView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRepairCostActivity extends TaskActivity implements AddRepairCostAdapter.IModifyMoneyCallback {
    /**
     * Request code under which the caller gets RESULT_OK once a submit succeeds.
     */
    public static final int ADD_REPAIR_COST_ACT_REQUEST_CODE = 1001;
    private ScrollViewListView mListView;
    private AddRepairCostAdapter mAdapter;
    private GetRepairItemsResultBean mResultBean;
    /**
     * The same list instance is handed to the adapter; later loads refill it in place instead of
     * replacing it.
     */
    private List<GetRepairItemsResultBean.ItemsBean> mDataList;
    private List<GetRepairOrderResultBean.ItemsBean> mEditItems;
    private TextView mTvTotalMoney;
    private Button mBtnSubmit;
    private double mTotalAmount = 0;    //应收金额
    private String mDesc = ""; //收费说明：items
    /**
     * Holds one object per selected row; setParams rebuilds it and submitMoney sends it inside
     * "itemsRecord".
     */
    private JSONArray mItemsJsonArray;
    private String mId;
    /**
     * Boxed flag passed to the adapter; it stays false when the caller leaves "isFree" out.
     */
    private Boolean mIsFree;
    private TextView mTvSearch;
    private EditText mEtSearch;
    private ImageView mIvClose;

    /**
     * Starts this screen for a result under request code 1001. id and isFree are read back in
     * initData, and isEdit after every finished item load.
     */
    public static void StartAddRepairCostActivity(Activity activity, String id, String desc, boolean isFree, boolean isEdit) {
        Intent intent = new Intent(activity, AddRepairCostActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("desc", desc);
        intent.putExtra("isFree", isFree);
        intent.putExtra("isEdit", isEdit);
        activity.startActivityForResult(intent, ADD_REPAIR_COST_ACT_REQUEST_CODE);
    }

    @Override
    protected void setupLayoutSubview() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_repair_cost);
        // Views are looked up first because the listeners set up later attach to them.
        initView();
        initData();
        setListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mListView = findViewById(R.id.lv);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mTvTotalMoney = findViewById(R.id.tv_total_money);
        mTvSearch = findViewById(R.id.tv_search);
        mEtSearch = findViewById(R.id.et_search);
        mIvClose = findViewById(R.id.iv_close);

    }

    private void setListener() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMoney(mId);
            }
        });
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mEtSearch.getText().toString().trim();
                search(name);
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               // Only the keyboard's search action runs a search and consumes the event; other
               // actions fall through to the default handling.
               if(actionId == EditorInfo.IME_ACTION_SEARCH){
                   String name = mEtSearch.getText().toString().trim();
                   search(name);
                   return true;
               }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the trimmed text, so a box holding only spaces keeps it
                // hidden.
                String s1 = mEtSearch.getText().toString().trim();
                if (s1.isEmpty()){
                    mIvClose.setVisibility(View.GONE);
                }else {
                    mIvClose.setVisibility(View.VISIBLE);
                }
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box hides the icon through the watcher but runs no new search.
                mEtSearch.setText("");
            }
        });
    }

    private void initData() {
        setTitleText(getString(R.string.add_repair_fare));
        Intent intent = getIntent();
        if (intent != null){
            mId = intent.getStringExtra("id");
            mIsFree = intent.getBooleanExtra("isFree", false);
        }
        // The first load sends an empty name filter.
        search("");
    }

    private void search(String name){
        // The progress dialog is removed at the top of taskSucceed.
        showDialogCustom(1001);
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetItems, map, this);
    }

    /**
     * Enables submit when any row is selected or any row is flagged as fare, even an unselected
     * one. With neither, the button is grayed out and disabled.
     */
    private void updateSubmitButton(){
        boolean isSelected = false;
        boolean isFare = false;
        for (GetRepairItemsResultBean.ItemsBean bean :
                mDataList) {
            if (bean.isSelected())
                isSelected = true;
            if (bean.isFare())
                isFare = true;
        }
        if (!isSelected && !isFare){
            mBtnSubmit.setBackground(mContext.getResources().getDrawable(R.drawable.gray_radius_5));
            mBtnSubmit.setEnabled(false);
        }else {
            mBtnSubmit.setBackground(mContext.getResources().getDrawable(R.drawable.red_de504f_radius_5));
            mBtnSubmit.setEnabled(true);
        }
    }

    /**
     * 统计金额，desc，itemsRecord
     */
    private void setParams() {
        // Resets and rebuilds all three outputs from the selected rows only. Example: row A
        // selected with count 2, money 15 and fare on, plus row B selected with count 1, money 30
        // and fare off, gives a total of 30.0, desc "A(2)B(1)" and two array objects with isFree
        // true and false.
        updateSubmitButton();
        mTotalAmount = 0;
        mDesc = "";
        mItemsJsonArray = new JSONArray();
        for (GetRepairItemsResultBean.ItemsBean bean :
                mDataList) {
            if (bean.isSelected()) {
                if (bean.isFare()) {
                    // Only fare rows add to the total; other selected rows still go into the
                    // description and the array.
                    mTotalAmount += bean.getCount() * bean.getMoney();
                }
                String itemStr = bean.getName() + "(" + bean.getCount() + ")";
                mDesc = mDesc + itemStr;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", bean.getName());
                    jsonObject.put("money", bean.getMoney());
                    jsonObject.put("num", bean.getCount());
                    // The "isFree" key carries the row's fare flag.
                    jsonObject.put("isFree",bean.isFare());
                    mItemsJsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 提交报价
     * @param id
     */
    private void submitMoney(String id) {
        // Sends the values left by the last setParams. itemsRecord goes as the string of an object
        // that wraps the array, as in {"itemsRecord":[...]}.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("money", mTotalAmount);
        map.put("moneyRemark", mDesc);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemsRecord", mItemsJsonArray);
            map.put("itemsRecord", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SubmitMoney, map, this);
    }

    /**
     * 编辑时获取编辑项目列表
     * @param items
     */
    private void setEditList(List<GetRepairOrderResultBean.ItemsBean> items){
        // Each saved item marks every row with the same name. A later saved item with that name
        // overwrites the count and flag set by an earlier one.
        if (items == null || items.size() <= 0)
            return;
        for (GetRepairOrderResultBean.ItemsBean editItem :
                items ) {
            for (GetRepairItemsResultBean.ItemsBean bean :
                    mDataList) {
                if (editItem.getName().equals(bean.getName())){
                    // Only the exact string "true" turns fare on.
                    bean.setFare(editItem.getFree().equals("true"));
                    bean.setSelected(true);
                    // A num that is not a whole number makes Integer.valueOf throw
                    // NumberFormatException.
                    bean.setCount(Integer.valueOf(editItem.getNum()));
                }
            }
        }
    }
    @SuppressLint("StringFormatInvalid")
    @Override
    protected void taskSucceed(TaskType taskType, JSONObject resultObj) {
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_GetItems:
                // A failed request (null answer) keeps the list as it was.
                if (resultObj == null)
                    break;
                mListView.setDividerHeight(0);
                mResultBean = new Gson().fromJson(String.valueOf(resultObj), GetRepairItemsResultBean.class);
                // The first list from Gson becomes the adapter's list. Later loads clear and
                // refill that same list, so notifyDataSetChanged shows the new rows.
                if (mDataList == null) {
                    mDataList = mResultBean.getItems();
                } else {
                    mDataList.clear();
                    mDataList.addAll(mResultBean.getItems());
                }
                if (mAdapter == null) {
                    mAdapter = new AddRepairCostAdapter(mContext, mDataList);
                    mAdapter.setCallback(this);
                    mAdapter.setFree(mIsFree);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // Each load resets the shown total to 0.00 and recomputes the submit button for
                // the new rows.
                mTvTotalMoney.setText(String.format(mContext.getString(R.string.money_format),"0.00"));
                updateSubmitButton();

                // In edit mode the order is fetched again after every item load, searches
                // included, so matching rows are marked again.
                if (getIntent().getBooleanExtra("isEdit", false))
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetRepairOrder, DataLoader.getInstance().getRepairOrderParams(mId), this);

                break;
            case TaskOrMethod_SubmitMoney:
                // A null answer leaves the screen open.
                if (resultObj != null) {
                    Toast.makeText(mContext, mContext.getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case TaskOrMethod_GetRepairOrder:
                if (resultObj == null)
                    break;
                GetRepairOrderResultBean resultBean = new Gson().fromJson(String.valueOf(resultObj), GetRepairOrderResultBean.class);
                GetRepairOrderResultBean.RepairOrderBean orderBean = resultBean.getRepairOrder();
                // With this pattern, 12.5 shows as "12.50" and 0 shows as "0.00".
                DecimalFormat df = new DecimalFormat("######0.00");
                // The display first shows the order's saved money. modifyTotalMoney below then
                // recomputes mTotalAmount from the matched items and shows it, so the display
                // holds what a submit sends.
                mTotalAmount = Double.valueOf(orderBean.getMoney());
                mTvTotalMoney.setText(String.format(mContext.getString(R.string.money_format), df.format(mTotalAmount)));
                mEditItems = resultBean.getItems();
                // Rows are marked first, then the list is refreshed, then the totals are
                // recomputed, so the rows, the total and the submit data stay in step.
                setEditList(mEditItems);
                mAdapter.notifyDataSetChanged();
                modifyTotalMoney();
                break;

            default:
                break;
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void modifyTotalMoney() {
        // Called from the adapter callback and after an edit load. setParams runs first so the
        // display uses the new total.
        setParams();
        DecimalFormat df = new DecimalFormat("######0.00");   //文本显示保留两位小数，但提交无影响
        mTvTotalMoney.setText(String.format(mContext.getString(R.string.money_format), df.format(mTotalAmount)));

    }
}
