/*
 * Stand-in for the vendor's bank-card edge detector (a native JNI library on the device, which
 * cannot be had). Plain Java, only the member the callers use: it finds no edges.
 */
package org.opencv.samples.facedetect;

public class DetectionBankCard {
	/**
	 * Looks for the card's edges in an NV21 frame inside the window (left, top, right, bottom).
	 * Out: coords[0] = length of the digit-area JPEG written to outImg, coords[1..4] = top, bottom,
	 * left, right edge (&gt;0 = found); returns &gt;=0 when the card is found. Here no edge is found.
	 */
	public static int nativeEdgeDetect(byte[] data, int length, int format, int width, int height,
			int left, int top, int right, int bottom, byte[] outImg, int[] coords) {
		coords[0] = 0;
		coords[1] = 0;
		coords[2] = 0;
		coords[3] = 0;
		coords[4] = 0;
		return -1;
	}
}
