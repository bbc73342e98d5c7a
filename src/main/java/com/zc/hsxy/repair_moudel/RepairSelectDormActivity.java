/*
 * Lets the user pick a dorm address in three cascading levels: building, then public area, then
 * room. Each level is loaded by the DormitoryInfo task, using params with type "1", "2" or "3"
 * and, below building, the parent's id, and the result is shown in an OptionsPopWin. The shared
 * params map records which level is loading, and taskFinished reads its type to decide whether to
 * open the picker or reset that level on an empty list. Picks fill buildingID, floorID and roomID.
 * A building must be chosen before a floor, and a floor before a room. confirmClick hands roomID
 * and the joined labels back to the caller.
 */
package com.zc.hsxy.repair_moudel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priledor.OptionsPopWin;
import com.model.DataLoader;
import com.model.TaskType;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairSelectDormActivity extends BaseActivity {
    private TextView tvBuilding,tvFloor,tvRoom;
    /**
     * Reused across requests; its "type" tells taskFinished which level the answer belongs to.
     */
    private HashMap<String,Object> params;

    /**
     * Request code for startActivityForResult; the caller gets the "roomID" and "address" extras
     * back under it.
     */
    public static final int SELECT_DORM = 1001;
    /**
     * roomID doubles as the floor's id while no room is chosen, so confirming right after a floor
     * pick returns the floor id.
     */
    private Long floorID = null,buildingID = null,roomID = null;//公共区域、楼栋号、房间号的ID
    private OptionsPopWin mOptionsPopup;


    public static void StartRepairSelectDormActivity(Activity activity) {
        Intent intent = new Intent(activity,RepairSelectDormActivity.class);
        activity.startActivityForResult(intent,SELECT_DORM);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_select_dorm);
        // init must run before initEvent, because the listeners use the views and params it sets
        // up.
        init();
        initEvent();
    }

    private void init(){
        setTitleText(R.string.dormSelectTitle);
        params = new HashMap<>();
        tvBuilding = (TextView) findViewById(R.id.tv_dorm_building);
        tvFloor = (TextView) findViewById(R.id.tv_dorm_floor);
        tvRoom = (TextView) findViewById(R.id.tv_dorm_room);
    }

    private void initEvent(){
        findViewById(R.id.ll_dorm_building).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level 3 clears params entirely, so the building request carries type "1" and no
                // id.
                resetParamsAndUI(3);//重置下方UI并清空之前数据
                params.put("type","1");
                findViewById(R.id.view_dorm_select_loudong).setBackgroundResource(R.drawable.loudong_ico_sanjiao_p);
                loadDatas();
            }
        });
        findViewById(R.id.ll_dorm_checkin_floor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buildingID == null) {
                    Toast.makeText(RepairSelectDormActivity.this, "请先选楼栋", Toast.LENGTH_SHORT).show();
                    return;
                }
                resetParamsAndUI(2);
                params.put("type","2");
                // params is not cleared at this level, so "id" is overwritten with the building's
                // id.
                params.put("id",buildingID);
                findViewById(R.id.view_dorm_select_louceng).setBackgroundResource(R.drawable.loudong_ico_sanjiao_p);
                loadDatas();
            }
        });
        findViewById(R.id.ll_dorm_checkin_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floorID == null) {
                    Toast.makeText(RepairSelectDormActivity.this, "请先选公共区域", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Level 1 resets the room label and arrow, and roomID to the floor-id fallback
                // until a room is picked.
                resetParamsAndUI(1);
                params.put("type","3");
                params.put("id",floorID);
                findViewById(R.id.view_dorm_select_sushe).setBackgroundResource(R.drawable.loudong_ico_sanjiao_p);
                loadDatas();
            }
        });
    }

    public void confirmClick(View v) {
        // roomID is non-null once a floor or room has been picked. If the room label still shows
        // the default text, the address is building plus floor only; for example "A" and "3F" give
        // "A3F".
        if (roomID == null) {
            Toast.makeText(RepairSelectDormActivity.this, "请先选择", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("roomID",roomID);
        data.putExtra("address",tvRoom.getText().toString().equals(mContext.getString(R.string.address_select)) ?
                tvBuilding.getText().toString() + tvFloor.getText().toString() :
                tvBuilding.getText().toString() + tvFloor.getText().toString() + tvRoom.getText().toString());
        // The result is set before onBackPressed so that it is returned when the page closes.
        setResult(RESULT_OK,data);
        onBackPressed();
    }

    /**
     * 重置选择框和ui
     *
     * 清空数据
     * @param i 从哪一级开始重置
     */
    private void resetParamsAndUI(int i) {
        // Levels cascade downward: 3 clears everything, 2 clears floor and room, and 1 clears only
        // the room, whose id falls back to the floor's.
        if (i == 3) {//清空楼栋
            tvBuilding.setText(R.string.area);
            findViewById(R.id.view_dorm_select_loudong).setBackgroundResource(R.drawable.loudong_ico_sanjiao);
            params.clear();
            buildingID = null;
            floorID = null;
            roomID = null;
        }
        if (i >= 2) {//清空公共区域
            tvFloor.setText(R.string.public_area);
            findViewById(R.id.view_dorm_select_louceng).setBackgroundResource(R.drawable.loudong_ico_sanjiao);
            floorID = null;
            roomID = null;
        }
        if (i>= 1) {//清空房间
            tvRoom.setText(R.string.address_select);
            findViewById(R.id.view_dorm_select_sushe).setBackgroundResource(R.drawable.loudong_ico_sanjiao);
            // Levels 3 and 2 have already nulled floorID, so roomID ends up null there; level 1
            // keeps the floor fallback.
            roomID = floorID;
        }
    }

    //获取列表数据
    private void loadDatas() {
        // Dialog 1001 is removed in taskFinished, whatever the outcome.
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DormitoryInfo, params, this);
    }

    //显示dormitory选择框
    private void showDormSelectWindow(List<String> options1Items,int selectedIndex,String type, JSONArray jsonArray) {
        mOptionsPopup = new OptionsPopWin(this,options1Items,selectedIndex);
        mOptionsPopup.setOnOptionsPopWinListener(new OptionsPopWin.OnOptionsPopWinListener() {
            @Override
            public void onSureClicke(String currentContent, int position) {
                // type is captured when the popup is built, so later changes to params do not
                // change which label a pick fills.
                switch (type) {//判断是哪一个选择框
                    case "1":
                        tvBuilding.setText(currentContent);
                        // optLong yields 0 when an item has no usable "id".
                        buildingID = jsonArray.optJSONObject(position).optLong("id");
                        findViewById(R.id.view_dorm_select_loudong).setBackgroundResource(R.drawable.loudong_ico_sanjiao);
                        break;
                    case "2":
                        tvFloor.setText(currentContent);
                        floorID = jsonArray.optJSONObject(position).optLong("id");
                        roomID = floorID;//未选房间时，room的id就用floor的id
                        findViewById(R.id.view_dorm_select_louceng).setBackgroundResource(R.drawable.loudong_ico_sanjiao);
                        break;
                    case "3":
                        tvRoom.setText(currentContent);
                        roomID = jsonArray.optJSONObject(position).optLong("id");
                        findViewById(R.id.view_dorm_select_sushe).setBackgroundResource(R.drawable.loudong_ico_sanjiao);
                        break;
                }

            }

            @Override
            public void onSelectListener(int position) {

            }
        });
        // Cancelling only restores the arrow icon; labels and ids stay as they were.
        mOptionsPopup.setOnCancelClickListener(new OptionsPopWin.CancelClickListener() {
            @Override
            public void onCancelClick() {
                switch (type) {
                    case "1":
                        findViewById(R.id.view_dorm_select_loudong).setBackgroundResource(R.drawable.loudong_ico_sanjiao);
                        break;
                    case "2":
                        findViewById(R.id.view_dorm_select_louceng).setBackgroundResource(R.drawable.loudong_ico_sanjiao);
                        break;
                    case "3":
                        findViewById(R.id.view_dorm_select_sushe).setBackgroundResource(R.drawable.loudong_ico_sanjiao);
                        break;
                }
            }
        });
        mOptionsPopup.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, 0);
    }

    //从jsonArray里取出dormitory
    private List<String> transfromJson(JSONArray array) {
        // Returns null for a missing or empty array. taskFinished returns before showing a picker
        // for an empty list.
        if (array == null || array.length() == 0) return null;
        List<String> temp = new ArrayList<>();
        for (int i = 0 ; i < array.length();i++) {
            JSONObject object = null;
            try {
                object = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optString gives the empty string when an item has no "name".
            temp.add(object.optString("name"));
        }
        return temp;
    }

    @Override
    public void taskFinished(TaskType task, Object data, boolean success) {
        super.taskFinished(task, data, success);
        removeDialogCustom();
        // With no data nothing happens; an Error object only shows its message as a toast.
        if (data == null) return;
        if (data instanceof Error) {
            Toast.makeText(this,((Error) data).getMessage(),Toast.LENGTH_SHORT).show();
            return;
        }

        switch (task) {
            case TaskOrMethod_DormitoryInfo://获取宿舍信息
                JSONObject object = (JSONObject) data;
                // A response without "items" opens no picker and resets nothing.
                if (object.has("items")) {
                    JSONArray array = object.optJSONArray("items");
                    List<String> strings = transfromJson(array);
                    // An empty list resets its own level. For example, type "2" with no items
                    // calls resetParamsAndUI(2), clearing floor and room.
                    switch (params.get("type").toString()) {
                        case "1":
                            if (array.length() == 0) {
                                resetParamsAndUI(3);
                                return;
                            }
                            break;
                        case "2":
                            if (array.length() == 0) {
                                resetParamsAndUI(2);
                                return;
                            }
                            break;
                        case "3":
                            if (array.length() == 0) {
                                resetParamsAndUI(1);
                                return;
                            }
                            if (array.length() == 1) {//仅有一项且id为0时视为没有房间
                                try {
                                    // The id is compared as the string "0". In that case only a
                                    // toast appears: no popup opens, the room label keeps its
                                    // default text and roomID keeps the floor id.
                                    if (array.getJSONObject(0).optString("id").equals("0")) {
                                        Toast.makeText(mContext,"地址选择为空",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                    // The picker always opens with the first entry selected.
                    showDormSelectWindow(strings,0,params.get("type").toString(),array);
                }


                break;
        }
    }
}
