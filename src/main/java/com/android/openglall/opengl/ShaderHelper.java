/*
 * Turns GLSL source text into GL objects in two stages. compileVertexShader and
 * compileFragmentShader each create, compile and check one shader, and linkProgram attaches both
 * to a new program and checks the link. Every method calls GLES20 directly, so it must run on a
 * thread with a current GL context.
 */
package com.android.openglall.opengl;

import android.opengl.GLES20;

/**
 * Compiles shaders and links programs. Each method returns the new GL object id, or 0 when GL
 * refuses it; the reason goes to the log.
 */
public class ShaderHelper {

	public static int compileVertexShader(String shaderCode) {
		return compileShader(GLES20.GL_VERTEX_SHADER, shaderCode);
	}

	public static int compileFragmentShader(String shaderCode) {
		return compileShader(GLES20.GL_FRAGMENT_SHADER, shaderCode);
	}

	/**
	 * Serves both public compile methods, with the type constant choosing the stage. On a failed
	 * compile the shader object is deleted, so the caller never receives an id it would have to
	 * free.
	 */
	private static int compileShader(int type, String shaderCode) {
		final int shaderObjectId = GLES20.glCreateShader(type);
		if (shaderObjectId == 0) {
			Utils.LOGE("Could not create new shader of type " + type);
			return 0;
		}

		GLES20.glShaderSource(shaderObjectId, shaderCode);
		GLES20.glCompileShader(shaderObjectId);

		// glGetShaderiv writes into element 0 of the array. A value of 0 is GL_FALSE, and the log
		// is printed next to the source so the line it names can be found.
		final int[] compileStatus = new int[1];
		GLES20.glGetShaderiv(shaderObjectId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		if (compileStatus[0] == 0) {
			Utils.LOGE("Compilation of shader failed: " + GLES20.glGetShaderInfoLog(shaderObjectId) + "\n" + shaderCode);
			GLES20.glDeleteShader(shaderObjectId);
			return 0;
		}
		return shaderObjectId;
	}

	/**
	 * The shaders stay attached to the program; a 0 shader id fails the link.
	 */
	public static int linkProgram(int vertexShaderId, int fragmentShaderId) {
		// Checked before any GL object is made, so a failed compile never creates a program that
		// would only be deleted again.
		if (vertexShaderId == 0 || fragmentShaderId == 0) {
			Utils.LOGE("Linking of program failed: a shader did not compile");
			return 0;
		}
		final int programObjectId = GLES20.glCreateProgram();
		if (programObjectId == 0) {
			Utils.LOGE("Could not create new program");
			return 0;
		}

		GLES20.glAttachShader(programObjectId, vertexShaderId);
		GLES20.glAttachShader(programObjectId, fragmentShaderId);
		GLES20.glLinkProgram(programObjectId);

		final int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(programObjectId, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if (linkStatus[0] == 0) {
			Utils.LOGE("Linking of program failed: " + GLES20.glGetProgramInfoLog(programObjectId));
			// Only the program is deleted here; the shaders are left as they were, and the caller
			// still owns them.
			GLES20.glDeleteProgram(programObjectId);
			return 0;
		}
		return programObjectId;
	}
}
