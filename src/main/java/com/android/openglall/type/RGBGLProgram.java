/*
 * Draws one video frame as a full-screen textured quad with OpenGL ES. The caller builds the
 * program and creates the vertex buffers once. Then, for each frame, it uploads pixels with
 * buildTextures and calls drawFrame, all on the GL thread. The frame size is remembered in
 * mVideoWidth and mVideoHeight, and a change in either makes the textures be recreated rather than
 * updated in place. Subclasses hook in at program build, texture upload and draw time.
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

/**
 * Draws three bytes per pixel (R, G, B) as a GL_RGB texture, so a frame needs w*h*3 bytes. For
 * example, 640x480 needs 921600 bytes.
 *
 * The other colour formats draw the same quad from one texture of their frame and change only the
 * texture's layout and the fragment shader, through the protected methods below; NV21GLProgram
 * adds a second texture for its chroma plane.
 */
public class RGBGLProgram implements IGLProgram {

	/**
	 * Full-screen quad in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
	 */
	public static float squareVertices[] = {
	-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f };

	/**
	 * Image row 0 is uploaded first and sampled at t=0, so it appears at the top.
	 */
	private static float coordVertices[] = { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };

	/**
	 * Passes positions straight through as clip coordinates and hands the texture coordinate to
	 * the fragment shader unchanged.
	 */
	private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main()\n{\n     gl_Position = position;\n     textureCoordinate = inputTextureCoordinate.xy;\n}";

	/**
	 * Is 0 until buildProgram links, and is also 0 after a failed compile or link. Either way the
	 * next buildProgram call compiles again.
	 */
	protected int mProgram;

	/**
	 * Attribute and uniform locations, looked up in buildProgram; -1 means not looked up yet.
	 */
	private int mPositionHandle = -1;
	private int mCoordHandle = -1;
	private int mTextureHandle = -1;
	/**
	 * Stays -1 until the first buildTextures; uploadTexture treats any negative id as no texture
	 * made.
	 */
	private int mTextureId = -1;

	/**
	 * Direct buffers in native byte order, filled by createBuffers, because GL reads vertex data
	 * from native memory.
	 */
	private ByteBuffer mVerticeBuffer;
	private ByteBuffer mCoordBuffer;

	/**
	 * Both start at -1, so the first buildTextures always counts as a size change and creates the
	 * textures.
	 */
	protected int mVideoWidth = -1, mVideoHeight = -1;

	/**
	 * Set only on the last line of buildProgram, so an exception from a missing location leaves it
	 * false.
	 */
	private boolean isProgBuilt = false;

	/** The frame's texture is bound to unit 0. */
	private int mTexture = GLES20.GL_TEXTURE0;
	/**
	 * Sampler value for inputImageTexture; 0 matches the unit held in mTexture.
	 */
	private int mIindex = 0;

	/** Shows the texel's colour as it is. */
	protected String getFragmentShader() {
		return "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\n    gl_FragColor  = texture2D(inputImageTexture, textureCoordinate);\n}";
	}

	/** GL format of the frame's texture, with one unsigned byte a component. */
	protected int getTextureFormat() {
		return GLES20.GL_RGB;
	}

	/** Texels in one texture row for an image w pixels wide. */
	protected int getTextureWidth(int w) {
		return w;
	}

	/**
	 * Filter used when the texture is drawn larger than its own size; linear blends neighbouring
	 * texels.
	 */
	protected int getMagFilter() {
		return GLES20.GL_LINEAR;
	}

	/** Called once the program is linked and its own handles are found. */
	protected void onProgramBuilt() {
	}

	/** Called after the frame's texture is uploaded; data is the whole frame. */
	protected void onTexturesBuilt(Buffer data, boolean videoSizeChanged) {
	}

	/** Called in drawFrame after the frame's texture is bound, before drawing. */
	protected void onDrawTextures() {
	}

	@Override
	public boolean isProgramBuilt() {
		return this.isProgBuilt;
	}

	@Override
	public void buildProgram() {
		// Compiles only when no program exists yet, but the locations below are looked up again on
		// every call.
		if (mProgram <= 0) {
			String vertexShader = TextResourceReader.readTextFileFromResource(VERTEX_SHADER);
			String fragmentShader = TextResourceReader.readTextFileFromResource(getFragmentShader());

			int vert_shader = ShaderHelper.compileVertexShader(vertexShader);
			int frag_shader = ShaderHelper.compileFragmentShader(fragmentShader);

			// linkProgram returns 0 if either shader failed to compile, which leaves mProgram at
			// 0.
			mProgram = ShaderHelper.linkProgram(vert_shader, frag_shader);
		}

		this.mPositionHandle = getAttribLocation("position");
		this.mCoordHandle = getAttribLocation("inputTextureCoordinate");
		this.mTextureHandle = getUniformLocation("inputImageTexture");
		// Runs after the base handles are found, so a subclass can look up its own uniforms on the
		// linked program before the built flag is set.
		onProgramBuilt();
		this.isProgBuilt = true;
	}

	/**
	 * Throws instead of returning -1, so a name missing from the shader stops buildProgram. This
	 * includes a name the GLSL compiler dropped because it was unused.
	 */
	protected int getAttribLocation(String name) {
		int handle = GLES30.glGetAttribLocation(mProgram, name);
		Utils.LOGD(name + " = " + handle);
		checkGlError("glGetAttribLocation " + name);
		if (handle == -1) {
			throw new RuntimeException("Could not get attribute location for " + name);
		}
		return handle;
	}

	protected int getUniformLocation(String name) {
		int handle = GLES30.glGetUniformLocation(mProgram, name);
		Utils.LOGD(name + " = " + handle);
		checkGlError("glGetUniformLocation " + name);
		if (handle == -1) {
			throw new RuntimeException("Could not get uniform location for " + name);
		}
		return handle;
	}

	@Override
	public void buildTextures(Buffer data, int w, int h) {
		// Also true on the first call, because the size fields start at -1.
		boolean videoSizeChanged = (w != mVideoWidth || h != mVideoHeight);
		if (videoSizeChanged) {
			mVideoWidth = w;
			mVideoHeight = h;
			Utils.LOGD("buildTextures videoSizeChanged: w=" + mVideoWidth + " h=" + mVideoHeight);
		}

		// The upload reads from the buffer's position, so this makes it start at byte 0 of the
		// frame.
		data.position(0);
		// The width goes through getTextureWidth while the height is the image's own, e.g.
		// 640-pixel YUYV becomes 320 RGBA texels wide.
		mTextureId = uploadTexture(mTextureId, videoSizeChanged, getTextureFormat(), getTextureWidth(w), h, data);
		// Passes the whole frame on; a subclass that uploads further planes moves the position
		// itself.
		onTexturesBuilt(data, videoSizeChanged);
	}

	/**
	 * Uploads pixels from the buffer's position into the texture, making it first (or again
	 * after a size change). Returns the texture id.
	 */
	protected int uploadTexture(int textureId, boolean sizeChanged, int format, int width, int height, Buffer pixels) {
		// Rows of RGB and chroma planes need not be a multiple of 4 bytes long.
		GLES30.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		// A new texture is needed when none exists or the size changed. The old one is deleted
		// first so its id and storage are released.
		if (textureId < 0 || sizeChanged) {
			if (textureId >= 0) {
				GLES30.glDeleteTextures(1, new int[] { textureId }, 0);
				checkGlError("glDeleteTextures");
			}
			int[] textures = new int[1];
			GLES30.glGenTextures(1, textures, 0);
			checkGlError("glGenTextures");
			textureId = textures[0];
			Utils.LOGD("glGenTextures = " + textureId);
			GLES30.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			// glTexImage2D allocates storage of the new size and fills it, so on this path the
			// glTexSubImage2D below uploads the same pixels a second time.
			GLES30.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, pixels);
		}

		// Rebinds because the texture may be an existing one; each frame's pixels then go in
		// without reallocating.
		GLES30.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES30.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format, GLES20.GL_UNSIGNED_BYTE, pixels);

		// Minification uses GL_NEAREST with no mipmaps, which the texture never gets. Together
		// with clamping to the edge, this keeps non-power-of-two sizes usable in ES 2.0.
		GLES30.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES30.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, getMagFilter());
		GLES30.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES30.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return textureId;
	}

	@Override
	public void drawFrame() {
		// All draw state is set on every call, so drawFrame assumes nothing about what is bound
		// when it starts.
		GLES30.glUseProgram(mProgram);
		checkGlError("glUseProgram");

		// Two floats per vertex, tightly packed (stride 0), read from the buffers that
		// createBuffers filled; createBuffers must have run before the first draw.
		GLES30.glVertexAttribPointer(this.mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, this.mVerticeBuffer);
		checkGlError("glVertexAttribPointer mPositionHandle");
		GLES30.glEnableVertexAttribArray(this.mPositionHandle);

		GLES30.glVertexAttribPointer(this.mCoordHandle, 2, GLES20.GL_FLOAT, false, 0, this.mCoordBuffer);
		checkGlError("glVertexAttribPointer maTextureHandle");
		GLES30.glEnableVertexAttribArray(this.mCoordHandle);

		// The frame texture goes on unit 0. onDrawTextures runs afterwards so a subclass can bind
		// further units and set its uniforms while the program is in use.
		GLES30.glActiveTexture(mTexture);
		GLES30.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
		GLES30.glUniform1i(mTextureHandle, mIindex);
		onDrawTextures();

		// Four vertices in strip order make the two triangles of the quad.
		GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

		GLES30.glFlush();

		// Turns the arrays off again so they are not left pointing into these buffers for any
		// other drawing.
		GLES30.glDisableVertexAttribArray(this.mPositionHandle);
		GLES30.glDisableVertexAttribArray(this.mCoordHandle);
	}

	@Override
	public void createBuffers(float[] vert) {
		// Allocates 4 bytes per float. The vertex buffer is rebuilt on every call, but the
		// coordinate buffer only once, since its contents never change.
		this.mVerticeBuffer = ByteBuffer.allocateDirect(vert.length * 4);
		this.mVerticeBuffer.order(ByteOrder.nativeOrder());
		this.mVerticeBuffer.asFloatBuffer().put(vert);
		this.mVerticeBuffer.position(0);

		if (this.mCoordBuffer == null) {
			this.mCoordBuffer = ByteBuffer.allocateDirect(coordVertices.length * 4);
			this.mCoordBuffer.order(ByteOrder.nativeOrder());
			this.mCoordBuffer.asFloatBuffer().put(coordVertices);
			this.mCoordBuffer.position(0);
		}
	}

	@Override
	public float[] getSquareVertices() {
		// Returns the shared static array itself, so a caller that changes it changes it for every
		// program.
		return squareVertices;
	}

	@Override
	public void checkGlError(String op) {
		int error;
		// Logs and throws on the first pending error, so the loop body runs at most once; when
		// there is no error nothing happens.
		while ((error = GLES30.glGetError()) != GLES30.GL_NO_ERROR) {
			Utils.LOGE("***** " + op + ": glError " + error);
			throw new RuntimeException(op + ": glError " + error);
		}
	}

}
