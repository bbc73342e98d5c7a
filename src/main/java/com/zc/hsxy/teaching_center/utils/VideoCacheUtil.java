/*
 * Keeps a growing JSON array of video records in video.json inside the app's private files
 * directory. A save reads the whole array back, appends one object and rewrites the file. A read
 * joins the file's lines and parses them, giving null for an empty file.
 */
package com.zc.hsxy.teaching_center.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VideoCacheUtil {
    public static final String mFileName = "video.json";

    public static void saveVideoCacheJsonArray(Context mContext, JSONObject jsonObject) throws IOException, JSONException {
        // The file is created first so the read below finds it; an empty file yields null and a
        // new array is started.
        VideoCacheUtil.createFile(mContext);
        JSONArray jsonArray = getVideoCacheJsonArray(mContext);
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        // Putting at index length appends, so an array of 2 gains the object at index 2.
        jsonArray.put(jsonArray.length(), jsonObject);
        Writer out = null;
        try {
            File cacheFile = VideoCacheUtil.getCacheFile(mContext);
            // Opening through openFileOutput in private mode and closing at once truncates
            // video.json; the stream on the same path then writes the full array.
            FileOutputStream output = mContext.openFileOutput(mFileName, mContext.MODE_PRIVATE);
            output.close();
            output = new FileOutputStream(cacheFile);
            out = new OutputStreamWriter(output);
            out.write(jsonArray.toString());
            Log.e("VideoCacheUtil", " 写入成功===" + jsonObject.toString());
            Log.e("VideoCacheUtil", " video.json内容===" + jsonArray.toString());
        } finally {
            if (out != null)
                out.close();
        }
    }

    public static JSONArray getVideoCacheJsonArray(Context mContext) throws IOException, JSONException {
        BufferedReader reader = null;
        FileInputStream is = null;
        JSONArray jsonArray = null;
        try {
            File cacheFile = VideoCacheUtil.getCacheFile(mContext);
            is = new FileInputStream(cacheFile);
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sBuilder = new StringBuilder();
            String text;
            while ((text = reader.readLine()) != null) {
                sBuilder.append(text);
            }
            if (sBuilder.length() > 0) {
                // The first parsed value is cast to JSONArray, so the file must hold an array;
                // closing the reader also closes the underlying stream.
                jsonArray = (JSONArray) new JSONTokener(sBuilder.toString()).nextValue();
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return jsonArray;
    }

    public static File getCacheFile(Context mContext) {
        String path = mContext.getFilesDir().getPath() + "//";
        return new File(path + mFileName);
    }

    /**
     * Creates the directory and an empty file only when they are missing, leaving existing content
     * untouched.
     */
    public static void createFile(Context mContext) throws IOException {
        File cacheFile = getCacheFile(mContext);
        File dir = cacheFile.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!cacheFile.exists()) {
            cacheFile.createNewFile();
            Log.e("VideoCacheUtil", " 文件video.json创建成功");
        }
    }

}
