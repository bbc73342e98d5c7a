/*
 * Shows a paged list of repair orders with filter controls that depend on the user type passed to
 * setupListParams. The host must call setupListParams, and initStudentData for non-manager lists,
 * before onCreate, because setupSubView reads the titles, status texts, manage flag and user type
 * while it builds the views. Each filter change, pull-to-refresh, page-end event or picker choice
 * resets or advances loadPage and calls loadData, which builds the request from the shared filter
 * fields. taskSucceed then replaces or appends listData and hands it to the adapter. User type 3
 * can also tick orders and assign them to a repairer, and an EventManager message 66 makes the
 * next onResume reload.
 */
package com.zc.hsxy.repair_moudel.Fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.google.gson.Gson;
import com.priledor.PullToRefreshListView;
import com.model.DataLoader;
import com.model.EventManager;
import com.model.TaskType;
import com.zc.hsxy.R;
import com.zc.hsxy.base.TaskFragment;
import com.zc.hsxy.repair_moudel.adapter.RepairListAdapter;
import com.zc.hsxy.repair_moudel.model.GetOnlineRepairPeopleResultBean;
import com.zc.hsxy.repair_moudel.view.CalendarPopupWindow;
import com.zc.hsxy.view.segmentBar.SegmentBar;
import com.zc.hsxy.view.segmentBar.TopChooseViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairListFragment extends TaskFragment {

    /**
     * 每页请求条数
     */
    private static final int repariPageNumber = 20;
    /**
     * 维修的列表
     */
    private PullToRefreshListView listView;
    /**
     * Stays true unless initStudentData runs. It is handed to the adapter once in setupSubView,
     * and it chooses between the governor list request and the orders list request.
     */
    private boolean isManage = true;
    /**
     * Sent as userType "1" or "0" on the non-manager request. When it is false and isManage is
     * also false, the room and date filters are added too.
     */
    private boolean isStudent = false;
    /**
     * 列表大类型
     */
    private int mainType = 0;
    /**
     * 当前小分类状态
     */
    private String subType;
    /**
     * 小分类状态值
     */
    private String[] subTypes;
    /**
     * 小分类标题
     */
    private String[] subTypeTitls;
    /**
     * 订单状态文字
     */
    private String[] orderStatuTexts;
    /**
     * 列表数据
     */
    private JSONArray listData;
    private RepairListAdapter listAdapter;
    /**
     * Receives item taps from the adapter. It must be set before a row can be tapped, because
     * onRepairListItem calls it without a check.
     */
    private RepairListAdapter.RepairListListener listListener;
    private SegmentBar subTypeBar;
    private ReLoadHandler mReLoadHandler;
    /**
     * 当前加载页码
     */
    private int loadPage = 1;
    private boolean hasDialog = false;

    /**
     * 是否是空闲的
     */
    private boolean isFree;
    /**
     * 房间号输入框
     */
    private EditText mEtRoom;
    /**
     * Held as yyyy-MM-dd. It is sent only after isSelectTime turns true, which happens when the
     * calendar popup is dismissed.
     */
    private String mSelectTime;
    /**
     * Filled from the DormitoryInfo response. The area picker puts "所有" first, so picker index n
     * maps to entry n-1 here.
     */
    private JSONArray mAreaList;
    /**
     * One popup is reused by all three picker kinds. Its list and select listener are replaced
     * each time it is shown.
     */
    private OptionsPopupWindow mOptionsPopup;
    private CalendarPopupWindow mCalendarPopupWindow;
    private TextView mTvArea, mTvRepairType;
    /**
     * 员工选择器中选中的宿舍楼房id
     */
    private String mSelectedAreaId;
    /**
     * 用户类型
     */
    private int mUserType = -1;

    /**
     * 是否已选择日期
     */
    private boolean isSelectTime = false;

    /**
     * 筛选的维修人员id
     */
    private int mRepairUserId = 0;

    /**
     * 员工布局中用到的宿舍楼栋的区域选择器
     */
    private TextView mTvStaffArea;
    /**
     * 员工布局中用到的维修类型选择器
     */
    private TextView mTvStaffRepairType;
    private TextView mTvRepairStaff;
    /**
     * 恢复时是否需要重新加载
     */
    private boolean isReLoad = false;

    /**
     * Stays null until the GetOnlineRepairPeople request succeeds, and until then the repairer
     * picker does not open.
     */
    private List<GetOnlineRepairPeopleResultBean.ItemsBean> mRepairStaffList;

    public RepairListFragment() {
    }

    /**
     * 设置列表参数
     * @param mainType
     * @param subTypeTitls
     * @param subTypes
     * @param orderStatuTexts
     * @param userType
     */
    public void setupListParams(int mainType, String[] subTypeTitls, String[] subTypes, String[] orderStatuTexts, int userType) {
        this.mainType = mainType;
        this.subTypeTitls = subTypeTitls;
        this.subTypes = subTypes;
        this.orderStatuTexts = orderStatuTexts;
        this.mUserType = userType;
        if (subTypes != null && subTypes.length > 0) {
            this.subType = subTypes[0];
        }

    }

    /**
     * Switches the list to the orders-list request. The manage flag is passed to the adapter in
     * setupSubView, so this must also be called before onCreate.
     */
    public void initStudentData(boolean isStudent) {
        isManage = false;
        this.isStudent = isStudent;
    }

    public void setListListener(RepairListAdapter.RepairListListener listListener) {
        this.listListener = listListener;
    }

    public void refreshListData(JSONObject hashMap){
        // The argument is ignored. The list reloads from page 1, which replaces listData.
        loadPage = 1;
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here rather than in a view callback, so the views, request
        // listeners and first refresh exist as soon as the fragment is created.
        mMainLayout = (ViewGroup) ViewGroup.inflate(mActivity, R.layout.repair_list_fragment, null);
        setupSubView();
    }

    /**
     * Order matters here: the adapter gets its flags before setupByUserType fires any requests,
     * listeners are attached before startRefresh, and the reload handler is registered last.
     */
    private void setupSubView() {
        subTypeBar = (SegmentBar) mMainLayout.findViewById(R.id.top_segmentbar_id);
        listView = (PullToRefreshListView) mMainLayout.findViewById(R.id.listview_page);
        listAdapter = new RepairListAdapter(mActivity);
        listAdapter.setManage(isManage);
        listAdapter.setOrderStatus(orderStatuTexts);
        listView.setAdapter(listAdapter);
        // Load-more starts enabled. After each list response taskSucceed turns it on or off by
        // page size.
        listView.setRemoreable(true);
        setupByUserType();
        listAdapter.setListListener(new RepairListAdapter.RepairListListener() {
            @Override
            public void onMasterPress(JSONObject jsonObject) {
                masterPress(jsonObject);
            }

            @Override
            public void onRepairListItem(JSONObject jsonObject) {
                // Row taps inside the adapter go straight to the host's listener. Reminder presses
                // are handled here instead.
                listListener.onRepairListItem(jsonObject);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onItemClickListener(adapterView, view, i, l);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always starts again from page 1, so taskSucceed replaces the
                // list.
                loadPage = 1;
                loadData();
            }
        });
        listView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                // The page is advanced before the request, so taskSucceed sees loadPage > 1 and
                // appends the result.
                loadPage++;
                loadData();
            }
        });
        // The status bar is shown only for two or more titles. With one title the list stays on
        // subTypes[0].
        if (subTypeTitls != null && subTypeTitls.length > 1) {
            subTypeBar.setVisibility(View.VISIBLE);
            TopChooseViewAdapter topAdaper = new TopChooseViewAdapter(mActivity, subTypeTitls);
            topAdaper.setTextSize(14);
            topAdaper.setChooseColor(R.color.write);
            topAdaper.setNormalColor(R.color.color33);
            topAdaper.setChooseBgColor(R.drawable.repair_choose_button_bg);
            subTypeBar.setAdapter(topAdaper);
            subTypeBar.setSegmentBarItemClickListeners(new SegmentBar.SegmentBarItemClickListeners() {
                @Override
                public void onItemClick(int index) {
                    changeType(index);
                }
            });
        }
        listView.startRefresh();
        // The handler is created in onCreate on the main thread, so its messages run on the UI
        // thread and can safely set isReLoad.
        mReLoadHandler = new ReLoadHandler(this);
        //注册重新加载的监听
        EventManager.getInstance().setHandlerListenner(mReLoadHandler);
    }

    /**
     * Builds the filter UI for the user type. Type 1 gets no filters. Type 2 gets the staff bar
     * with area, public/dormitory type, room number and date. Type 3 gets area, type, select-all
     * or repairer, and the assign bar.
     */
    private void setupByUserType() {
        LinearLayout llFilter = (LinearLayout) mMainLayout.findViewById(R.id.ll_filter);
        LinearLayout llArea = (LinearLayout) mMainLayout.findViewById(R.id.ll_area);
        LinearLayout llRepairType = (LinearLayout) mMainLayout.findViewById(R.id.ll_repair_type);
        LinearLayout llSelectMore = (LinearLayout) mMainLayout.findViewById(R.id.ll_select_more);
        LinearLayout llDistribute = (LinearLayout) mMainLayout.findViewById(R.id.ll_distribute);
        ImageView ivSelectMore = (ImageView) mMainLayout.findViewById(R.id.iv_selected_all);
        Button btnCancel = (Button) mMainLayout.findViewById(R.id.btn_cancel);
        Button btnDistribute = (Button) mMainLayout.findViewById(R.id.btn_distribute);
        mTvArea = (TextView) mMainLayout.findViewById(R.id.tv_area);
        mTvRepairType = (TextView) mMainLayout.findViewById(R.id.tv_repair_type);

        LinearLayout llStaffFilter = (LinearLayout) mMainLayout.findViewById(R.id.ll_staff_filter);
        LinearLayout llStaffArea = (LinearLayout) mMainLayout.findViewById(R.id.ll_staff_area);
        LinearLayout llRepairStaff = (LinearLayout) mMainLayout.findViewById(R.id.ll_repair_staff);

        mTvRepairStaff = (TextView) mMainLayout.findViewById(R.id.tv_repair_staff);
        mTvStaffArea = (TextView) mMainLayout.findViewById(R.id.tv_staff_area);

        LinearLayout llRepairStaffType = (LinearLayout) mMainLayout.findViewById(R.id.ll_repair_staff_type);
        mTvStaffRepairType = (TextView) mMainLayout.findViewById(R.id.tv_repair_staff_type);
        mEtRoom = (EditText) mMainLayout.findViewById(R.id.et_room_num);
        ImageView ivCalendar = (ImageView) mMainLayout.findViewById(R.id.iv_calendar);


        // Multi-select always starts off. The adapter's select mode follows this icon through its
        // click listener.
        ivSelectMore.setSelected(false);

        Map<String, Object> params = new HashMap<>();
        switch (mUserType) {
            case 1: {
                llFilter.setVisibility(View.GONE);
                llStaffFilter.setVisibility(View.GONE);
                llDistribute.setVisibility(View.GONE);
            }
            break;
            case 2: {
                llFilter.setVisibility(View.GONE);
                llStaffFilter.setVisibility(View.VISIBLE);
                llRepairType.setVisibility(View.GONE);
                llSelectMore.setVisibility(View.GONE);
                llDistribute.setVisibility(View.GONE);

                if (mainType == 2) {
                    ivCalendar.setVisibility(View.GONE);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // Defaults the calendar to today's date. It is not sent until the popup is
                    // dismissed, because isSelectTime is still false.
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    mSelectTime = sdf.format(calendar.getTime());
                    ivCalendar.setVisibility(View.VISIBLE);
                }
                ivCalendar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCalendarPop(llStaffFilter);
                    }
                });

                llStaffArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectWindow(1);
                    }
                });
                llRepairStaffType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectWindow(2);
                    }
                });

                mEtRoom.setOnKeyListener(new View.OnKeyListener() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only the key-down Enter starts a search, so one press does not load
                        // twice. Returning true consumes the key so the field does not take a
                        // newline.
                        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                            loadPage = 1;
                            loadData();
                            v.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            return true;
                        }
                        return false;
                    }
                });

                // Requests the dormitory list with type 1, which fills mAreaList for the area
                // picker. The dialog is closed when the list responses arrive.
                showDialogCustom();
                params.put("type", 1);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DormitoryInfo, params, this);
            }
            break;
            case 3: {
                llStaffFilter.setVisibility(View.GONE);

                //宿舍楼栋请求
                showDialogCustom();
                params.put("type", 1);
                // Type 3 also needs the repairer list, which is used for both assigning and
                // filtering.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DormitoryInfo, params, this);
                //可用的维修人员列表请求
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetOnlineRepairPeople, null, this);

                llFilter.setVisibility(View.VISIBLE);

                // The unassigned list (mainType 0) offers select-all for batch assignment. Other
                // lists offer a filter by repairer instead.
                if (mainType == 0) {
                    llRepairStaff.setVisibility(View.GONE);
                    llSelectMore.setVisibility(View.VISIBLE);
                } else {
                    llRepairStaff.setVisibility(View.VISIBLE);
                    llSelectMore.setVisibility(View.GONE);
                }
                llDistribute.setVisibility(View.GONE);

                ivSelectMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles multi-select. The distribute bar is shown only while it is on.
                        if (ivSelectMore.isSelected()) {
                            ivSelectMore.setSelected(false);
                            listAdapter.setSelectMore(false);
                            llDistribute.setVisibility(View.GONE);
                        } else {
                            ivSelectMore.setSelected(true);
                            listAdapter.setSelectMore(true);
                            llDistribute.setVisibility(View.VISIBLE);
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                });

                llArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectWindow(1);
                    }
                });

                llStaffArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectWindow(1);
                    }
                });

                llRepairType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectWindow(2);
                    }
                });

                llRepairStaff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectWindow(3);
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the tick on every loaded row so that a later assignment sends no
                        // stale ids, then leaves multi-select mode.
                        for (int i = 0; i < listData.length(); i++) {
                            try {
                                listData.getJSONObject(i).put("isSelected", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        listAdapter.setSelectMore(false);
                        listAdapter.notifyDataSetChanged();

                        ivSelectMore.setSelected(false);
                        llDistribute.setVisibility(View.GONE);
                    }
                });

                btnDistribute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In mainType 0 the repairer picker works as the assign action. See the
                        // case 3 branch in showSelectWindow.
                        showSelectWindow(3);
                    }
                });
            }
            break;
        }
    }

    /**
     * An index outside subTypes keeps the previous status. The list is emptied right away so rows
     * of the old status do not show while the new page loads.
     */
    private void changeType(int type) {
        if (subTypes.length > type) {
            subType = subTypes[type];
        }
        listAdapter.setOrderSubType(subType);
        hasDialog = true;
        listAdapter.setListData(new JSONArray());
        listView.complete();
        showDialogCustom();
        loadPage = 1;
        loadData();
    }

    /**
     * Sends a reminder for one order using its userId and id. The dialog is shown in taskStarted
     * and removed in taskSucceed.
     */
    private void masterPress(JSONObject jSONObject) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", jSONObject.optString("userId"));
        params.put("orderId", jSONObject.optString("id"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_RepairReminder, params, this);
    }

    /**
     * Builds one list request from the current filter fields. Example: user type 3, mainType 1,
     * page 2, area id "12", type "宿舍", repairer 5 gives pageNumber 2, pageSize 20, type 1, status,
     * areaId "12", isFree true, repairUserId 5.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNumber", loadPage);
        params.put("pageSize", repariPageNumber);//每页条数
        params.put("type", mainType);
        if (subType != null) {
            params.put("status", subType);
        }

        if (!TextUtils.isEmpty(mSelectedAreaId)) {
            params.put("areaId", mSelectedAreaId);
        }

        // The "所有" check compares the label text, so the label and the picker's first option must
        // stay the same string. An empty isFree means both kinds.
        if (mUserType == 3) {
            //管理员维修的列表
            //是否空闲，所有为空
            if (mTvRepairType.getText().toString().trim().equals("所有")) {
                params.put("isFree", "");
            } else {
                params.put("isFree", isFree);
            }

            if (mainType == 1) {
                if (mRepairUserId != 0) {
                    params.put("repairUserId", mRepairUserId);
                }
            }
        }

        if (mUserType == 2) {
            //维修人员维修的列表
            //是否空闲，所有为空
            if (mTvStaffRepairType.getText().toString().trim().equals("所有")) {
                params.put("isFree", "");
            } else {
                params.put("isFree", isFree);
            }
        }

        TaskType reqType = TaskType.TaskOrMethod_RepairOnlineGovernor;//维修进度
        // Non-manager lists use the orders-list request and say whether the caller is a student.
        if (!isManage) {
            reqType = TaskType.TaskOrMethod_RepairRepairOrdersList;
            params.put("userType", isStudent ? "1" : "0");
        }

        // Room and date filters apply only to the staff list. The date is included only after the
        // calendar has been closed at least once.
        if (!isStudent && !isManage) {
            if (!TextUtils.isEmpty(mEtRoom.getText().toString().trim())) {
                params.put("address", mEtRoom.getText().toString().trim());
            }

            if (isSelectTime) {
                params.put("date", mSelectTime);
            }
        }
        DataLoader.getInstance().startTaskForResult(reqType, params, this);
    }

    @Override
    public void taskStarted(TaskType type) {
        super.taskStarted(type);
        if (type == TaskType.TaskOrMethod_RepairReminder) {
            showDialogCustom();
        }
    }

    @Override
    protected void taskSucceed(TaskType type, JSONObject jSONObject) {
        JSONArray newList = null;
        switch (type) {
            case TaskOrMethod_RepairReminder:
                removeDialogCustom();
                // With a null result the dialog still closes, but no success toast is shown.
                if (jSONObject != null) {
                    Toast.makeText(mActivity, "催办成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case TaskOrMethod_RepairRepairOrdersList:
            case TaskOrMethod_RepairOnlineGovernor://维修进度列表
                removeDialogCustom();
                // A missing "items" array is treated as empty. On page 1 this clears the list, and
                // its length of 0 turns off load-more.
                newList = new JSONArray();
                if (jSONObject != null && jSONObject.optJSONArray("items") != null) {
                    newList = jSONObject.optJSONArray("items");
                }
                // Example: 20 items keeps load-more on, while 13 items marks this as the last
                // page.
                listView.setRemoreable(newList.length() == repariPageNumber);
                if (loadPage == 1) {
                    // On a page-1 reload for admins, each new row takes the isSelected flag of the
                    // old row with the same id, so ticks survive a refresh. Rows that no longer
                    // appear drop out together with their ticks.
                    if (mUserType == 3) {
                        if (listData != null && listData.length() > 0) {
                            int count = newList.length();
                            for (int i = 0; i < count; i++) {
                                for (int j = 0; j < listData.length(); j++) {
                                    try {
                                        if (newList.getJSONObject(i).optString("id").equals(listData.getJSONObject(j).optString("id"))) {
                                            newList.getJSONObject(i).put("isSelected", listData.getJSONObject(j).optBoolean("isSelected"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            listData = newList;
                        } else {
                            listData = newList;
                        }
                    } else {
                        listData = newList;
                    }
                } else {
                    // Later pages are joined onto the rows already loaded.
                    listData = DataLoader.getInstance().joinJSONArray(listData, newList);
                }
                listAdapter.setListData(listData);
                listView.complete();
                break;
            case TaskOrMethod_SendOrders:
                removeDialogCustom();
                if (jSONObject != null) {
                    Toast.makeText(mActivity, R.string.send_order_success, Toast.LENGTH_SHORT).show();
                    // After a successful assignment the ticks are removed, multi-select ends and
                    // the list refreshes so assigned orders move out.
                    for (int i = 0; i < listData.length(); i++) listData.optJSONObject(i).remove("isSelected");
                    listAdapter.setSelectMore(false);
                    mMainLayout.findViewById(R.id.iv_selected_all).setSelected(false);
                    mMainLayout.findViewById(R.id.ll_distribute).setVisibility(View.GONE);
                    listView.startRefresh();
                } else {
                    Toast.makeText(mActivity, R.string.send_order_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            case TaskOrMethod_DormitoryInfo:
                // The area list is replaced only when the response carries items, so a failed
                // request keeps the previous areas.
                if (jSONObject != null && jSONObject.optJSONArray("items") != null) {
                    mAreaList = jSONObject.optJSONArray("items");
                }
                break;
            case TaskOrMethod_GetOnlineRepairPeople:
                // Parses the whole answer into the bean and keeps only its items. A failed request
                // (null answer) leaves the list as it was.
                if (jSONObject != null) {
                    mRepairStaffList = new Gson().fromJson(String.valueOf(jSONObject), GetOnlineRepairPeopleResultBean.class).getItems();
                }
                break;
            default:
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after message 66. It rebinds the adapter and reloads from page 1, then clears
        // the flag.
        if (isReLoad) {
            // Rebinding the adapter before the reload makes the list view redraw from the current
            // data.
            listView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            loadPage = 1;
            loadData();
            isReLoad = false;
        }
    }

    /**
     * Only message 66 is handled. It just sets a flag, and the actual reload waits for the
     * fragment's next onResume.
     */
    private static class ReLoadHandler extends Handler {
        private RepairListFragment mFragment;

        ReLoadHandler(RepairListFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 66:
                    //重新加载
                    mFragment.isReLoad = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dims the window to 0.4 alpha while the calendar is open. On dismiss it restores full alpha,
     * marks the date as chosen and reloads from page 1, even when the date was left unchanged.
     */
    private void showCalendarPop(View view) {
        if (mCalendarPopupWindow == null) {
            mCalendarPopupWindow = new CalendarPopupWindow(mActivity);
        }
        // The popup opens on the last chosen date, or on today for staff.
        mCalendarPopupWindow.setSelectTime(mSelectTime);
        mCalendarPopupWindow.showAsDropDown(view);

        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = 0.4f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(layoutParams);

        mCalendarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isSelectTime = true;
                mSelectTime = mCalendarPopupWindow.getSelectTime();
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(layoutParams);
                loadPage = 1;
                loadData();
            }
        });
    }

    /**
     * selectType 1 picks an area, 2 picks public or dormitory orders, and 3 picks a repairer. The
     * chosen index is mapped back to data in the select listener.
     */
    private void showSelectWindow(final int selectType) {
        final List<String> pickList = new ArrayList<>();

        switch (selectType) {
            case 1: {
                // "所有" comes first, so option1 0 clears the area filter and option1 n selects
                // mAreaList entry n-1.
                pickList.add("所有");
                if (mAreaList != null && mAreaList.length() > 0) {
                    for (int i = 0; i < mAreaList.length(); i++) {
                        try {
                            JSONObject jSONObject = mAreaList.getJSONObject(i);
                            pickList.add(jSONObject.optString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            break;
            case 2: {
                // Indexes map as: 0 means all, 1 (公共) sets isFree false, 2 (宿舍) sets isFree true.
                pickList.add("所有");
                pickList.add("公共");
                pickList.add("宿舍");
            }
            break;
            case 3: {
                // Only the mainType 1 filter gets a leading "所有". In mainType 0 the pick is the
                // repairer to assign, so option1 indexes mRepairStaffList directly. Before the
                // repairer list has arrived, or after its request failed, no picker opens.
                if (mRepairStaffList == null) {
                    return;
                }
                if (mainType == 1) {
                    pickList.add("所有");
                }
                for (GetOnlineRepairPeopleResultBean.ItemsBean itemsBean : mRepairStaffList) {
                    pickList.add(itemsBean.getXm());
                }
            }
        }

        if (mOptionsPopup == null) {
            mOptionsPopup = new OptionsPopupWindow(mActivity);
        }
        mOptionsPopup.setPicker(pickList);
        // The wheel always opens on the first entry, whatever was chosen before.
        mOptionsPopup.setSelectOptions(0);
        mOptionsPopup.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {

                switch (selectType) {
                    case 1: {
                        if (mUserType == 3) {
                            // Admins have their own filter row, so the chosen label goes to
                            // whichever row is visible for the user type.
                            mTvArea.setText(pickList.get(option1));
                        } else {
                            mTvStaffArea.setText(pickList.get(option1));
                        }
                        try {
                            if (option1 != 0) {
                                // Example: option1 3 picks mAreaList entry 2 and sends its "id" as
                                // areaId.
                                mSelectedAreaId = mAreaList.getJSONObject(option1 - 1).optString("id");
                            } else {
                                mSelectedAreaId = "";
                            }
                            loadPage = 1;
                            loadData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 2: {
                        if (mUserType == 3) {
                            mTvRepairType.setText(pickList.get(option1));
                        } else {
                            mTvStaffRepairType.setText(pickList.get(option1));
                        }

                        // Option 0 leaves isFree as it was. loadData still sends an empty value,
                        // because the label now reads "所有".
                        if (option1 == 1) {
                            isFree = false;
                        } else if (option1 == 2) {
                            isFree = true;
                        }
                        loadPage = 1;
                        loadData();
                    }
                    break;
                    case 3: {
                        // Assignment gathers the ids of ticked rows. Example: ticked ids 7 and 9
                        // give "7,9,", and the trailing comma is cut to "7,9". With nothing
                        // ticked, an empty string is sent.
                        if (mainType == 0) {
                            int count = listData.length();
                            String ids = "";
                            JSONObject jSONObject;
                            for (int i = 0; i < count; i++) {
                                try {
                                    jSONObject = listData.getJSONObject(i);
                                    if (jSONObject.optBoolean("isSelected")) {
                                        ids += jSONObject.getString("id") + ",";
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (ids.contains(",")) {
                                ids = ids.substring(0, ids.length() - 1);
                            }

                            Map<String, Object> params = new HashMap<>();
                            // This picker has no leading "所有" in mainType 0, so option1 indexes
                            // mRepairStaffList directly.
                            params.put("userId", mRepairStaffList.get(option1).getId());
                            params.put("ids", ids);
                            params.put("status", 0);
                            showDialogCustom();
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SendOrders, params, RepairListFragment.this);
                        } else {
                            if (option1 != 0) {
                                // The leading "所有" shifts indexes by one. Example: option1 2 picks
                                // mRepairStaffList entry 1.
                                mRepairUserId = mRepairStaffList.get(option1 - 1).getId();
                            } else {
                                mRepairUserId = 0;
                            }
                            mTvRepairStaff.setText(pickList.get(option1));
                            loadPage = 1;
                            loadData();
                        }
                    }
                    break;
                    default:
                        break;
                }

                // The popup closes only after the choice has been applied. Cancel closes it
                // without changing any filter.
                mOptionsPopup.dismiss();
            }
        });
        mOptionsPopup.setOnOptionsCancelListener(new OptionsPopupWindow.OnOptionsCancelListener() {
            @Override
            public void onOptionsCancel() {
                mOptionsPopup.dismiss();
            }
        });

        mOptionsPopup.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Row taps from the list view arrive here, but the body does nothing. Row actions go through
     * the adapter's listener instead.
     */
    public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
    }

}
