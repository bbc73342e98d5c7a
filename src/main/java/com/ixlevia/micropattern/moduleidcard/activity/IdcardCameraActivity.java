/*
 * Runs a full-screen camera screen that captures both sides of an ID card, front first and then
 * back. Preview frames arrive through onPreviewFrame and are held back by a stored flag that the
 * guide's continue button sets. Frames whose running count is a multiple of ten go to
 * processDetect, which runs the native quality check inside a centred 16:9 box and posts the
 * result to mCameraHandler. The handler shows a hint, pauses detection for two seconds, and on a
 * pass marks that side in the static idFrontCtrl or idBackCtrl; once both sides are marked, it
 * releases the camera and finishes with RESULT_OK. onCreate also runs a licence check that ends
 * the process after five seconds if it fails.
 */
package com.ixlevia.micropattern.moduleidcard.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevia.micropattern.moduleidcard.data.IdcardPreferenceUtil;
import com.ixlevia.micropattern.moduleidcard.engine.EngineIDCardQuality;
import com.ixlevia.micropattern.moduleidcard.recorder.IPreviewCamera;
import com.ixlevia.micropattern.moduleidcard.recorder.MediaCamera;
import com.ixlevia.micropattern.moduleutil.activity.BaseActivity;
import com.ixlevia.micropattern.moduleutil.util.AppHelper;
import com.ixlevia.micropattern.moduleutil.util.App_Util;
import com.ixlevia.micropattern.moduleutil.util.Constant;
import com.ixlevia.micropattern.moduleutil.util.FileUtil;
import com.ixlevia.micropattern.moduleutil.util.LogUtil;
import com.ixlevia.micropattern.moduleutil.util.MResource;
import com.ixlevia.micropattern.moduleutil.util.lc;

import java.io.File;

import org.opencv.samples.facedetect.IDCardQuality;

/**
 * 拍照界面
 */
public class IdcardCameraActivity extends BaseActivity implements IPreviewCamera
{

	private static final String TAG = IdcardCameraActivity.class.getSimpleName();

	private static final int HEIGHT_CLIP = 200;

	// 通信ifsuccess的值,表示上传正面信息
	protected static final int SUCCESS_ID_FRONT = 0;

	// 通信ifsuccess的值,表示上传反面信息
	protected static final int SUCCESS_ID_BACK = 1;

	// 上传失败
	protected static final int ERROR_UPLOAD = 2;

	// 对焦成功的消息
	protected static final int MSG_CAMERA_AUTO_FOCUS_SUCCESS = 3;

	/** 检测到身份证 */
	protected static final int MSG_CAMERA_IDCARD_DETECTED = 4;

	/** 没检测到身份证 */
	protected static final int MSG_CAMERA_REDO_PREVIEW = 5;

	/** 检测到身份证并且完成扫描 */
	protected static final int MSG_CAMERA_SCAN_OK = 6;

	/**
	 * Handled by mCameraHandler with a toast asking the user to check camera permissions;
	 * MediaCamera is given that handler in initParamter.
	 */
	protected static final int MSG_CAMERA_OPEN_ERROR = 7;

	protected static final int MSG_CAMERA_SCAN_ERROR = 8;
	protected static final int MSG_CAMERA_DETECT_DELAY = 9;

	/**
	 * Handled by handler: SUCCESS_IDCARD_OCR finishes the activity and ERROR_IDCARD_OCR starts an
	 * UploadThread.
	 */
	protected static final int SUCCESS_IDCARD_OCR = 98;
	protected static final int ERROR_IDCARD_OCR = 99;

	/**
	 * Handled by handler, where it cancels the upload progress dialog and the error toast.
	 */
	private static final int MSG_CANCEL_BUTTON_CLICKED = 16;

	/** 身份证正面是否正确加载 */
	public static int idFrontCtrl = -1;
	/** 身份证反面是否正确加载 */
	public static int idBackCtrl = -1;

	private Context mContext = null;

	// 相机参数
	float previewRate = -1f;

	/**
	 * Both names are joined to Constant.MP_PATH below. The resulting paths go to the native check
	 * and come back in message bundles, so MSG_CAMERA_SCAN_OK can tell which side was captured.
	 */
	public static final String frontIDCardFileName = "po_front.jpg";
	public static final String backIDCardFileName = "ne_back.jpg";


	// 身份证背景
	public ImageView imgView_idcard = null;

	private ImageView _imgShow = null;

	private ImageButton btnCancelBack = null;

	/**
	 * The frames-per-second estimate is only logged. mFrameCount counts frames that pass the guide
	 * gate, and mFrameStartTime is the time of the first frame that reaches the frame-rate step.
	 */
	private double mFrameRate = 0;
	private int mFrameCount;

	private long mFrameStartTime;

	/**
	 * Last preview size, stored by onPreviewFrame and read by processDetect to place the detection
	 * box.
	 */
	private int mWidth = 0;

	private int mHeight = 0;

	/**
	 * Cleared when a detection result arrives and set again by MSG_CAMERA_DETECT_DELAY or
	 * MSG_CAMERA_SCAN_OK, so only one result is handled at a time.
	 */
	private boolean misReadyToDetect = true;
	String frontIDpath = Constant.MP_PATH + "/" + frontIDCardFileName;
	String backIDpath = Constant.MP_PATH + "/" + backIDCardFileName;

	private Bitmap watermark = null;
	private MediaCamera mCamera;

	private SurfaceView mSurfaceView;

	/**
	 * Built once in initParamter and reused, so the cancel message can hide the same toast that
	 * was shown.
	 */
	private Toast mToastError;

	private ProgressDialog mDlgProgressUpload = null;

	/**
	 * Set by the handler's upload-success cases; the progress dialog is dismissed only once both
	 * are true.
	 */
	private boolean isIDFrontUploaded = false;
	private boolean isIDBackUploaded = false;

	/** 标识上传过程是否被取消 */
	private volatile boolean isUploadCanceled = false;

	/** 上传线程操作的lock */
	static final byte[] lock = new byte[0];

	/**
	 * True for the span of processDetect; onPreviewFrame skips detection while it is set.
	 */
	private boolean isProcessingData = false;
	private TextView toastTv;

	/** 提示扫描成功的view */
	private ImageView mivScanOk;

	/** 拍照引导界面 */
	private RelativeLayout mrlGuide;
	/** 引导界面的图标 */
	private ImageView mivTip;
	/** 引导界面的按钮 */
	private Button mbtnGoon;
	/** 操作界面的返回按钮 */
	private Button mbtnBack;


	/**
	 * true shows the front outline. false switches to the back outline, shows the guide again
	 * with the second tip image and closes the preview gate.
	 */
	protected void changePromptImage(boolean isFront)
	{
		if (isFront)
		{
			imgView_idcard.setImageResource(MResource
					.getIdByName(getApplication(),"drawable","idcard_front_backcamera"));
		}
		else
		{
			mivTip.setImageResource(MResource
					.getIdByName(getApplication(),"drawable","guide_idcard2"));
			mrlGuide.setVisibility(View.VISIBLE);
			// Closed again until the guide's continue button is tapped for the back side.
			IdcardPreferenceUtil.savePreviewReadyAfterGuide(this, false);
			imgView_idcard.setImageResource(MResource
					.getIdByName(getApplication(),"drawable","idcard_back_backcamera"));
		}

	}

	/**
	 * 获取屏幕分辨率
	 */
	private void getResolution() {
		// Only logs density and pixel size; nothing is stored.
		DisplayMetrics dm = new DisplayMetrics();
		//getWindowManager默认显示
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		//宽度像素
		float widthPixels= dm.widthPixels;
		//高度像素
		float heightPixels= dm.heightPixels;
		LogUtil.i(TAG,"density = " + density + ",width = " + widthPixels + ",height = " + heightPixels );
	}

	public void setToastText(CharSequence text)
	{
		toastTv.setText(text);
	}

	/**
	 * Must run after setContentView, since every view is found by an id that MResource resolves by
	 * name from the layout set in onCreate.
	 */
	public void initParamter()
	{
		_imgShow = (ImageView) findViewById(MResource
				.getIdByName(getApplication(),"id","img_show"));

		LogUtil.w(TAG, "initParamter");
		watermark = BitmapFactory.decodeResource(mContext.getResources(),
				MResource.getIdByName(getApplication(),"drawable","watermark_alpha"));

		mSurfaceView = (SurfaceView) findViewById(MResource
				.getIdByName(getApplication(),"id","self_view"));
		// The camera draws into the surface view, sends status messages such as
		// MSG_CAMERA_OPEN_ERROR to mCameraHandler, and hands preview frames back through this
		// activity's onPreviewFrame.
		mCamera = new MediaCamera(mSurfaceView);
		mCamera.setMsgHandler(mCameraHandler);
		mCamera.setCallbackPreview(this);


		imgView_idcard = (ImageView) findViewById(MResource
				.getIdByName(getApplication(),"id","img_idcard"));

		imgView_idcard.setVisibility(View.VISIBLE);


		toastTv = (TextView) findViewById(MResource
				.getIdByName(getApplication(), "id", "toast_tv"));
		mivScanOk = (ImageView) findViewById(MResource
				.getIdByName(getApplication(), "id", "iv_scan_ok"));
		mToastError = Toast.makeText(this, "上传失败", Toast.LENGTH_LONG);
		mToastError.setGravity(Gravity.BOTTOM, 0, 0);

		// 拍照引导
		mrlGuide = (RelativeLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "rl_aidc_guide"));
		mbtnGoon = (Button) findViewById(MResource
				.getIdByName(getApplication(), "id", "btn_aidc_goon"));
		mivTip = (ImageView) findViewById(MResource
				.getIdByName(getApplication(), "id", "iv_aidc_tip"));
		mbtnBack = (Button) findViewById(MResource
				.getIdByName(getApplication(), "id", "btn_aidc_back"));

		// 返回
		btnCancelBack = (ImageButton) findViewById(MResource
				.getIdByName(getApplication(),"id","btn_id_back"));


		mbtnGoon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the guide and storing true opens the gate checked at the top of
				// onPreviewFrame.
				mrlGuide.setVisibility(View.GONE);
				IdcardPreferenceUtil.savePreviewReadyAfterGuide(IdcardCameraActivity.this, true);
			}
		});
		mbtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				goto_back();
			}
		});
		btnCancelBack.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				goto_back();
			}
		});
	}

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;
		// Set after the window feature and flags, as Android requires requestWindowFeature before
		// content is added; initParamter then needs this layout to find its views.
		setContentView(MResource.getIdByName(getApplication(),
				"layout", "activity_idcard_dual_camera"));

		initParamter();
		// Closes the preview gate so detection waits for the guide's continue button.
		IdcardPreferenceUtil.savePreviewReadyAfterGuide(this, false);

		// 复制授权文件wms_license.lic
		if (!FileUtil.copyResToSdcard(IdcardCameraActivity.this,
				"wms_license.lic",
				MResource.getIdByName(IdcardCameraActivity.this, "raw", "wms_license")))
		{
			LogUtil.e(TAG, "j授权文件不存在");
		}
		// 复制授权文件wms_license_so.lic
		if (!FileUtil.copyResToSdcard(IdcardCameraActivity.this,
				"wms_license_so.lic",
				MResource.getIdByName(IdcardCameraActivity.this, "raw", "wms_license_so")))
		{
			LogUtil.e(TAG, "授权文件不存在");
		}
		// 将授权文件复制到Constant.MP_PATH
		if (!FileUtil.copyResToSdcardReally(IdcardCameraActivity.this,
				MResource.getIdByName(IdcardCameraActivity.this, "raw", "wms_license"),
				Constant.MP_PATH, "wms_license.lic"))
		{
			LogUtil.e(TAG, "j2授权文件不存在");
		}
		if (!FileUtil.copyResToSdcardReally(IdcardCameraActivity.this,
				MResource.getIdByName(IdcardCameraActivity.this, "raw", "wms_license_so"),
				Constant.MP_PATH, "wms_license_so.lic"))
		{
			LogUtil.e(TAG, "s授权文件不存在");
		}
		// The decrypted content is written to a temporary file, which is passed to
		// IDCardQuality.authority. A return of 0 accepts it, and the temporary file is then
		// deleted.
		String nativePath = lc.decryLisence(getFilesDir() + "/wms_license_so.lic");
		if (nativePath != null)
		{
			FileUtil.writeFile(getFilesDir() + "/wms_license_so_tmp.lic", nativePath);
			if (0 == IDCardQuality.authority(getFilesDir() + "/wms_license_so_tmp.lic",
					IdcardCameraActivity.this))
			{
			}
			else
			{
				Toast.makeText(this, "非法授权，请联系示例科技解决", Toast.LENGTH_LONG).show();
				// On rejection, or when decryption returns null, a toast is shown and the process
				// exits after 5000 ms; returning here skips the rest of onCreate.
				handler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						System.exit(0);
					}
				}, 5000);
				return;
			}
			FileUtil.deleteDirectory(getFilesDir() + "/wms_license_so_tmp.lic");
		}
		else
		{
			Toast.makeText(this, "非法授权，请联系示例科技解决", Toast.LENGTH_LONG).show();
			handler.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					System.exit(0);
				}
			}, 5000);
			return;
		}

	}

	/**
	 * Both on-screen back buttons and the hardware back key route through here.
	 */
	private void goto_back()
	{
		onBackPressed();
	}


	/*
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_DOWN of the back key is handled and consumed; other keys and the key-up
		// event go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			goto_back();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Posts ERROR_UPLOAD with the text under errinfo after 2000 ms; the handler's ERROR_UPLOAD
	 * case shows mToastError and does not read errinfo.
	 */
	private void sendMsg(String info)
	{
		Message msg = Message.obtain();
		msg.what = ERROR_UPLOAD;
		Bundle b = new Bundle();
		b.putString("errinfo", info);
		msg.setData(b);
		handler.sendMessageDelayed(msg, 2000);
	}

	/**
	 * Created during activity construction, so it runs on the main looper and handles upload and
	 * OCR messages there.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case SUCCESS_ID_FRONT:
					App_Util.showMsg(IdcardCameraActivity.this, "上传正面成功");
					isIDFrontUploaded = true;
					// Each success case checks both flags, so the dialog closes on whichever of
					// the two results arrives second.
					if (isIDFrontUploaded
							&& isIDBackUploaded
							&& mDlgProgressUpload != null
							&& mDlgProgressUpload.isShowing())
					{
						mDlgProgressUpload.dismiss();
					}
					break;
				case SUCCESS_ID_BACK:
					App_Util.showMsg(IdcardCameraActivity.this, "上传反面成功");
					isIDBackUploaded = true;
					if (isIDFrontUploaded
							&& isIDBackUploaded
							&& mDlgProgressUpload != null
							&& mDlgProgressUpload.isShowing())
					{
						mDlgProgressUpload.dismiss();
					}
					break;
				case SUCCESS_IDCARD_OCR: {
					finish();

				}
				break;
				case ERROR_UPLOAD:
					if (mToastError != null)
					{
						mToastError.show();
					}

				case ERROR_IDCARD_OCR: {
					new UploadThread().start();
				}
				break;
				case MSG_CANCEL_BUTTON_CLICKED:
					if (mDlgProgressUpload != null)
					{
						mDlgProgressUpload.cancel();
						if (mToastError != null)
						{
							mToastError.cancel();
						}
					}
					break;

			}
		}
	};

	/**
	 * Runs the upload off the main thread. The lock is static, so only one upload runs at a time
	 * across every instance of this activity, and the cancel flag is checked again once the lock
	 * is held.
	 */
	private class UploadThread extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			synchronized (lock)
			{
				if (isUploadCanceled)
				{
					return;
				}
				uploadAndGetOcrInfo();
			}
		}
	}


	@Override
	protected void onResume()
	{
		// Every resume restarts from the front side: both side markers go back to -1 and the front
		// outline is shown before the camera opens.
		ResetParamter();
		EngineIDCardQuality.init(this);

		changePromptImage(true);

		_imgShow.setImageDrawable(null);

		setToastText("");


		mCamera.OpenCamera();
		mCamera.startPreview();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Releases the camera and frees the quality engine that onResume opened, so each pause and
		// resume cycle opens them again.
		mCamera.stopPreview();
		mCamera.releaseCamera();

		EngineIDCardQuality.free();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (mDlgProgressUpload != null && mDlgProgressUpload.isShowing())
		{
			mDlgProgressUpload.dismiss();
		}


		// Leaves the gate closed for the next instance, since the flag is kept outside this
		// object.
		IdcardPreferenceUtil.savePreviewReadyAfterGuide(this, false);
		super.onDestroy();
	}

	@Override
	public void onPreviewFrame(byte[] data, int width, int height)
	{
		// Frames are ignored until the guide's continue button stores true. onCreate, onDestroy and
		// the switch to the back side store false, so each new screen and each side starts gated.
		if (!IdcardPreferenceUtil.readPreviewReadyAfterGuide(this))
		{
			return;
		}

		// Size is stored before the autofocus and ready checks, so processDetect always sees the
		// latest dimensions.
		mWidth = width;
		mHeight = height;

		// The count rises even for frames dropped by the autofocus and ready checks below, so the
		// tenth-frame rule counts frames, not detection attempts.
		mFrameCount++;
		LogUtil.e(TAG, "onpreviewframe");

		if (mCamera == null || mCamera.isAutoFocusing())
		{
			return;
		}

		if (!misReadyToDetect)
		{
			return;
		}


		if (mFrameStartTime == 0)
		{
			mFrameStartTime = System.currentTimeMillis();
		}
		else if (mFrameCount % 10 == 0)
		{
			// Integer arithmetic: 30 frames over 1500 ms gives 30 * 1000 / 1500 = 20.
			mFrameRate = mFrameCount *1000 / (System.currentTimeMillis() - mFrameStartTime);
			LogUtil.e(TAG, "mFrameRate = " + mFrameRate);
		}

		// Only frames whose count is a multiple of ten reach detection, for example frames 10, 20
		// and 30.
		if (mFrameCount % 10 != 0)
			return;


		LogUtil.i(TAG, "processDetect(data)"+"mFrameCount "+mFrameCount);
		if(!isProcessingData)
		{
			processDetect(data);
		}
	}




	/**
	 * Returns four fifths of the shorter side; for 1280x720 that is 720 * 4 / 5 = 576.
	 */
	private int getImageHeight(int width,int height)
	{
		return width>height?height*4/5:width*4/5;
	}

	/**
	 * @param data 数据
	 */
	private void processDetect(byte[] data)
	{
		isProcessingData = true;
		int height = getImageHeight(mWidth,mHeight);

		Log.w("onPreviewFrame", "width="+mWidth+",height="+mHeight);
		// The box is centred and 16:9. For 1280x720 with height 576: left = 640 - 576 * 16 / 18 =
		// 128, right = 1152, top = 360 - 288 = 72, bottom = 648.
		int rect_left = mWidth/2-height*16/18;
		int rect_right = mWidth/2+height*16/18;
		int rect_top = mHeight/2-height/2;
		int rect_down = mHeight/2+height/2;
		int is_direct = 1;
		int max_dim = 128;

		// Filled with -1 before the call. Only entries 0 to 4 are read afterwards, as the
		// integrity, illumination, clarity, resolution and geometry results.
		int result[] = new int[max_dim];
		for (int i = 0; i <max_dim ; i++) {
			result[i] = -1;
		}
		int det_nums;
		LogUtil.i(TAG, "frontIDCardFileName："+frontIDCardFileName+",idFrontCtrl："+idFrontCtrl+",idBackCtrl："+idBackCtrl);
		// The front is checked until idFrontCtrl is SUCCESS_ID_FRONT, and the back branch needs
		// that same value. Because idFrontCtrl only changes in mCameraHandler, at most one native
		// call runs per frame.
		if (!TextUtils.isEmpty(frontIDCardFileName) && idFrontCtrl != SUCCESS_ID_FRONT ){
			det_nums = IDCardQuality.nativeIDCardQuality(frontIDpath, data, data.length, 2, is_direct, mWidth, mHeight, rect_top, rect_left, rect_down, rect_right, result);
			LogUtil.i(TAG, "onPreviewFrame idFrontDetRet=" + det_nums + ",resultQuality[0]=" + result[0] + ",resultQuality[1]=" + result[1] + ",resultQuality[2]=" + result[2] + ",resultQuality[3]=" + result[3] + ",resultQuality[4]=" + result[4]);
			// A return of 0 means a card was analysed, and its five results travel to
			// mCameraHandler with the image path; -999 instead shows the expiry message.
			if (det_nums == 0)
			{
				Bundle b = new Bundle();
				b.putInt("integrity_check", result[0]);
				b.putInt("illumination_check", result[1]);
				b.putInt("distinct_check", result[2]);
				b.putInt("resolution_check",result[3]);
				b.putInt("gemetric_crrection",result[4]);

				b.putString("image_path", frontIDpath);
				Message msg = new Message();
				msg.what = MSG_CAMERA_IDCARD_DETECTED;
				msg.setData(b);
				mCameraHandler.sendMessage(msg);
			}
			else if (-999 == det_nums)
			{
				AppHelper.ShowMsg(this, "算法已过期，请联系示例科技");
			}
			else
			{
				LogUtil.e(TAG, "onPreviewFrame no idcard positive detected");
			}
		}
		// The back side also uses SUCCESS_ID_FRONT (0) as its captured marker, matching what
		// MSG_CAMERA_SCAN_OK stores in idBackCtrl.
		if (idFrontCtrl == SUCCESS_ID_FRONT  && !TextUtils.isEmpty(backIDCardFileName) && idBackCtrl != SUCCESS_ID_FRONT )
		{
			// Same call as the front check, but with backIDpath, and -1 where the front passes
			// is_direct.
			det_nums = IDCardQuality.nativeIDCardQuality(backIDpath, data, data.length, 2, -1, mWidth, mHeight, rect_top, rect_left, rect_down, rect_right, result);
			LogUtil.i(TAG, "onPreviewFrame idFrontDetRet="+det_nums+",resultQuality[0]="+result[0]+",resultQuality[1]="+result[1]+",resultQuality[2]="+result[2]+",resultQuality[3]="+result[3]+",resultQuality[4]="+result[4]);
			if (det_nums == 0)
			{
				Bundle b = new Bundle();
				b.putInt("integrity_check", result[0]);
				b.putInt("illumination_check", result[1]);
				b.putInt("distinct_check", result[2]);
				b.putInt("resolution_check",result[3]);
				b.putInt("gemetric_crrection",result[4]);

				b.putString("image_path", backIDpath);
				Message msg = new Message();
				msg.what = MSG_CAMERA_IDCARD_DETECTED;
				msg.setData(b);
				mCameraHandler.sendMessage(msg);
			}
			else if (-999 == det_nums)
			{
				AppHelper.ShowMsg(this, "算法已过期，请联系示例科技");
			}
			else
			{
				LogUtil.e(TAG, "onPreviewFrame no idcard positive detected");
			}
		}
		isProcessingData = false;
	}

	/**
	 * Drives the detect, hint and pause cycle on the main looper. processDetect posts detection
	 * results here, and delayed messages turn detection back on.
	 */
	public final Handler mCameraHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_CAMERA_DETECT_DELAY:

					misReadyToDetect = true;
					setToastText("");
					break;
				case MSG_CAMERA_IDCARD_DETECTED:

					// Detection stays off until one of the two delayed messages below arrives 2000
					// ms later.
					misReadyToDetect = false;
					Bundle b = msg.getData();
					int integrity = b.getInt("integrity_check");
					int illumination = b.getInt("illumination_check");
					int distinct = b.getInt("distinct_check");
					int resolution = b.getInt("resolution_check");
					int geometAdjust = b.getInt("gemetric_crrection");
					String idPath = b.getString("image_path");
					String toastContent = "";
					// Only the first failing check, in the order clarity, illumination, integrity,
					// sets the hint; resolution and geometry failures leave it empty.
					if (distinct == -1)
					{
						toastContent+="图像模糊";
					}
					else if (illumination == -1)
					{
						toastContent = toastContent + "身份证照片光照反光或较暗";
					}
					else if (integrity != 0)
					{
						if (integrity == -1)
						{
							toastContent = toastContent + "身份证照片不完整";
						}
						else if (integrity == -2)
						{
							toastContent = toastContent + "身份证照片不完整";
						}
						else if (integrity == -3)
						{
							toastContent = toastContent + "身份证照片不完整";
						}
						else
							toastContent = toastContent+"";
					}
					else if (resolution == -1)
					{
						toastContent = toastContent+"";
					}
					else if (resolution == 1)
					{
						toastContent = toastContent+"";
					}
					else if (geometAdjust == -1)
					{
						toastContent = toastContent+"";
					}


					// A pass needs all five values exactly. For example, distinct 1, illumination
					// 1 and integrity 0 but resolution 1 fails, builds an empty hint, and shows
					// the no-card text instead.
					if (integrity == 0 && illumination == 1 && distinct == 1 && resolution == 0 && geometAdjust == 0)
					{
						setToastText("");
						mivScanOk.setVisibility(View.VISIBLE);
						Bundle bd = new Bundle();
						bd.putString("image_path", idPath);
						Message ms = new Message();
						ms.what = MSG_CAMERA_SCAN_OK;
						ms.setData(bd);
						// The check mark stays up for 2000 ms before MSG_CAMERA_SCAN_OK records
						// the side.
						mCameraHandler.sendMessageDelayed(ms, 2000);
					}
					else
					{
						if (TextUtils.isEmpty(toastContent)) {
							setToastText("检测不到身份证");
						} else {
							setToastText(toastContent);
						}
						// Turns detection back on after the hint has been visible for 2000 ms.
						mCameraHandler.sendEmptyMessageDelayed(MSG_CAMERA_DETECT_DELAY, 2000);
					}

					break;


				/**
				 * 检测到并且扫描成功
				 */
				case MSG_CAMERA_SCAN_OK:
					// 提示扫描成功的view消失
					mivScanOk.setVisibility(View.GONE);
					misReadyToDetect = true;

					Bundle b_ = msg.getData();
					String idPath_ = b_.getString("image_path");

					// The path sent with the message tells which side was captured. A front
					// capture switches the prompt to the back side, which shows the guide again
					// before any back frames are checked.
					if (idPath_.equals(frontIDpath))
					{
						idFrontCtrl = SUCCESS_ID_FRONT;

						App_Util.showImageBitmap(_imgShow, new File(frontIDpath));

						AppHelper.ShowMsg(mContext, "身份证人像面抓拍成功,请更换国徽面检测");
						changePromptImage(false);
					}
					else if (idPath_.equals(backIDpath))
					{
						idBackCtrl = SUCCESS_ID_FRONT;
						App_Util.showImageBitmap(_imgShow, new File(backIDpath));

					}
					// Once both markers hold SUCCESS_ID_FRONT, the camera is stopped and released
					// here and the caller gets RESULT_OK.
					if (idFrontCtrl == SUCCESS_ID_FRONT&&idBackCtrl == SUCCESS_ID_FRONT)
					{

						if (mCamera != null)
						{
							mCamera.stopPreview();
							mCamera.releaseCamera();

						}
						setResult(RESULT_OK);
						finish();
					}

					break;

				case MSG_CAMERA_OPEN_ERROR:

					Toast.makeText(IdcardCameraActivity.this,
							"相机打开失败，请检查权限设置",
							Toast.LENGTH_LONG)
							.show();

					break;
				default:
					break;
			}
		}
	};
	/**
	 * Called from onResume; -1 marks a side as not yet captured.
	 */
	public void ResetParamter() {
		idFrontCtrl = -1;
		idBackCtrl = -1;
	}

	private void uploadAndGetOcrInfo()
	{

	}
}
