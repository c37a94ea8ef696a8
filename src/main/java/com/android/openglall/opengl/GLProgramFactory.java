/*
 * Maps a pixel format to a new program object of the matching class; a value with no case leaves
 * the result null, and a null format makes the switch throw a NullPointerException.
 */
package com.android.openglall.opengl;

import com.android.openglall.type.BmpGLProgram;
import com.android.openglall.type.GLPixelFormat;
import com.android.openglall.type.Mono8GLProgram;
import com.android.openglall.type.NV21GLProgram;
import com.android.openglall.type.RGBGLProgram;
import com.android.openglall.type.YUV422GLProgram;

public class GLProgramFactory {

	public static IGLProgram createGLProgram(GLPixelFormat pixelFormat) {
		IGLProgram glProgram = null;
		switch (pixelFormat) {
		case Mono8:
			glProgram = new Mono8GLProgram();
			break;

		case YUYV422:
			glProgram = new YUV422GLProgram();
			break;

		case RGB_8:
			glProgram = new RGBGLProgram();
			break;
				
		case NV21:
			glProgram = new NV21GLProgram();
			break;
			
		case BMP:
			glProgram = new BmpGLProgram();
			break;

		default:
			break;
		}

		return glProgram;
	}

}
