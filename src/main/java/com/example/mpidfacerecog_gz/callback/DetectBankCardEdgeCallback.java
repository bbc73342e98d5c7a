/*
 * Single no-argument listener; the receiver reads the edge state itself.
 */
package com.example.mpidfacerecog_gz.callback;

/**
 * 银行卡边缘回调：检测到至少一条边时调用，边的状态在 ControlUtil.DetectBankCard_t/b/l/r
 */
public interface DetectBankCardEdgeCallback {
	void onDetectBankCardEdgeCallback();
}
