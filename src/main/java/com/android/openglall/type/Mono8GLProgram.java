/*
 * Draws an image of one byte per pixel, in grey, on a textured quad. buildProgram links the two
 * embedded shaders and finds their inputs, createBuffers stores the quad's corners, buildTextures
 * uploads a frame, and drawFrame binds all of these and draws. Each call needs the GL context
 * current, and drawFrame relies on the other three having run.
 */
package com.android.openglall.type;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.android.openglall.opengl.IGLProgram;
import com.android.openglall.opengl.ShaderHelper;
import com.android.openglall.opengl.TextResourceReader;
import com.android.openglall.opengl.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Mono8GLProgram implements IGLProgram {

	/**
	 * Clip-space x,y pairs in triangle-strip order: bottom-left, bottom-right, top-left,
	 * top-right, covering the whole viewport. The array is static and public, so every instance
	 * shares it.
	 */
	public static float squareVertices[] = {
	-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f };

	/**
	 * Texture s,t per corner in the same order, with t flipped: the bottom-left corner gets (0,1),
	 * so the first row of the uploaded data shows at the top.
	 */
	private static float coordVertices[] = { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };

	/**
	 * Zero until linked; buildProgram compiles only while it is not positive.
	 */
	private int mProgram;

	private int mPositionHandle = -1;
	private int mCoordHandle = -1;
	private int mUVHandle = -1;
	/**
	 * Texture name; -1 means no texture has been made yet.
	 */
	private int mUVid = -1;

	
	private ByteBuffer mVerticeBuffer;
	private ByteBuffer mCoordBuffer;

	/**
	 * -1 makes the first buildTextures call see a size change, so it always creates the texture.
	 */
	private int mVideoWidth = -1, mVideoHeight = -1;

	private boolean isProgBuilt = false;

	/**
	 * mTexture is the unit made active in drawFrame and mIindex is the unit number given to the
	 * sampler; both name unit 0 and must stay in step.
	 */
	private int mTexture = GLES20.GL_TEXTURE0;
	private int mIindex = 0;
	
	
	@Override
	public boolean isProgramBuilt() {
		return this.isProgBuilt;
	}

	@Override
	public void buildProgram() {
		
		if (mProgram <= 0) {
			String vertexShader = TextResourceReader.readTextFileFromResource("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n     gl_Position = position;\n     textureCoordinate = inputTextureCoordinate.xy;\n}");
			
			String fragmentShader = TextResourceReader.readTextFileFromResource("varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n    gl_FragColor  = texture2D(inputImageTexture, textureCoordinate);\n}");
			
			int vert_shader = ShaderHelper.compileVertexShader(vertexShader);
			int frag_shader = ShaderHelper.compileFragmentShader(fragmentShader);
			
			mProgram = ShaderHelper.linkProgram(vert_shader, frag_shader);
		}

		this.mPositionHandle = GLES30.glGetAttribLocation(mProgram, "position");
		Utils.LOGD("mPositionHandle = " + this.mPositionHandle);
		checkGlError("glGetAttribLocation vPosition");
		// -1 means the linked program has no active input of that name, and drawing could not feed
		// it.
		if (this.mPositionHandle == -1) {
			throw new RuntimeException("Could not get attribute location for vPosition");
		}

		this.mCoordHandle = GLES30.glGetAttribLocation(mProgram, "inputTextureCoordinate");
		Utils.LOGD("mCoordHandle = " + this.mCoordHandle);
		checkGlError("glGetAttribLocation inputTextureCoordinate");
		if (this.mCoordHandle == -1) {
			throw new RuntimeException("Could not get attribute location for inputTextureCoordinate");
		}

		mUVHandle = GLES30.glGetUniformLocation(mProgram, "inputImageTexture");
		Utils.LOGD("_uhandle = " + mUVHandle);
		checkGlError("glGetUniformLocation inputTextureCoordinate");
		if (this.mUVHandle == -1) {
			throw new RuntimeException("Could not get uniform location for inputImageTexture");
		}
		this.isProgBuilt = true;
	}

	@Override
	public void buildTextures(Buffer Y, int w, int h) {
		boolean videoSizeChanged = (w != mVideoWidth || h != mVideoHeight);
		if (videoSizeChanged) {
			mVideoWidth = w;
			mVideoHeight = h;
			Utils.LOGD("buildTextures videoSizeChanged: w=" + mVideoWidth + " h=" + mVideoHeight);
		}

		// building texture for Y data
		Y.position(0);
		// Rows need not be a multiple of 4 bytes long.
		GLES30.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		// glTexImage2D allocates storage of the given size, while glTexSubImage2D only writes into
		// existing storage, so the texture is remade whenever there is none or the size changed,
		// and the old one is deleted.
		if (mUVid < 0 || videoSizeChanged) {
			if (mUVid >= 0) {
				Utils.LOGD("glDeleteTextures U");
				GLES30.glDeleteTextures(1, new int[] { mUVid }, 0);
				checkGlError("glDeleteTextures");
			}
			int[] textures = new int[1];
			GLES30.glGenTextures(1, textures, 0);
			checkGlError("glGenTextures");
			mUVid = textures[0];
			Utils.LOGD("glGenTextures U = " + mUVid);
			GLES30.glBindTexture(GLES20.GL_TEXTURE_2D, mUVid);
			// One byte per pixel is read; 640x480 reads 307200 bytes from Y, and the sampler
			// returns that byte in r, g and b.
			GLES30.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mVideoWidth, mVideoHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, Y);
		}

		GLES30.glBindTexture(GLES20.GL_TEXTURE_2D, mUVid);
		// Runs on every frame, so on a call that creates the texture the same data is written
		// twice.
		GLES30.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, mVideoWidth, mVideoHeight, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, Y);

		// Applies to the bound texture. A min filter without mipmaps, together with clamp-to-edge,
		// keeps a non-power-of-two texture complete under OpenGL ES 2.0; otherwise it would sample
		// as black.
		GLES30.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES30.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES30.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES30.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}

	@Override
	public void drawFrame() {
		GLES30.glUseProgram(mProgram);
		checkGlError("glUseProgram");

		// Two floats per vertex, tightly packed (stride 0); mVerticeBuffer is null until
		// createBuffers has run.
		GLES30.glVertexAttribPointer(this.mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, this.mVerticeBuffer);
		checkGlError("glVertexAttribPointer mPositionHandle");
		GLES30.glEnableVertexAttribArray(this.mPositionHandle);

		GLES30.glVertexAttribPointer(this.mCoordHandle, 2, GLES20.GL_FLOAT, false, 0, this.mCoordBuffer);
		checkGlError("glVertexAttribPointer maTextureHandle");
		GLES30.glEnableVertexAttribArray(this.mCoordHandle);

		GLES30.glActiveTexture(mTexture);
		GLES30.glBindTexture(GLES20.GL_TEXTURE_2D, mUVid);
		GLES30.glUniform1i(mUVHandle, mIindex);

		// Four vertices in a strip make two triangles covering the quad.
		GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

		GLES30.glFlush();

		GLES30.glDisableVertexAttribArray(this.mPositionHandle);
		GLES30.glDisableVertexAttribArray(this.mCoordHandle);
	}

	@Override
	public void createBuffers(float[] vert) {
		
		// Four bytes per float, 8 floats giving 32 bytes; native byte order is needed because GL
		// reads the bytes as they lie.
		this.mVerticeBuffer = ByteBuffer.allocateDirect(vert.length * 4);
		this.mVerticeBuffer.order(ByteOrder.nativeOrder());
		this.mVerticeBuffer.asFloatBuffer().put(vert);
		this.mVerticeBuffer.position(0);

		// Texture coordinates never change, so they are built once; the vertex buffer is replaced
		// on each call.
		if (this.mCoordBuffer == null) {
			this.mCoordBuffer = ByteBuffer.allocateDirect(coordVertices.length * 4);
			this.mCoordBuffer.order(ByteOrder.nativeOrder());
			this.mCoordBuffer.asFloatBuffer().put(coordVertices);
			this.mCoordBuffer.position(0);
		}
	}

	@Override
	public float[] getSquareVertices() {
		return squareVertices;
	}

	@Override
	public void checkGlError(String op) {
		int error;
		// Throws on the first error read, so the loop runs at most once and any later queued
		// errors remain for the next glGetError.
		while ((error = GLES30.glGetError()) != GLES30.GL_NO_ERROR) {
			Utils.LOGE("***** " + op + ": glError " + error);
			throw new RuntimeException(op + ": glError " + error);
		}
	}

}
