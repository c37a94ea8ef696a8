/*
 * Drives GLFrameRenderer through the surface callback order (onSurfaceCreated, updateImageData,
 * onDrawFrame) with null GL arguments, while TraceGLES20 replaces GLES20 and records what reaches
 * it. The tests compare the recorded uploads, written as format WxH@offset, and the recorded
 * vertex arrays against expected values, so a change in how planes are uploaded or how the quad is
 * scaled shows up here. The static trace lists are shared by all tests; clearTrace resets them
 * before each test, and the looping tests also call it once per case.
 */
package com.android.openglall.opengl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import com.android.openglall.type.BmpGLProgram;
import com.android.openglall.type.GLPixelFormat;
import com.android.openglall.type.Mono8GLProgram;
import com.android.openglall.type.NV21GLProgram;
import com.android.openglall.type.RGBGLProgram;
import com.android.openglall.type.YUV422GLProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The frame renderer for each pixel format. GL is traced by a shadow, not run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GLFrameRendererTest.TraceGLES20.class)
public class GLFrameRendererTest {

    /** Robolectric's GL stand-in, also recording texture uploads and vertex arrays. */
    @Implements(GLES20.class)
    public static class TraceGLES20 extends ShadowGLES20 {
        static final List<String> uploads = new ArrayList<>();
        static final List<float[]> vertexArrays = new ArrayList<>();
        static int programsCreated;
        /**
         * Keeps only the last glPixelStorei value, whatever its pname.
         */
        static int unpackAlignment;

        @Implementation
        protected static int glCreateProgram() {
            // Ids start at 1, because a GL program id of 0 means that creation failed.
            return ++programsCreated;
        }

        @Implementation
        protected static void glPixelStorei(int pname, int param) {
            unpackAlignment = param;
        }

        @Implementation
        protected static void glTexSubImage2D(int target, int level, int x, int y, int width,
                int height, int format, int type, Buffer pixels) {
            uploads.add(format + " " + width + "x" + height + "@" + pixels.position());
        }

        @Implementation
        protected static void glVertexAttribPointer(int index, int size, int type,
                boolean normalized, int stride, Buffer ptr) {
            // Takes eight floats, that is four corners of two components each; the cast means the
            // renderer must pass a ByteBuffer here.
            float[] values = new float[8];
            ((ByteBuffer) ptr).asFloatBuffer().get(values);
            vertexArrays.add(values);
        }
    }

    @Before
    public void clearTrace() {
        TraceGLES20.uploads.clear();
        TraceGLES20.vertexArrays.clear();
        TraceGLES20.programsCreated = 0;
        // 4 is GL's default unpack alignment, so a test that sees 1 knows the renderer set it.
        TraceGLES20.unpackAlignment = 4;
    }

    /**
     * Runs one full frame. The null arguments stand for the GL objects the callbacks would
     * receive, and bytes sets the size of an all-zero frame.
     */
    private static GLFrameRenderer renderFrame(GLPixelFormat format, int screenW, int screenH,
            int w, int h, int bytes) {
        GLFrameRenderer renderer = new GLFrameRenderer(null, screenW, screenH, format);
        renderer.onSurfaceCreated(null, null);
        renderer.updateImageData(new byte[bytes], w, h);
        renderer.onDrawFrame(null);
        return renderer;
    }

    @Test
    public void eachFormatUploadsItsPlanesAndDraws() {
        // Each case's byte count is width 4 times height 2 times the bytes per pixel: Mono8 8 (1
        // byte per pixel); YUYV422 16 (2, uploaded as 2x2 so each entry holds two pixels); RGB_8
        // 24 (3); NV21 12 (luma 4x2, then the interleaved chroma 2x1 starting at byte 8); BMP 32
        // (4).
        Object[][] cases = {
                {GLPixelFormat.Mono8, 8, "6409 4x2@0"},
                {GLPixelFormat.YUYV422, 16, "6408 2x2@0"},
                {GLPixelFormat.RGB_8, 24, "6407 4x2@0"},
                {GLPixelFormat.NV21, 12, "6409 4x2@0, 6410 2x1@8"},
                {GLPixelFormat.BMP, 32, "6408 4x2@0"}};
        for (Object[] c : cases) {
            clearTrace();
            renderFrame((GLPixelFormat) c[0], 40, 20, 4, 2, (Integer) c[1]);
            // The format's name labels the failure message, so a failing case names itself.
            assertEquals(c[0].toString(), c[2], String.join(", ", TraceGLES20.uploads));
            // Each draw passes two attribute arrays; quadKeepsTheImageAspectInsideTheScreen checks
            // the first.
            assertEquals(c[0].toString(), 2, TraceGLES20.vertexArrays.size());
        }
    }

    @Test
    public void monoRowsOfAnyWidthAreReadUnpadded() {
        // Width 3 makes 3-byte rows, which the default alignment of 4 would read as if padded to 4
        // bytes.
        renderFrame(GLPixelFormat.Mono8, 40, 20, 3, 2, 6);
        assertEquals(1, TraceGLES20.unpackAlignment);
    }

    @Test
    public void laterFrameOfAnotherSizeIsUploadedAtItsSize() {
        GLFrameRenderer renderer = renderFrame(GLPixelFormat.Mono8, 40, 20, 4, 2, 8);
        // 4 bytes for a 4x1 frame; the texture must follow the new size rather than keep 4x2.
        renderer.updateImageData(new byte[4], 4, 1);
        renderer.onDrawFrame(null);
        assertEquals("6409 4x2@0, 6409 4x1@0", String.join(", ", TraceGLES20.uploads));
    }

    @Test
    public void newSurfaceBuildsTheProgramAgainAndRedrawsTheFrame() {
        GLFrameRenderer renderer = renderFrame(GLPixelFormat.Mono8, 40, 20, 4, 2, 8);
        // A second onSurfaceCreated must build a new program. The draw that follows reuses the
        // frame already given, so two draws make four vertex arrays.
        renderer.onSurfaceCreated(null, null);
        renderer.onDrawFrame(null);
        assertEquals(2, TraceGLES20.programsCreated);
        assertEquals(4, TraceGLES20.vertexArrays.size());
    }

    @Test
    public void factoryPicksTheProgramForTheFormat() {
        Class<?>[] expected = {Mono8GLProgram.class, YUV422GLProgram.class, RGBGLProgram.class,
                NV21GLProgram.class, BmpGLProgram.class};
        // expected is indexed by ordinal, so the enum's order must match this array, and the enum
        // must have no more than five values.
        for (GLPixelFormat format : GLPixelFormat.values()) {
            assertEquals(expected[format.ordinal()],
                    GLProgramFactory.createGLProgram(format).getClass());
        }
    }

    @Test
    public void quadKeepsTheImageAspectInsideTheScreen() {
        float w = (640f / 480f) / (1920f / 1080f); // 0.75
        float h = (480f / 640f) / (1920f / 1080f); // 0.42
        // On a portrait 1080x1920 screen the 4:3 image fills the width and takes 810 of 1920 rows,
        // 0.421875, so y runs over ±h. On a landscape 1920x1080 screen it fills the height and x
        // runs over ±0.75. A 640x480 screen matches exactly and is filled. The corners go
        // bottom-left, bottom-right, top-left, top-right.
        Object[][] cases = {
                {1080, 1920, new float[]{-1, -h, 1, -h, -1, h, 1, h}},
                {1920, 1080, new float[]{-w, -1, w, -1, -w, 1, w, 1}},
                {640, 480, new float[]{-1, -1, 1, -1, -1, 1, 1, 1}}};
        for (Object[] c : cases) {
            clearTrace();
            // The screen size comes from the constructor, and 640 * 480 bytes is one Mono8 frame.
            renderFrame(GLPixelFormat.Mono8, (Integer) c[0], (Integer) c[1], 640, 480, 640 * 480);
            assertArrayEquals(Arrays.toString((float[]) c[2]), (float[]) c[2],
                    TraceGLES20.vertexArrays.get(0), 1e-6f);
        }
    }

    @Test
    public void framesWithoutDataOrScreenSizeAreNotDrawn() {
        // First a null format with null data, then NV21 with a screen width of 0; neither may
        // upload anything.
        GLFrameRenderer renderer = new GLFrameRenderer(null, 1080, 1920, null);
        renderer.onSurfaceCreated(null, null);
        renderer.updateImageData(null, 4, 2);
        renderer.onDrawFrame(null);
        renderFrame(GLPixelFormat.NV21, 0, 1920, 4, 2, 12);
        assertTrue(TraceGLES20.uploads.isEmpty());
    }

    @Test
    public void frameBeforeTheSurfaceIsDroppedAndTheNextOneDrawn() {
        GLFrameRenderer renderer = new GLFrameRenderer(null, 40, 20, GLPixelFormat.Mono8);
        // Data given before onSurfaceCreated must not reach the texture; only the frame given
        // after the surface exists is uploaded, so there is one upload in all.
        renderer.updateImageData(new byte[8], 4, 2);
        renderer.onSurfaceCreated(null, null);
        renderer.onDrawFrame(null);
        renderer.updateImageData(new byte[8], 4, 2);
        renderer.onDrawFrame(null);
        assertEquals("6409 4x2@0", String.join(", ", TraceGLES20.uploads));
    }
}
