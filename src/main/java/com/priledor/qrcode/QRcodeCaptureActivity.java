/*
 * Preview needs both an open camera and a surface. openCamera (from onResume or a granted
 * permission) and surfaceCreated each call startPreview, and whichever comes second starts it. The
 * camera feeds frames to onPreviewFrame, which tries the reader on each one. The first decoded
 * code sets mDone, closes the camera and finishes with the text. onPause releases the camera, and
 * onResume opens it again.
 */
package com.priledor.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：decodes the camera's preview frames until one holds a QR code, then returns its text as
 * the extra "result" (RESULT_OK).
 */
public class QRcodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Matched in onRequestPermissionsResult to tell this request apart.
	 */
	private static final int REQUEST_CAMERA = 1;

	/**
	 * Null whenever no camera is held; openCamera and closeCamera both rely on that.
	 */
	private Camera mCamera;
	private SurfaceHolder mHolder;
	private final MultiFormatReader mReader = new MultiFormatReader();
	/**
	 * Set by the first decode so frames already queued after it are ignored.
	 */
	private boolean mDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_capture);
		setTitleText(R.string.qrcode_title);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Looks only for QR codes and reads their text as UTF-8.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// Hints are set once here; decodeWithState reuses them for every frame.
		mReader.setHints(hints);
		((SurfaceView) findViewById(R.id.surfaceview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on each resume, so a camera released in onPause is reopened on return.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			// The answer arrives in onRequestPermissionsResult, which opens the camera or
			// finishes.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA) {
			// An empty result, as from an interrupted request, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				Toast.makeText(this, R.string.qrcode_no_camera, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	private void openCamera() {
		// The permission dialog can pause and resume the activity, so openCamera may be reached
		// twice; this check makes the second call do nothing.
		if (mCamera != null) {
			return;
		}
		try {
			// Camera.open gives the first back-facing camera or null when there is none; a null or
			// a failed open ends in the catch, which closes and finishes.
			mCamera = Camera.open();
			// Rotates only the on-screen preview for portrait; the frame bytes passed to
			// onPreviewFrame stay unrotated.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewCallback(this);
			startPreview();
		} catch (Exception e) {
			closeCamera();
			Toast.makeText(this, R.string.qrcode_no_camera, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void startPreview() {
		// Returns quietly until both the camera and the surface exist.
		if (mCamera == null || mHolder == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			// A failure here leaves the camera open without a preview, so no frames arrive.
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared before stop and release, so no frame reaches a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** One preview frame (NV21, the camera's preview size): returns the text of a QR code in it. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mDone || data == null) {
			return;
		}
		// The frame size is read from the camera each time, matching the layout of data.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the whole frame, unflipped; NV21 starts with width*height luminance bytes, which is
		// what this source reads.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// No QR code in this frame: wait for the next one.
			return;
		} finally {
			// Runs on both success and failure, clearing the reader's state before the next frame.
			mReader.reset();
		}
		// Marked first, so frames still in flight return early.
		mDone = true;
		closeCamera();
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		// Starts the preview if the camera is already open; otherwise openCamera starts it later.
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the holder gone, startPreview waits for the next surfaceCreated.
		mHolder = null;
	}
}
