/*
 * Binds a JSONArray of repair orders to list rows showing title icons, address, fault remark,
 * time, appointment, status text, technician row, star rating and a multi-select box. Each bind
 * writes the current subType into the row's JSONObject, and the select box stores isSelected back
 * into that same object, so both reach the caller's array. The status labels array and the
 * listener must be set before rows are bound or clicked. Row taps and urge taps go out through
 * RepairListListener with the row's JSONObject.
 */
package com.zc.hsxy.repair_moudel.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.Utils;
import com.zc.hsxy.R;
import com.zc.hsxy.adapter.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairListAdapter extends MyBaseAdapter {

    private JSONArray listData = new JSONArray();
    /**
     * Labels indexed by repairStatus; getView reads its length, so it must be set before the first
     * bind.
     */
    private String[] orderStatus;
    private RepairListListener listListener;
    /**
     * Only in manage mode can the urge row appear.
     */
    private boolean isManage = false;
    private String mCurrentSubType;
    private boolean isSelectMore = false;

    public RepairListAdapter(Context mContext) {
        super(mContext);
    }

    public void setManage(boolean manage) {
        isManage = manage;
    }

    public void setSelectMore(boolean isSelectMore) {
        this.isSelectMore = isSelectMore;
    }

    public void setListListener(RepairListListener listListener) {
        this.listListener = listListener;
    }

    public void setOrderStatus(String[] orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Stores the caller's array itself; a null array makes getCount return 0.
     */
    public void setListData(JSONArray orderValue) {
        listData = orderValue;
        notifyDataSetChanged();
    }

    public void setOrderSubType(String subType) {
        mCurrentSubType = subType;
    }


    @Override
    public int getCount() {
        return listData != null ? listData.length() : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        View layout = view;
        if (layout == null) {
            holder = new ViewHolder();
            layout = View.inflate(mContext, R.layout.item_repair_list, null);
            holder.findSubView(layout);
            layout.setTag(holder);
        } else {
            holder = (ViewHolder) layout.getTag();
        }
        // Reset on every bind, because a recycled row may still show the urge row from an earlier
        // order.
        holder.master_urge_rl.setVisibility(View.GONE);
        if (isSelectMore) { // 显示复选框
            holder.ivSelectMore.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelectMore.setVisibility(View.GONE);
        }
        final JSONObject f_object = listData.optJSONObject(position);
        // 把当前的ordersubtype写入每一项
        try {
            // Changes the caller's order object; with a null subType, putOpt writes nothing and an
            // earlier value stays.
            f_object.putOpt("subType", mCurrentSubType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 不同的维修单类型显示的图标不同
        int icon = 0;
        if (f_object.optBoolean("isFree")) {
            icon = R.drawable.icon_sushe_repair;
        } else {
            icon = R.drawable.icon_gonggong;
        }
        // 有标题，故障等级，星级，维修单类型构成
        String title = Utils.noNullString(f_object.optString("faultTitle"));
        // Each trailing "*" is a placeholder that an ImageSpan below replaces with an icon.
        title += " *";
        // 维修等级
        int repairLevel = 0;
        // Only exigency 2 counts as urgent; any other value, including a missing one, keeps level
        // 0.
        if (f_object.optInt("exigency") == 2) {
            repairLevel = 2;
        }
        // 根据故障等级不同，其样式不同（不同数量的星）
        if (repairLevel == 2) {
            title += " *";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString ss = new SpannableString(title);
        // 设置维修单类型图标
        ss.setSpan(new ImageSpan(mContext, icon), title.length() - 1 - repairLevel, title.length() - repairLevel,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // replace text and png
        if (repairLevel == 2) {
            ss.setSpan(new ImageSpan(mContext, R.drawable.icon_jinji), title.length() - 1, title.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        ssb.append(ss);
        holder.tvTitle.setText(ssb);
        holder.tvAddress.setText(String.format(mContext.getString(R.string.groupbuy_address),
                Utils.noNullString(f_object.optString("room"))));
        holder.tvContent.setText(String.format(mContext.getString(R.string.repair_question),
                Utils.noNullString(f_object.optString("faultRemark"))));
        holder.tvTime.setText(f_object.optString("create_date"));
        if (!TextUtils.isEmpty(f_object.optString("appointmentTime"))) {
            holder.tvAppointmentTime.setVisibility(View.VISIBLE);
            holder.tvAppointmentTime.setText(String.format(mContext.getString(R.string.appointment_time),
                    f_object.optString("appointmentTime")));
        } else {
            holder.tvAppointmentTime.setVisibility(View.GONE);
        }
        String name = Utils.noNullString(f_object.optString("name"));
        // 维修状态
        String orderStatusString = "";
        int repairStatus = f_object.optInt("repairStatus");
        // For example, with 9 labels, statuses 0–7 index directly, 8 shows label 7 and 9 shows
        // label 8; any other status leaves the text empty. A missing status reads as 0.
        if (repairStatus < orderStatus.length - 1) {
            orderStatusString = orderStatus[repairStatus];
        } else if (repairStatus == 8) {
            orderStatusString = orderStatus[7];
        } else if (repairStatus == 9) {
            orderStatusString = orderStatus[8];
        }
        holder.master_rl.setVisibility(View.GONE);
        // With a technician name, the status goes on the technician row and the plain status text
        // is blanked; otherwise the status shows in tvStatus.
        if (name.length() > 0) {
            holder.master_rl.setVisibility(View.VISIBLE);
            holder.master_name_tv.setText(String.format(mContext.getString(R.string.repair_master_name), name));
            holder.master_order_status_tv.setText(orderStatusString);
            holder.tvStatus.setText("");
            // The urge listener is only attached here, but the urge row was hidden at the start of
            // the bind, so a stale listener on a recycled row stays out of view.
            if (f_object.optInt("reminder") == 1 && isManage) {
                // 显示催单layout
                holder.master_urge_rl.setVisibility(View.VISIBLE);
                holder.master_press_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listListener.onMasterPress(f_object);
                    }
                });
            }
        } else {
            holder.tvStatus.setText(orderStatusString);
        }
        // 有评价时，显示评价的几颗星星
        if (!f_object.optString("evaluate").equals("null") && !TextUtils.isEmpty(f_object.optString("evaluate"))) {
            holder.llEvaluate.setVisibility(View.VISIBLE);
            // Clears stars left by a recycled row before adding one ImageView per point; a
            // non-integer evaluate throws NumberFormatException.
            holder.llEvaluateScore.removeAllViews();
            int score = Integer.valueOf(f_object.optString("evaluate"));
            for (int i = 0; i < score; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_start));
                imageView.setPadding(0, 0, 10, 0);
                holder.llEvaluateScore.addView(imageView);
            }
        } else {
            holder.llEvaluate.setVisibility(View.GONE);
        }
        // Selection state lives in the JSONObject, not the view, so it survives recycling.
        holder.ivSelectMore.setSelected(f_object.optBoolean("isSelected"));
        holder.ivSelectMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.ivSelectMore.isSelected()) {
                    holder.ivSelectMore.setSelected(false);
                    try {
                        f_object.put("isSelected", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.ivSelectMore.setSelected(true);
                    try {
                        f_object.put("isSelected", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // listListener must be set before rows are tapped, or the call throws
        // NullPointerException.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listListener.onRepairListItem(f_object);
            }
        });

        return layout;
    }

    static class ViewHolder {
        TextView tvTitle;
        TextView tvStatus;
        TextView tvTime;
        TextView tvAddress;
        TextView tvContent;
        TextView tvAppointmentTime;
        // 评价信息（几颗星星）
        LinearLayout llEvaluateScore;
        LinearLayout llEvaluate;

        LinearLayout master_rl, master_urge_rl; // 维修名称layout
        TextView master_name_tv; // 维修名称id
        TextView master_order_status_tv; // 订单状态id
        TextView master_press_tv; // 催单id
        ImageView ivSelectMore;

        public void findSubView(View view) {
            ivSelectMore = (ImageView) view.findViewById(R.id.iv_select_more);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvAppointmentTime = (TextView) view.findViewById(R.id.tvAppointmentTime);
            llEvaluateScore = (LinearLayout) view.findViewById(R.id.ll_evaluate_score);
            llEvaluate = (LinearLayout) view.findViewById(R.id.ll_evaluate);
            master_rl = (LinearLayout) view.findViewById(R.id.master_ll_id);
            master_name_tv = (TextView) view.findViewById(R.id.master_name_tv_id);
            master_order_status_tv = (TextView) view.findViewById(R.id.master_order_tv_id);
            master_press_tv = (TextView) view.findViewById(R.id.press_button_id);
            master_urge_rl = (LinearLayout) view.findViewById(R.id.master_order_urge_ll);
        }
    }


    public interface RepairListListener {
        void onRepairListItem(JSONObject object);

        void onMasterPress(JSONObject object);
    }
}
