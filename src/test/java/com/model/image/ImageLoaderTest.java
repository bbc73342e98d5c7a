package com.model.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zc.hsxy.CampusRule;
import com.zc.hsxy.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ImageLoader shows server images through Glide: placeholder on failure, circles cut square. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	@Rule
	public CampusRule campus = new CampusRule();
	private ImageView imageView;

	@Before
	public void serveAnImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		campus.server.route("pic.png", request -> png.toByteArray());
		Activity activity = Robolectric.setupActivity(Activity.class);
		imageView = new ImageView(activity);
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(imageView, new FrameLayout.LayoutParams(100, 100));
		activity.setContentView(frame, new ViewGroup.LayoutParams(200, 200));
	}

	private Bitmap shown() {
		CampusRule.waitFor(() -> imageView.getDrawable() instanceof BitmapDrawable
				&& shadowOf(imageView.getDrawable()).getCreatedFromResId() != R.drawable.previewpic);
		return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
	}

	@Test
	public void roundCornersKeepTheImageAndCirclesCutItSquare() {
		ImageLoader.getInstance().displayImage(campus.server.url() + "pic.png", imageView, R.drawable.previewpic, 5);
		Bitmap rounded = shown();
		assertEquals(rounded.getWidth(), 2 * rounded.getHeight());
		ImageLoader.getInstance().displayImage(campus.server.url() + "pic.png?circle", imageView, new DisplayImageOptions(R.drawable.previewpic, true));
		Bitmap circle = shown();
		assertEquals(circle.getHeight(), circle.getWidth());
	}

	@Test
	public void aMissingImageLeavesThePlaceholder() {
		ImageLoader.getInstance().displayImage(campus.server.url() + "missing.png", imageView, ImageLoaderConfigs.displayImageOptionsBg);
		CampusRule.waitFor(() -> imageView.getDrawable() != null);
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) CampusRule.waitFor(() -> true);
		assertEquals(R.drawable.previewpic, shadowOf(imageView.getDrawable()).getCreatedFromResId());
	}
}
