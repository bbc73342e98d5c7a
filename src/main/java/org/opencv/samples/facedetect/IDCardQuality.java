/*
 * Wraps a native ID-card image quality library behind static methods that share one native handle,
 * cSelf. init must run first to create the handle. The two quality methods pass that handle to
 * native code, and free releases it. A handle of 0 means no instance exists, and -1 makes both
 * quality methods return OVER_DATE.
 */
package org.opencv.samples.facedetect;

import android.content.Context;

public class IDCardQuality {
  private native static long nativeIDCardInit(String dbPath);

  private native static long nativeIDCardInitConf(String dbPath, int[] flags);

  private native static void nativeIDCardFree(long self);

  private native static int nativeIDCardQuality(long self, String templatePath, byte[] imgBinary, int width, int height,
      int alog_model, int auth_flag, int photo_flag, int ratateA, int localflag, int enable, int extra, int[] result);

  private native static int nativeIDCardQualityF(long self, String imagePath, String templatePath, int localflag,
      int[] result);

  private static native int nativeAuthority(String xmlPath, Context context);

  /**
   * Zero until init stores a handle, and zero again after free; the value -1 is left untouched by
   * free.
   */
  private static long cSelf = 0;
  public static final int OVER_DATE = -999;
  static {
    System.loadLibrary("wms_idcard_quality");
  }

  public static int authority(String xmlPath, Context context) {
    return nativeAuthority(xmlPath, context);
  }

  /**
   * Repeated calls are ignored while a handle is held, so a second native instance is never
   * created.
   */
  public static void init(Context context) {
    if (0 != cSelf) {
      return;
    }
    String dbPath = context.getFilesDir() + "";
    // Only the first three flags are set to 1; the last two stay 0.
    int[] flags = new int[5];
    flags[0] = 1;
    flags[1] = 1;
    flags[2] = 1;
    cSelf = nativeIDCardInitConf(dbPath, flags);
  }

  public static int nativeIDCardQuality(String templatePath, byte[] imgBinary, int width, int height, int alog_model,
      int auth_flag, int photo_flag, int ratateA, int localflag, int enable, int extra, int[] result) {
    // Checked before the zero test so -1 yields OVER_DATE without native calls; 0 falls through to
    // -1.
    if (-1 == cSelf) {
      return OVER_DATE;
    }
    if (0 != cSelf) {
      return nativeIDCardQuality(cSelf, templatePath, imgBinary, width, height, alog_model, auth_flag, photo_flag,
          ratateA, localflag, enable, extra, result);
    }
    return -1;
  }

  public static int nativeIDCardQualityF(String imagePath, String templatePath, int localflag, int[] result) {
    if (-1 == cSelf) {
      return OVER_DATE;
    }
    if (0 != cSelf) {
      return nativeIDCardQualityF(cSelf, imagePath, templatePath, localflag, result);
    }
    return -1;
  }

  public static void free() {
    if (0 == cSelf) {
      return;
    }
    if (-1 == cSelf) {
      return;
    }
    nativeIDCardFree(cSelf);
    // Reset so a later init can create a fresh handle.
    cSelf = 0;
  }


}
