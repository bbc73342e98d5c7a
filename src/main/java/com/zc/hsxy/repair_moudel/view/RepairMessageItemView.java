/*
 * Shows one repair order as a read-only row: the repairer's name, a status word chosen from the
 * status code, an optional remark and repair date, and a phone icon that calls the repairer.
 * setView stores the phone number and fills in the texts. The icon's click listener then dials
 * whichever number the latest setView stored.
 */
package com.zc.hsxy.repair_moudel.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;

public class RepairMessageItemView extends LinearLayout {
    private Context mContext;
    private TextView mTvRepairWorker;
    private TextView mTvHandlerStatus;
    private TextView mTvHandlerDescription;
    private TextView mTvRepairTime;
    private ImageView mIvRepairTel;
    private String mRepairTel;

    /**
     * The layout is inflated into this LinearLayout itself. The click listener field is already
     * set here, because field initializers run before the constructor body.
     */
    public RepairMessageItemView(Context context){
        super(context);
        mContext = context;
        LayoutInflater.from(context)
                .inflate(R.layout.item_view_repair_message,this);  //初始化view;
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        mTvRepairWorker = (TextView) findViewById(R.id.tv_repair_worker);
        mTvHandlerStatus = (TextView) findViewById(R.id.tv_handle_status);
        mIvRepairTel = (ImageView) findViewById(R.id.iv_repair_tel);
        mTvHandlerDescription = (TextView) findViewById(R.id.tv_handle_description);
        mTvRepairTime = (TextView) findViewById(R.id.tv_repair_time);
        mIvRepairTel.setOnClickListener(mViewOnClickListener);
    }

    /**
     * 显示各项内容
     * @param mBean
     */
    public void setView(GetRepairOrderResultBean.RepairOrderBean mBean){
        mRepairTel = mBean.getRepairUserPhone();
        mTvRepairWorker.setText(String.format(mContext.getString(R.string.repair_person),mBean.getRepairUserXm()));
        String handleStatus;
        // Switching on a String needs a non-null status. Codes 1 and 2 read as awaiting repair
        // (待维修), 5 and 6 as repaired (已维修), and 9 as handed to the relevant department. Any other
        // code, such as 0 or 3, reads as not repaired (未维修).
        switch (mBean.getRepairStatus()){
            case "1":
                handleStatus = "待维修";
                break;
            case "2":
                handleStatus = "待维修";
                break;
            case "5":
                handleStatus = "已维修";
                break;
            case "6":
                handleStatus = "已维修";
                break;
            case "9":
                handleStatus = "已转相关部门处理";
                break;
            default:
                handleStatus = "未维修";
        }
        mTvHandlerStatus.setText(String.format(mContext.getString(R.string.handler_status),handleStatus));
        // The remark row is hidden for null or empty text and shown again otherwise, so a reused
        // row never keeps an old remark.
        if(!TextUtils.isEmpty(mBean.getRepairRemark())){
            mTvHandlerDescription.setVisibility(View.VISIBLE);
            mTvHandlerDescription.setText(String.format(mContext.getString(R.string.handler_description), mBean.getRepairRemark()));
        }else {
            mTvHandlerDescription.setVisibility(View.GONE);
        }
        // The repair time is hidden when the date is null or empty.
        if(!TextUtils.isEmpty(mBean.getRepairDate())){
            mTvRepairTime.setVisibility(View.VISIBLE);
            mTvRepairTime.setText(String.format(mContext.getString(R.string.repair_time_format), mBean.getRepairDate()));
        }else {
            mTvRepairTime.setVisibility(View.GONE);
        }
    }

    private OnClickListener mViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_repair_tel:
                    // ACTION_CALL dials directly rather than opening the dialer, so it needs the
                    // CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mRepairTel));
                    mContext.startActivity(intent);
                    break;
            }
        }
    };

}
