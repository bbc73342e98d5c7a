/*
 * Collects a new delivery address and saves it through DataLoader. onCreate starts two background
 * tasks, one for the building list and one for an explanatory note. Every result comes back
 * through taskFinished, which fills data_list for the building picker, sets the note text or
 * handles the save reply. The save button checks the form before it sends the name, phone, detail
 * address, default flag and chosen building. On a JSONObject reply to the save, it posts an event
 * and closes the screen.
 */
package com.zc.hsxy.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.model.DataLoader;
import com.model.EventManager;
import com.model.TaskType;
import com.util.Utils;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreAddAddressActivity extends BaseActivity {


    private String city, province;
    private TextView mTvRemark;

    private EditText contacter_name, contacter_phone, contacter_code, contacter_detail_address;
    private CheckBox mAddDefaultAddress;
    /**
     * Default-address flag sent with the save: "1" sets it and "0" clears it.
     */
    private String mark;
    /**
     * Building names for the picker, filled by the building list task; the list stays empty until
     * that reply arrives.
     */
    private List<String> data_list = new ArrayList<>();

    /**
     * Created on first use and reused for later openings.
     */
    private OptionsPopupWindow mOptionsPopup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_add_new_address);
        setTitleText(this.getResources().getString(R.string.add_new_address));
        initView();

        // One loading dialog covers both startup requests, and each reply calls
        // removeDialogCustom, the first reply included.
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressGetBuildingList, null, this);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DeliveryAddressExplain, null, this);
    }

    private void initView() {
        // Matches the checkbox being checked below; setChecked runs before the listener is
        // attached, so the listener does not set mark at that point.
        mark = "1";

        findViewById(R.id.build).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow icon changes while the picker is open and is switched back on both
                // select and cancel.
                findViewById(R.id.image_build).setBackgroundResource(R.drawable.ico_arrows_s);
                showPopUpWindows();
            }
        });
        contacter_name = (EditText) findViewById(R.id.address_contacter_name);
        contacter_phone = (EditText) findViewById(R.id.address_contacter_phone);
        contacter_detail_address = (EditText) findViewById(R.id.address_contacter_detail_address);
        mAddDefaultAddress = (CheckBox) findViewById(R.id.address_check);
        mTvRemark = (TextView) findViewById(R.id.tv_remark);

        mAddDefaultAddress.setChecked(true);

        mAddDefaultAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mark = isChecked ? "1" : "0";//1为默认收货地址，0为取消默认收货地址

            }
        });

        findViewById(R.id.store_save_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查联系人
                if (Utils.isTextEmpty(contacter_name.getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                //检查电话
                if (Utils.isTextEmpty(contacter_phone.getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Emptiness is checked first, so an empty phone gets its own message before the
                // format check runs.
                if (!Utils.isMobileNO(contacter_phone.getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, R.string.login_register_phone_valid, Toast.LENGTH_SHORT).show();
                    return;
                }

                //检查楼栋
                if (Utils.isTextEmpty(((TextView) findViewById(R.id.tv_build)).getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, "请输入楼栋", Toast.LENGTH_SHORT).show();
                    return;
                }

                showDialogCustom(1001);
                // The detail address is sent without any check, so it may be empty.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressSaveUserAddress, DataLoader.getInstance().setSaveUserAddressTypeParams(contacter_name.getText().toString(), contacter_phone.getText().toString(),
                        contacter_detail_address.getText().toString(),  mark,((TextView) findViewById(R.id.tv_build)).getText().toString()), StoreAddAddressActivity.this);
            }
        });
    }


    private void showPopUpWindows() {
        if (mOptionsPopup == null) {
            mOptionsPopup = new OptionsPopupWindow(this);
        }

        // Both listeners and the picker data are set again on each opening, so the popup always
        // shows the current data_list.
        mOptionsPopup.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                findViewById(R.id.image_build).setBackgroundResource(R.drawable.ico_arrows_x);

                // Only indexes inside data_list are applied; otherwise tv_build keeps its text.
                if (options1 < data_list.size()) {
                    ((TextView) StoreAddAddressActivity.this.findViewById(R.id.tv_build)).setText(data_list.get(options1));
                }

            }
        });

        mOptionsPopup.setOnOptionsCancelListener(new OptionsPopupWindow.OnOptionsCancelListener() {
            @Override
            public void onOptionsCancel() {
                findViewById(R.id.image_build).setBackgroundResource(R.drawable.ico_arrows_x);
            }
        });

        mOptionsPopup.setPicker(data_list);
        mOptionsPopup.setSelectOptions(0);
        mOptionsPopup.showAtLocation(findViewById(R.id.tv_build), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only an OK result that carries data is read.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                city = data.getStringExtra("city").toString();
                province = data.getStringExtra("province").toString();
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean success) {
        super.taskFinished(taskType, result, success);
        removeDialogCustom();
        // Every reply, failures included, first removes the dialog. A null result then ends
        // handling, and an Error result is shown as a toast.
        if (result == null) {
            return;
        }
        if (result instanceof Error) {
            Toast.makeText(StoreAddAddressActivity.this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (taskType) {
            case TaskOrMethod_UserAddressSaveUserAddress: {
                // Any JSONObject reply counts as a saved address; replies of other types are
                // ignored.
                if (result instanceof JSONObject) {
                    // Message 19 goes out with an empty Object payload.
                    EventManager.getInstance().sendMessage(19, new Object());
                    Toast.makeText(StoreAddAddressActivity.this, StoreAddAddressActivity.this.getResources().getString(R.string.personal_page_save_success), Toast.LENGTH_SHORT).show();
                    // The screen finishes 800 ms after the toast rather than at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StoreAddAddressActivity.this.finish();
                        }
                    }, 800);
                }
            }
            break;

            case TaskOrMethod_UserAddressGetBuildingList: {
                JSONArray array = new JSONArray();
                // A missing "list" key leaves the empty array, so data_list gains nothing; entries
                // are appended to data_list, not replaced.
                JSONObject object = (JSONObject) result;
                if (object.has("list")) {
                    array = object.optJSONArray("list");
                }
                for (int m = 0; m < array.length(); m++) {
                    data_list.add(array.optString(m));
                }

            }
            break;
            case TaskOrMethod_DeliveryAddressExplain: {
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    if (object.has("explain")) {
                        // The note is shown after a fixed prefix; a reply without "explain" leaves
                        // mTvRemark as it was laid out.
                        mTvRemark.setText("说明：" + object.optString("explain"));
                    }
                }
            }
            break;
            default:
                break;
        }
    }
}
