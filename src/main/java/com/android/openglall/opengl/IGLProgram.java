/*
 * Per-format program: build once per GL context, then upload and draw each frame.
 */
package com.android.openglall.opengl;

import java.nio.Buffer;

public interface IGLProgram {

	boolean isProgramBuilt();

	void buildProgram();

	void buildTextures(Buffer Y, int w, int h);

	void drawFrame();

	void createBuffers(float[] vert);

	float[] getSquareVertices();
	
	void checkGlError(String op);

}
