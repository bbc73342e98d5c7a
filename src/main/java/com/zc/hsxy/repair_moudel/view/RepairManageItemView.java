/*
 * Renders one repair order on a management screen, where staff can assign a worker and follow the
 * order's progress. The constructor inflates the layout and binds the child views. setView then
 * picks the rows to show from the order's numeric status. It hands statuses 2 to 6 to
 * showNormalData, which calls showImg and, from status 3 up, showPayStatus. The host passes
 * candidate workers to setRepairWorkerList before the worker row is tapped. The chosen worker is
 * kept in mSelectedItem, and the order bound by the latest setView is shared by the phone button
 * and getStatus.
 */
package com.zc.hsxy.repair_moudel.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.priledor.photoview.PhotoViewer;
import com.model.image.ImageLoader;
import com.model.image.ImageLoaderConfigs;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.model.GetOnlineRepairPeopleResultBean;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * setView only changes the rows that the given status touches; the other rows keep the visibility
 * the layout or an earlier call left them in.
 */
public class RepairManageItemView extends LinearLayout {
    private Context mContext;
    private TextView mTvTitle;
    private LinearLayout mLlRepairWorker;

    private TextView mTvChangeWorker;
    private LinearLayout mLlDealResult;
    private LinearLayout mLlSelectWorker;
    private TextView mTvWorkerName;
    private LinearLayout mLlDealRemark;
    private TextView mTvDealRemark;
    private LinearLayout mLlRepairTime;
    private TextView mTvRepairTime;
    private LinearLayout mLlImg;
    private ImageView mIvImg1;
    private ImageView mIvImg2;
    private ImageView mIvImg3;
    private LinearLayout mLlEvaluate;
    private TextView mTvRepairEvaluate;
    private LinearLayout mLlRepairCost;
    private TextView mTvCostItem;
    private TextView mTvRepairMoney;
    private TextView mTvPayStatus;
    private TextView mTvPayTime;
    private LinearLayout mLlSelectWorkerPar;
    private LinearLayout mLlEvaluateScore;
    private TextView mTvRepairworker;
    private ImageView mIvRepairWorkerTel;
    private TextView mTvDealResult;

    /**
     * Set by setView. The phone button and getStatus both read it, so setView has to run before
     * either is used.
     */
    private GetRepairOrderResultBean.RepairOrderBean mRepairOrderBean;
    /**
     * Candidate workers supplied by the host; a position in this list matches the same position in
     * the picker.
     */
    private List<GetOnlineRepairPeopleResultBean.ItemsBean> mRepairWorkerList;
    /**
     * Created on the first open and reused after that; its items and listeners are replaced on
     * every open.
     */
    private OptionsPopupWindow mOptionsPopup;
    /**
     * Stays null until the user confirms a choice in the picker.
     */
    private GetOnlineRepairPeopleResultBean.ItemsBean mSelectedItem;

    /**
     * The layout is inflated into this LinearLayout itself, so findViewById in initView finds its
     * children. The two-argument form lets the view be declared in XML.
     */
    public RepairManageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_repair_manage, this);
        mContext = context;
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);  //标题
        mLlRepairWorker = (LinearLayout) findViewById(R.id.ll_repair_worker);  //报修人Layout
        mLlSelectWorkerPar = (LinearLayout) findViewById(R.id.ll_select_worker_par);
        mTvRepairworker = (TextView) findViewById(R.id.tv_repair_worker);  //报修人
        mIvRepairWorkerTel = (ImageView) findViewById(R.id.iv_repair_worker_tel);
        mTvDealResult = (TextView) findViewById(R.id.tv_deal_result);  //处理状态
        mTvChangeWorker = (TextView) findViewById(R.id.tv_change_worker);  //指派或更改服务人员
        mLlDealResult = (LinearLayout) findViewById(R.id.ll_deal_result);  //处理结果
        mLlSelectWorker = (LinearLayout) findViewById(R.id.ll_select_worker);  //选择服务人员Layout
        mTvWorkerName = (TextView) findViewById(R.id.tv_worker_name);  //服务人员姓名
        mLlDealRemark = (LinearLayout) findViewById(R.id.ll_deal_remark);   //处理备注
        mTvDealRemark = (TextView) findViewById(R.id.tv_deal_remark);   //处理备注
        mLlRepairTime = (LinearLayout) findViewById(R.id.ll_repair_time);  //维修时间
        mTvRepairTime = (TextView) findViewById(R.id.tv_repair_time);  //维修时间
        mLlImg = (LinearLayout) findViewById(R.id.ll_img);
        mIvImg1 = (ImageView) findViewById(R.id.iv_img1);
        mIvImg2 = (ImageView) findViewById(R.id.iv_img2);
        mIvImg3 = (ImageView) findViewById(R.id.iv_img3);
        mLlEvaluate = (LinearLayout) findViewById(R.id.ll_evaluate);  //评价layout
        mLlEvaluateScore = (LinearLayout) findViewById(R.id.ll_evaluate_score);  //评分layout
        mTvRepairEvaluate = (TextView) findViewById(R.id.tv_repair_evaluate);  //评价
        mLlRepairCost = (LinearLayout) findViewById(R.id.ll_repair_cost); //费用layout
        mTvCostItem = (TextView) findViewById(R.id.tv_cost_item);  //费用项目
        mTvRepairMoney = (TextView) findViewById(R.id.tv_repair_money);  //费用
        mTvPayStatus = (TextView) findViewById(R.id.tv_pay_status);  //支付状态
        mTvPayTime = (TextView) findViewById(R.id.tv_pay_time);  //支付时间
        // mViewOnClickListener is a field initializer, which Java runs right after super()
        // returns, so it is already non-null here.
        mLlSelectWorker.setOnClickListener(mViewOnClickListener);
        mIvRepairWorkerTel.setOnClickListener(mViewOnClickListener);
    }

    /**
     * 显示各项内容
     */
    public void setView(GetRepairOrderResultBean.RepairOrderBean mBean){
        mRepairOrderBean = mBean;
        // The status arrives as a string. Integer.valueOf throws NumberFormatException on a
        // non-numeric value, and numbers outside 0 to 6 match no case.
        switch (Integer.valueOf(mRepairOrderBean.getRepairStatus())){
            // Pending acceptance: only the worker picker is shown, so a worker can be assigned.
            case 0:  //待受理
                mLlSelectWorkerPar.setVisibility(View.VISIBLE);
                mLlSelectWorker.setVisibility(View.VISIBLE);
                break;
            // Assigned: the picker stays so the worker can be changed, and the rows show the
            // current worker with a pending result.
            case 1: //已指派
                mLlSelectWorkerPar.setVisibility(View.VISIBLE);
                mLlSelectWorker.setVisibility(View.VISIBLE);
                mLlRepairWorker.setVisibility(View.VISIBLE);
                mLlDealResult.setVisibility(View.VISIBLE);
                mTvRepairworker.setText(String.format(mContext.getString(R.string.repair_worker),mBean.getRepairUserXm()));
                mTvDealResult.setText(String.format(mContext.getString(R.string.deal_result),mContext.getString(R.string.wait_to_deal)));
                mTvChangeWorker.setText(R.string.change_repair_worker);
                break;
            // Statuses 2 to 6 share one layout; showNormalData varies only the result text, the
            // payment, the time and the rating.
            case 2:  //挂起
                showNormalData(mBean,2);
                break;
            case 3:  //待处理
                showNormalData(mBean,3);
                break;
            case 4:  //维修结束
                showNormalData(mBean,4);
                break;
            case 5:  //已修复
                showNormalData(mBean,5);
                break;
            case 6:  //业主确认完成
                showNormalData(mBean,6);
                break;
        }
    }

    /**
     * 设置维修人员列表
     * @param mBeanList
     */
    public void setRepairWorkerList(List<GetOnlineRepairPeopleResultBean.ItemsBean> mBeanList){
        mRepairWorkerList = mBeanList;
    }

    /**
     * 获取选择的维修人员
     * @return
     */
    public GetOnlineRepairPeopleResultBean.ItemsBean getSelectedItem(){
        return mSelectedItem;
    }

    /**
     * 获取维修状态
     * @return
     */
    public int getStatus(){
       // Parses the stored status again on each call, so it needs setView first and follows the
       // same parsing rules.
       return Integer.valueOf(mRepairOrderBean.getRepairStatus());
    }

    private OnClickListener mViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ll_select_worker:
                    showWorkerSelectWindow(mRepairWorkerList);
                    break;
                case R.id.iv_repair_worker_tel:
                    // ACTION_CALL places the call without opening the dialer and needs the
                    // CALL_PHONE permission. The number comes from the latest bound order.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mRepairOrderBean.getRepairUserPhone()));
                    mContext.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 显示选择服务人员列表
     */
    private void showWorkerSelectWindow(final List<GetOnlineRepairPeopleResultBean.ItemsBean> itemList) {
        // Names are added in list order, so picker index options1 maps back to the same ItemsBean.
        // A null or empty list gives an empty picker.
        List<String> options1Items = new ArrayList<String>();
        if(itemList !=null && itemList.size()>0){
            for(GetOnlineRepairPeopleResultBean.ItemsBean bean :itemList){
                options1Items.add(bean.getXm());
            }
        }
        if (mOptionsPopup == null) {
            mOptionsPopup = new OptionsPopupWindow(mContext);
        }
        // Items and listeners are reset on every open, because the cached popup could still hold
        // an earlier list.
        mOptionsPopup.setPicker(options1Items);
        mOptionsPopup.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // itemList is the list captured when the picker opened, not the field, so a later
                // setRepairWorkerList does not shift this index.
                GetOnlineRepairPeopleResultBean.ItemsBean bean = itemList.get(options1);
                mSelectedItem = bean;
                mTvWorkerName.setText(bean.getXm());
                mOptionsPopup.dismiss();
            }
        });
        mOptionsPopup.setOnOptionsCancelListener(new OptionsPopupWindow.OnOptionsCancelListener() {
            @Override
            public void onOptionsCancel() {
                mOptionsPopup.dismiss();
            }
        });
        // The first child only supplies a window token. Gravity.BOTTOM with zero offsets places
        // the popup at the bottom edge of the window.
        mOptionsPopup.showAtLocation(getChildAt(0), Gravity.BOTTOM,0,0);
    }

    /**
     * 显示已指派后的数据
     */
    private void showNormalData(GetRepairOrderResultBean.RepairOrderBean mBean,int status){
        // Past acceptance, the worker picker is hidden and the read-only repairer, result and
        // remark rows are shown.
        mLlSelectWorkerPar.setVisibility(View.GONE);
        mTvTitle.setText(R.string.repair_message2);
        mLlSelectWorker.setVisibility(View.GONE);  //选择服务人员Layout
        mLlRepairWorker.setVisibility(View.VISIBLE);
        mLlDealResult.setVisibility(View.VISIBLE);
        mLlDealRemark.setVisibility(View.VISIBLE);
        mTvRepairworker.setText(String.format(mContext.getString(R.string.repair_worker),mBean.getRepairUserXm()));
        // A null remark becomes an empty string, because String.format would otherwise print the
        // word null.
        mTvDealRemark.setText(String.format(mContext.getString(R.string.deal_remark),mBean.getRepairRemark() != null ?mBean.getRepairRemark():""));
        showImg(mBean);
        // The status picks the result text: 2 shows the delay string, 3 and 4 the pending string,
        // and 5 and 6 the fixed string. From 3 up, payment is shown, and from 4 up, the repair
        // date.
        switch (status){
            case 1:
                mTvDealResult.setText(String.format(mContext.getString(R.string.deal_result),mContext.getString(R.string.wait_to_deal)));
                break;
            case 2:
                mTvDealResult.setText(String.format(mContext.getString(R.string.deal_result),mContext.getString(R.string.delay)));
                break;
            case 3:
                showPayStatus(mBean);
                mTvDealResult.setText(String.format(mContext.getString(R.string.deal_result),mContext.getString(R.string.wait_to_deal)));
                break;
            case 4:
                showPayStatus(mBean);
                mLlRepairTime.setVisibility(View.VISIBLE);
                mTvRepairTime.setText(String.format(mContext.getString(R.string.repair_time_format), mBean.getRepairDate()));
                mTvDealResult.setText(String.format(mContext.getString(R.string.deal_result), mContext.getString(R.string.wait_to_deal)));
                break;
            case 5:
                showPayStatus(mBean);
                mLlRepairTime.setVisibility(View.VISIBLE);
                mTvRepairTime.setText(String.format(mContext.getString(R.string.repair_time_format), mBean.getRepairDate()));
                mTvDealResult.setText(String.format(mContext.getString(R.string.deal_result), mContext.getString(R.string.fixed)));
                break;
            case 6:
                showPayStatus(mBean);
                mLlRepairTime.setVisibility(View.VISIBLE);
                mTvRepairTime.setText(String.format(mContext.getString(R.string.repair_time_format), mBean.getRepairDate()));
                mTvDealResult.setText(String.format(mContext.getString(R.string.deal_result), mContext.getString(R.string.fixed)));
                // Only the literal text "null" means there is no rating. Any other value is parsed
                // as a star count, and the rating block is shown.
                if(!mBean.getEvaluate().equals("null")){
                    int evaluate = Integer.valueOf(mBean.getEvaluate());
                    // One star per point, so evaluate "4" adds four star images. The stars of an
                    // earlier setView are removed first.
                    mLlEvaluateScore.removeAllViews();
                    for (int i=0; i<evaluate; i++){
                        ImageView evaluateImg = new ImageView(mContext);
                        evaluateImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_start));
                        evaluateImg.setPadding(0,0,10,0);
                        mLlEvaluateScore.addView(evaluateImg);
                    }
                    mLlEvaluate.setVisibility(View.VISIBLE);
                    mTvRepairEvaluate.setText(String.format(mContext.getString(R.string.repair_evaluate_format), mBean.getEvaluateContext()));
                }
                break;
        }
    }

    /**
     * 显示支付状态
     */
    private void showPayStatus(GetRepairOrderResultBean.RepairOrderBean mBean){
        // The cost row is shown only when isFree is the text "true"; otherwise it keeps the state
        // the layout or an earlier call set.
        if(mBean.getIsFree().equals("true")){
            mLlRepairCost.setVisibility(View.VISIBLE);
            mTvCostItem.setText(String.format(mContext.getString(R.string.cost_item), mBean.getMoneyRemark()));
            mTvRepairMoney.setText(String.format(mContext.getString(R.string.repair_money), String.valueOf(mBean.getMoney())));
            // Status 3 shows payment as pending (待支付) with a blank time. Later statuses show it as
            // paid (已支付) with the payment date, unless money is exactly "0", which hides the cost
            // row.
            if(mBean.getRepairStatus().equals("3")){
                mTvPayStatus.setText("待支付");
                mTvPayTime.setText("");
            }else {
                if(!mBean.getMoney().equals("0")){
                    mTvPayStatus.setText("已支付");
                    mTvPayTime.setText(String.format(mContext.getString(R.string.pay_time2), mBean.getPaymentDate()));
                }else {
                    mLlRepairCost.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows comma-separated image URLs in three fixed slots; later URLs are shown only in the
     * viewer. For example, "a.jpg,b.jpg" fills slots 1 and 2, and slot 3 keeps its earlier state.
     * An empty or null value hides the whole row.
     */
    private void showImg(GetRepairOrderResultBean.RepairOrderBean mBean){
        if(TextUtils.isEmpty(mBean.getMaintainImgs())){
            mLlImg.setVisibility(View.GONE);
        }else {
            mLlImg.setVisibility(View.VISIBLE);
            List<ImageView> imgList = new ArrayList<>();
            imgList.add(mIvImg1);
            imgList.add(mIvImg2);
            imgList.add(mIvImg3);
            String[] imgs = mBean.getMaintainImgs().split(",");
            final List<String> urls = Arrays.asList(imgs);
            // Bounded by both lengths, so extra URLs never index past the third slot.
            for (int i=0 ;i<imgs.length && i<imgList.size(); i++){
                ImageView mIv = imgList.get(i);
                mIv.setVisibility(View.VISIBLE);
                mIv.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(imgs[i],mIv, ImageLoaderConfigs.displayImageOptionsRoundCenter5);
                // The tag holds the slot index, which the click handler passes to PhotoViewer as
                // the starting position. For example, tapping slot 2 opens the viewer on the
                // second URL.
                mIv.setTag(i);
                mIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageView mImageView = (ImageView) view;
                        PhotoViewer photoViewer = new PhotoViewer(mContext, (Integer) mImageView.getTag());
                        // A new ArrayList is built on each click from the fixed-size list that
                        // Arrays.asList returned.
                        photoViewer.setOnlineImgList(new ArrayList<String>(urls));
                        photoViewer.showPhotoViewer(RepairManageItemView.this);
                    }
                });
            }

        }
    }
}
