/*
 * Backs a list of billable repair items in which each row can be selected, counted and, when free
 * mode is on, flagged with a fare marker. Rows write selection, fare and count straight into the
 * item beans held in mDataList, so the caller reads its results from the same list it passed in.
 * setEditList marks items already on an order by matching names. After every change a row makes,
 * it calls IModifyMoneyCallback so the owner can recompute the total.
 */
package com.zc.hsxy.repair_moudel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.model.GetRepairItemsResultBean;
import com.zc.hsxy.repair_moudel.model.GetRepairOrderResultBean;

import java.util.List;

/**
 * 添加费用收费标准
 */
public class AddRepairCostAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is kept as is, not copied; the adapter changes its items in place.
     */
    private List<GetRepairItemsResultBean.ItemsBean> mDataList;
    /**
     * Decides whether rows show the fare toggle; set it before rows are bound, because getView
     * reads it on each bind.
     */
    private boolean mIsFree;
    /**
     * Called on every row click; it must be set before the user touches a row, or the call throws
     * NullPointerException.
     */
    private IModifyMoneyCallback mCallback;

    public interface IModifyMoneyCallback {
        void modifyTotalMoney();
    }

    public AddRepairCostAdapter(Context context, List<GetRepairItemsResultBean.ItemsBean> data) {
        this.mContext = context;
        this.mDataList = data;
    }

    /**
     * 由已选中项回显
     */
    public void setEditList(List<GetRepairOrderResultBean.ItemsBean> editList) {
        // 已选中的项
        if (editList != null && editList.size() > 0) {
            // Nested match by name: each selected entry marks every list item with an equal name,
            // so with duplicate names the last matching selected entry wins. A free value other
            // than "true" clears the fare flag, and a num that is not an integer throws
            // NumberFormatException.
            for (GetRepairOrderResultBean.ItemsBean selected : editList) {
                // 从总项列表中遍历比较，相同的筛选出来，然后取得count，isfare等
                for (GetRepairItemsResultBean.ItemsBean bean : mDataList) {
                    if (selected.getName().equals(bean.getName())) { // 说明匹配
                        bean.setFare(selected.getFree().equals("true"));
                        bean.setSelected(true);
                        bean.setCount(Integer.valueOf(selected.getNum()));
                    }
                }
            }
        }
        // Refreshes even when editList is null or empty, so the rows redraw from the current
        // beans.
        notifyDataSetChanged();
    }

    public void setCallback(IModifyMoneyCallback callback) {
        mCallback = callback;
    }

    public void setFree(boolean isFree) {
        mIsFree = isFree;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        View view;
        // Recycled rows reuse their cached holder; everything below rebinds state and listeners,
        // because a recycled view still carries the previous row's values.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_add_fare, null);
            viewHolder.mIvSelectStatus = (ImageView) view.findViewById(R.id.iv_select_status);
            viewHolder.mTvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            viewHolder.mIvPlus = (ImageView) view.findViewById(R.id.iv_plus);
            viewHolder.mIvReduce = (ImageView) view.findViewById(R.id.iv_reduce);
            viewHolder.mTvCount = (TextView) view.findViewById(R.id.tv_count);
            viewHolder.mIvFare = (ImageView) view.findViewById(R.id.iv_fare);
            viewHolder.mFlSelectStatus = (FrameLayout) view.findViewById(R.id.fl_select_status);
            viewHolder.mLlFare = (LinearLayout) view.findViewById(R.id.ll_fare);
            viewHolder.mTvFare = (TextView) view.findViewById(R.id.tv_fare);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // 绑定数据
        viewHolder.mIvFare.setSelected(mDataList.get(position).isFare());
        viewHolder.mIvSelectStatus.setSelected(mDataList.get(position).isSelected());
        viewHolder.mTvName.setText(mDataList.get(position).getName());
        viewHolder.mTvCount.setText(String.valueOf(mDataList.get(position).getCount()));
        // Formats the price through the money_format string resource with the amount passed as
        // text.
        viewHolder.mTvPrice.setText(String.format(mContext.getString(R.string.money_format), String.valueOf(mDataList.get(position).getMoney())));

        viewHolder.mFlSelectStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting also clears the fare flag, because a fare only applies to a selected
                // item; selecting leaves the fare flag unchanged.
                if (viewHolder.mIvSelectStatus.isSelected()) {
                    viewHolder.mIvSelectStatus.setSelected(false);
                    viewHolder.mIvFare.setSelected(false);
                    mDataList.get(position).setSelected(false);
                    mDataList.get(position).setFare(false);
                } else {
                    viewHolder.mIvSelectStatus.setSelected(true);
                    mDataList.get(position).setSelected(true);
                }
                mCallback.modifyTotalMoney();
            }
        });

        viewHolder.mIvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read back from the TextView, not the bean, and never drops below 1:
                // at 1, a tap does nothing and fires no callback.
                int count = Integer.valueOf(viewHolder.mTvCount.getText().toString().trim());
                if (count > 1) {
                    count--;
                    mDataList.get(position).setCount(count);
                    viewHolder.mTvCount.setText(String.valueOf(count));
                    mCallback.modifyTotalMoney();
                }
            }
        });

        viewHolder.mIvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound; e.g. a count of 3 becomes 4 in the bean and on screen, then the
                // total is recomputed.
                int count = Integer.valueOf(viewHolder.mTvCount.getText().toString().trim());
                count++;
                mDataList.get(position).setCount(count);
                viewHolder.mTvCount.setText(String.valueOf(count));
                mCallback.modifyTotalMoney();
            }
        });

        // Free mode shows the fare toggle. Turning the fare on also selects the row, while turning
        // it off leaves the selection as it was.
        if (mIsFree) {
            viewHolder.mLlFare.setVisibility(View.VISIBLE);
            viewHolder.mIvFare.setVisibility(View.VISIBLE);
            viewHolder.mLlFare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.mIvFare.isSelected()) {
                        viewHolder.mIvFare.setSelected(false);
                        mDataList.get(position).setFare(false);
                    } else {
                        viewHolder.mIvSelectStatus.setSelected(true);
                        viewHolder.mIvFare.setSelected(true);
                        mDataList.get(position).setFare(true);
                        mDataList.get(position).setSelected(true);
                    }
                    mCallback.modifyTotalMoney();
                }
            });
        } else {
            // Without free mode the fare text is hidden too; the visible branch does not touch
            // mTvFare.
            viewHolder.mLlFare.setVisibility(View.GONE);
            viewHolder.mIvFare.setVisibility(View.GONE);
            viewHolder.mTvFare.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the row's child views on first inflation so later binds skip findViewById.
     */
    static class ViewHolder {
        ImageView mIvSelectStatus;
        TextView mTvName;
        TextView mTvPrice;
        ImageView mIvPlus;
        ImageView mIvReduce;
        TextView mTvCount;
        ImageView mIvFare;
        FrameLayout mFlSelectStatus;
        LinearLayout mLlFare;
        TextView mTvFare;
    }
}
