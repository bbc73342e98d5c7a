package com.priledor;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zc.hsxy.R;

/**
 * Choice of a photo source: three rows dialog_item1 (camera), dialog_item2 (album) and dialog_item3
 * (cancel). A tap hands the row's id to the listener and closes the dialog.
 */
public class PhotoAlbumDialog extends Dialog implements View.OnClickListener {
	public interface OnItemSelectListener {
		void onItemClick(int viewId);
	}

	private OnItemSelectListener mListener;

	public PhotoAlbumDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_photo_album);
		findViewById(R.id.dialog_item1).setOnClickListener(this);
		findViewById(R.id.dialog_item2).setOnClickListener(this);
		findViewById(R.id.dialog_item3).setOnClickListener(this);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	public void setItemSelectListener(OnItemSelectListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) mListener.onItemClick(v.getId());
		if (isShowing()) dismiss();
	}
}
