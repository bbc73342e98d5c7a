/*
 * Runs a camera capture screen whose mode comes from an int extra held in ControlUtil.detectWhat:
 * 0 face, 1 ID card front, 2 bank card, with 3 handled only in the photo callback. onCreate stores
 * the mode, resets shared ControlUtil state, wires views and preview callbacks in initParams, then
 * starts the native detector once through videostart. A detection success from the preview
 * callback starts a countdown Runnable that draws 3, 2, 1 on DrawView and then triggers a capture.
 * A successful capture opens a confirm dialog, and its OK button returns the image path to
 * MainActivity via setResult. Most coordination goes through static ControlUtil fields, so they
 * outlive this activity and are reset on create, pause and restart.
 */
package com.example.mpidfacerecog_gz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.mpidfacerecog_gz.callback.DetectBankCardEdgeCallback;
import com.example.mpidfacerecog_gz.callback.DetectSuccessCallback;
import com.example.mpidfacerecog_gz.callback.MPPreviewCallback;
import com.example.mpidfacerecog_gz.callback.TakePicProblemCallback;
import com.example.mpidfacerecog_gz.callback.TakePicSuccessCallback;
import com.example.mpidfacerecog_gz.dialog.CustomDialog;
import com.example.mpidfacerecog_gz.dialog.CustomDialog2;
import com.example.mpidfacerecog_gz.util.ControlUtil;
import com.ixlevia.micropattern.moduleutil.util.MResource;
import com.example.mpidfacerecog_gz.view.CameraView;
import com.example.mpidfacerecog_gz.view.DrawRectView;
import com.example.mpidfacerecog_gz.view.DrawView;
import com.example.mpidfacerecog_gz.vo.Position;

import java.util.Timer;
import java.util.TimerTask;

import org.mp.mpvideo.recorder.FaceIDDetector;

public class CameraActivity extends Activity {

    private ImageView img = null;// MARK图片识别结果层
    private CameraView cameraView = null;//预览界面
    private DrawView drawView = null;//四边形结果识别层
    private DrawRectView drawRectView = null;//身份证线识别

    private ImageButton imgTakePic = null;// MARK手动抓拍按钮
    private ImageButton btnCancelBack = null;// MARK返回键
    private final Timer timer = new Timer();
    private TimerTask task;
    private TimerTask bankTask;

    private Position position = new Position();
    private int counter = 0;
    private CustomDialog dialog = null;
    /**
     * Guards against starting a second countdown chain while one runs, since detection success can
     * fire on many preview frames; it is cleared when the countdown ends.
     */
    private boolean timerRunning = false;

    /**
     * Screen size in pixels, read in onCreate and used to place the bank-card edge lines.
     */
    private int screenWidth;
    private int screenHeight;
    protected static final String TAG = "CameraActivity";

    private static final String LOG_TAG = "CameraActivity";

    private RelativeLayout layoutGuide;
    private Button btnReadyGo;
    /**
     * Message codes for handler: SAVE_PIC_TAG returns the ID-front image path, START_BANK_DETECT
     * draws the bank-card frame, and FIND_IDCARD_TAG does nothing.
     */
    private static final int FIND_IDCARD_TAG = 1;
    private static final int SAVE_PIC_TAG = 2;
    private static final int START_BANK_DETECT = 3;
    /**
     * Starting value of the countdown: the first tick lowers it to 3, so the user sees 3, 2, 1
     * before capture.
     */
    private int currentTimer = 4;

    /**
     * Must run after setContentView because it looks up views; ids are resolved by resource name
     * through MResource instead of R constants.
     */
    private void initParams() {
        // The countdown Runnable reposts itself through this handler and checks it for null first.
        timerUpdateHandler = new Handler();
        imgTakePic = (ImageButton) findViewById(MResource.getIdByName(getApplication(), "id", "btn_shutter"));//MARK手动抓拍按钮
        btnCancelBack = (ImageButton) findViewById(MResource.getIdByName(getApplication(), "id", "btn_cancel_back"));
        imgTakePic.setVisibility(View.GONE);// MARK隐藏拍照按钮
        //四边形结果识别层
        drawRectView = (DrawRectView) findViewById(MResource.getIdByName(getApplication(), "id", "drawrect_view"));
        drawView = (DrawView) findViewById(MResource.getIdByName(getApplication(), "id", "draw_view"));
        //预览界面
        cameraView = (CameraView) findViewById(MResource.getIdByName(getApplication(), "id", "camera_view"));
        //MARK图片识别结果层
        img = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "img_person"));

        layoutGuide = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id", "rl_abcc_guide"));
        // The guide is hidden by default and shown only in face mode; its Ready button sets
        // readyFaceId to true, and its Back button sets it to false and closes the screen.
        layoutGuide.setVisibility(View.INVISIBLE);
        btnReadyGo = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "btn_abcc_goon"));
        btnReadyGo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutGuide.setVisibility(View.INVISIBLE);
                ControlUtil.readyFaceId = true;
            }
        });

        Button btn_Back = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "btn_abcc_back"));

        btn_Back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlUtil.readyFaceId = false;
                finish();
            }
        });
        // Each mode puts its own background image on img; only bank-card mode (2) also shows the
        // manual shutter button.
        if (ControlUtil.detectWhat == 0) {
            showImagePersonBg("mp_face_id_frontcamera6");
            layoutGuide.setVisibility(View.VISIBLE);
        }

        if (ControlUtil.detectWhat == 1)
            showImagePersonBg("mp_id_front_backcamera4");

        if (ControlUtil.detectWhat == 2) {
            imgTakePic.setVisibility(View.VISIBLE);// MARK显示抓拍按钮,手动抓拍
            showImagePersonBg("mp_bankid_front_backcamera4");
        }


        // The shutter hides itself even when the fast-click check returns early, and it stays
        // hidden until a retake in bank-card mode shows it again.
        imgTakePic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 暂时隐藏抓拍，若无需等待可去掉
                imgTakePic.setVisibility(View.GONE);

                // 防止重复点击
                if (ControlUtil.isFastClick()) {
                    return;
                }
                // While bPrepareTakePic is set, a capture is already pending, so no second TakePic
                // is sent.
                if (!ControlUtil.bPrepareTakePic) {
                    if (cameraView != null && cameraView.getCamera() != null && cameraView.getMPPreviewCallback() != null) {
                        //手动抓拍，不需要评判质量，因此不需要等待，抓拍发送一次命令，不需要放到循环中等待，
                        cameraView.getMPPreviewCallback().TakePic(cameraView.getCamera());// MARK抓拍
                    }
                } else {
                    Toast.makeText(CameraActivity.this,
                            "已检测成功，等待抓拍..."
                            , Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnCancelBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Expects CameraView to already hold its preview callback here; the four callbacks below
        // are all registered on that one object.
        MPPreviewCallback mpPreviewCallback = cameraView.getMPPreviewCallback();

        mpPreviewCallback.setDetectSuccessCallback(new DetectSuccessCallback() {
            @Override
            public void onDetectSuccessCallback(int left, int top, int right, int bottom) {
                imgTakePic.setVisibility(View.GONE);// 抓拍按钮隐藏
                // Only the first detection success starts the countdown; later ones just keep the
                // shutter hidden until timerRunning is cleared.
                if (!timerRunning)//进入倒计时模式
                {
                    timerRunning = true;
                    // The Runnable is posted through the activity's handler; it does not go
                    // through handleMessage, it simply runs on the main looper.
                    handler.post(timerUpdateTask);
                }
            }
        });
        mpPreviewCallback.setTakePicSuccessCallback(picCallback);
        mpPreviewCallback.setTakePicProblemCallback(
                new TakePicProblemCallback() {
                    @Override
                    public void onTakePicProblemCallback() {
                        ControlUtil.bPrepareTakePic = false;//质量不行则要继续扫描
                        Toast.makeText(CameraActivity.this,
                                "质量评判不通过，请重新检测抓拍",
                                Toast.LENGTH_LONG).show();
                    }
                });

        // For each side, the line is drawn with state 1 if ControlUtil reports that edge as found,
        // else 0, and the matching *l flag mirrors the result. For a 1080x1920 screen: left x =
        // 1080/16 = 67, right x = 810 + 72 = 882, top y = 1920/8 = 240, bottom y = 1920*175/200 =
        // 1680.
        mpPreviewCallback.setDetectBankCardEdgeCallback(
                new DetectBankCardEdgeCallback() {
                    @Override
                    public void onDetectBankCardEdgeCallback() {
                        Log.i(LOG_TAG, "开始银行卡边界检测划线------------>");
                        cameraView.getCamera();
                        int width = screenWidth;
                        int height = screenHeight;

                        // 上边界，1为检测到，0为未检测到
                        if (ControlUtil.DetectBankCard_t) {
                            drawRectView.drawL(width / 16, height / 8,
                                    (3 * width / 4) + width / 15, height / 8,
                                    1);
                            ControlUtil.DetectBankCard_tl = true;
                            Log.i(LOG_TAG, "检测到上边");
                        } else {
                            ControlUtil.DetectBankCard_tl = false;
                            drawRectView.drawL(width / 16, height / 8,
                                    (3 * width / 4) + width / 15,
                                    height / 8, 0);
                        }
                        // 下边界
                        if (ControlUtil.DetectBankCard_b) {
                            drawRectView.drawL(width / 16, height * 175 / 200
                                    ,
                                    (3 * width / 4) + width / 15
                                    , height * 175 / 200
                                    , 1);
                            ControlUtil.DetectBankCard_bl = true;
                            Log.i(LOG_TAG, "检测到下边");
                        } else {
                            ControlUtil.DetectBankCard_bl = false;
                            drawRectView.drawL(width / 16, height * 175 / 200
                                    ,
                                    (3 * width / 4) + width / 15
                                    , height * 175 / 200
                                    , 0);
                        }
                        // 左边界
                        if (ControlUtil.DetectBankCard_l) {
                            ControlUtil.DetectBankCard_ll = true;
                            drawRectView.drawL(width / 16, height / 8,
                                    width / 16,
                                    height * 175 / 200, 1);
                            Log.i(LOG_TAG, "检测到左边");
                        } else {
                            ControlUtil.DetectBankCard_ll = false;
                            drawRectView.drawL(width / 16, height / 8,
                                    width / 16,
                                    height * 175 / 200, 0);
                        }

                        // 右边界
                        if (ControlUtil.DetectBankCard_r) {
                            ControlUtil.DetectBankCard_rl = true;
                            drawRectView.drawL((3 * width / 4) + width / 15, height / 8,
                                    (3 * width / 4) + width / 15, height * 175 / 200
                                    , 1);
                            Log.i(LOG_TAG, "检测到右边");
                        } else {
                            ControlUtil.DetectBankCard_rl = false;
                            drawRectView.drawL((3 * width / 4) + width / 15, height / 8,
                                    (3 * width / 4) + width / 15, height * 175 / 200
                                    , 0);
                        }

                    }
                });
    }


    /**
     * Decodes a drawable chosen by name as RGB_565, 2 bytes per pixel instead of 4, with the
     * purgeable options, which are deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void showImagePersonBg(String strImage) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inPreferredConfig = Bitmap.Config.RGB_565;
        op.inPurgeable = true;
        op.inInputShareable = true;

        Bitmap mBitmap = BitmapFactory.decodeStream(getResources().openRawResource(MResource.getIdByName(getApplicationContext(), "drawable", strImage)), null, op);
        // The background is set only if decoding produced a bitmap that is still usable; otherwise
        // img keeps whatever it had.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            BitmapDrawable bd = new BitmapDrawable(getResources(), mBitmap);
            img.setBackgroundDrawable(bd);
        }
    }

    /**
     * Creates the native engine only when no handle exists; because hHandle is static, a later
     * activity reuses a live engine. A result of 0 shows the key-expired message and the screen
     * stays open, a result of -1 shows the unsupported message and finishes, and any other value
     * is kept as the handle.
     */
    private void videostart() {
        if (ControlUtil.hHandle == 0) {
            ControlUtil.hHandle = FaceIDDetector.nativeInitEngine(100, 160, 100);

            if (ControlUtil.hHandle == 0) {
                Toast.makeText(CameraActivity.this,
                        "算法初始化失败，密钥已过期，请联系微模式", Toast.LENGTH_LONG).show();
            } else if (ControlUtil.hHandle == -1) {
                Toast.makeText(CameraActivity.this, "算法初始化失败，本机不支持", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
        }
    }

    /**
     * Releases the native engine and sets the handle back to 0, so the next videostart creates a
     * new one.
     */
    private void videostop() {
        if (ControlUtil.hHandle != 0) {
            FaceIDDetector.nativeUnitEngine(ControlUtil.hHandle);
            ControlUtil.hHandle = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature can't be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layout_id = MResource.getIdByName(getApplication(), "layout", "mpjar_activity_camera");
        setContentView(layout_id);

        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 亮屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        Intent intent = getIntent();
        // Defaults to face mode (0) when the extra is missing; the mode is stored before
        // resetParamter and initParams, which both read ControlUtil.
        ControlUtil.detectWhat = intent.getIntExtra(MainActivity.EXTRA_TAG_NAME, 0);// MARK获取检测的类型，人脸，身份证，银行卡
        ControlUtil.resetParamter();

        // A failure here only shows an alert; the screen still initializes even though the fixed
        // /sdcard/mp image paths may not be writable.
        if (!ControlUtil.isSuccessMakeAppPath()) {
            Alert("创建目录失败，请检查sdcard是否可用");
        }

        initParams();

        videostart();// 人脸识别算法初始化,顺带把灵敏度传了
    }

    /**
     * Clears the capture state on pause, so a capture in progress is not picked up after
     * returning.
     */
    protected void onPause() {
        // 设置成未进行抓拍
        ControlUtil.resetParamter();
        super.onPause();
    }

    /**
     * Builds the confirm dialog for one saved image. OK returns img_path, plus the digit image
     * path in bank-card mode, as RESULT_OK and finishes. Retake clears bPrepareTakePic, shows the
     * shutter again in bank-card mode, and resets all three result codes to -1 so detection starts
     * over.
     */
    private void showConfirmDialog(final String imgPath) {
        CustomDialog2.Builder builder = new CustomDialog2.Builder(this, imgPath);
        builder.setTitle("图片确认");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A fast repeat click returns before dismissing, so the dialog stays open
                        // and no second result is set.
                        if (ControlUtil.isFastClick())// 防止快速重复点击
                        {
                            return;
                        }

                        dialog.dismiss();

                        Intent intent = new Intent(CameraActivity.this, MainActivity.class);
                        intent.putExtra("img_path", imgPath);
                        if (ControlUtil.detectWhat == 2)
                            intent.putExtra("img_digit_path", "/sdcard/mp/bankcard-digit-gz.jpg");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        builder.setNegativeButton("重拍",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {
                        ControlUtil.bPrepareTakePic = false;
                        if (ControlUtil.detectWhat == 2)
                            imgTakePic.setVisibility(View.VISIBLE);// MARK显示抓拍按钮,手动抓拍
                        di.dismiss();

                        ControlUtil.idfaceRet = -1;
                        ControlUtil.IDFrontRet = -1;
                        ControlUtil.BankcardRet = -1;

                    }
                });

        if (builder.create() != null)
            builder.create().show();
    }

    // 抓拍到照片回调函数
    TakePicSuccessCallback picCallback = new TakePicSuccessCallback() {
        // Picks the fixed image path for the current mode; mode 3 shows only a toast and opens no
        // dialog, and any other value does nothing.
        @Override
        public void onTakePicSuccessCallback() {
            if (ControlUtil.detectWhat == 0) {
                showConfirmDialog("/sdcard/mp/idface-gz.jpg");
            }
            // 身份证正面
            if (ControlUtil.detectWhat == 1) {
                showConfirmDialog("/sdcard/mp/idfront-gz.jpg");
            }
            // 银行卡
            if (ControlUtil.detectWhat == 2) {
                showConfirmDialog("/sdcard/mp/bankcard-gz.jpg");

            }
            if (ControlUtil.detectWhat == 3) {
                Toast.makeText(CameraActivity.this,
                        "获取成功", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Shows a one-button error dialog; the button only dismisses it.
     */
    private void Alert(String message) {
        new AlertDialog.Builder(this)
                .setTitle("错误报告")
                .setMessage(message)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
    }

    protected void onRestart() {
        ControlUtil.resetParamter();
        super.onRestart();
        return;
    }

    /**
     * Releases the native engine and cancels the timer before the activity is torn down.
     */
    protected void onDestroy() {
        videostop();
        timer.cancel();
        super.onDestroy();
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();//在后左键退出当前界面
    }

    /**
     * Each run lowers currentTimer and reposts itself 1000 ms later while it is above 1. From 4
     * the runs draw 3, then 2, then 1, and the fourth run, about 3 s after the first, sees 1 and
     * triggers the capture.
     */
    private Runnable timerUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (currentTimer > 1) {
                currentTimer--;
                if (timerUpdateHandler != null) {
                    timerUpdateHandler.postDelayed(timerUpdateTask, 1000);
                }
                if (drawView != null) {
                    drawView.setVisibility(View.VISIBLE);
                    drawView.drawNumber(currentTimer);
                }
            } else {//倒计时截止
                if (cameraView != null && cameraView.getCamera() != null) {
                    if (cameraView.getMPPreviewCallback() != null) {
                        // Face mode requests no new capture: it sets idfaceRet to 0 and goes
                        // straight to the confirm dialog for the face image path; the other modes
                        // send one TakePic to the preview callback.
                        if (ControlUtil.detectWhat == 0) {
                            ControlUtil.idfaceRet = 0;
                            picCallback.onTakePicSuccessCallback();//取区抓拍照片
                        } else {
                            cameraView.getMPPreviewCallback().TakePic(cameraView.getCamera());//抓拍
                        }
                    }

                }
                // Resetting the flag and the counter lets the next detection success start a fresh
                // countdown from 3.
                timerRunning = false;
                currentTimer = 4;
                if (drawView != null) {
                    drawView.setVisibility(View.GONE);
                }
            }
        }
    };
    private Handler timerUpdateHandler;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIND_IDCARD_TAG:

                    break;
                case SAVE_PIC_TAG:
                    Intent intent = new Intent(CameraActivity.this, MainActivity.class);
                    intent.putExtra("img_path", "/sdcard/mp/idfront-gz.jpg");
                    setResult(RESULT_OK, intent);
                    finish();

                    break;
                // The frame is placed by preview size, not screen size. For a 1280x720 preview:
                // left = 1280/13 = 98, top = 720/10 = 72, right = 5120/6 + 98 = 853 + 98 = 951,
                // bottom = 2880/6 + 72 = 480 + 72 = 552.
                case START_BANK_DETECT: {
                    if (cameraView != null) {
                        Camera mCamera = cameraView.getCamera();
                        int width = mCamera.getParameters().getPreviewSize().width;
                        int height = mCamera.getParameters().getPreviewSize().height;
                        drawRectView.setVisibility(View.VISIBLE);
                        drawRectView.drawFrame(width / 13, height / 10, (4 * width / 6) + width / 13, (4 * height / 6) + height / 10);
                    }
                    break;
                }
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

}
