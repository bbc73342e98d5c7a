/*
 * One-method listener that receives a rectangle as four integer edges.
 */
package com.example.mpidfacerecog_gz.callback;

/**
 * 检测成功回调：MPPreviewCallback 检测到目标时给出其位置
 */
public interface DetectSuccessCallback {
	void onDetectSuccessCallback(int left, int top, int right, int bottom);
}
