/*
 * Keeps RGBGLProgram's quad, shader and upload unchanged and only switches the texture to four
 * bytes a texel.
 */
package com.android.openglall.type;

import android.opengl.GLES20;

/**
 * Draws a bitmap's 32-bit pixels (R, G, B, A bytes, as Bitmap.copyPixelsToBuffer gives an
 * ARGB_8888 bitmap) as a GL_RGBA texture, so a frame needs w*h*4 bytes. For example, 640x480
 * needs 1228800 bytes.
 */
public class BmpGLProgram extends RGBGLProgram {

	@Override
	protected int getTextureFormat() {
		return GLES20.GL_RGBA;
	}
}
