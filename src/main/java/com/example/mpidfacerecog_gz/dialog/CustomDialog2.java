/*
 * Builds a non-cancelable picture dialog entirely in code. The Builder collects the title, the
 * image path, and up to two button labels with their listeners. create then lays out the title,
 * the decoded image and a button row in a white vertical panel.
 */
package com.example.mpidfacerecog_gz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图片确认对话框：标题、抓拍的图片，确定与重拍两个按钮
 */
public class CustomDialog2 extends Dialog {

	public CustomDialog2(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private final String imgPath;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		/**
		 * imgPath is decoded only in create, so the file must exist by then.
		 */
		public Builder(Context context, String imgPath) {
			this.context = context;
			this.imgPath = imgPath;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog2 create() {
			final CustomDialog2 dialog = new CustomDialog2(context);
			// Must come before setContentView below, because Dialog accepts window features only
			// before content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Back presses and outside taps do not close it; only a listener can, since the
			// buttons never dismiss by themselves.
			dialog.setCancelable(false);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			// Padding values are pixels, not density-scaled units.
			layout.setPadding(24, 24, 24, 24);

			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(18);
			titleView.setGravity(Gravity.CENTER);
			layout.addView(titleView);

			ImageView imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setPadding(0, 24, 0, 24);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4, which halves memory for this
			// full-resolution decode.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
			// A missing or unreadable file leaves the image empty; the dialog still shows.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// A button appears only when its text was set. Zero width with weight 1 splits the row
			// evenly, with negative on the left; a lone button takes the whole row.
			if (negativeButtonText != null) {
				buttons.addView(button(dialog, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE),
						new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			if (positiveButtonText != null) {
				buttons.addView(button(dialog, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE),
						new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			layout.addView(buttons);

			dialog.setContentView(layout);
			return dialog;
		}

		private Button button(final CustomDialog2 dialog, String text, final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the dialog and its BUTTON_ constant, like a standard dialog, but does
					// not dismiss it; a null listener makes the tap do nothing.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
			return button;
		}
	}
}
