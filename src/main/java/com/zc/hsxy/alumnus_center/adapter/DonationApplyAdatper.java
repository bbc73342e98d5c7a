/*
 * Shows a list of DonationApplyEntity form fields as labelled text inputs, picking each row's
 * layout and keyboard type from the entity's type code and the horizontal flag. As the user types,
 * each row's EditText writes its trimmed text back into its entity, so getDataList returns the
 * edited values. Touching a field records its row, so that when rows are rebuilt only that field
 * takes focus again, with the cursor at the end. setDataList must be called before rows are
 * requested, since getItem and getView read the list directly.
 */
package com.zc.hsxy.alumnus_center.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zc.hsxy.R;
import com.zc.hsxy.alumnus_center.entity.DonationApplyEntity;

import java.util.List;

public class DonationApplyAdatper extends BaseAdapter {

	boolean isHorizontal = false;
	Context mContext;
	List<DonationApplyEntity> mDataList ;
	/**
	 * Starts at -1, which matches no row index, so until a field is touched every rebuilt row
	 * clears its focus.
	 */
	private int mTouchItemPosition = -1;	//触摸项的位置索引

	public DonationApplyAdatper(Context context,boolean isHorizontal) {
		this.mContext = context;
		this.isHorizontal =isHorizontal;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so the adapter can be attached before setDataList
		// is called.
		if (mDataList != null&&mDataList.size()>0) {
			return mDataList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		DonationApplyEntity entity = mDataList.get(i);
		View view = convertView;
		// convertView is not reused for known types: each call inflates a fresh row. Types 0 and 5
		// get the plain single-input layout, 2 adds a phone keyboard, 3 an email keyboard, 4 the
		// price layout with a numeric keyboard, and 1 the multiple-input layout. Any other type
		// keeps the passed-in convertView.
		switch (entity.getType()) {
		case 0:
			view = View.inflate(mContext,isHorizontal?R.layout.donation_single_horizontal_input_view:R.layout.donation_single_input_view, null);
			break;
		case 1:
			view = View.inflate(mContext, R.layout.donation_multiple_input_view, null);
			break;
		case 2:
			view = View.inflate(mContext, isHorizontal?R.layout.donation_single_horizontal_input_view:R.layout.donation_single_input_view, null);
			EditText et_p = (EditText) view.findViewById(R.id.et_content);
			et_p.setInputType(EditorInfo.TYPE_CLASS_PHONE);
			break;
		case 3:
			view = View.inflate(mContext, isHorizontal?R.layout.donation_single_horizontal_input_view:R.layout.donation_single_input_view, null);
			EditText et_mail = (EditText) view.findViewById(R.id.et_content);
			et_mail.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
			break;
		case 4:
			view = View.inflate(mContext, isHorizontal?R.layout.donation_price_horizontal_input_view:R.layout.donation_price_input_view, null);
			EditText et_price = (EditText) view.findViewById(R.id.et_content);
			et_price.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
			break;
		case 5:
			view = View.inflate(mContext, isHorizontal?R.layout.donation_single_horizontal_input_view:R.layout.donation_single_input_view, null);
			break;
		default:
			break;
		}
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		// The vertical layout adds a colon after the label, so a name "Phone" shows as "Phone:",
		// while the horizontal layout shows "Phone".
		tv_title.setText(isHorizontal?entity.getName():(entity.getName()+":"));
		EditText et =  (EditText) view.findViewById(R.id.et_content);
		// The row index is stored on the field so the touch listener can tell which row was
		// touched.
		et.setTag(i);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change stores the trimmed text in the entity at row i, so the list always
				// holds what is on screen.
				updataDataList(s,i);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				mTouchItemPosition = (Integer)view.getTag();
				// Returning false lets the EditText still handle the touch itself, taking focus
				// and placing the cursor.
				return false;
			}
		});
		// Blank or whitespace-only values are not written into the field. Because the watcher is
		// already attached, setText also calls updataDataList, which stores the same value
		// trimmed.
		if(entity.getValue()!=null&&entity.getValue().trim().length()>0){
			et.setText(entity.getValue());
		}
		// Puts focus back on the last touched field after a rebuild, with the cursor after the
		// last character.
		if(mTouchItemPosition == i){
			et.requestFocus();
			et.setSelection(et.getText().length());
		}else{
			et.clearFocus();
		}
		return view;
	}

	private void updataDataList(CharSequence chars,int index){
		// Trimming means " 100 " is stored as "100".
		mDataList.get(index).setValue(chars.toString().trim());
	}
	
	
	public void setDataList(List<DonationApplyEntity> mDataList) {
		this.mDataList = mDataList;
		// Triggers a rebuild, so rows then come from the new list.
		notifyDataSetChanged();
	}

	public List<DonationApplyEntity> getDataList(){
		return mDataList;
	}
}
