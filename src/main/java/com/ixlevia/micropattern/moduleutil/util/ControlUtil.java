/*
 * Holds shared static state for a capture flow that steps from an ID card front to a bank card,
 * plus fixed output paths under Constant.MP_PATH and small bitmap and directory helpers.
 * currentDetect moves between DetectIDFront and DetectBankCard through nextDetectStep. resetDetect
 * puts that step and the result codes back to their start values. Every field is static, so all
 * callers in the process read and write one shared copy.
 */
package com.ixlevia.micropattern.moduleutil.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ControlUtil {
    public static boolean DetectBankCard_b = false;
    public static boolean DetectBankCard_l = false;
    public static boolean DetectBankCard_r = false;
    public static boolean DetectBankCard_t = false;
    public static boolean DetectBankCard_bl = false;
    public static boolean DetectBankCard_tl = false;
    public static boolean DetectBankCard_rl = false;
    public static boolean DetectBankCard_ll = false;
    /**
     * Holds DetectIDFront (0) or DetectBankCard (1); nextDetectStep advances it and resetDetect
     * sets it back to 0.
     */
    public static int currentDetect = 0;
    /**
     * -1 is the start value that resetDetect restores for IDFrontRet and BankCardRet; idfaceRet
     * keeps its value across resetDetect.
     */
    public static int IDFrontRet = -1;
    public static int BankCardRet = -1;
    public static int idfaceRet = -1;

    /**
     * 判断SDCARD是否存在
     */
    public static boolean isSdcardExist() {
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    /**
     * Cleared to 0, together with bPrepareTakePic, by resetParamter.
     */
    public static long hHandle;
    public static boolean bPrepareTakePic = false;

    public static int dstWidth = 352;
    public static int dstHeight = 288;

    public static int detectWhat = 0;
    public static int ShotFlag = 0;


    public static final int DetectIDFront = 0;
    public static final int DetectBankCard = 1;


    // 测试模块的独立功能

    public static int onlyFaceDetect = 0;


    /**
     * Each image and data path below is this directory plus "/" and a file name;
     * isSuccessMakeAppPath creates the directory.
     */
    @SuppressLint("SdCardPath") public static final String AppPath = Constant.MP_PATH;
    @SuppressLint("SdCardPath") public static final String idFrontImg = AppPath + "/" + "idfront-gz.jpg";
    public static final String idFaceImg = null;


    public static final String bankCardImg = AppPath + "/" + "bankcard-gz.jpg";


    public static final String tmpJpg = AppPath + "/" + "tmp-jpg-gz.jpg";
    public static final String tmpYuv = AppPath + "/" + "yuv.dat";
    public static final String bankCardDigitImg = AppPath + "/" + "bankcard-digit-gz.jpg";
    public static final String bankCardDigitImg2 = AppPath + "/" + "bankcard2-digit-gz.jpg";

    /**
     * 判读文件夹是否存在，若不存在则创建文件，创建失败，返回null不存在返回创建好的文件夹路径
     *
     * @param absolutePath
     * @return
     */
    public static String makeDir(String absolutePath) {
        // Returns null when external storage is not mounted or mkdirs fails; a path that already
        // exists is returned unchanged without creating anything.
        if (!isSdcardExist())
            return null;
        File file = new File(absolutePath);
        if (!file.exists() && !file.mkdirs())
            return null;
        return absolutePath;
    }

    public static File makeDirFile(String absolutePath) {
        absolutePath = makeDir(absolutePath);
        if (absolutePath != null)
            return new File(absolutePath);
        else
            return null;
    }

    public static boolean isSuccessMakeAppPath() {
        return makeDir(AppPath) != null;
    }

    public static void resetParamter() {
        hHandle = 0;
        bPrepareTakePic = false;
    }

    public static void resetDetect() {
        ControlUtil.IDFrontRet = -1;
        ControlUtil.BankCardRet = -1;
        ControlUtil.currentDetect = 0;
    }

    /**
     * Cycles ID front, then bank card, then back to ID front through resetDetect, which also
     * clears both result codes; any other value of currentDetect is left as is.
     */
    public static void nextDetectStep() {
        if (currentDetect == DetectIDFront) {
            currentDetect = ControlUtil.DetectBankCard;
        } else if (currentDetect == DetectBankCard) {
            resetDetect();
        }
    }

    private static long lastClickTime;

    /**
     * A call less than 1000 ms after the last accepted one returns true and leaves lastClickTime
     * alone, so a steady burst stays rejected until a full second passes since the last accepted
     * click. The first call measures from 0, sees a large gap and is accepted.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes the whole bitmap as JPEG at quality 100 into memory and returns those bytes.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * Scales down only by width, keeping the aspect ratio, then crops rows from the top if the
     * height still exceeds the limit. Example: 1000x800 with limits 500x300 gives multiple 2.0, a
     * 500x400 scaled bitmap, then a 500x300 crop from the top-left corner.
     */
    public static Bitmap resizeBitmap(Bitmap originalBitmap, int maxWidth, int maxHeight) {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        // Both sides strictly under the limits return the same instance; a side exactly equal to
        // its limit falls through but is then left unchanged.
        if (originalWidth < maxWidth && originalHeight < maxHeight) {
            return originalBitmap;
        }

        int newWidth = originalWidth;
        int newHeight = originalHeight;
        Bitmap scalabeBitmap = originalBitmap;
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

    /**
     * The first decode with inJustDecodeBounds reads only the dimensions; the second decodes as
     * RGB_565 with a sample size picked from the pixel count.
     */
    public static Bitmap getLoacalBitmap(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // 按图片大小选择采样率
        int scale = imageWidth * imageHeight * 2 / 3000000;
        // scale is width*height*2/3000000 in integer math: 1000x1000 gives 0 and sample size 2,
        // 2000x1500 gives 2 and size 4, 4000x3000 gives 8 and size 6.
        options.inSampleSize = 2;
        if (scale >= 1) {
            options.inSampleSize = 4;
        }
        if (scale >= 4) {
            options.inSampleSize = 6;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(url, options);
    }
}
