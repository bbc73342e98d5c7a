/*
 * Shows one information item. onCreate builds a padded, scrolling text view in place of a layout,
 * then starts the load with the "id" extra behind a non-cancelable loading dialog. taskFinished
 * closes the dialog and fills the text with the item's title, a blank line, and its content.
 */
package com.zc.hsxy;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.model.DataLoader;
import com.model.TaskType;
import com.util.Utils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Details of an information item (extras id and resourceType): loads the item named by "id" with
 * information/getInformation and shows its title and text.
 */
public class InformationDetailsActivity extends BaseActivity {
	private TextView mText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.information_details_title);
		mText = new TextView(this);
		// 16 dp converted to pixels, so the padding keeps its size on any screen density.
		int padding = Utils.dipToPixels(this, 16);
		mText.setPadding(padding, padding, padding, padding);
		mText.setTextColor(getResources().getColor(R.color.color33));
		mText.setTextSize(15);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(mText);
		setContentView(scroll);
		HashMap<String, Object> params = new HashMap<>();
		params.put("id", getIntent().getStringExtra("id"));
		showDialogCustom(1001);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InformationGetInformation, params, this);
	}

	@Override
	public void taskFinished(TaskType type, Object result, boolean success) {
		removeDialogCustom();
		// An Error result is toasted; a JSON reply without "item" leaves the text empty.
		if (result instanceof Error) {
			Toast.makeText(this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
		} else if (result instanceof JSONObject && ((JSONObject) result).has("item")) {
			JSONObject item = ((JSONObject) result).optJSONObject("item");
			// optString gives "" for a missing title or content, so only the blank line shows in
			// its place.
			mText.setText(item.optString("title") + "\n\n" + item.optString("content"));
		}
	}
}
