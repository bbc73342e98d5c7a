/*
 * onCreate first fills mPaths from MediaStore, newest first, then builds a three-column grid whose
 * adapter reads mPaths and mSelected on every redraw. A tap toggles a path in mSelected under the
 * limit and redraws the grid. Only onPostEditClick touches the shared Bimp.drr. Leaving the screen
 * any other way drops the picks.
 */
package com.priledor.photoalbum;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's images (MediaStore) in a grid. Taps select or unselect, up to what Bimp.imgMaxSize
 * leaves free; "完成" appends the selected paths to Bimp.drr and returns RESULT_OK.
 */
public class PhotoAlbumActivity extends BaseActivity {
	/**
	 * Paths of all images found, filled once by loadPaths before the adapter is set.
	 */
	private final List<String> mPaths = new ArrayList<>();
	/**
	 * Paths picked on this screen, in tap order; they join Bimp.drr only when the user finishes.
	 */
	private final List<String> mSelected = new ArrayList<>();
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.photoalbum_title);
		mMainLayout.findViewById(R.id.ico_postedit).setVisibility(View.VISIBLE);
		((TextView) mMainLayout.findViewById(R.id.textview)).setText(R.string.photoalbum_done);
		// Runs before the grid is built, so the adapter's first getCount already sees every path.
		loadPaths();
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(mAdapter = new BaseAdapter() {
			public int getCount() {
				return mPaths.size();
			}

			public Object getItem(int position) {
				return mPaths.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled cell when it is an ImageView; otherwise a new one is made.
				ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PhotoAlbumActivity.this);
				// A third of the grid width per side, e.g. 1080 px gives 360 px; before layout the
				// width is 0, so 200 px is used.
				int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : 200;
				image.setLayoutParams(new AbsListView.LayoutParams(side, side));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String path = mPaths.get(position);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at 1/8 per side, e.g. a 4000x3000 photo becomes 500x375; a file that
				// fails to decode gives null and an empty cell.
				options.inSampleSize = 8;
				Bitmap thumb = BitmapFactory.decodeFile(path, options);
				image.setImageBitmap(thumb);
				// A picked cell is dimmed to half opacity and framed by a thicker blue border.
				boolean selected = mSelected.contains(path);
				image.setAlpha(selected ? 0.5f : 1f);
				image.setBackgroundColor(selected ? 0xFF1E88E5 : 0xFFEEEEEE);
				image.setPadding(selected ? 8 : 2, selected ? 8 : 2, selected ? 8 : 2, selected ? 8 : 2);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (Bimp.drr.size() + mSelected.size() >= Bimp.imgMaxSize) {
					Toast.makeText(PhotoAlbumActivity.this, String.format(getString(R.string.photoalbum_most_pic), "" + Bimp.imgMaxSize), Toast.LENGTH_SHORT).show();
				} else {
					mSelected.add(path);
				}
				// Redraws every cell so the tapped one's highlight changes.
				mAdapter.notifyDataSetChanged();
			}
		});
		setContentView(grid);
	}

	private void loadPaths() {
		Cursor cursor = null;
		try {
			// Reads only the file path column, sorted by date added, newest first.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Keeps a path only if its last dot comes after its last slash and the file
				// exists: "/a/b.jpg" is kept, "/a.d/b" is dropped.
				if (path != null && path.lastIndexOf('.') > path.lastIndexOf('/') && new File(path).exists()) {
					mPaths.add(path);
				}
			}
		} catch (Exception e) {
			// A failed query leaves mPaths with whatever was read before the error.
			e.printStackTrace();
		} finally {
			// Closes the cursor on success and on failure.
			if (cursor != null) cursor.close();
		}
	}

	public void onPostEditClick(View view) {
		// Appends after earlier picks; paths already in Bimp.drr are not checked against the new
		// ones.
		Bimp.drr.addAll(mSelected);
		setResult(RESULT_OK);
		finish();
	}
}
