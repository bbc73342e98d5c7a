/*
 * One-method listener that receives each preview frame's raw bytes and dimensions.
 */
package com.ixlevia.micropattern.moduleidcard.recorder;

/**
 * 预览帧回调
 */
public interface IPreviewCamera {

	void onPreviewFrame(byte[] data, int width, int height);
}
