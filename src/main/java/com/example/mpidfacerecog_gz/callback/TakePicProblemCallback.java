/*
 * Single no-argument listener; it carries no detail of what failed.
 */
package com.example.mpidfacerecog_gz.callback;

/**
 * 抓拍问题回调：抓拍的图片质量评判不通过
 */
public interface TakePicProblemCallback {
	void onTakePicProblemCallback();
}
