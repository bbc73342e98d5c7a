/*
 * Shows one repair order to staff and collects the staff member's status choice and remark.
 * setView parses the order's status code and picks which panels appear and what they say: cost
 * detail or unpaid prompt, payment state, status row, remark, rating stars and photos. It
 * delegates cost and payment visibility to showPublishPay and photos to showImg. Tapping the
 * status row opens a reused bottom picker whose choice updates mStatusType and the second status
 * label, and the host later reads getStatusType and getRepairRemark. setView stores the order that
 * the picker and getStatusType read, so it must run before them.
 */
package com.zc.hsxy.repair_moudel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.priledor.photoview.PhotoViewer;
import com.model.image.ImageLoader;
import com.model.image.ImageLoaderConfigs;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.AddRepairCostActivity;
import com.zc.hsxy.repair_moudel.RepairOrderStaffActivity;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only the (Context, AttributeSet) constructor exists, so the view is built by layout inflation,
 * and its XML item layout is merged into this LinearLayout.
 */
public class RepairStaffItemView extends LinearLayout implements View.OnClickListener {
    private LinearLayout mLlRepairCost;
    private LinearLayout mLlUnPay;
    private TextView mTvRepairFair;
    private TextView mTvClickToAdd;
    private LinearLayout mLlFairDetail;
    private TextView mTvEdit;
    private TextView mTvCostItem;
    private TextView mTvRepairMoney;
    private TextView mTvPayStatus;
    private TextView mTvPayTime;
    private LinearLayout mLlRepairStatus;
    private TextView mTvRepairStatus1;
    private TextView mTvRepairStatus2;
    private ImageView mIvRepairStatusArrow;
    private EditText mEtRepairRemark;
    private TextView mTvRepairRemark;
    private LinearLayout mLlImg;
    private ImageView mIvImg1;
    private ImageView mIvImg2;
    private ImageView mIvImg3;
    private LinearLayout mLlEvaluate;
    private LinearLayout mLlEvaluateScore;
    private TextView mTvRepairEvaluate;
    /**
     * Stays -1 until setView parses the order's status. showPublishPay reads it, and a pick in the
     * picker changes it.
     */
    private int mStatusType = -1;
    private Context mContext;
    private LinearLayout mLlPayStatus;
    /**
     * True only when the order's isFree text is exactly "true", case-sensitive. showPublishPay
     * reads it, and onClick passes it to the cost screen.
     */
    private boolean mIsFree;
    /**
     * Order from the latest setView. The picker and getStatusType read its isFree and status text.
     */
    private GetRepairOrderResultBean.RepairOrderBean mRepairOrderBean;
    /**
     * Starts as the order's remark. getRepairRemark overwrites it with visible, non-blank typed
     * text and keeps that value afterwards.
     */
    private String mRemark;
    /**
     * Created on the first open of the status picker and reused for later opens.
     */
    private OptionsPopupWindow mOptionsPopup;

    public RepairStaffItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_repair_staff, this);
        initView();
        // initView only looks up views and sets listeners, so mContext can be assigned after it.
        // setView's string lookups need it set.
        this.mContext = context;
    }

    private void initView() {
        mLlRepairCost = (LinearLayout) findViewById(R.id.ll_repair_cost);
        mLlUnPay = (LinearLayout) findViewById(R.id.ll_un_pay);
        mTvRepairFair = (TextView) findViewById(R.id.tv_repair_fair);
        mTvClickToAdd = (TextView) findViewById(R.id.tv_click_to_add);
        mLlFairDetail = (LinearLayout) findViewById(R.id.ll_fair_detail);
        mTvEdit = (TextView) findViewById(R.id.tv_edit);
        mTvCostItem = (TextView) findViewById(R.id.tv_cost_item);
        mTvRepairMoney = (TextView) findViewById(R.id.tv_repair_money);
        mTvPayStatus = (TextView) findViewById(R.id.tv_pay_status);
        mTvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        mLlRepairStatus = (LinearLayout) findViewById(R.id.ll_repair_status);
        mTvRepairStatus1 = (TextView) findViewById(R.id.tv_repair_status1);
        mTvRepairStatus2 = (TextView) findViewById(R.id.tv_repair_status2);
        mIvRepairStatusArrow = (ImageView) findViewById(R.id.iv_repair_status_arrow);
        mEtRepairRemark = (EditText) findViewById(R.id.et_repair_remark);
        mTvRepairRemark = (TextView) findViewById(R.id.tv_repair_remark);
        mLlImg = (LinearLayout) findViewById(R.id.ll_img);
        mIvImg1 = (ImageView) findViewById(R.id.iv_img1);
        mIvImg2 = (ImageView) findViewById(R.id.iv_img2);
        mIvImg3 = (ImageView) findViewById(R.id.iv_img3);
        mLlEvaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        mLlEvaluateScore = (LinearLayout) findViewById(R.id.ll_evaluate_score);
        mTvRepairEvaluate = (TextView) findViewById(R.id.tv_repair_evaluate);
        mLlPayStatus = (LinearLayout) findViewById(R.id.ll_pay_status);

        // All three targets go to this view's onClick, which tells them apart by view id.
        mTvClickToAdd.setOnClickListener(this);
        mLlRepairStatus.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
    }

    /**
     * Order id passed to the cost screen. It stays null until the host calls setId.
     */
    private String mId;

    public void setId(String id) {
        mId = id;
    }

    /**
     * Each call only changes the views its case names and resets nothing else. A status code
     * outside 0–6 and 9 hits the empty default, so nothing on screen changes.
     */
    public void setView(GetRepairOrderResultBean getRepairOrderResultBean) {
        GetRepairOrderResultBean.RepairOrderBean repairOrderBean = getRepairOrderResultBean.getRepairOrder();
        // equals is called on the isFree value, so that value must be non-null.
        mIsFree = repairOrderBean.getIsFree().equals("true");
        mRepairOrderBean = repairOrderBean;
        mRemark = repairOrderBean.getRepairRemark();

        // Integer.valueOf throws NumberFormatException when the status text is not a whole number.
        mStatusType = Integer.valueOf(repairOrderBean.getRepairStatus());
        switch (mStatusType) {
            // Statuses 9 and 6 are closed orders. The status row is disabled and its arrow and
            // edit box hidden, so the picker cannot open and getRepairRemark falls back to the
            // stored remark.
            case 9:
            case 6:
                showPublishPay(getRepairOrderResultBean);
                mLlRepairStatus.setEnabled(false);
                mLlRepairStatus.setClickable(false);
                mLlUnPay.setVisibility(GONE);
                // Money is compared as text here, so "0.00" does not match "0" and still shows the
                // cost detail. Any non-"true" isFree hides the whole cost block.
                if (repairOrderBean.getIsFree().equals("true") && !repairOrderBean.getMoney().equals("0")) {
                    mLlFairDetail.setVisibility(VISIBLE);
                } else {
                    mLlRepairCost.setVisibility(GONE);
                }
                mTvCostItem.setText(String.format(mContext.getString(R.string.cost_item), repairOrderBean.getMoneyRemark()));
                mTvRepairMoney.setText(String.format(mContext.getString(R.string.repair_money), String.valueOf(repairOrderBean.getMoney())));
                mEtRepairRemark.setVisibility(GONE);
                mIvRepairStatusArrow.setVisibility(GONE);
                if (mStatusType == 6) {
                    mTvRepairStatus1.setText(String.format(mContext.getString(R.string.repair_state_format), mContext.getString(R.string.finished2)));
                } else
                    mTvRepairStatus1.setText(String.format(mContext.getString(R.string.repair_state_format), mContext.getString(R.string.turn_to_other)));

                mLlRepairStatus.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(repairOrderBean.getRepairRemark()))
                    mTvRepairRemark.setVisibility(GONE);
                else
                    mTvRepairRemark.setText(String.format(mContext.getString(R.string.repair_desc_format), String.valueOf(repairOrderBean.getRepairRemark())));
                mTvRepairEvaluate.setText(String.format(mContext.getString(R.string.repair_evaluate_format), repairOrderBean.getEvaluateContext()));
                mTvPayTime.setText(String.format(mContext.getString(R.string.pay_time2), repairOrderBean.getPaymentDate()));
                mTvPayStatus.setText(R.string.payed);
                // The literal text "null" means no rating and leaves the rating block as laid out.
                // Any other value goes through Integer.valueOf, which throws on non-numeric text.
                if (!repairOrderBean.getEvaluate().equals("null")) {
                    mLlEvaluate.setVisibility(VISIBLE);
                    int score = Integer.valueOf(repairOrderBean.getEvaluate());
                    // Adds one star per point: a rating of 3 adds three star images, each with 10
                    // px right padding. The stars of an earlier setView are removed first.
                    mLlEvaluateScore.removeAllViews();
                    for (int i = 0; i < score; i++) {
                        ImageView img = new ImageView(mContext);
                        img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_start));
                        img.setPadding(0, 0, 10, 0);
                        mLlEvaluateScore.addView(img);
                    }
                }
                showImg(repairOrderBean);
                break;
            // Status 0: a free order shows the add-cost prompt with the detail hidden, and any
            // other order goes through showPublishPay. Empty money text shows as "0.00" in both
            // amount lines.
            case 0:
                if (mIsFree) {
                    mLlUnPay.setVisibility(VISIBLE);
                    mLlFairDetail.setVisibility(GONE);
                } else {
                    showPublishPay(getRepairOrderResultBean);
                }
                if (!TextUtils.isEmpty(repairOrderBean.getMoney())) {
                    mTvRepairMoney.setText(String.format(mContext.getString(R.string.repair_money), repairOrderBean.getMoney()));
                    mTvRepairFair.setText(String.format(mContext.getString(R.string.repair_fair), repairOrderBean.getMoney()));
                } else {
                    mTvRepairMoney.setText(String.format(mContext.getString(R.string.repair_money), "0.00"));
                    mTvRepairFair.setText(String.format(mContext.getString(R.string.repair_fair), "0.00"));
                }
                break;
            // Status 1 always goes through showPublishPay and then fills the same two amount lines
            // as status 0.
            case 1:
                showPublishPay(getRepairOrderResultBean);
                if (!TextUtils.isEmpty(repairOrderBean.getMoney())) {
                    mTvRepairMoney.setText(String.format(mContext.getString(R.string.repair_money), repairOrderBean.getMoney()));
                    mTvRepairFair.setText(String.format(mContext.getString(R.string.repair_fair), repairOrderBean.getMoney()));
                } else {
                    mTvRepairMoney.setText(String.format(mContext.getString(R.string.repair_money), "0.00"));
                    mTvRepairFair.setText(String.format(mContext.getString(R.string.repair_fair), "0.00"));
                }
                break;
            // Status 2 labels the status as delayed and preloads the order's remark into the edit
            // box. getRepairRemark then returns that remark unless the staff member changes it.
            case 2:
                showPublishPay(getRepairOrderResultBean);
                mTvRepairStatus2.setText(R.string.delay);
                mEtRepairRemark.setText(repairOrderBean.getRepairRemark());
                if (!TextUtils.isEmpty(repairOrderBean.getMoney())) {
                    mTvRepairMoney.setText(String.format(mContext.getString(R.string.repair_money), repairOrderBean.getMoney()));
                    mTvRepairFair.setText(String.format(mContext.getString(R.string.repair_fair), repairOrderBean.getMoney()));
                } else {
                    mTvRepairMoney.setText(String.format(mContext.getString(R.string.repair_money), "0.00"));
                    mTvRepairFair.setText(String.format(mContext.getString(R.string.repair_fair), "0.00"));
                }
                break;
            // Status 3 is awaiting payment. When cost detail shows, the edit link shows too, and
            // pay time is hidden with a waiting-to-pay label.
            case 3:
                showPublishPay(getRepairOrderResultBean);
                if (repairOrderBean.getIsFree().equals("true") && !repairOrderBean.getMoney().equals("0")) {
                    mLlFairDetail.setVisibility(VISIBLE);
                    mTvEdit.setVisibility(VISIBLE);
                } else {
                    mLlRepairCost.setVisibility(GONE);
                }
                mTvPayTime.setVisibility(GONE);
                mTvPayStatus.setText(R.string.wait_pay);
                mTvCostItem.setText(String.format(mContext.getString(R.string.cost_item), repairOrderBean.getMoneyRemark()));
                mTvRepairMoney.setText(String.format(mContext.getString(R.string.repair_money), String.valueOf(repairOrderBean.getMoney())));
                break;
            // Status 4 has been paid. A free order just hides the unpaid prompt, without the item
            // check in showPublishPay. Pay time is made visible after any hiding there.
            case 4:
                if (mIsFree) {
                    mLlUnPay.setVisibility(GONE);
                } else {
                    showPublishPay(getRepairOrderResultBean);
                }
                if (repairOrderBean.getIsFree().equals("true") && !repairOrderBean.getMoney().equals("0")) {
                    mLlFairDetail.setVisibility(VISIBLE);
                } else {
                    mLlRepairCost.setVisibility(GONE);
                }
                mTvPayTime.setVisibility(VISIBLE);
                mLlImg.setVisibility(VISIBLE);
                mTvPayStatus.setText(R.string.payed);
                mTvPayTime.setText(String.format(mContext.getString(R.string.pay_time2), repairOrderBean.getPaymentDate()));
                mTvCostItem.setText(String.format(mContext.getString(R.string.cost_item), repairOrderBean.getMoneyRemark()));
                mTvRepairMoney.setText(String.format(mContext.getString(R.string.repair_money), String.valueOf(repairOrderBean.getMoney())));
                mLlImg.setVisibility(GONE);
                break;
            // Status 5 is handled like status 6 but shows no rating. The status text always reads
            // finished, and the order's photos are shown.
            case 5:
                showPublishPay(getRepairOrderResultBean);
                mLlRepairStatus.setEnabled(false);
                mLlRepairStatus.setClickable(false);
                mLlUnPay.setVisibility(GONE);
                if (repairOrderBean.getIsFree().equals("true") && !repairOrderBean.getMoney().equals("0")) {
                    mLlFairDetail.setVisibility(VISIBLE);
                } else {
                    mLlRepairCost.setVisibility(GONE);
                }
                mTvCostItem.setText(String.format(mContext.getString(R.string.cost_item), repairOrderBean.getMoneyRemark()));
                mTvRepairMoney.setText(String.format(mContext.getString(R.string.repair_money), String.valueOf(repairOrderBean.getMoney())));
                mEtRepairRemark.setVisibility(GONE);
                mIvRepairStatusArrow.setVisibility(GONE);
                mTvRepairStatus1.setText(String.format(mContext.getString(R.string.repair_state_format), mContext.getString(R.string.finished2)));
                mLlRepairStatus.setVisibility(VISIBLE);
                mTvPayTime.setText(String.format(mContext.getString(R.string.pay_time2), repairOrderBean.getPaymentDate()));
                mTvPayStatus.setText(R.string.payed);
                if (TextUtils.isEmpty(repairOrderBean.getRepairRemark()))
                    mTvRepairRemark.setVisibility(GONE);
                else
                    mTvRepairRemark.setText(String.format(mContext.getString(R.string.repair_desc_format), String.valueOf(repairOrderBean.getRepairRemark())));
                showImg(repairOrderBean);
                break;
            default:
        }
    }

    /**
     * Chooses between the add-cost prompt and the cost detail by whether the response has any
     * items. Within the detail, money overrides the mIsFree settings. Example: items present,
     * money "12.5", mStatusType 2 gives detail, amount and pay status visible, edit link visible,
     * pay time hidden. With money "0.00", amount, pay status and pay time are all hidden.
     */
    private void showPublishPay(GetRepairOrderResultBean getRepairOrderResultBean) {
        // Money is parsed as a float; a null or empty value counts as 0, and a non-numeric value
        // throws here, before any visibility changes.
        String moneyText = getRepairOrderResultBean.getRepairOrder().getMoney();
        float money = TextUtils.isEmpty(moneyText) ? 0 : Float.valueOf(moneyText);
        mTvPayTime.setVisibility(GONE);
        // Pay time stays visible only for status text "6". The money check below can still hide
        // it.
        if (getRepairOrderResultBean.getRepairOrder().getRepairStatus().equals("6"))
            mTvPayTime.setVisibility(VISIBLE);
        if (getRepairOrderResultBean.getItems() != null && getRepairOrderResultBean.getItems().size() > 0) {
            mLlUnPay.setVisibility(GONE);
            mLlFairDetail.setVisibility(VISIBLE);
            if (mIsFree) {
                mLlPayStatus.setVisibility(VISIBLE);
                mTvRepairMoney.setVisibility(VISIBLE);
            } else {
                mLlPayStatus.setVisibility(GONE);
                mTvRepairMoney.setVisibility(GONE);
            }
            // "0", "0.00" and empty money text all parse to 0 and take this branch.
            if (money == 0) {
                mTvRepairMoney.setVisibility(GONE);
                mLlPayStatus.setVisibility(GONE);
                mTvPayTime.setVisibility(GONE);
            } else {
                mTvRepairMoney.setVisibility(VISIBLE);
                mLlPayStatus.setVisibility(VISIBLE);
            }
            // setView sets mStatusType before calling here, so statuses 0–4 show the edit link.
            // For 5, 6 and 9 it is left as it was.
            if (mStatusType < 5)
                mTvEdit.setVisibility(VISIBLE);
            mTvCostItem.setText(String.format(mContext.getString(R.string.cost_item), getRepairOrderResultBean.getRepairOrder().getMoneyRemark()));
        } else {
            mLlUnPay.setVisibility(VISIBLE);
            mLlFairDetail.setVisibility(GONE);
        }
    }

    /**
     * An empty photo string hides the photo row. Otherwise the row is shown and filled from the
     * comma-separated URLs.
     */
    private void showImg(GetRepairOrderResultBean.RepairOrderBean repairOrderBean) {
        if (TextUtils.isEmpty(repairOrderBean.getMaintainImgs()))
            mLlImg.setVisibility(GONE);
        else {
            mLlImg.setVisibility(VISIBLE);
            List<ImageView> imgIvList = new ArrayList<>();
            imgIvList.add(mIvImg1);
            imgIvList.add(mIvImg2);
            imgIvList.add(mIvImg3);
            // Each comma-separated entry fills one of the three image views in order. Only three
            // views exist, so later entries are shown only in the viewer.
            String[] imgArr = repairOrderBean.getMaintainImgs().split(",");
            // The full list goes to the viewer, so it can page through every photo, including ones
            // past the third.
            final List<String> urls = Arrays.asList(imgArr);
            for (int i = 0; i < imgArr.length && i < imgIvList.size(); i++) {
                ImageView imageView = imgIvList.get(i);
                imageView.setVisibility(VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(imgArr[i], imageView, ImageLoaderConfigs.displayImageOptionsRoundCenter5);
                // The tag stores the view's position, so the viewer opens on the photo that was
                // tapped.
                imageView.setTag(i);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageView imageView = (ImageView) view;
                        PhotoViewer photoViewer = new PhotoViewer(mContext, (Integer) imageView.getTag());
                        // A new ArrayList is built from the URLs on every tap.
                        photoViewer.setOnlineImgList(new ArrayList<>(urls));
                        photoViewer.showPhotoViewer(RepairStaffItemView.this);
                    }
                });
            }
        }
    }

    /**
     * The options and their mapping to status codes are rebuilt on each open from the stored
     * order. A choice changes only mStatusType and the label, and nothing is sent anywhere.
     */
    private void showStatusSelectWindow() {
        final List<String> statusList = new ArrayList<>();
        // A status-4 order omits the first option, leaving two entries; the index mapping below
        // depends on that size. The order's own status is read, since a pick changes mStatusType.
        if (mRepairOrderBean == null || !"4".equals(mRepairOrderBean.getRepairStatus())) {
            statusList.add("推迟");
        }
        statusList.add("已完成");
        statusList.add("已转相关部门处理");
        // One popup is created and reused. Its listeners are set again on every open so they
        // capture this call's statusList.
        if (mOptionsPopup == null)
            mOptionsPopup = new OptionsPopupWindow(mContext);
        // The picker gets this call's list, so an order whose status is 4 sees two options.
        mOptionsPopup.setPicker(statusList);
        mOptionsPopup.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Without the delay option the indices shift down by one
                switch (options1) {
                    case 0:
                        // Example: with three options, index 0 gives 2, index 1 gives 5 for a free
                        // order or 6 otherwise, and index 2 gives 9. With two options, index 0
                        // gives 5 or 6 and index 1 gives 9.
                        if (statusList.size() == 3) {
                            mStatusType = 2;
                        } else {
                            if (mRepairOrderBean.getIsFree().equals("true")) {
                                mStatusType = 5;
                            } else
                                mStatusType = 6;
                        }
                        break;
                    case 1:
                        if (statusList.size() == 3) {
                            if (mRepairOrderBean.getIsFree().equals("true")) {
                                mStatusType = 5;
                            } else
                                mStatusType = 6;
                        } else {
                            mStatusType = 9;
                        }
                        break;
                    case 2:
                        mStatusType = 9;
                        break;
                    // Any other index falls back to status 2.
                    default:
                        mStatusType = 2;
                        break;
                }
                // The label shows the picked text, and getStatusType later maps that text back to
                // a code.
                mTvRepairStatus2.setText(statusList.get(options1));
                mOptionsPopup.dismiss();
            }
        });
        mOptionsPopup.setOnOptionsCancelListener(new OptionsPopupWindow.OnOptionsCancelListener() {
            @Override
            public void onOptionsCancel() {
                mOptionsPopup.dismiss();
            }
        });
        mOptionsPopup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Typed text wins only while the edit box is visible and non-blank after trimming. For
     * statuses 5, 6 and 9 the box is hidden, so the remark stored by setView is returned.
     */
    public String getRepairRemark() {
        if (mEtRepairRemark.getVisibility() == VISIBLE && !TextUtils.isEmpty(mEtRepairRemark.getText().toString().trim())) {
            mRemark = mEtRepairRemark.getText().toString().trim();
        }
        return mRemark;
    }

    /**
     * Recomputes the code from the second status label, using the same mapping as the picker for
     * its three texts. If the label matches none of them, the last stored value is returned: the
     * parsed status after setView, or -1 before it.
     */
    public int getStatusType() {
        if (mTvRepairStatus2.getText().toString().trim().equals("已完成")) {
            if (mRepairOrderBean.getIsFree().equals("true")) {
                mStatusType = 5;
            } else
                mStatusType = 6;
        } else if (mTvRepairStatus2.getText().toString().trim().equals("推迟")) {
            mStatusType = 2;
        } else if (mTvRepairStatus2.getText().toString().trim().equals("已转相关部门处理")) {
            mStatusType = 9;
        }
        return mStatusType;
    }

    @Override
    public void onClick(View view) {

        // The two cost links pass the trimmed typed remark, the order id and mIsFree, and differ
        // only in the last flag: true for edit, false for add. The cast requires the host context
        // to be RepairOrderStaffActivity, or it throws ClassCastException.
        switch (view.getId()) {
            case R.id.ll_repair_status:
                showStatusSelectWindow();
                break;
            case R.id.tv_edit:
                String remark = mEtRepairRemark.getText().toString().trim();
                AddRepairCostActivity.StartAddRepairCostActivity((RepairOrderStaffActivity) mContext, mId, remark, mIsFree, true);
                break;
            case R.id.tv_click_to_add: {
                String remark1 = mEtRepairRemark.getText().toString().trim();
                AddRepairCostActivity.StartAddRepairCostActivity((RepairOrderStaffActivity) mContext, mId, remark1, mIsFree, false);
                break;
            }
            default:
                break;
        }
    }
}
