/*
 * Wraps the legacy android.hardware.Camera around a SurfaceView whose callbacks drive the
 * lifecycle: created opens camera 0, changed configures it for 1280x720 and starts preview,
 * destroyed stops and releases it. Each preview frame is forwarded with its size to an
 * IPreviewCamera, if one is set. takePhoto saves the JPEG in a background task to the static path
 * and name, then posts message 1 to msgHandler after 1000 ms. msgHandler must be set before the
 * surface is created, because an open failure and the autofocus callback post to it without a null
 * check.
 */
package com.ixlevia.micropattern.moduleidcard.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixlevia.micropattern.moduleidcard.activity.MainApp;
import com.ixlevia.micropattern.moduleutil.util.CameraSizeUtil;
import com.ixlevia.micropattern.moduleutil.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MediaCamera implements android.hardware.Camera.PreviewCallback {
	private Camera mCamera = null;
	private SurfaceView mSurfaceView = null;
	private static String TAG = "MediaCamera";
	private static int cameraPosition = 0;

	/**
	 * Created by startPreview and stopped and cleared by stopPreview; null means isAutoFocusing
	 * reports false.
	 */
	private AutoFocusManager autoFocusManager;

	/**
	 * Static, so the path and name are shared by every instance; SavePictureTask reads them when
	 * it runs, so a change affects the next saved picture.
	 */
	private static String DefaultImagePath = Constant.MP_PATH + "/";
	private static String DefaultImageName = "guanzihao.jpg";

	public static void setDefaultImagePath(String path) {
		DefaultImagePath = path;
	}

	public static String getDefaultImagePath() {
		return DefaultImagePath;
	}

	public static void setDefaultImageName(String name) {
		DefaultImageName = name;
	}

	public static String getDefaultImageName() {
		return DefaultImageName;
	}

	private SurfaceHolder surfaceHolder = null;

	public MediaCamera(SurfaceView surfaceView) {
		this.mSurfaceView = surfaceView;
		// 获取Holder 并添加回调函数
		surfaceHolder = this.mSurfaceView.getHolder();
		// The camera is not opened here; that waits for surfaceCreated on this holder.
		surfaceHolder.addCallback(surfaceHolderCallback);
		// 3.0以下版本,设置surfaceview不维护的缓冲区中
		if (Build.VERSION.SDK_INT < 11) {
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

	}

	/**
	 * 检查是否存在摄像头
	 */
	public static boolean checkCameraHardware(Context context) {
		// 获取包管理器
		PackageManager pm = context.getPackageManager();
		// 检测是否有摄像头
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检查设备是否存在SDcard的工具方法
	 */
	public static boolean checkDeviceSDEnable() {
		// 如果有sd卡则返回true
		if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取SDCard的剩余空间
	 */
	public static long getSDFreeSize() {
		// 取得SDCard文件路径
		File path = Environment.getExternalStorageDirectory();
		// blockSize and freeBlocks are long, so the product cannot overflow int: 1,000,000 blocks
		// × 4096 bytes = 4,096,000,000 bytes, /1024/1024 = 3906 MB after integer division.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	/**
	 * 获取SDCard的总容量
	 */
	public static long getSDAllSize() {
		// 取得SDCard文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 获取所有数据块数
		long allBlocks = sf.getBlockCount();
		// 返回SDCard总容量
		return (allBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	public Camera getmCamera() {
		return mCamera;
	}

	private Handler msgHandler; // msg响应

	private static final int MSG_CAMERA_OPEN_ERROR = 7; // 相机启动失败

	public void OpenCamera() {
		// Any camera already held is stopped and released first, so camera 0 is not opened twice.
		stopPreview();
		releaseCamera();
		try {
			mCamera = Camera.open(0);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		if (mCamera == null) {
			// Sends MSG_CAMERA_OPEN_ERROR (7) when open threw or returned null.
			msgHandler.sendEmptyMessage(MSG_CAMERA_OPEN_ERROR);
			return;
		}
	}

	/**
	 * 拍照(不在对焦中时直接拍照)
	 */
	public void takePhoto() {

		// 正在对焦中,不能拍照
		if (!isAutoFocusing()) {
			// 排除无法对焦的情况,直接拍照
			mCamera.cancelAutoFocus();
			mCamera.takePicture(null, null, pictureCallback);
		}

	}

	public void takePhotoFocus() {
	}

	/**
	 * 取消对焦
	 */
	public void cancelAutoFocus() {
		if (mCamera != null) {
			mCamera.cancelAutoFocus();
		}
	}

	/**
	 * 关闭预览
	 */
	public void stopPreview() {
		if (autoFocusManager != null) {
			autoFocusManager.stop();
			autoFocusManager = null;
		}

		if (mCamera != null) {
			// The preview callback is cleared before stopping, so onPreviewFrame no longer reaches
			// callbackPreview.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
	}

	/**
	 * 开始预览
	 */
	public void startPreview() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(MediaCamera.this);
			mCamera.startPreview();
			if (autoFocusManager != null) {
				// The previous manager is stopped so only one runs per camera.
				autoFocusManager.stop();
			}
			autoFocusManager = new AutoFocusManager(MainApp.getInstance(), mCamera);
		}
	}

	/**
	 * 释放相机资源
	 */
	public void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();// 释放照相机
			// Nulled after release so later stop, cancel and release calls become no-ops.
			mCamera = null;
		}
	}

	/**
	 * 自动对焦回调
	 */
	public Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Message 3 is sent whether or not focusing succeeded.
			msgHandler.sendEmptyMessage(3);
		}
	};

	/**
	 * 图片回调
	 */
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// 调用保存图片的 AsyncTask 方法
			new SavePictureTask().execute(data);
		}
	};

	class SavePictureTask extends AsyncTask<byte[], String, String> {
		@Override
		protected String doInBackground(byte[]... params) {
			File file = new File(DefaultImagePath);
			if (!file.exists()) {
				// mkdir creates only the last directory of the path, not missing parents.
				file.mkdir();
			}
			// 图片文件路径和名字
			File realfile = new File(DefaultImagePath, DefaultImageName);
			// 用文件输出流存储图片具体代码
			try (FileOutputStream fos = new FileOutputStream(realfile.getPath())) {
				// Writes the JPEG bytes unchanged, replacing any earlier file of the same name; an
				// exception is only printed.
				fos.write(params[0]);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// 存储图片后延时通知
			if (msgHandler != null) {
				// Runs on the UI thread; message 1 is sent even when the write failed.
				msgHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	}

	SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.w("Media", "surfaceDestroyed enter");
			stopPreview();
			releaseCamera();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.w("Media", "surfaceCreated enter");

			OpenCamera();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.w("Media", "surfaceChanged enter");

			// surfaceChanged can fire more than once, and each time the parameters are reapplied
			// and preview is restarted with a fresh focus manager.
			initCamera(1280, 720);
			startPreview();
		}
	};

	@SuppressLint("NewApi")
	public void initCamera(int preFixWidth, int preFixHeight) {
		if (mCamera != null) {
			android.hardware.Camera.Parameters parameters = mCamera.getParameters();

			parameters.setPreviewFormat(ImageFormat.NV21);
			parameters.setPictureFormat(ImageFormat.JPEG);

			List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
			List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

			Camera.Size optimalPreviewSize = CameraSizeUtil.getOptimalPreviewSize(previewSizes, preFixWidth, preFixHeight);
			// The preview-size helper also picks the picture size, against the same 1280x720
			// target.
			Camera.Size optimalPictureSize = CameraSizeUtil.getOptimalPreviewSize(pictureSizes, preFixWidth, preFixHeight);


			parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
			parameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);


			List<String> focusModes = parameters.getSupportedFocusModes();

			for (int i = 0; i < focusModes.size(); i++) {
				Log.e(TAG, "focusModes:" + focusModes.get(i));
			}

			// 图片聚焦模式
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}

			// 图片聚焦模式
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			
			// 微距模式
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
			}
			
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}

			mCamera.setParameters(parameters);

			mCamera.setPreviewCallback(this);

			try {
				// If this throws, the exception is logged and preview still starts without a
				// display.
				mCamera.setPreviewDisplay(surfaceHolder);
			} catch (IOException ex) {
				Log.e(TAG, ex.getMessage());
				// 设置预览抛出异常
			}
		}
	}

	public void setMsgHandler(Handler handler) {
		this.msgHandler = handler;
	}

	private IPreviewCamera callbackPreview = null;

	public void setCallbackPreview(IPreviewCamera callback) {
		callbackPreview = callback;

	}

	/**
	 * 预览回调数据
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		// The size read here is the one set in initCamera, and it is passed along with each frame.
		android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
		int width = size.width;
		int height = size.height;
		if (callbackPreview != null) {
			callbackPreview.onPreviewFrame(data, width, height);
		}

	}

	/**
	 * 切换闪光灯
	 * 
	 * @return true 打开闪光灯，false 关闭闪光灯
	 */
	public boolean switchFlash() {
		// Torch turns off; any other mode, including null, turns the torch on. The method returns
		// true only in that case, and false when no camera is open.
		boolean isOpen = false;
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			String cur = parameters.getFlashMode();
			if (Camera.Parameters.FLASH_MODE_TORCH.equals(cur)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				isOpen = true;
			}
			mCamera.setParameters(parameters);
		}
		return isOpen;
	}

	/**
	 * 是否正在自动对焦
	 */
	public boolean isAutoFocusing() {
		if (autoFocusManager != null) {
			return autoFocusManager.isFocusing();
		}
		return false;
	}

}
