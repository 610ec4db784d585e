/*
 * Sets one fixed GL state: the viewport to the screen size, culling off, standard source-alpha
 * blending, and no bound buffers or program. Depth testing is left as it is, because Graphics sets
 * it on each draw.
 */
package unnamed;

import android.opengl.GLES20;

import Platform.Browser.C_Canvas;

/**
 * Puts GL back into the state the page's 2D drawing expects after a scene has drawn: the whole
 * screen as viewport, blending on, no culling, no program or buffers bound.
 */
public class GlState {

    public static void restore() {
        GLES20.glViewport(0, 0, C_Canvas.screenSize.width, C_Canvas.screenSize.height);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glUseProgram(0);
    }
}
