/*
 * Picks a camera preview size for a view of w by h, comparing shapes as long side over short side
 * so portrait and landscape sizes match.
 */
package com.ixlevia.micropattern.moduleutil.util;

import android.hardware.Camera;

import java.util.List;

public class CameraSizeUtil {

	private static final double ASPECT_TOLERANCE = 0.1;

	/**
	 * 选取与目标宽高比最接近、高度最接近的尺寸；没有同比例的尺寸时取高度最接近的
	 */
	public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		// For example, 1080x1920 gives 1.78: 1920x1080 (1.78) beats 1280x720 on short side, and
		// 640x480 (1.33) is skipped. Ties keep the earlier size.
		double targetRatio = (double) Math.max(w, h) / Math.min(w, h);
		Camera.Size optimalSize = null;
		int minDiff = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			int diff = Math.abs(Math.min(size.width, size.height) - Math.min(w, h));
			if (diff < minDiff) {
				optimalSize = size;
				minDiff = diff;
			}
		}
		if (optimalSize == null) {
			for (Camera.Size size : sizes) {
				int diff = Math.abs(Math.min(size.width, size.height) - Math.min(w, h));
				if (diff < minDiff) {
					optimalSize = size;
					minDiff = diff;
				}
			}
		}
		return optimalSize;
	}
}
