/*
 * Gathers static helpers for MIME lookup, directory creation, file copying, object serialization,
 * byte-count formatting, view visibility, raw-resource copying, whole-file loading, text writing
 * and recursive deletion. The methods share no state except a two-decimal formatter and a log tag.
 * Most catch their own exceptions and report the outcome through the return value instead: null,
 * false, a negative code or an empty array. asSaveFile is the exception, since some of its
 * IOExceptions reach the caller. Directory creation through makeDir only proceeds while external
 * storage is mounted.
 */
package com.ixlevia.micropattern.moduleutil.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;

/**
 * @ClassName: FileUtil
 * @Description: 文件操作工具类
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Shared by formatByte to print sizes with exactly two decimals.
     */
    private static DecimalFormat floatFormater = new DecimalFormat("0.00");

    /**
     * 返回文件类型
     *
     * @param filePath
     * @return
     */
    public static String getMIMEType(String filePath) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The extension comes from getFileExtension; an extension with no known MIME mapping
        // yields null.
        return mimeTypeMap.getMimeTypeFromExtension(getFileExtension(filePath));
    }

    /**
     * 返回文件后缀名
     *
     * @param filePath
     * @return
     */
    public static String getFileExtension(String filePath) {
        // The URL-based parse is tried first; when it yields null or empty, the text after the
        // last dot is used instead. Example: "photo.jpg" gives "jpg"; a name with no dot and an
        // empty parse returns that empty or null value unchanged.
        String suffix = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if (TextUtils.isEmpty(suffix)) {
            int idx = filePath.lastIndexOf('.');
            if (idx >= 0) {
                suffix = filePath.substring(idx + 1);
            }
        }
        return suffix;
    }

    /**
     * 判断SD卡是否存在
     */
    public static boolean isSdcardExist() {
        return (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED));
    }

    /**
     * 判读文件夹是否存在，若不存在则创建文件，创建失败，返回null不存在返回创建好的文件夹路径
     *
     * @param absolutePath
     * @return
     */
    public static String makeDir(String absolutePath) {
        // Returns null when external storage is not mounted or mkdirs fails (logged); an existing
        // path is returned unchanged.
        if (!isSdcardExist())
            return null;
        File file = new File(absolutePath);
        if (!file.exists() && !file.mkdirs()) {
            LogUtil.e(TAG, "--->create file dir fail!");
            return null;
        }
        return absolutePath;
    }

    public static File makeDirFile(String absolutePath) {
        absolutePath = makeDir(absolutePath);
        // Wraps makeDir's result, passing its null through.
        return absolutePath != null ? new File(absolutePath) : null;
    }

    /**
     * 复制文件,直接调用方法;<br />
     * <br />
     * 返回值： 0：成功<br />
     * 1：已存在<br />
     * -1：路径为空<br />
     * -2：源文件不存在<br />
     * -3：源文件不是文件<br />
     * -4：源文件不可读<br />
     * -5：目标文件不是文件<br />
     * -6：目标文件不可写<br />
     * -7：文件复制时的异常<br />
     *
     * @param InFilePath
     * 来源文件路径
     * @param OutFilePath
     * 目标文件路径
     * @param boolIsNeedReset
     * 是否重写
     */
    public static int asSaveFile(final String InFilePath,
                                 final String OutFilePath, final boolean boolIsNeedReset)
            throws IOException {
        int ReturnValue;

        // 判断路径
        if (null == InFilePath || null == OutFilePath) {
            return -1;
        }

        // 定义变量
        FileInputStream InStream = null;
        FileOutputStream OpStream = null;

        // 检验源文件的属性
        File temp_InputFile = new File(InFilePath);
        // Source checks run in order (exists, is a file, readable), so the first failing check
        // decides the code.
        if (!temp_InputFile.exists()) {
            return -2;
        }
        if (!temp_InputFile.isFile()) {
            return -3;
        }
        if (!temp_InputFile.canRead()) {
            return -4;
        }

        // 是否需要重写
        File tmp_OutputFile = new File(OutFilePath);
        // An existing target without the overwrite flag returns 1 before any file is touched; with
        // the flag it is deleted and recreated below.
        if (tmp_OutputFile.exists()) {
            if (!boolIsNeedReset) {
                return 1;
            } else {
                tmp_OutputFile.delete();
            }
        }

        // 检验目标文件的属性
        tmp_OutputFile.createNewFile();
        if (!tmp_OutputFile.isFile()) {
            return -5;
        }
        if (!tmp_OutputFile.canWrite()) {
            return -6;
        }

        // 文件的复制
        try {
            int byteread = 0; // 读取的字节数
            byte[] buffer = new byte[1024 * 8];
            InStream = new FileInputStream(temp_InputFile);
            OpStream = new FileOutputStream(tmp_OutputFile);

            // Copies in 8 KB chunks until read returns -1 at end of file.
            while ((byteread = InStream.read(buffer)) > 0) {
                OpStream.write(buffer, 0, byteread);
            }

            ReturnValue = 0;
        } catch (IOException e) {
            ReturnValue = -7;
            e.printStackTrace();
        } catch (SecurityException e) {
            ReturnValue = -7;
            e.printStackTrace();
        } finally {
            if (InStream != null)
                InStream.close();
            if (OpStream != null)
                OpStream.close();
        }

        // 返回复制文件的情况
        return ReturnValue;
    }

    /***
     * 将Object对象转化为byte数组
     *
     * @param obj
     * 泛型
     * @return byte数组
     */
    public static byte[] objectToBytes(Object obj) {
        // Returns null when serialization fails, for example when obj or something it references
        // is not Serializable.
        byte[] bytes = null;
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        try {
            // object to bytearray
            // 创建一个内存缓冲区
            bo = new ByteArrayOutputStream();
            // 创建一个对象输出流,用于可以将对象写入byte数组
            oo = new ObjectOutputStream(bo);
            // 将一个对象写入对象输出流
            oo.writeObject(obj);
            // The flush is needed because ObjectOutputStream buffers data that would otherwise be
            // missing from toByteArray.
            oo.flush();
            // 从一个内存缓冲区中创建一个新分配的字节数组, 此方法的输出可用于创建一个字节数组输入流
            bytes = bo.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bo != null) {
                    bo.close();
                }
                if (oo != null) {
                    oo.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return bytes;
    }

    /***
     * 将byte数组转化为object对象
     *
     * @param bytes
     * byte数组
     * @return Object对象
     */
    public static Object bytesToObject(byte[] bytes) {
        // Null input and any failure to deserialize, such as a corrupt stream or a missing class,
        // both return null.
        if (bytes == null) {
            return null;
        }
        Object obj = null;
        ByteArrayInputStream bi = null;
        ObjectInputStream oi = null;
        try {
            // bytearray to object
            bi = new ByteArrayInputStream(bytes);
            oi = new ObjectInputStream(bi);
            obj = oi.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bi != null) {
                    bi.close();
                }
                if (oi != null) {
                    oi.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * @param size
     * 字节数
     * @return String
     * @Title: formatByte
     * @Description: 格式化字节数
     */
    public static String formatByte(long size) {
        // Strictly greater-than comparisons decide the unit: 1572864 gives "1.50MB", 1048576 gives
        // t2 = 1.0 for MB and falls to "1024.00KB", and 1024 gives "1024B".
        float t1 = size;
        float t2 = t1 / (1024 * 1024);
        if (t2 > 1) {
            return floatFormater.format(t2) + "MB";
        }
        t2 = t1 / 1024;
        if (t2 > 1) {
            return floatFormater.format(t2) + "KB";
        }
        return size + "B";
    }

    /**
     * A missing file is created empty and 0 is returned; for an existing file the size comes from
     * File.length(). Any exception is logged and 0 is returned.
     */
    public static long getFileSizes(File f) {
        long size = 0;
        FileInputStream fis = null;
        try {
            if (!f.exists()) {
                f.createNewFile();
                LogUtil.i(TAG, "文件不存在");
            } else {
                fis = new FileInputStream(f);
                size = f.length();

            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * @param context
     * @param vg      传递的父容器
     * @Title: disableSubControls
     * @Description: 递归设置子控件不可见
     */
    public static void disableSubControls(Context context, ViewGroup vg) {
        // Spinner and ListView children are hidden as a whole; other containers are descended
        // into, while the containers themselves keep their visibility. Each non-container child
        // ends up GONE, since every branch on that side hides it.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                if (child instanceof Spinner) {
                    child.setVisibility(View.GONE);
                } else if (child instanceof ListView) {
                    child.setVisibility(View.GONE);
                } else {
                    disableSubControls(context, (ViewGroup) child);
                }
            } else {
                if (child instanceof EditText) {
                    child.setVisibility(View.GONE);
                } else if (child instanceof Button) {
                    child.setVisibility(View.GONE);
                } else if (child instanceof CheckBox) {
                    child.setVisibility(View.GONE);
                } else if (child instanceof TextView) {
                    child.setVisibility(View.GONE);
                } else if (child instanceof LinearLayout) {
                    disableSubControls(context, (ViewGroup) child);
                } else if (child instanceof View) {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * @param context
     * @param vg      传递的父容器
     * @Title: enableSubControls
     * @Description: 递归设置子控件可见
     */
    public static void enableSubControls(Context context, ViewGroup vg) {
        // Mirrors disableSubControls with VISIBLE: Spinner and ListView are shown whole, other
        // containers are walked recursively, and each non-container child is made visible.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                if (child instanceof Spinner) {
                    child.setVisibility(View.VISIBLE);
                } else if (child instanceof ListView) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    enableSubControls(context, (ViewGroup) child);
                }
            } else {
                if (child instanceof EditText) {
                    child.setVisibility(View.VISIBLE);
                } else if (child instanceof Button) {
                    child.setVisibility(View.VISIBLE);
                } else if (child instanceof CheckBox) {
                    child.setVisibility(View.VISIBLE);
                } else if (child instanceof TextView) {
                    child.setVisibility(View.VISIBLE);
                } else if (child instanceof View) {
                    child.setVisibility(View.VISIBLE);
                } else if (child instanceof LinearLayout) {
                    enableSubControls(context, (ViewGroup) child);
                }
            }
        }
    }

    /**
     * @param context
     * @param view
     * @Title: disableV
     * @Description: 设置控件不可见
     */
    public static void disableV(Context context, View view) {

        // Any non-null view ends up GONE; EditText and Button simply get the call twice. A null
        // view matches no branch and nothing happens.
        if (view instanceof EditText) {
            view.setVisibility(View.GONE);
        } else if (view instanceof Button) {
            view.setVisibility(View.GONE);
        }
        if (view instanceof TextView) {
            view.setVisibility(View.GONE);
        } else if (view instanceof CheckBox) {
            view.setVisibility(View.GONE);
        } else if (view instanceof View) {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * @param context
     * @param view
     * @Title: enableV
     * @Description: 设置控件可见
     */
    public static void enableV(Context context, View view) {

        // Any non-null view ends up VISIBLE; a null view is ignored.
        if (view instanceof EditText) {
            view.setVisibility(View.VISIBLE);
        }
        if (view instanceof TextView) {
            view.setVisibility(View.VISIBLE);
        } else if (view instanceof Button) {
            view.setVisibility(View.VISIBLE);
        } else if (view instanceof CheckBox) {
            view.setVisibility(View.VISIBLE);
        } else if (view instanceof View) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 外部资源读取到应用私有文件中
     *
     * @param context
     * @param fileName
     * @param id
     */
    public static boolean copyResToSdcard(Context context, String fileName,
                                          int id) {
        try {
            // Writes to the app's private internal file fileName through openFileOutput, not to
            // external storage, replacing any previous content.
            InputStream is = context.getResources().openRawResource(id);
            if (is != null) {
                int size = is.available();
                FileOutputStream fos = context.openFileOutput(fileName,
                        Context.MODE_PRIVATE);

                if (fos != null) {
                    // The buffer is sized from available() plus 100, so the loop usually finishes
                    // in one read but still handles longer streams.
                    byte[] buffer = new byte[size + 100];
                    while (true) {
                        int length = is.read(buffer);
                        if (length <= 0)
                            break;
                        fos.write(buffer, 0, length);
                    }

                    fos.close();
                    is.close();
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    private static final int DEFAULT_BUFSIZE = 512 * 1024;

    public static final byte[] load(final String fileName) {
        try {
            // A file that cannot be opened returns an empty array, which callers cannot tell apart
            // from an empty file.
            return load(new FileInputStream(fileName));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static final byte[] load(final File file) {
        try {
            return load(new FileInputStream(file));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static final byte[] load(FileInputStream fis) {
        // Reads with a 512 KB buffer to the end and closes fis, also when reading fails.
        byte[] buf = new byte[DEFAULT_BUFSIZE];
        int bytes;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((bytes = fis.read(buf)) > 0)
                baos.write(buf, 0, bytes);
            return baos.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
    }


    /**
     * @param filename
     * @param content
     * @return
     * @Title: writeFile
     * @Description: 文件写入(覆盖)
     */
    public static boolean writeFile(String filename, String content) {
        return writeFile(filename, content, false);
    }

    /**
     * 文件写入
     *
     * @param filename    文件名
     * @param content     内容
     * @param bAppendMode 追加模式.true表示追加
     * @return
     */
    public static boolean writeFile(String filename, String content,
                                    boolean bAppendMode) {
        // Null or empty filename or content returns false without touching the disk.
        if (filename == null || content == null || filename.length() < 1
                || content.length() < 1)
            return false;
        try {
            File file = new File(filename);
            // A missing file is created first; if its parent directory does not exist, the
            // IOException is caught and false is returned.
            if (!file.exists()) {
                if (!file.createNewFile())
                    return false;
            }
            // bAppendMode true adds content after the existing text; false replaces the file's
            // content.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, bAppendMode));
            writer.write(content);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * @param sDir
     * @return
     * @Title: deleteDirectory
     * @Description: 删除文件或者文件夹
     */
    public static boolean deleteDirectory(String sDir) {
        // Returns false only for a null or missing path; after that it returns true even if some
        // deletes fail.
        if (sDir == null)
            return false;
        File file = new File(sDir);
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                // Subdirectories are emptied recursively before the final delete, because a
                // directory must be empty for File.delete to succeed.
                if (files[i].isDirectory()) {
                    // 递规的方式删除文件夹
                    deleteDirectory(files[i].getAbsolutePath());
                } else {
                    // 删除文件
                    files[i].delete();
                }
            }
        }
        file.delete();
        return true;
    }

    public static void RecursionDeleteFile(File file) {
        // Files are deleted directly; directories are emptied depth-first and then removed. A null
        // or empty listing deletes the directory at once, and a path that is neither file nor
        // directory is left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * 获取扩展存储设备的文件路径
     *
     * @return
     */
    public static String getStoragePath() {

        // Returns the external storage root with a trailing "/", or null when it is not mounted.
        boolean isSDCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        String resultPath = null;

        if (isSDCardExist) {
            resultPath = Environment.getExternalStorageDirectory() + "/";
        }

        return resultPath;
    }

    /**
     * 外部资源读取到sdcard中
     *
     * @param context  上下文对象
     * @param id       资源id, eg. R.raw.test.file
     * @param desPath  绝对路径 eg: /mnt/sdcard/data/app/ftptest
     * @param fileName 写入文件的名称,eg. ftptest.dat
     */
    public static boolean copyResToSdcardReally(Context context, int id,
                                                final String desPath, String fileName) {

        try {
            InputStream is = context.getResources().openRawResource(id);
            if (is == null)
                return false;
            is.available();

            // Creates every missing directory in desPath, removes any existing target file, then
            // streams the raw resource into it in 1 KB chunks.
            File path = new File(desPath);
            if (!path.exists())
                path.mkdirs();//创建多个层级
            File file = new File(desPath + "/" + fileName);
            if (file.exists())
                file.delete();

            FileOutputStream fos = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            while (true) {
                int length = is.read(buffer);
                if (length <= 0)
                    break;
                fos.write(buffer, 0, length);
            }

            fos.close();
            is.close();
            // Returns true only after the whole resource has been written and both streams closed;
            // an IOException returns false.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param data   图片数据
     * @param length 写入的字节数
     * @param path   保存路径
     * @return 0：成功，-1：失败
     * @Title: savePicFileBuffered
     * @Description: 保存抓拍图片
     */
    public int savePicFileBuffered(byte[] data, int length, String path) {
        BufferedOutputStream bos = null;
        File fi = new File(path);
        try {
            bos = new BufferedOutputStream(new FileOutputStream(fi));
            bos.write(data, 0, length);
            bos.flush();
            LogUtil.e(getClass().getSimpleName(), "保存抓拍图片成功：" + path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}
