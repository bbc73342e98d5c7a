/*
 * Single no-argument listener; the receiver must already know the image path.
 */
package com.example.mpidfacerecog_gz.callback;

/**
 * 抓拍成功回调：图片已写入约定路径
 */
public interface TakePicSuccessCallback {
	void onTakePicSuccessCallback();
}
