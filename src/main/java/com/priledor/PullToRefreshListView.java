package com.priledor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull to refresh and load more. Its one header row shows while refreshing;
 * startRefresh() (or a pull down at the top) shows it and calls onRefresh(). Reaching the last row
 * calls onRemore() while remoreable; complete() ends either.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnRemoreListener {
		void onRemore();
	}

	private static final int PULL_DISTANCE = 120;

	private final TextView mHeaderText;
	private final TextView mFooterText;
	private OnRefreshListener mRefreshListener;
	private OnRemoreListener mRemoreListener;
	private boolean mRemoreable;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	private float mDownY = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		mHeaderText = row(context, "正在刷新...");
		header.addView(mHeaderText);
		mHeaderText.setVisibility(GONE);
		addHeaderView(header, null, false);
		LinearLayout footer = new LinearLayout(context);
		mFooterText = row(context, "正在加载...");
		footer.addView(mFooterText);
		mFooterText.setVisibility(GONE);
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	private static TextView row(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 24, 0, 24);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return view;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnRemoreListener(OnRemoreListener listener) {
		mRemoreListener = listener;
	}

	/** Whether reaching the end loads the next page. */
	public void setRemoreable(boolean remoreable) {
		mRemoreable = remoreable;
	}

	/** Shows the refresh header and asks the listener for fresh data. */
	public void startRefresh() {
		mRefreshing = true;
		mHeaderText.setVisibility(VISIBLE);
		setSelection(0);
		if (mRefreshListener != null) mRefreshListener.onRefresh();
	}

	/** Ends a refresh or a load-more. */
	public void complete() {
		mRefreshing = false;
		mLoadingMore = false;
		mHeaderText.setVisibility(GONE);
		mFooterText.setVisibility(GONE);
	}

	/** Sees every touch, also those that a row takes, so a pull that starts on a row refreshes too. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = atTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				if (mDownY >= 0 && !mRefreshing && atTop() && ev.getY() - mDownY > PULL_DISTANCE) {
					startRefresh();
				}
				mDownY = -1;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** The first row shows whole at the top; the header before it may be zero high and scrolled off. */
	private boolean atTop() {
		return getFirstVisiblePosition() <= getHeaderViewsCount() && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		if (mRemoreable && !mRefreshing && !mLoadingMore && mRemoreListener != null && rows > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoadingMore = true;
			mFooterText.setVisibility(VISIBLE);
			mRemoreListener.onRemore();
		}
	}
}
