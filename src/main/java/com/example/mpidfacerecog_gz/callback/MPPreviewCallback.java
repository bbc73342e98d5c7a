/*
 * Receives each camera preview frame and, unless a capture is pending, runs the native detector
 * chosen by the shared ControlUtil.detectWhat mode: 0 face plus ID card, 1 ID front, 2 bank-card
 * edges, 3 ID front then back. Progress lives in static ControlUtil fields such as IDFrontRet,
 * IDBackRet, idfaceRet and BankcardRet. A detector runs only while its field is negative, and the
 * ID and bank-card detectors set the field to 0 after a success. TakePic then captures a still,
 * re-checks it natively, writes result files under /sdcard/mp, and on failure sets the field back
 * to -1 so preview detection resumes.
 */
package com.example.mpidfacerecog_gz.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;

import com.example.mpidfacerecog_gz.util.ControlUtil;
import com.example.mpidfacerecog_gz.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.mp.mpvideo.recorder.FaceIDDetector;
import org.opencv.samples.facedetect.DetectionBankCard;

public class MPPreviewCallback implements Camera.PreviewCallback {
	private static final String TAG="MPPreviewCallback";
	private Context mContext;
	private int mWidth=0;
	private int mHeight=0;
	private Camera mCamera= null;
	/**
	 * Threshold passed to the native ID detector during preview and for ID-front captures; the two
	 * quick front checks below pass 10 instead.
	 */
	private float psvThresh = 15;
	/**
	 * Output array shared by every native call in this class; each call overwrites it, so its
	 * values must be read before the next detection.
	 */
	private int[] rectCoords = new int[7];
	/**
	 * Counts successful face frames in StartFaceIDDetect; once it reaches MAX_TIMES_DETECT the
	 * callback fires and both it and lastThresh go back to 0.
	 */
	private int detectIdCount=0;//人脸检测成功的次数
	private final int MAX_TIMES_DETECT=5;
	/**
	 * Highest score from DetectFrontIDCardWithThresh since the last reset; a frame is saved only
	 * when its score beats this value.
	 */
	private int lastThresh=0;
	private DetectSuccessCallback _detectSuccessCallback=null;
	public DetectBankCardEdgeCallback _detectBankCardEdgeCallback=null;
	private TakePicSuccessCallback _takepicSuccessCallback=null;
	private TakePicProblemCallback _takepicProblemCallback=null;
	/**
	 * Output buffer of 2048*1024 = 2,097,152 bytes for the bank-card edge detector;
	 * StartBankCardDetect saves rectCoords[0] bytes of it.
	 */
	public  byte[] retImage= new byte[2048*1024];
	
	/**
	 *  成功检测的回调接口
	 * */
	public void setDetectSuccessCallback(DetectSuccessCallback _callback){
		_detectSuccessCallback=_callback;
	}
	/**
	 *  检测银行卡的边缘
	 * */
	public void setDetectBankCardEdgeCallback(DetectBankCardEdgeCallback _callback){
		_detectBankCardEdgeCallback=_callback;
	}
	/**
	 *  拍照成功回调接口
	 * */
	public void setTakePicSuccessCallback(TakePicSuccessCallback _callback){
		_takepicSuccessCallback=_callback;
	}
	/**
	 *  拍照问题回调接口
	 * */
	public void setTakePicProblemCallback(TakePicProblemCallback _callback){
		_takepicProblemCallback=_callback;
	}
	
	public MPPreviewCallback(Context context){
		mContext=context;
		ControlUtil.resetParamter();//检测之前复位检测状态
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		mCamera=camera;
		// Preview size is re-read from the camera parameters on every frame rather than cached.
		mWidth  = camera.getParameters().getPreviewSize().width;
		mHeight = camera.getParameters().getPreviewSize().height;
		// While a capture is pending, all detection is skipped; a detectWhat outside 0 to 3 also
		// does nothing.
		if(!ControlUtil.bPrepareTakePic)
		{
			if(ControlUtil.detectWhat==0)
			{
				StartFaceIDDetect(data,mWidth,mHeight);
			}
			if(ControlUtil.detectWhat==1)
			{
				StartIDCardDetect(data,mWidth,mHeight);
			}
			if(ControlUtil.detectWhat==2)
			{
				StartBankCardDetect(data,mWidth,mHeight);
			}
			if(ControlUtil.detectWhat==3)//自动识别正反面
			{
				StartIDALLCardDetect(data,mWidth,mHeight);
			}
		}
	}	
	/**
	 * 	检测银行卡
	 * */
	public void  StartBankCardDetect(byte[] data,int mWidth,int mHeight){
		int IDRet=-1;
		if(ControlUtil.BankcardRet < 0)
		{
			// Seeded with retImage's capacity before the call; afterwards it is used as the byte
			// count to save, and nothing is saved unless it is positive.
			rectCoords[0]=1024*2048;
			int dataLength=data.length;//数据长度
			int boardWid=13;
			int boardHig=10;
			// For a 640x480 preview the window is left 640/13 = 49, top 480/10 = 48, right 426 +
			// 49 = 475, bottom 320 + 48 = 368.
			int winRight=mWidth*4/6+mWidth/boardWid;
			int winBottom=mHeight*4/6+mHeight/boardHig;
			IDRet=DetectionBankCard.nativeEdgeDetect(data, dataLength, 2, 
					mWidth, mHeight, mWidth/boardWid, mHeight/boardHig, 
					winRight, winBottom, retImage, rectCoords);
			Log.i(TAG,"检测边界状态"+rectCoords[1]+rectCoords[2]+rectCoords[3]+rectCoords[4]);
			// Elements 1 to 4 each set one edge flag in ControlUtil (t, b, l, r) from whether the
			// element is positive.
			if(rectCoords[1] > 0)
				ControlUtil.DetectBankCard_t=true;
			else
				ControlUtil.DetectBankCard_t=false;
			
			if(rectCoords[2] > 0)
				ControlUtil.DetectBankCard_b=true;
			else
				ControlUtil.DetectBankCard_b=false;
			
			if(rectCoords[3] > 0)
				ControlUtil.DetectBankCard_l=true;
			else
				ControlUtil.DetectBankCard_l=false;
			
			if(rectCoords[4] > 0)
				ControlUtil.DetectBankCard_r=true;
			else
				ControlUtil.DetectBankCard_r=false;
			
			// When ShotFlag is 1, the native result is overridden with 0, so the frame counts as a
			// success whatever was detected.
			if(ControlUtil.ShotFlag==1)
			{
				IDRet=0;
			}
			if(ControlUtil.DetectBankCard_t || ControlUtil.DetectBankCard_b || ControlUtil.DetectBankCard_l || ControlUtil.DetectBankCard_r  )
			{
				// Called without a null check, so an edge callback must be set before bank-card
				// mode sees any edge.
				_detectBankCardEdgeCallback.onDetectBankCardEdgeCallback();
			}
			if(IDRet>=0 && ControlUtil.BankcardRet < 0)
			{
				// Besides a non-negative result, the success callback needs the four ControlUtil
				// flags ending in l. BankcardRet becomes 0 regardless, so this frame ends
				// bank-card detection even when the callback is skipped.
				if(_detectSuccessCallback!=null&&ControlUtil.DetectBankCard_tl && ControlUtil.DetectBankCard_bl &&ControlUtil.DetectBankCard_ll &&ControlUtil.DetectBankCard_rl )
				{
					_detectSuccessCallback.onDetectSuccessCallback(rectCoords[2],rectCoords[3],rectCoords[4],rectCoords[5]);
				}
				ControlUtil.BankcardRet=0;
				Log.i(TAG,"BankcardRet="+ControlUtil.BankcardRet);
				if(rectCoords[0] > 0)
				{
					savePicFile(retImage,rectCoords[0],"/sdcard/mp/bankcard-digit-gz.jpg");
				}
			}
			Log.w("BankCard Detect", "IDRet="+IDRet+",rectCoords[0]="+rectCoords[0]);
		}		
	}
	
	/**
	 * 	检测正面
	 * */
	public void StartIDCardDetect(byte[] data,int mWidth,int mHeight)
	{//正反面分开识别
		int IDRet=-1; 
		if(ControlUtil.IDFrontRet < 0)
		{
			// For a 640x480 preview, the window arguments are 640/8 = 80, 480/5 = 96, 320 and 240.
			IDRet=FaceIDDetector.nativeIDDetection(ControlUtil.hHandle, data, mWidth, mHeight, 2,
					psvThresh, mWidth/8, mHeight/5, mWidth/2, mHeight/2, rectCoords);
			// Accepted only when the call returns 0 and rectCoords[0] is 1; elements 2 to 5 go to
			// the callback.
			if(IDRet == 0 && rectCoords[0] == 1)
			{
				if(ControlUtil.IDFrontRet < 0)
				{
					if(_detectSuccessCallback!=null)
					{
						_detectSuccessCallback.onDetectSuccessCallback(rectCoords[2],rectCoords[3],rectCoords[4],rectCoords[5]);
					}
					ControlUtil.IDFrontRet=0;
					Log.i(TAG,rectCoords[0]+","+rectCoords[1]+","+rectCoords[2]+","+rectCoords[3]+","+rectCoords[4]+","+rectCoords[5]);
				}
			}
		}
	}
	
	/**
	 * 	检测正反面
	 * */
	public void StartIDALLCardDetect(byte[] data,int mWidth,int mHeight){
		int IDRet=-1;
		// The front branch runs until IDFrontRet becomes 0; only after that do later frames go to
		// the back branch, until IDBackRet becomes 0.
		if(ControlUtil.IDFrontRet < 0)
		{
			IDRet=FaceIDDetector.nativeIDDetection(ControlUtil.hHandle, data, mWidth, mHeight, 2,
					psvThresh, mWidth/8, mHeight/5, mWidth/2, mHeight/2, rectCoords);
			if(IDRet == 0 && rectCoords[0] == 1)
			{
				if(ControlUtil.IDFrontRet < 0)
				{
					if(_detectSuccessCallback!=null)
					{
						_detectSuccessCallback.onDetectSuccessCallback(rectCoords[2],rectCoords[3],rectCoords[4],rectCoords[5]);
					}
					ControlUtil.IDFrontRet=0;
					Log.i(TAG,rectCoords[0]+","+rectCoords[1]+","+rectCoords[2]+","+rectCoords[3]+","+rectCoords[4]+","+rectCoords[5]);
				}
			}
		}
		else if(ControlUtil.IDBackRet < 0)
		{
			// Setting IDEnd to 0 makes TakePic's mode-3 handler skip later captures, because that
			// handler only runs while IDEnd is negative.
			ControlUtil.IDEnd  =0;
			IDRet=FaceIDDetector.nativeIDDetection(ControlUtil.hHandle, data, mWidth, mHeight, 2,
					psvThresh, mWidth/8, mHeight/5, mWidth/2, mHeight/2, rectCoords);
			// The back is accepted when rectCoords[0] is 0, the opposite of the front test.
			if(IDRet == 0 && rectCoords[0] == 0)
			{
				if(ControlUtil.IDBackRet < 0)
				{
					if(_detectSuccessCallback!=null)
					{
						_detectSuccessCallback.onDetectSuccessCallback(rectCoords[2],rectCoords[3],rectCoords[4],rectCoords[5]);
					}
					ControlUtil.IDBackRet=0;
					Log.i(TAG,rectCoords[0]+","+rectCoords[1]+","+rectCoords[2]+","+rectCoords[3]+","+rectCoords[4]+","+rectCoords[5]);
						
				}
			}
		}
	}
	
	/**
	 * Quick front check with threshold 10 and a smaller window (80, 96, 160, 120 for 640x480); it
	 * returns true only for return value 0 with rectCoords[0] equal to 1.
	 */
	public boolean DetecthasFrontIDCard(byte[] data, int mWidth,int mHeight){
		int IDRet;
		IDRet=FaceIDDetector.nativeIDDetection(ControlUtil.hHandle, data, mWidth, mHeight, 2,
				10, mWidth/8, mHeight/5, mWidth/4, mHeight/4, rectCoords);
		LogUtil.d("[face-id]", "rectCoords= [0]"+rectCoords[0]+",rectCoords[1]="+rectCoords[1]+",清晰度rectCoords[2]="+rectCoords[2]);
		if(IDRet ==0 && rectCoords[0]==1)
			return true;
		else
			return false;		
	}
	
	/**
	 * Returns rectCoords[2], logged as clarity, on a match and -1 otherwise, so a match whose
	 * value is negative looks like no match.
	 */
	public int DetectFrontIDCardWithThresh(byte[] data, int mWidth,int mHeight){
		int IDRet;
		IDRet=FaceIDDetector.nativeIDDetection(ControlUtil.hHandle, data, mWidth, mHeight, 2,
				10, mWidth/8, mHeight/5, mWidth/4, mHeight/4, rectCoords);
		LogUtil.d("[face-id]", "rectCoords= [0]"+rectCoords[0]+",rectCoords[1]="+rectCoords[1]+",清晰度rectCoords[2]="+rectCoords[2]);
		if(IDRet ==0 && rectCoords[0]==1)
			return rectCoords[2];
		else
			return -1;		
	}	
	
	public void StartFaceIDDetect(byte[] data,int mWidth,int mHeight){//人脸+身份证检测
		int faceRet=-1;
		// Every frame must first show an ID front; the returned score gates the frame and decides
		// whether the frame replaces the saved image.
		int threshValue = DetectFrontIDCardWithThresh(data, mWidth, mHeight);
		if(threshValue < 0)
			return;
		if(ControlUtil.idfaceRet < 0)
		{
			// This overwrites rectCoords, so the callback below reports the face call's elements 0
			// to 3.
			faceRet=FaceIDDetector.nativeFaceDetection(ControlUtil.hHandle,data, mWidth, mHeight, 2,0,0,0,0,rectCoords);
			if(faceRet == 0 )
			{
				detectIdCount++;
				// The file keeps the best-scoring frame since the last reset: scores 30, 25, 41
				// save the first and third frames, so the third stays on disk.
				if(lastThresh<threshValue){
					saveYuvDataToJpeg(data, mWidth, mHeight, "/sdcard/mp/idface-gz.jpg");
					lastThresh=threshValue;
				}
			}else {
				return;
			}		
		}
		else{
			return;
		}
		
		// Five successful face frames are needed, and they need not be consecutive, because failed
		// frames return without changing the count.
		if ( detectIdCount < MAX_TIMES_DETECT) {
			return;
		}
		
		if(_detectSuccessCallback!=null)
		{
			_detectSuccessCallback.onDetectSuccessCallback(rectCoords[0],rectCoords[1],rectCoords[2],rectCoords[3]);
		}
		LogUtil.i("[face]", rectCoords[0]+","+rectCoords[1]+","+rectCoords[2]+","+rectCoords[3]);
		// idfaceRet is not set here, so counting restarts and the callback can fire again after
		// every further five successes.
		detectIdCount=0;
		lastThresh=0;
	}
	
	/**
	 *  将YUV格式数据存储成JPEG格式文件
	 * @param yuvData 源数据
	 * @param width 图像宽度
	 * @param height 图像高度
	 * @param filePath 文件存储路径
	 * */
	public void saveYuvDataToJpeg(byte[] yuvData, int width, int height,
			String filePath) {
		YuvImage yuvImage = new YuvImage(yuvData,
				ImageFormat.NV21, width, height, null);
		File save = new File(filePath);
		try {
			if (!save.exists()) {
				save.createNewFile();
			}
			// Exceptions are printed and swallowed, so callers cannot tell whether the file was
			// written.
			try (FileOutputStream stream = new FileOutputStream(save)) {
				yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
				stream.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 拍照
	 * */
	public void TakePic(final Camera camera){
		if(camera!=null){
			// From here on, onPreviewFrame runs no detector until this flag is cleared.
			ControlUtil.bPrepareTakePic =true;
			camera.takePicture(null, null,
					new Camera.PictureCallback() {

					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
							// A null picture skips every handler and also skips the preview
							// restart below.
							if (data != null) {
							if(ControlUtil.detectWhat ==0)
							{
								int IDret = -1,Faceret = -1;		
								int[] rect = new int[7];
								// Mode 0 succeeds only if both the ID check and the face check
								// pass on the full picture; on failure idfaceRet becomes -1.
								IDret = FaceIDDetector.nativeIDDetectionStream(ControlUtil.hHandle, data, data.length,
										"", 10, 0,rect);			
								Faceret = FaceIDDetector.nativeFaceDetectionStream(ControlUtil.hHandle,data, data.length,0,"/sdcard/mp/idface-gz.jpg");
								if(IDret == 0 && Faceret==0 )
								{
									if(_takepicSuccessCallback!=null)
										_takepicSuccessCallback.onTakePicSuccessCallback();
								}else {
									ControlUtil.idfaceRet =-1;
									if(_takepicProblemCallback!=null)
										_takepicProblemCallback.onTakePicProblemCallback();
								}
							}	
							if(ControlUtil.detectWhat ==1)
							{
								int IDret = -1;
								int[] rect = new int[7];
								IDret = FaceIDDetector.nativeIDDetectionStream(ControlUtil.hHandle, data,
										data.length,"/sdcard/mp/idfront-gz.jpg", psvThresh, 1,rect);
								if(IDret == 0)
								{
									if(_takepicSuccessCallback!=null)
										_takepicSuccessCallback.onTakePicSuccessCallback();
								}else {
									ControlUtil.IDFrontRet =-1;
									if(_takepicProblemCallback!=null)
										_takepicProblemCallback.onTakePicProblemCallback();
								}
							}
							if(ControlUtil.detectWhat ==3)
							{
								if(ControlUtil.IDEnd  < 0)
								{
									int IDret = -1;
									int[] rect = new int[7];
									IDret = FaceIDDetector.nativeIDDetectionStream(ControlUtil.hHandle, data,
											data.length,"/sdcard/mp/idfront-gz.jpg", psvThresh, 1,rect);
									if(IDret == 0)
									{
										if(_takepicSuccessCallback!=null)
											_takepicSuccessCallback.onTakePicSuccessCallback();
									}else {
										ControlUtil.IDFrontRet =-1;
										if(_takepicProblemCallback!=null)
											_takepicProblemCallback.onTakePicProblemCallback();
									}
								}
							}
							if(ControlUtil.detectWhat ==2){												
								if (data != null) 
								{									
									byte[] data_result;
									// The picture is decoded, scaled to 960x600, re-encoded and
									// handed to the native compressor; a non-zero return resets
									// BankcardRet to -1 so edge detection restarts.
									Bitmap bitmap =BitmapFactory.decodeByteArray(data, 0, data.length);
									Bitmap bitmap_caiji =ControlUtil.resizeBitmap(bitmap, 960, 600);
									data_result =ControlUtil.Bitmap2Bytes(bitmap_caiji);
									int ret=FaceIDDetector.MPFileCompress(data_result, data_result.length, "/sdcard/mp/bankcard-gz.jpg");
									if(ret==0)
									{
										if(_takepicSuccessCallback!=null)
											_takepicSuccessCallback.onTakePicSuccessCallback();
									}else {
										ControlUtil.BankcardRet =-1;
										if(_takepicProblemCallback!=null)
											_takepicProblemCallback.onTakePicProblemCallback();
									}
								}
							}		
							// takePicture stops the preview, so it is restarted here for detection
							// to continue.
							if(camera != null)
								camera.startPreview();
						}//data end!=null					
					}
				});
		}	
	}
	
	/**
	 *  保存图片至指定路径
	 * @param data 数据
	 * @param length 数据长度
	 * @param filename 文件全路径名
	 * @return  0:成功  -1:失败
	 * */
	public  int  savePicFile(byte[] data,int length,String filename){
		// An existing file is truncated; only the first length bytes are written, so length must
		// not exceed data.length.
		File file =new File(filename);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(data, 0, length);
			fos.flush();
			return 0;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {	
			e.printStackTrace();
		}
		return -1;
	}	
}
