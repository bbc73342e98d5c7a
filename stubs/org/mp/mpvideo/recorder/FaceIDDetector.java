/*
 * Stand-in for the vendor's face / ID-card detection engine (a native JNI library on the device,
 * which cannot be had). Plain Java, only the members the callers use. The engine's key check stays
 * in force: nativeInitEngine answers 0 (no valid key), so the handle stays 0 and detection on it
 * finds nothing. MPFileCompress needs no handle: it writes the JPEG it is given to the path given.
 */
package org.mp.mpvideo.recorder;

import java.io.FileOutputStream;
import java.io.IOException;

public class FaceIDDetector {
	/** Handle of the engine; 0 = the key is expired or absent, -1 = the device is not supported. */
	public static long nativeInitEngine(int a, int b, int c) {
		return 0;
	}

	public static void nativeUnitEngine(long handle) {
	}

	/** Looks for an ID card in an NV21 frame; 0 = found. No engine, nothing found. */
	public static int nativeIDDetection(long handle, byte[] data, int width, int height, int format,
			float thresh, int left, int top, int right, int bottom, int[] rect) {
		return -1;
	}

	/** Looks for a face in an NV21 frame; 0 = found. No engine, nothing found. */
	public static int nativeFaceDetection(long handle, byte[] data, int width, int height, int format,
			int left, int top, int right, int bottom, int[] rect) {
		return -1;
	}

	/** Checks an ID card in a JPEG and writes it to outPath; 0 = passed. No engine, nothing found. */
	public static int nativeIDDetectionStream(long handle, byte[] jpeg, int length, String outPath,
			float thresh, int flag, int[] rect) {
		return -1;
	}

	/** Checks a face in a JPEG and writes it to outPath; 0 = passed. No engine, nothing found. */
	public static int nativeFaceDetectionStream(long handle, byte[] jpeg, int length, int flag, String outPath) {
		return -1;
	}

	/** Writes the first length bytes of the JPEG to outPath; 0 = written, -1 = could not write. */
	public static int MPFileCompress(byte[] jpeg, int length, String outPath) {
		try (FileOutputStream out = new FileOutputStream(outPath)) {
			out.write(jpeg, 0, length);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}
}
