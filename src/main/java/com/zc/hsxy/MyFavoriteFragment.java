/*
 * Lists one kind of the user's favourites and lets rows be selected for deletion. The hosting
 * activity picks the tab with setType, shares its selection map with setIdList, then calls
 * refreshCurrentPage. The reply replaces mItems, clears the shared map and redraws the list. In
 * edit mode a row tap adds or removes that row's id and title in the map, and the adapter ticks a
 * row's box when its id is in the map, so the map and the boxes stay in step.
 */
package com.zc.hsxy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.model.DataLoader;
import com.model.TaskType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * One tab of MyFavorite2Activity: the favourites of one kind. In edit mode a tap selects or unselects a row;
 * the selection is the activity's map for this tab (id → title), which its delete button sends.
 */
public class MyFavoriteFragment extends BaseFragment {
	/** The tab position's resource type, in MyFavorite2Activity's order; positions 5 and 6 are the mall's. */
	private static final String[] RESOURCE_TYPES = {"4", "3", "2", "9", "8", "16", "15"};

	private int mType;
	/**
	 * Until setIdList replaces it, selections go into this map, which only this fragment holds.
	 */
	private HashMap<String, String> mIdList = new HashMap<String, String>();
	private boolean mIsEditing;
	/**
	 * Stays true until setIsFirstLoad(false), keeping the empty-list message hidden before the
	 * first reply.
	 */
	private boolean mIsFirstLoad = true;
	private JSONArray mItems = new JSONArray();
	private FavoriteAdapter mAdapter;
	private TextView mTvEmpty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here rather than in onCreateView, so the base class returns the same view, with
		// its list and selection, each time the fragment's view is recreated.
		mMainLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_favorite, null);
		mTvEmpty = (TextView) mMainLayout.findViewById(R.id.tv_favorite_empty);
		ListView listView = (ListView) mMainLayout.findViewById(R.id.lv_favorite);
		mAdapter = new FavoriteAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!mIsEditing) {
					return;
				}
				// The row position is also the index into mItems. Ids are kept as strings, so a
				// second tap on the same row removes it again.
				JSONObject item = mItems.optJSONObject(position);
				String key = item.optString("id");
				if (mIdList.containsKey(key)) {
					mIdList.remove(key);
				} else {
					mIdList.put(key, item.optString("title"));
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		// The adapter exists by now, so this draws the list in its current state, empty at first.
		showList();
	}

	public void setType(int type) {
		mType = type;
	}

	public void setIdList(HashMap<String, String> idList) {
		mIdList = idList;
	}

	public void setEditing(boolean isEditing) {
		mIsEditing = isEditing;
		showList();
	}

	public boolean isFirstLoad() {
		return mIsFirstLoad;
	}

	public void setIsFirstLoad(boolean isFirstLoad) {
		mIsFirstLoad = isFirstLoad;
	}

	/** Edit mode switched: shows or hides the selection boxes. */
	public void notifyChange(boolean isEditing) {
		setEditing(isEditing);
	}

	/** Loads this tab's favourites again; the old selection goes, since its rows may be gone. */
	public void refreshCurrentPage() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// mType indexes RESOURCE_TYPES, so it must be 0 to 6. For example, tab 5 sends "16" with
		// the mall favourites task, and tab 2 sends "2" with the plain one.
		params.put("resourceType", RESOURCE_TYPES[mType]);
		showDialogCustom();
		DataLoader.getInstance().startTaskForResult(mType >= 5 ? TaskType.TaskOrMethod_FavoriteMallList
				: TaskType.TaskOrMethod_FavoriteList, params, this);
	}

	@Override
	public void taskFinished(TaskType type, Object result, boolean success) {
		super.taskFinished(type, result, success);
		removeDialogCustom();
		// A null result changes nothing but the closed dialog.
		if (result == null) {
			return;
		}
		if (result instanceof Error) {
			if (mActivity != null) {
				Toast.makeText(mActivity, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// Any non-Error result is cast to JSONObject; a reply without "items" shows an empty list.
		JSONArray items = ((JSONObject) result).optJSONArray("items");
		mItems = items != null ? items : new JSONArray();
		// Clears the shared map in place rather than replacing it, so the activity keeps the same
		// object while the old ids are dropped.
		mIdList.clear();
		showList();
	}

	private void showList() {
		// setEditing can run before onCreate builds the adapter; the stored mode is then used at
		// the first draw.
		if (mAdapter == null) {
			return;
		}
		// For example, after a load that returns no items, with first load false, the message
		// shows; before that it stays hidden.
		mTvEmpty.setVisibility(mItems.length() == 0 && !mIsFirstLoad ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	private class FavoriteAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItems.length();
		}

		@Override
		public Object getItem(int position) {
			return mItems.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listcell_my_favorite, parent, false);
			}
			JSONObject item = mItems.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.tv_favorite_title)).setText(item.optString("title"));
			((TextView) convertView.findViewById(R.id.tv_favorite_time)).setText(item.optString("time"));
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_favorite);
			checkBox.setVisibility(mIsEditing ? View.VISIBLE : View.GONE);
			// The tick is recomputed from mIdList on each bind, so a recycled row never keeps
			// another row's tick.
			checkBox.setChecked(mIdList.containsKey(item.optString("id")));
			return convertView;
		}
	}
}
