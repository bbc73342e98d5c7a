/*
 * Hosts a segmented top bar over a set of list fragments that subclasses supply, showing one
 * fragment at a time in the content area. onCreate sets the title from the "title" extra, builds
 * the bar and selects tab 0, then registers a handler with the shared EventManager. That handler
 * reloads the fragment currently shown when message 64 arrives, and onDestroy unregisters it. Each
 * fragment gets this activity as its list listener, so taps reach the subclass's onRepairListItem.
 */
package com.zc.hsxy.repair_moudel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.model.EventManager;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;
import com.zc.hsxy.repair_moudel.Fragment.RepairListFragment;
import com.zc.hsxy.repair_moudel.adapter.RepairListAdapter;
import com.zc.hsxy.view.segmentBar.SegmentBar;
import com.zc.hsxy.view.segmentBar.TopChooseViewAdapter;

import org.json.JSONObject;

public abstract class RepairListActivity extends BaseActivity implements
		RepairListAdapter.RepairListListener {
	/**
	 * Each list screen has its own handler, which onDestroy removes.
	 */
	private Handler refreshHandler;
	protected abstract RepairListFragment[] fragmentArray();
	protected abstract String[] topTitleArray();
	private SegmentBar mainTypeBar;
	private RepairListFragment[] fragments;
	private RepairListFragment currentFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_list);
		setTitleText(getIntent().getStringExtra("title"));
		setupSubView();

		// Message 64 is what the manager and staff detail screens send after dispatching or
		// submitting an order. Only the fragment on screen reloads, with a null argument.
		refreshHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 64){
					currentFragment.refreshListData(null);
				}
			}
		};
		EventManager.getInstance().setHandlerListenner(refreshHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventManager.getInstance().removeHandlerListenner(refreshHandler);
	}


	@Override
	public void onMasterPress(JSONObject obj) {
	}

	private void setupSubView() {
		mainTypeBar = (SegmentBar) findViewById(R.id.top_segmentbar_id);
		String[] topTitleArr = topTitleArray();
		fragments = fragmentArray();
		// Must run before any fragment is shown, so every tab already has its listener when the
		// first item is tapped.
		for(RepairListFragment fragment:fragments){
			fragment.setListListener(this);
		}
		mainTypeBar.setAdapter(new TopChooseViewAdapter(this,topTitleArr));
		mainTypeBar.setSegmentBarItemClickListeners(new SegmentBar.SegmentBarItemClickListeners() {
			@Override
			public void onItemClick(int index) {
				changeFragment(index);
			}
		});
		// currentFragment is still null here, so this first switch takes the plain add branch.
		changeFragment(0);
	}

	/**
	 * The index comes from the segment bar position and must lie within the fragments array. After
	 * the first add, a switch hides the current fragment and then either shows the target if it
	 * was already added or adds it. Fragments are hidden rather than replaced, so each keeps its
	 * list state across tab changes.
	 */
	private void changeFragment(int index){
		RepairListFragment toFragment = fragments[index];
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// A null slot leaves currentFragment unchanged, and the begun transaction is not
		// committed.
		if(toFragment == null){
			return;
		}
		if (currentFragment == null) {
			ft.add(R.id.content_view_id, toFragment, toFragment.getTag());
		} else if (toFragment.isAdded()) {
			ft.hide(currentFragment).show(toFragment);
		} else {
			ft.hide(currentFragment).add(R.id.content_view_id, toFragment,
					toFragment.getTag());
		}
		currentFragment = toFragment;
		try {
			// Allowing state loss lets a tab switch go through even after the activity state has
			// been saved.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
