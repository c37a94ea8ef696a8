package com.android.openglall.opengl;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;

import com.android.openglall.type.GLPixelFormat;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the latest frame passed to updateImageData. mImageData, its size and the program are set
 * on the caller's thread and the GL thread, so both sides lock this renderer.
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer {
	private IGLProgram mProgram;
	private GLSurfaceView mTargetSurface;

	private int mScreenWidth, mScreenHeight;

	private int mVideoWidth, mVideoHeight;	

	private boolean mHasUpdateSize = false;
	
	private ByteBuffer mImageData;

	private GLPixelFormat mGlPixelFormat;

	public GLFrameRenderer(GLSurfaceView surface, int screenW, int screenH, GLPixelFormat pixelFormat) {
		mTargetSurface = surface;
		mScreenWidth = screenW;
		mScreenHeight = screenH;
		mGlPixelFormat = pixelFormat;
	}

	@Override
	public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Utils.LOGD("GLFrameRenderer :: onSurfaceCreated");
		// Each surface comes with a new GL context, where the ids of a program built before mean
		// nothing, so a built program is made anew.
		if (mProgram == null || mProgram.isProgramBuilt()) {
			if (mGlPixelFormat != null) {
				mProgram = GLProgramFactory.createGLProgram(mGlPixelFormat);
			} else {
				// A null format would make the factory's switch throw NullPointerException, so
				// YUYV422 is used instead.
				mProgram = GLProgramFactory.createGLProgram(GLPixelFormat.YUYV422);
			}
		}
		if (!mProgram.isProgramBuilt()) {
			mProgram.buildProgram();
			Utils.LOGD("GLFrameRenderer :: buildProgram done");
		}
		// The new program's quad is sized for the frame already stored.
		if (mHasUpdateSize) {
			updateSize(mVideoWidth, mVideoHeight);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Utils.LOGD("GLFrameRenderer :: onSurfaceChanged");
		GLES30.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (this) {
			if (mImageData != null) {
				mImageData.position(0);

				GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				// The buffer is uploaded while the lock is held, so updateImageData cannot replace
				// mImageData partway through the upload.
				mProgram.buildTextures(mImageData, mVideoWidth, mVideoHeight);
				mProgram.drawFrame();
			}
		}
	}

	private void updateSize(int imgWidth, int imgHeight) {

		// Returns before mHasUpdateSize is set, so the frame is dropped and the next one tries
		// again once the program exists.
		if (mProgram == null) {
			Utils.LOGE("update fail, mProgram is null");
			return;
		}
		Utils.LOGD("update");

		if (imgWidth <= 0 || imgHeight <= 0) {
			return;
		}

		if (mScreenWidth > 0 && mScreenHeight > 0) {
			// Example: screen 1080x1920 gives sh 1.78 and image 640x480 gives vh 0.75. Since sh >
			// vh, w = 0.42, so the quad spans the full width and y from -0.42 to 0.42.
			float sh = mScreenHeight * 1.0f / mScreenWidth;
			float vh = imgHeight * 1.0f / imgWidth;

			if (sh == vh) { // same
				mProgram.createBuffers(mProgram.getSquareVertices());
			} else if (sh < vh) { // screen height lower
				// screen/img

				float w = sh / vh;
				float squareVertices[] = { -w, -1.0f, w, -1.0f, -w, 1.0f, w, 1.0f };
				mProgram.createBuffers(squareVertices);
			} else { // screen height higher
				// img/screen
				float w = vh / sh;
				float squareVertices[] = { -1.0f, -w, 1.0f, -w, -1.0f, w, 1.0f, w };
				mProgram.createBuffers(squareVertices);
			}
		}

		if (imgWidth != mVideoWidth || imgHeight != mVideoHeight) {
			mVideoWidth = imgWidth;
			mVideoHeight = imgHeight;
		}

		mHasUpdateSize = true;
	}

	public void updateImageData(byte[] data, int w, int h) {
		
		if(data == null) {
			Utils.LOGE("updateImageData fail, data is null");
			return;
		}

		if (mScreenWidth <= 0 || mScreenHeight <= 0) {
			Utils.LOGE("mScreenWidth or mScreenHeight is illegal");
			return;
		}

		synchronized(this) {
			// The quad is sized again for each frame whose size differs from the last one's.
			if (!mHasUpdateSize || w != mVideoWidth || h != mVideoHeight) {
				updateSize(w, h);
			}
			// With no quad yet there is nothing to draw the frame on.
			if (!mHasUpdateSize) {
				return;
			}
			mImageData = ByteBuffer.wrap(data);
		}
		
		if(mTargetSurface != null) {
			mTargetSurface.requestRender();
		}
	}
}
