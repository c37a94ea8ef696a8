/*
 * Adds a second texture to RGBGLProgram's single-texture draw. The base class uploads the Y plane
 * from position 0, then onTexturesBuilt uploads the chroma plane from where the Y plane ends.
 * onDrawTextures then binds that texture to unit 1 for the shader's vuTexture sampler.
 */
package com.android.openglall.type;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.Buffer;

/**
 * Draws NV21: a Y plane of w*h bytes, then a w/2 x h/2 plane of interleaved V, U byte pairs, so a
 * frame needs w*h*3/2 bytes. For example, 640x480 needs 460800 bytes.
 *
 * The Y plane is a GL_LUMINANCE texture on unit 0 and the VU plane a GL_LUMINANCE_ALPHA texture
 * (luminance=V, alpha=U) on unit 1; the shader converts with BT.601 full range.
 */
public class NV21GLProgram extends RGBGLProgram {

	/**
	 * Both stay -1 until buildProgram and the first buildTextures run; a texture id of -1 makes
	 * uploadTexture generate a new texture.
	 */
	private int mVuHandle = -1;
	private int mVuTextureId = -1;

	@Override
	protected String getFragmentShader() {
		return "precision highp float;\nvarying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform sampler2D vuTexture;\nvoid main()\n{\n"
				+ "    float y = texture2D(inputImageTexture, textureCoordinate).r;\n"
				+ "    vec4 vu = texture2D(vuTexture, textureCoordinate);\n"
				+ "    float u = vu.a - 0.5;\n    float v = vu.r - 0.5;\n"
				+ "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n}";
	}

	@Override
	protected int getTextureFormat() {
		return GLES20.GL_LUMINANCE;
	}

	@Override
	protected void onProgramBuilt() {
		mVuHandle = getUniformLocation("vuTexture");
	}

	@Override
	protected void onTexturesBuilt(Buffer data, boolean videoSizeChanged) {
		// Skips the w*h luma bytes, e.g. 307200 for 640x480, so the chroma upload starts at the
		// first V byte.
		data.position(mVideoWidth * mVideoHeight);
		mVuTextureId = uploadTexture(mVuTextureId, videoSizeChanged, GLES20.GL_LUMINANCE_ALPHA, mVideoWidth / 2, mVideoHeight / 2, data);
		// Leaves the buffer at position 0, where buildTextures put it before the luma upload.
		data.position(0);
	}

	@Override
	protected void onDrawTextures() {
		// Unit 1 matches the value 1 given to the sampler; drawFrame has already bound the Y
		// texture on unit 0.
		GLES30.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES30.glBindTexture(GLES20.GL_TEXTURE_2D, mVuTextureId);
		GLES30.glUniform1i(mVuHandle, 1);
	}
}
