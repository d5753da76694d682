/*
 * Stand-in for doubango's org.doubango.ngn.media.NgnCameraProducer: no camera is opened by the
 * stand-in; it only keeps which camera the video session would use.
 */
package org.doubango.ngn.media;

public class NgnCameraProducer {
	private static boolean sFrontFacing = true;

	public static void releaseCamera() {
	}

	public static boolean isFrontFacingCameraEnabled() {
		return sFrontFacing;
	}

	/** 切换前后摄像头（由会话的 toggleCamera 调用） */
	public static void toggleCamera() {
		sFrontFacing = !sFrontFacing;
	}
}
