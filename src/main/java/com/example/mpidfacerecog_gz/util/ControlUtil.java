/*
 * Static state for the detection flow, plus bitmap and click helpers. resetParamter returns a
 * round to its start, and detectWhat also picks which camera CameraView opens (0 front, anything
 * else back).
 */
package com.example.mpidfacerecog_gz.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 检测流程的共享状态与工具方法，全部为静态成员，CameraActivity 与 MPPreviewCallback 共用一份。
 * 各 *Ret 与 IDEnd 小于0表示尚未检测成功，检测在其小于0时进行。
 */
public class ControlUtil {
	@SuppressLint("SdCardPath")
	public static final String AppPath = "/sdcard/mp";

	public static long hHandle = 0;//算法句柄，由 CameraActivity 初始化和释放
	public static int detectWhat = 0;//0人脸与身份证，1身份证正面，2银行卡，3身份证正反面
	public static boolean bPrepareTakePic = false;//已发出抓拍，等待结果
	public static boolean readyFaceId = false;//人脸检测引导已确认

	public static int idfaceRet = -1;
	public static int IDFrontRet = -1;
	public static int IDBackRet = -1;
	public static int BankcardRet = -1;
	public static int IDEnd = -1;
	public static int ShotFlag = 0;//为1时银行卡直接判定成功

	// 本帧检测到的银行卡边：上、下、左、右
	public static boolean DetectBankCard_t = false;
	public static boolean DetectBankCard_b = false;
	public static boolean DetectBankCard_l = false;
	public static boolean DetectBankCard_r = false;
	// 已按检测到画出的边
	public static boolean DetectBankCard_tl = false;
	public static boolean DetectBankCard_bl = false;
	public static boolean DetectBankCard_ll = false;
	public static boolean DetectBankCard_rl = false;

	private static long lastClickTime;

	/**
	 * 复位检测状态：未抓拍，各项检测重新开始。算法句柄不动，由 CameraActivity 的 videostop 释放
	 */
	public static void resetParamter() {
		// detectWhat, readyFaceId, ShotFlag and lastClickTime are left as they are, so the mode
		// and those flags carry into the next round.
		bPrepareTakePic = false;
		idfaceRet = -1;
		IDFrontRet = -1;
		IDBackRet = -1;
		BankcardRet = -1;
		IDEnd = -1;
		DetectBankCard_t = DetectBankCard_b = DetectBankCard_l = DetectBankCard_r = false;
		DetectBankCard_tl = DetectBankCard_bl = DetectBankCard_ll = DetectBankCard_rl = false;
	}

	/**
	 * 创建图片目录 /sdcard/mp
	 */
	public static boolean isSuccessMakeAppPath() {
		File file = new File(AppPath);
		// True when the folder already exists or mkdirs made it; a plain file at that path gives
		// false.
		return file.isDirectory() || file.mkdirs();
	}

	/**
	 * 距上次有效点击不足1秒为快速点击
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Only an accepted click moves lastClickTime: if a click is accepted at 0, taps at 500 and
		// 900 are fast and one at 1200 is accepted. A zero or negative gap, as from a clock set
		// back, counts as accepted.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 按宽等比缩小到 maxWidth，高仍超出 maxHeight 时截去下部；都小于限制时原样返回
	 */
	public static Bitmap resizeBitmap(Bitmap originalBitmap, int maxWidth, int maxHeight) {
		int originalWidth = originalBitmap.getWidth();
		int originalHeight = originalBitmap.getHeight();
		// A side equal to its limit skips this return but triggers neither step below, so the
		// original bitmap still comes back.
		if (originalWidth < maxWidth && originalHeight < maxHeight) {
			return originalBitmap;
		}
		int newWidth = originalWidth;
		int newHeight = originalHeight;
		Bitmap scalabeBitmap = originalBitmap;
		// For example, 2000x3000 into 1000x1000: factor 2.0 gives 1000x1500, then the crop keeps
		// the top 1000 rows. 800x1200 skips scaling and is cropped to 800x1000.
		if (originalWidth > maxWidth) {
			double multiple = originalWidth * 1.0 / maxWidth;
			newHeight = (int) Math.floor(newHeight / multiple);
			newWidth = maxWidth;
			scalabeBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, false);
		}
		if (newHeight > maxHeight) {
			scalabeBitmap = Bitmap.createBitmap(scalabeBitmap, 0, 0, newWidth, maxHeight);
		}
		return scalabeBitmap;
	}
}
