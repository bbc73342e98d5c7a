/*
 * Shows a repair order's review text and a row of star images. setView formats the review text
 * into a label. When the score text is present, it parses that text as a whole number and adds
 * that many star views to the score row.
 */
package com.zc.hsxy.repair_moudel.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.Utils;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;

public class RepairEvaluateItemView extends LinearLayout {
    private TextView mTvRepairEvaluate;
    private LinearLayout mLlEvaluateScore;
    private Context mContext;

    public RepairEvaluateItemView(Context context) {
        super(context);
        mContext =context;
        LayoutInflater.from(context).inflate(R.layout.item_view_repair_evaluate, this);
        initView();
    }

    private void initView() {
        mTvRepairEvaluate = (TextView) findViewById(R.id.tv_repair_evaluate);
        mLlEvaluateScore = (LinearLayout) findViewById(R.id.ll_evaluate_score);
    }

    public void setView(GetRepairOrderResultBean.RepairOrderBean repairOrderBean) {
        mTvRepairEvaluate.setText(String.format(
                mContext.getString(R.string.repair_evaluate_format)
                ,repairOrderBean.getEvaluateContext()));

        // Empty text, and any text that Utils.isTextEmptyNull rejects, skip the stars and leave
        // the score row empty.
        if (TextUtils.isEmpty(repairOrderBean.getEvaluate()) ||
                Utils.isTextEmptyNull(repairOrderBean.getEvaluate())) {

        }else{
            // For example an evaluate of "3" adds three stars, each with 10 pixels of right
            // padding; text that is not a whole number makes Integer.valueOf throw
            // NumberFormatException.
            int num = Integer.valueOf(repairOrderBean.getEvaluate());
            for ( int i = 0 ;i< num;i++){
                ImageView imageView =new ImageView(mContext);
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_start));
                imageView.setPadding(0,0,10,0);
                mLlEvaluateScore.addView(imageView);
            }
        }
    }
}
