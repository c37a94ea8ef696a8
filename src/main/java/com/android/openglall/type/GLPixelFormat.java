/*
 * Pixel layouts the factory turns into one program class each.
 */
package com.android.openglall.type;

public enum GLPixelFormat {
	Mono8, YUYV422, RGB_8, NV21, BMP,
}
