/*
 * Robolectric tests of ImageLoader and the upload screen against CampusRule's server. Before each
 * test, a 40x20 PNG is routed at pic.png, and a 100x100 ImageView is placed in a 200x200 activity.
 * shown() waits until a real bitmap, not the placeholder, is on that view. The photo test drives
 * the camera option, rebuilds the activity before the result arrives and clears Bimp's static
 * lists afterwards.
 */
package com.model.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.model.image.uploadImage.ChooseImageAdapter;
import com.model.image.uploadImage.UploadImageActivity;
import com.priledor.photoalbum.Bimp;
import com.zc.hsxy.CampusRule;
import com.zc.hsxy.DeviceImages;
import com.zc.hsxy.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * ImageLoader shows server images through Glide: placeholder on failure, circles cut square. The
 * upload screen keeps its camera photo across a rebuild, and the grid's loader gets through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	@Rule
	public CampusRule campus = new CampusRule();
	private ImageView imageView;

	@Before
	public void serveAnImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		// Every request for pic.png gets the same bytes; other paths, such as missing.png, have no
		// route.
		campus.server.route("pic.png", request -> png.toByteArray());
		Activity activity = Robolectric.setupActivity(Activity.class);
		imageView = new ImageView(activity);
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(imageView, new FrameLayout.LayoutParams(100, 100));
		activity.setContentView(frame, new ViewGroup.LayoutParams(200, 200));
	}

	private Bitmap shown() {
		// Waits past both the empty view and the placeholder drawable, since the placeholder is
		// also a BitmapDrawable.
		CampusRule.waitFor(() -> imageView.getDrawable() instanceof BitmapDrawable
				&& shadowOf(imageView.getDrawable()).getCreatedFromResId() != R.drawable.previewpic);
		return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
	}

	@Test
	public void roundCornersKeepTheImageAndCirclesCutItSquare() {
		ImageLoader.getInstance().displayImage(campus.server.url() + "pic.png", imageView, R.drawable.previewpic, 5);
		Bitmap rounded = shown();
		// The 40x20 source keeps its 2:1 shape with rounded corners.
		assertEquals(rounded.getWidth(), 2 * rounded.getHeight());
		// The query gives a different URL, so the first load's cached result is not reused for the
		// circle.
		ImageLoader.getInstance().displayImage(campus.server.url() + "pic.png?circle", imageView, new DisplayImageOptions(R.drawable.previewpic, true));
		Bitmap circle = shown();
		assertEquals(circle.getHeight(), circle.getWidth());
	}

	/**
	 * Skips the grid setup and answers true to isPortraits.
	 */
	public static class UploadScreen extends UploadImageActivity {
		protected void setupImageGridView() {
		}

		protected boolean isPortraits() {
			return true;
		}
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRebuiltIsAddedAndLoaded() {
		// Registers DeviceImages as the media store provider that the screen queries.
		Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
		ActivityController<UploadScreen> screen = Robolectric.buildActivity(UploadScreen.class).setup();
		ReflectionHelpers.callInstanceMethod(UploadImageActivity.class, screen.get(), "choosePhotoFromOptionsView");
		// The first dialog item is the camera option, as the capture intent below confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item1).performClick();
		Intent camera = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Rebuilds the activity before the result arrives, so the photo path must survive the
		// rebuild.
		screen.recreate();
		// The result carries no data; the photo is known only from the EXTRA_OUTPUT path.
		shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
		try {
			assertEquals(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Bimp.drr.get(0));
			new ChooseImageAdapter(screen.get()).loading();
			// loading() raises Bimp.max to 1 once the one photo is loaded.
			CampusRule.waitFor(() -> Bimp.max == 1);
		} finally {
			// Bimp's fields are static, so they are reset even when an assertion fails.
			Bimp.drr.clear();
			Bimp.max = 0;
		}
	}

	@Test
	public void aMissingImageLeavesThePlaceholder() {
		ImageLoader.getInstance().displayImage(campus.server.url() + "missing.png", imageView, ImageLoaderConfigs.displayImageOptionsBg);
		CampusRule.waitFor(() -> imageView.getDrawable() != null);
		// Pumps for two more seconds, so that a late success would have replaced the placeholder
		// before the check.
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) CampusRule.waitFor(() -> true);
		assertEquals(R.drawable.previewpic, shadowOf(imageView.getDrawable()).getCreatedFromResId());
	}
}
