/*
 * Shows the user's favorites as tabs, one MyFavoriteFragment per tab in a ViewPager, with an edit
 * mode for deleting several items at once. The tab names come from one of two string arrays,
 * chosen by Configs.IsShowStoreChannel, and that array's length sets how many tabs, fragments and
 * selection maps are built. Each tab's selection map lives in mIdListMap and is handed to its
 * fragment whenever that page is selected. The delete button reads the current tab's map, turns
 * the tab index into a resource type code and sends one request through DataLoader. taskFinished
 * then reloads the current tab.
 */
package com.zc.hsxy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.model.Configs;
import com.model.DataLoader;
import com.model.TaskType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFavorite2Activity extends BaseActivity{
	private TabLayout mTlFavorite;
	private ViewPager mVpFavorite;
	private String[] mTabNames;
	private RelativeLayout mRlDelete;
	private Button mBtnDelete;
	
	private boolean mIsEditing;
    @SuppressLint("UseSparseArrays")
	private HashMap<Integer, HashMap<String, String>> mIdListMap = new HashMap<Integer, HashMap<String, String>>();
    private List<MyFavoriteFragment> mFragmentList;
    private TabPageAdapter mVpAdapter;
    /**
     * Index of the page selected last. Delete and the reload after it act only on this tab.
     */
    private int mCurrentTab;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite2);
        init();
	}
	
	private void init(){
		mTlFavorite = ((TabLayout) findViewById(R.id.tl_favorite));
		mVpFavorite = ((ViewPager) findViewById(R.id.vp_favorite));
		mRlDelete = (RelativeLayout) findViewById(R.id.rl_delete);
		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		
		mMainLayout.findViewById(R.id.ico_postedit).setVisibility(View.VISIBLE);
		mMainLayout.findViewById(R.id.textview).setVisibility(View.VISIBLE);
		((TextView) mMainLayout.findViewById(R.id.textview)).setText(R.string.edit);
		
    	setTitleText(R.string.mycenter_cell5);
    	
    	if (Configs.IsShowStoreChannel) {
			mTabNames = getResources().getStringArray(R.array.myfavorite_addstore);
			
		} else {
			mTabNames = getResources().getStringArray(R.array.myfavorite);
		}
    	
    	mFragmentList = new ArrayList<MyFavoriteFragment>();
    	int size = mTabNames.length;
    	
		for (int i = 0; i < size; i++) {
			mTlFavorite.addTab(mTlFavorite.newTab().setText(mTabNames[i]));
			mFragmentList.add(new MyFavoriteFragment());
		}
		
    	for (int i = 0; i < mTabNames.length; i++) {
			mIdListMap.put(i, new HashMap<String, String>());
		}
    	  
        // Keeps up to two pages on each side of the current one alive, so their fragments need not
        // be rebuilt on each swipe.
        mVpFavorite.setOffscreenPageLimit(2);
        mVpAdapter = new TabPageAdapter(getSupportFragmentManager(), this);
        mVpFavorite.setAdapter(mVpAdapter);
        mTlFavorite.setupWithViewPager(mVpFavorite);
      
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        	//页面切换后调用
			@Override
			public void onPageSelected(int position) {
				mCurrentTab = position;
				// Every selection re-sends the type, the selection map and the edit flag. The
				// fragment refreshes only on its first visit, and later visits keep what it
				// already loaded.
				mFragmentList.get(position).setType(position);
				mFragmentList.get(position).setIdList(mIdListMap.get(position));
				mFragmentList.get(position).setEditing(mIsEditing);
				if(mFragmentList.get(position).isFirstLoad()) {
					mFragmentList.get(position).refreshCurrentPage();
					mFragmentList.get(position).setIsFirstLoad(false);
				}
			}
			
			//页面滚动时调用
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			//滚动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		};
        mVpFavorite.addOnPageChangeListener(pageChangeListener);
        // The pager selects page 0 without telling its listener, so the first tab is set up here.
        pageChangeListener.onPageSelected(0);
        
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnDeleteClick();
			}
		});
	}
	
	// 点击编辑按钮
	public void onPostEditClick(View v) {
		// Toggling updates the label and the delete bar. It notifies every fragment, not just the
		// visible one, so pages kept offscreen show the same mode.
		mIsEditing = !mIsEditing;
		TextView view = ((TextView) mMainLayout.findViewById(R.id.textview));
		view.setText(mIsEditing ? getResources().getString(R.string.done) : getResources().getString(R.string.edit));
		mRlDelete.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);
		
		for (int i = 0; i < mTabNames.length; i++) {
			mFragmentList.get(i).notifyChange(mIsEditing);
		}
	}
	
	/**
	 * 	删除收藏
	 */
	private void OnDeleteClick() {
		HashMap<String, String> map = mIdListMap.get(mCurrentTab);
		// With nothing selected, no dialog is shown and no request is sent.
		if (map == null || map.size() == 0) {
			return;
		}
		
		String resourceType = "";
		String resourceIds = "";
		String statuses = "";
		
		// Turns the tab position into the server's type code. An index outside 0 to 6 leaves
		// resourceType as the empty string.
		switch (mCurrentTab) {
		case 0:
			resourceType = "4";
			break;
		case 1:
			resourceType = "3";
			break;
		case 2:
			resourceType = "2";
			break;
		case 3:
			resourceType = "9";
			break;
		case 4:
			resourceType = "8";
			break;
		case 5:
			resourceType = "16";
			break;
		case 6:
			resourceType = "15";
			break;
		default:
			break;
		}
		
		// Both lists are built in one pass, so the n-th status lines up with the n-th id. For
		// example, keys "12" and "30" give "12,30," and "1,1,", which are trimmed below.
		for (String key : map.keySet()) {
			resourceIds += key + ",";
			statuses += "1,";
		}
		
		// The map is non-empty at this point, so a trailing comma always exists and is removed.
		if (resourceIds.contains(",")) {
			resourceIds = resourceIds.substring(0, resourceIds.length() - 1);
		}
		
		if (statuses.contains(",")) {
			statuses = statuses.substring(0, statuses.length() - 1);
		}
		
		// The dialog stays open until taskFinished calls removeDialogCustom.
		showDialogCustom(1001);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("resourceType", resourceType);
		param.put("resourceIds", resourceIds);
		param.put("statuses", statuses);
		
		TaskType taskType = TaskType.TaskOrMethod_FavoriteApply; 
		// Codes 16 and 15 (tabs 5 and 6) go to the mall endpoint, and every other code uses the
		// general favorite endpoint.
		if (resourceType.equals("16") || resourceType.equals("15")) {
			taskType = TaskType.TaskOrMethod_FavoriteMallApply;
		} 
		
		DataLoader.getInstance().startTaskForResult(taskType , param, this);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The activity closes when back is released.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	 
	@Override
	public void taskFinished(TaskType taskType, Object result, boolean success) {
		super.taskFinished(taskType, result, success);
		// The dialog is dismissed before the checks, so it closes on every outcome. A null result
		// is ignored, and an Error shows its message.
		removeDialogCustom();
		
		if(result == null){
			return;
		}else if(result instanceof Error){
			Toast.makeText(this, ((Error)result).getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		switch (taskType) {
		case TaskOrMethod_FavoriteApply:
		case TaskOrMethod_FavoriteMallApply:
			// Reloads the tab whose items were deleted. The selection map is not cleared here.
			mFragmentList.get(mCurrentTab).refreshCurrentPage();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A static nested class, so it reaches the activity only through mAct. It returns the
	 * fragments built in init instead of creating new ones, and it reads the count and titles from
	 * the activity.
	 */
	static class TabPageAdapter extends FragmentPagerAdapter {
		MyFavorite2Activity mAct;
		
		TabPageAdapter(FragmentManager fm, MyFavorite2Activity act) {
			super(fm);
			mAct = act;
		}

		@Override
		public Fragment getItem(int position) { 
			return mAct.mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mAct.mFragmentList.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return mAct.mTabNames[position];
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}
}
