/*
 * Fills a layout with the details of one repair order and handles taps on its phone and photo
 * controls. The constructor inflates the layout and caches the child views. setView then copies
 * fields from a RepairOrderBean into the text views, decides which optional rows show, and stores
 * the two phone numbers that the shared click listener dials later. isStudent only hides the
 * student call button, so it can run before or after setView. Photos come from a comma separated
 * URL string, and each one opens a full screen viewer at its own position.
 */
package com.zc.hsxy.repair_moudel.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priledor.photoview.PhotoViewer;
import com.model.image.ImageLoader;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonRepairOrderView extends LinearLayout {
    /**
     * Assigned after initView, which does not use it; setView and the click listeners read it
     * later.
     */
    private Context mContext;

    private TextView mTvName;
    private TextView mTvAddress;
    private TextView mTvTel;
    private TextView mTvRepairNumber;
    private TextView mTvRepairTime;
    private TextView mTvAppointmentTime;
    private TextView mTvRepairClassification;
    private TextView mTvFaultClassification;
    private TextView mTvFaultDescription;
    private TextView mTvScrap;

    private LinearLayout mLlEmergencyTel;
    private TextView mTvEmergencyTel;
    /**
     * Call buttons: isStudent can hide the student one, and the emergency one sits inside
     * mLlEmergencyTel.
     */
    private ImageView mIvEmergencyTel;
    private ImageView mIvStudentTel;

    /**
     * Holds up to three photo views; it is hidden when there are no images or the order is
     * scrapped.
     */
    private LinearLayout mLlFaultImg;
    private ImageView mIvImg1;
    private ImageView mIvImg2;
    private ImageView mIvImg3;

    public CommonRepairOrderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_common_repair_order, this);
        initView();
        this.mContext = context;
    }

    private void initView() {
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvTel = (TextView) findViewById(R.id.tv_tel);
        mTvRepairNumber = (TextView) findViewById(R.id.tv_repair_number);
        mTvRepairTime = (TextView) findViewById(R.id.tv_repair_time);
        mTvAppointmentTime = (TextView) findViewById(R.id.tv_appointment_time);
        mTvRepairClassification = (TextView) findViewById(R.id.tv_repair_classification);
        mTvFaultClassification = (TextView) findViewById(R.id.tv_fault_classification);
        mTvFaultDescription = (TextView) findViewById(R.id.tv_fault_description);
        mTvScrap = (TextView) findViewById(R.id.tv_scrap);

        mLlEmergencyTel = (LinearLayout) findViewById(R.id.ll_emergency_tel);
        mTvEmergencyTel = (TextView) findViewById(R.id.tv_emergency_tel);
        mIvEmergencyTel = (ImageView) findViewById(R.id.iv_emergency_tel);
        mIvStudentTel = (ImageView) findViewById(R.id.iv_student_tel);

        mLlFaultImg = (LinearLayout) findViewById(R.id.ll_fault_img);
        mIvImg1 = (ImageView) findViewById(R.id.iv_img1);
        mIvImg2 = (ImageView) findViewById(R.id.iv_img2);
        mIvImg3 = (ImageView) findViewById(R.id.iv_img3);
        // Both call buttons share one listener, which tells them apart by view id.
        mIvStudentTel.setOnClickListener(mViewOnClickListener);
        mIvEmergencyTel.setOnClickListener(mViewOnClickListener);
    }

    /**
     * Passing true hides the student call button; passing false leaves its visibility as it is, so
     * a button hidden earlier stays hidden.
     */
    public void isStudent(boolean isStudent) {
        if (isStudent) {
            mIvStudentTel.setVisibility(GONE);
        }
    }

    /**
     * Filled by setView and read only when a call button is tapped, so before setView both are
     * null.
     */
    private String mStudentTel;
    private String mEmergencyTel;
    private View.OnClickListener mViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_student_tel:
                    // ACTION_CALL places the call directly instead of opening the dialer, so the
                    // CALL_PHONE permission must be granted at run time.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + mStudentTel));
                    mContext.startActivity(intent);
                    break;
                case R.id.iv_emergency_tel:
                    Intent intent1 = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + mEmergencyTel));
                    mContext.startActivity(intent1);
                    break;
            }
        }
    };

    /**
     * Each label uses a string resource as a format pattern, with the raw field text as its
     * argument.
     */
    public void setView(GetRepairOrderResultBean.RepairOrderBean repairOrderBean) {
        mStudentTel = repairOrderBean.getUserPhone();
        mTvName.setText(repairOrderBean.getUserXm());
        mTvAddress.setText(repairOrderBean.getDormitory());
        mTvTel.setText(repairOrderBean.getUserPhone());

        mTvRepairNumber.setText(String.format(mContext.getString(R.string.repair_number),
                repairOrderBean.getOrderNum()));
        mTvRepairTime.setText(String.format(mContext.getString(R.string.repair_time),
                repairOrderBean.getCreateDate()));
        mTvAppointmentTime.setText(String.format(mContext.getString(R.string.appointment_time),
                repairOrderBean.getAppointmentTime()));
        mTvRepairClassification.setText(String.format(
                mContext.getString(R.string.repair_classification2),
                repairOrderBean.getParentFault()));
        mTvFaultClassification.setText(String.format(
                mContext.getString(R.string.fault_classification2),
                repairOrderBean.getFault()));
        mTvFaultDescription.setText(String.format(
                mContext.getString(R.string.fault_description2),
                repairOrderBean.getFaultRemark()));
        // Only an exigency status of "2" shows the emergency row and records the number its call
        // button dials; other values leave the row as the layout set it.
        if (repairOrderBean.getExigencyStatus().equals("2")) {
            mLlEmergencyTel.setVisibility(VISIBLE);
            mEmergencyTel = repairOrderBean.getEmergencyPhone();
            mTvEmergencyTel.setText(String.format(
                    mContext.getString(R.string.emergency_tel),
                    repairOrderBean.getEmergencyPhone()));
        }
        // Both empty text and the literal word null count as no images.
        if (TextUtils.isEmpty(repairOrderBean.getImgs()) || repairOrderBean.getImgs().equals("null")
                || repairOrderBean.getImgs() == null) {
            mLlFaultImg.setVisibility(GONE);
        } else {
            mLlFaultImg.setVisibility(VISIBLE);
            final List<ImageView> imgViewList = new ArrayList<>();
            imgViewList.add(mIvImg1);
            imgViewList.add(mIvImg2);
            imgViewList.add(mIvImg3);

            // For example "a.jpg,b.jpg" splits into two URLs, so the first two photo views are
            // shown with positions 0 and 1, and the third keeps its layout visibility.
            String[] urlArray = repairOrderBean.getImgs().split(",");
            final List<String> urls = Arrays.asList(urlArray);
            for (int i = 0; i < urlArray.length; i++) {
                // The anonymous listener needs a final copy of i; each photo passes its own
                // position, so the viewer opens on that image.
                final int index = i;
                ImageView imageView = imgViewList.get(index);
                imageView.setVisibility(VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(urlArray[i], imageView, R.drawable.previewpic, 5);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoViewer photoViewer = new PhotoViewer(mContext, index);
                        // Arrays.asList gives a fixed size list backed by the array, so a new
                        // ArrayList is built to match the type setOnlineImgList takes.
                        ArrayList<String> datas = new ArrayList<>(urls);
                        photoViewer.setOnlineImgList(datas);
                        photoViewer.showPhotoViewer(CommonRepairOrderView.this);
                    }
                });
            }
        }

        // This check runs after the photo setup, so it wins over it: a scrapped order shows the
        // scrap label and hides the photos even when URLs were present.
        if (Integer.valueOf(repairOrderBean.getRepairStatus()) == 8) {
            // 报废
            mTvScrap.setVisibility(VISIBLE);
            mLlFaultImg.setVisibility(GONE);
        }else{
            mTvScrap.setVisibility(GONE);
        }

    }
}
