/*
 * Robolectric tests of the face, ID-front and bank-card capture screens, started from
 * MainActivity. FrameCamera stores each preview frame fed by startPreviewAndFeedFrames, and its
 * takePicture encodes that frame as the JPEG the screen receives. open clicks a MainActivity
 * button, checks the tag carried by the started intent and builds the CameraActivity. The tests
 * cover the overlay and key-expired toast, the bank-card shutter, retake and confirm round trip,
 * and the no-permission path.
 */
package com.example.mpidfacerecog_gz;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.example.mpidfacerecog_gz.view.CameraView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceJobsTest.FrameCamera.class)
public class FaceJobsTest {
	private static final int W = 640, H = 480; // ShadowCamera's preview size

	/** ShadowCamera whose takePicture hands over the last preview frame (its luminance) as a JPEG. */
	@Implements(Camera.class)
	public static class FrameCamera extends ShadowCamera {
		/**
		 * The last frame fed in; takePicture needs at least one preview frame first.
		 */
		private byte[] frame;

		@Override
		public void invokePreviewCallback(byte[] data) {
			frame = data;
			super.invokePreviewCallback(data);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY);
			// Copies only the first W*H bytes, the luminance plane: 640*480 = 307200 of the 460800
			// bytes in a frame.
			image.getRaster().setDataElements(0, 0, W, H, java.util.Arrays.copyOf(frame, W * H));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(image, "jpg", out);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
			// Only the jpeg callback is invoked; shutter and raw are ignored.
			jpeg.onPictureTaken(out.toByteArray(), Camera.open());
		}
	}

	@After
	public void removePictures() {
		// Removes the saved bank-card picture so a later length check cannot pass on a file left
		// by an earlier test.
		new File("/sdcard/mp/bankcard-gz.jpg").delete();
	}

	/** The app as installed without the camera permission (the manifest asks for it, so it is granted by default). */
	private static void removeCameraPermission() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// GET_PERMISSIONS is needed for requestedPermissions to be filled in.
		PackageInfo info = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
		java.util.List<String> permissions = new java.util.ArrayList<>(java.util.Arrays.asList(info.requestedPermissions));
		permissions.remove(Manifest.permission.CAMERA);
		info.requestedPermissions = permissions.toArray(new String[0]);
		// The flags array is indexed in step with requestedPermissions, which is now one entry
		// shorter, so it is dropped.
		info.requestedPermissionsFlags = null;
		shadowOf(pm).installPackage(info);
	}

	private static View byName(Activity activity, String name) {
		// Looks the id up by its resource name; an unknown name yields id 0, and findViewById then
		// returns null.
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	/** Clicks the named MainActivity button and opens the capture screen it asks for. */
	private static ActivityController<CameraActivity> open(MainActivity main, String button, int tag) {
		byName(main, button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
		// The tag must arrive twice, as the request code and as the EXTRA_TAG_NAME extra.
		assertEquals(tag, started.requestCode);
		assertEquals(tag, started.intent.getIntExtra(MainActivity.EXTRA_TAG_NAME, -1));
		// setup runs create, start and resume on the exact intent MainActivity started.
		return Robolectric.buildActivity(CameraActivity.class, started.intent).setup();
	}

	/** The surface appears, so the view opens the camera; frames then reach MPPreviewCallback. */
	private static Camera startPreviewAndFeedFrames(CameraActivity activity, int frames) {
		CameraView cameraView = (CameraView) byName(activity, "camera_view");
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(cameraView)).getFakeSurfaceHolder();
		// Announcing the surface and then its size is what makes the CameraView open the camera
		// and start the preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		holder.emitSurfaceChanged(0, 1080, 1920);
		Camera camera = cameraView.getCamera();
		assertTrue(shadowOf(camera).isPreviewing());
		// Frame size 460800 is the W*H*3/2 layout; only the luminance part is filled, as a
		// left-to-right gradient. Column 320, for example, gets 320*255/640 = 127.
		byte[] frame = new byte[W * H * 3 / 2];
		for (int i = 0; i < W * H; i++) frame[i] = (byte) (i % W * 255 / W);
		// Each call passes through FrameCamera.invokePreviewCallback, so the stored frame is the
		// one takePicture later encodes.
		for (int i = 0; i < frames; i++) shadowOf(camera).invokePreviewCallback(frame);
		return camera;
	}

	private static Button dialogButton(Dialog dialog, String text) {
		return findButton(dialog.getWindow().getDecorView(), text);
	}

	private static Button findButton(View view, String text) {
		// Depth-first search on exact text; returns the first matching button, or null.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = findButton(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void faceAndIdFrontScreensShowTheirOverlayAndTheExpiredKeyRefusal() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("人脸与身份证检测", ((Button) byName(main, "btn_start_camera0")).getText().toString());

		CameraActivity face = open(main, "btn_start_camera0", 0).get();
		assertNotNull(byName(face, "img_person").getBackground());
		assertEquals(View.VISIBLE, byName(face, "rl_abcc_guide").getVisibility());
		// The expired-key refusal is only a toast; the screen stays open with its guide showing.
		assertEquals("算法初始化失败，密钥已过期，请联系微模式", ShadowToast.getTextOfLatestToast());
		assertFalse(face.isFinishing());
		byName(face, "btn_abcc_goon").performClick();
		assertEquals(View.INVISIBLE, byName(face, "rl_abcc_guide").getVisibility());
		// the refusing engine finds nothing: frames start no countdown and no capture
		startPreviewAndFeedFrames(face, 6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, byName(face, "draw_view").getVisibility());
		assertNull(ShadowDialog.getLatestDialog());

		CameraActivity idFront = open(main, "btn_start_camera", 1).get();
		assertNotNull(byName(idFront, "img_person").getBackground());
		// The ID-front screen starts with the guide hidden and no shutter button.
		assertEquals(View.INVISIBLE, byName(idFront, "rl_abcc_guide").getVisibility());
		assertEquals(View.GONE, byName(idFront, "btn_shutter").getVisibility());
		// One refusal toast from each of the two screens.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("算法初始化失败，密钥已过期，请联系微模式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bankCardShutterTakesTheFrameAndConfirmReturnsBothPaths() throws Exception {
		// Precondition: the manifest's camera permission is granted by default.
		assertEquals(PackageManager.PERMISSION_GRANTED, RuntimeEnvironment.getApplication().getPackageManager()
				.checkPermission(Manifest.permission.CAMERA, RuntimeEnvironment.getApplication().getPackageName()));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		CameraActivity bank = open(main, "btn_start_camera1", 2).get();
		// A single frame is enough for the shutter to have a picture to take.
		Camera camera = startPreviewAndFeedFrames(bank, 1);
		View shutter = byName(bank, "btn_shutter");
		assertEquals(View.VISIBLE, shutter.getVisibility());

		shutter.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The preview keeps running while the confirm dialog is open.
		assertTrue(shadowOf(camera).isPreviewing());
		BitmapDrawable shown = (BitmapDrawable) findImage(dialog.getWindow().getDecorView()).getDrawable();
		// The dialog shows the decoded JPEG at the 640x480 frame size.
		assertEquals(W, shown.getBitmap().getWidth());
		assertEquals(H, shown.getBitmap().getHeight());
		assertTrue(new File("/sdcard/mp/bankcard-gz.jpg").length() > 0);

		// retake: the dialog goes, the shutter comes back and takes another picture
		dialogButton(dialog, "重拍").performClick();
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, shutter.getVisibility());
		Thread.sleep(1100); // ControlUtil.isFastClick ignores taps within a second of the last one
		shutter.performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// Waits again so the confirm tap falls more than a second after the second shutter tap.
		Thread.sleep(1100);
		dialogButton(dialog, "确定").performClick();
		assertFalse(dialog.isShowing());
		assertTrue(bank.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
		Intent result = shadowOf(bank).getResultIntent();
		assertEquals("/sdcard/mp/bankcard-gz.jpg", result.getStringExtra("img_path"));
		assertEquals("/sdcard/mp/bankcard-digit-gz.jpg", result.getStringExtra("img_digit_path"));

		// Hands the result back to MainActivity, which toasts the image path followed by the
		// labelled digit-slice path.
		shadowOf(main).receiveResult(bank.getIntent(), Activity.RESULT_OK, result);
		assertEquals("/sdcard/mp/bankcard-gz.jpg,切片路径： /sdcard/mp/bankcard-digit-gz.jpg", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bankCardWithoutCameraPermissionOnlyToasts() throws Exception {
		// Must run before MainActivity is created so that the permission check sees the
		// reinstalled package.
		removeCameraPermission();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		byName(main, "btn_start_camera1").performClick();
		assertEquals("没有摄像头权限", ShadowToast.getTextOfLatestToast());
		// No capture screen is started; the toast is the only result.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private static ImageView findImage(View view) {
		// Depth-first; returns the first image view found, which is the dialog's preview picture.
		if (view instanceof ImageView && !(view instanceof Button)) return (ImageView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageView found = findImage(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}
}
