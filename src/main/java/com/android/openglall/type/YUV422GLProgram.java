/*
 * Reuses RGBGLProgram's upload with a half-width RGBA texture and its own shader. Its only extra
 * state is the imageWidth uniform, found after linking and set from mVideoWidth on each draw so
 * the shader can work out a pixel's column.
 */
package com.android.openglall.type;

import android.opengl.GLES20;
import android.opengl.GLES30;

/**
 * Draws packed YUYV 4:2:2, two bytes a pixel (Y0 U Y1 V for each pair of pixels), so a frame
 * needs w*h*2 bytes. For example, 640x480 needs 614400 bytes.
 *
 * Each pixel pair is one GL_RGBA texel (r=Y0, g=U, b=Y1, a=V) of a texture w/2 wide; the shader
 * takes Y0 or Y1 by the pixel column's parity and converts with BT.601 full range.
 */
public class YUV422GLProgram extends RGBGLProgram {

	private int mImageWidthHandle = -1;

	@Override
	protected String getFragmentShader() {
		return "precision highp float;\nvarying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float imageWidth;\nvoid main()\n{\n"
				+ "    vec4 yuyv = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    float y = mod(floor(textureCoordinate.x * imageWidth), 2.0) < 0.5 ? yuyv.r : yuyv.b;\n"
				+ "    float u = yuyv.g - 0.5;\n    float v = yuyv.a - 0.5;\n"
				+ "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n}";
	}

	@Override
	protected int getTextureFormat() {
		return GLES20.GL_RGBA;
	}

	@Override
	protected int getTextureWidth(int w) {
		// Pixel pairs share a texel, and integer division drops an odd last column, e.g. a width
		// of 641 gives 320 texels.
		return w / 2;
	}

	/** A texel holds two pixels, so blending neighbours would mix their Y and chroma. */
	@Override
	protected int getMagFilter() {
		return GLES20.GL_NEAREST;
	}

	@Override
	protected void onProgramBuilt() {
		mImageWidthHandle = getUniformLocation("imageWidth");
	}

	@Override
	protected void onDrawTextures() {
		// Set on every draw because the width can change between frames. For example, at 640 wide,
		// x=0.5 gives column 320, which is even, so Y0 is used.
		GLES30.glUniform1f(mImageWidthHandle, mVideoWidth);
	}
}
