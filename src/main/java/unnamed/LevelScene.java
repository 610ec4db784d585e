/*
 * Draws the current map scene of the active GameView into an offscreen texture through a
 * framebuffer, using this scene's own camera. resize rebuilds the texture and framebuffer whenever
 * its stored generation differs from GameRenderer.getStartCount(), then clears to green and
 * renders the map's overlay and, for a castle, its unit layer with the map's context. Callers size
 * it with setSize before resize, then read getTexture and getLevelBounds to show the result.
 */
package unnamed;

import android.opengl.GLES20;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;

import Platform.Browser.C_Canvas;

/**
 * The minimap: the items of the map view's current scene (the castle's buildings, the pieces of
 * the lands and the board) drawn from this scene's camera, with the shader and light their scene
 * uses, into a texture of its own size, which MapOverlay shows in its frame. The zoom level sets
 * the camera's distance: 0 far, else near.
 */
public class LevelScene extends Scene {

    private int width, height;
    private int texture, framebuffer;
    /**
     * -1 marks the texture as stale, so the next resize compares it with the renderer's start
     * count and rebuilds.
     */
    private int generation = -1;

    public LevelScene(int zoomLevel) {
        // Zoom level 0 puts the camera at the far plane distance; any other level puts it at the
        // near plane.
        setCameraRadius(zoomLevel == 0 ? getFarPlane() : getNearPlane());
        ready = true;
    }

    /** Sizes the texture the scene is drawn into. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // A new size needs new texture storage, so the stored generation is reset.
        generation = -1;
    }

    public int getWidth() {
        return width;
    }

    /** The texture the scene was drawn into. */
    public int getTexture() {
        return texture;
    }

    /** The part of the texture the scene covers (u0, v0, u1, v1), upright. */
    public float[] getLevelBounds() {
        // v runs from 1 down to 0 because framebuffer rows start at the bottom; flipping v shows
        // the image upright.
        return new float[] {0, 1, 1, 0};
    }

    @Override
    public void render(AndroidGL20 gl) {
        // Only updates state; the drawing itself happens in resize.
        update();
    }

    @Override
    public boolean onTouch(MotionEvent motionEvent) {
        // Never consumes touches, so they pass on to other handlers.
        return false;
    }

    /** Draws the map's items into the texture, with this scene's camera. */
    @Override
    public void resize(AndroidGL20 gl) {
        // Texture and framebuffer are created once per renderer start count and reused on every
        // later call.
        if (generation != GameRenderer.getStartCount()) {
            generation = GameRenderer.getStartCount();
            int[] names = new int[1];
            GLES20.glGenTextures(1, names, 0);
            texture = names[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // GL ES defaults to a mipmapped minifying filter, and a texture without mipmaps would
            // be incomplete, so linear is set.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // Null data allocates width by height RGBA storage without uploading pixels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glGenFramebuffers(1, names, 0);
            framebuffer = names[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, texture, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        // Green shows as the background wherever the map draws nothing.
        GLES20.glClearColor(0.2f, 0.5f, 0.2f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Restored to black so later clears of other targets are not green.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        // Only draws when the active view is a GameView that has a current scene; otherwise the
        // texture stays plain green.
        if (C_Canvas.activeView instanceof GameView && ((GameView) C_Canvas.activeView).currentView != null) {
            Scene map = ((GameView) C_Canvas.activeView).currentView;
            // Runs before the map's context is applied to this camera, so the map's settings are
            // the last ones set.
            super.resize(gl);
            map.context.apply(camera);
            // The board scene uses the per-vertex textured shader; every other map uses the unlit
            // one.
            AppContext.getShaderManager().activateByType(map instanceof OrbitTouchBoardScene
                    ? ShaderType.PerVertexTexturedShader : ShaderType.PerPixelTexturedShaderNoLight);
            if (map.overlay != null)
                map.overlay.render(gl, camera, map.context);
            if (map instanceof CastleScene && ((CastleScene) map).unitLayer != null)
                ((CastleScene) map).unitLayer.render(gl, camera, map.context);
            endFrame();
        }
        // Binding framebuffer 0 sends later drawing back to the screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
