package com.solmevio.graphics3d;

/**
 * The frame rate, measured from the time between successive calls.
 */
public class Fps {

	// 0.5 frames a second: below it the camera would overshoot its target
	private static final int MIN_FPS2 = 50;

	private static long lastTime;

	/**
	 * Returns the current frame rate times 100. Call it once a frame.
	 */
	public static int getFps2() {
		long now = System.currentTimeMillis();
		long frameTime = now - lastTime;
		lastTime = now;
		if (frameTime < 1) {
			frameTime = 1;
		}
		return (int) Math.max(MIN_FPS2, 100000 / frameTime);
	}
}
