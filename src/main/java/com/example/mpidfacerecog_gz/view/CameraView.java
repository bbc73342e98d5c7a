/*
 * Ties the camera's lifecycle to the surface: surfaceCreated opens and wires the camera,
 * surfaceChanged starts the preview, and surfaceDestroyed releases it. The preview callback object
 * lives as long as the view and is handed to each newly opened camera.
 */
package com.example.mpidfacerecog_gz.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.mpidfacerecog_gz.callback.MPPreviewCallback;
import com.example.mpidfacerecog_gz.util.ControlUtil;

import java.io.IOException;

/**
 * 相机预览界面：持有 MPPreviewCallback（创建即可用），预览面创建时打开相机，
 * 每帧预览交给 MPPreviewCallback 检测。人脸模式用前置摄像头，其余用后置。
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraView";
	private Camera mCamera = null;
	private final MPPreviewCallback mpPreviewCallback;

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mpPreviewCallback = new MPPreviewCallback(context);
		getHolder().addCallback(this);
	}

	public Camera getCamera() {
		return mCamera;
	}

	public MPPreviewCallback getMPPreviewCallback() {
		return mpPreviewCallback;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		int facing = ControlUtil.detectWhat == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		int cameraId = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The first camera with the wanted facing wins; if none matches, cameraId stays 0 and the
		// first camera opens.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				cameraId = i;
				break;
			}
		}
		try {
			mCamera = Camera.open(cameraId);
			// Rotates only what is shown; frame bytes passed to the callback keep the sensor's
			// orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(mpPreviewCallback);
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "打开相机失败", e);
			// Leaves mCamera null, so surfaceChanged skips startPreview and getCamera returns
			// null.
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null) {
			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// The callback is cleared before stopping and releasing, so no frame reaches it for a
			// released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
