/*
 * Draws screen-space quads with one textured program. Each draw converts top-left pixel
 * coordinates plus the current translation into the program's bottom-up space, sets a tint and
 * draws a four-vertex triangle strip. Images are uploaded to textures on first use and cached by
 * name. Each frame marks the names it draws or retains, and endFrame deletes the rest. A check
 * against GameRenderer's start count rebuilds the cache, and the white texture used for fills,
 * after the GL context restarts.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import Platform.Browser.C_Canvas;

/**
 * The browser's 2D drawing on the screen, in pixels from the top left, moved by translate: images
 * (uploaded as textures once and kept while drawn or retained each frame), GL textures and filled
 * rectangles.
 */
public class Graphics {

    /**
     * Accumulated by translate; Event.translate moves it along with the event's point.
     */
    private float translateX;
    private float translateY;
    /**
     * The GameRenderer start count that the cached textures belong to; -1 forces setup on the
     * first draw.
     */
    private int generation = -1;
    private int white;
    /**
     * Direct buffers in native order, sized for four 2D vertices (8 floats of 4 bytes each) and
     * reused on every draw.
     */
    private final FloatBuffer positions = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer texCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final Hashtable<String, Integer> textures = new Hashtable<String, Integer>();
    /**
     * Names drawn or retained since the last endFrame.
     */
    private final HashSet<String> used = new HashSet<String>();

    public int getWidth() {
        return C_Canvas.screenSize.width;
    }

    public int getHeight() {
        return C_Canvas.screenSize.height;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void translate(float dx, float dy) {
        translateX += dx;
        translateY += dy;
    }

    /** Keeps the image's texture through this frame though it is not drawn. */
    public void retain(String name) {
        used.add(name);
    }

    /** Draws the image on the quad of four corners, given as a triangle strip. */
    public void drawQuad(String name, ImageData image, float x0, float y0, float x1, float y1,
            float x2, float y2, float x3, float y3) {
        int texture = textureOf(name, image);
        if (texture != 0) {
            draw(texture, 0xFFFFFFFF, x0, y0, x1, y1, x2, y2, x3, y3, 0, 0, 1, 1);
        }
    }

    /** Draws the image stretched over the widget. */
    public void drawFrame(ImageRef image, Widget widget) {
        // Loads through the image cache and uses the key as the texture name. Until the image is
        // ready nothing is drawn, and later calls try again.
        int texture = textureOf(image.key, ImageCache.INSTANCE.getImage(image.key, true));
        if (texture != 0) {
            float x = widget.x, y = widget.y, r = x + widget.width, b = y + widget.height;
            // Corners in strip order: top left, top right, bottom left, bottom right.
            draw(texture, 0xFFFFFFFF, x, y, r, y, x, b, r, b, 0, 0, 1, 1);
        }
    }

    /** Draws the part bounds (u0, v0, u1, v1) of a GL texture on the quad of four corners. */
    public void drawTexture(float x0, float y0, float x1, float y1, float x2, float y2,
            float x3, float y3, int texture, float[] bounds) {
        draw(texture, 0xFFFFFFFF, x0, y0, x1, y1, x2, y2, x3, y3, bounds[0], bounds[1], bounds[2], bounds[3]);
    }

    /** Fills a rectangle with an ARGB colour. */
    public void fillRect(float x, float y, float w, float h, int color) {
        // Needed before white is read: draw's own init runs only after this argument has been
        // passed, so on a new context it would be 0 or an old name.
        init();
        draw(white, color, x, y, x + w, y, x, y + h, x + w, y + h, 0, 0, 1, 1);
    }

    /** Ends a frame: textures that were neither drawn nor retained are let go. */
    public void endFrame() {
        for (Iterator<Map.Entry<String, Integer>> i = textures.entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, Integer> entry = i.next();
            if (!used.contains(entry.getKey())) {
                GLES20.glDeleteTextures(1, new int[] {entry.getValue()}, 0);
                // Removes through the iterator, so the loop goes on without a
                // ConcurrentModificationException.
                i.remove();
            }
        }
        // Cleared so that the next frame starts with nothing marked.
        used.clear();
    }

    private int textureOf(String name, ImageData image) {
        // Marked even when the image is not ready, so an already cached texture survives this
        // frame.
        used.add(name);
        init();
        Integer texture = textures.get(name);
        if (texture == null) {
            // Nothing is cached on failure, so each call retries until the image is ready.
            if (image == null || !image.isReady()) return 0;
            texture = upload(image.bitmap);
            textures.put(name, texture);
        }
        return texture;
    }

    private int upload(Bitmap bitmap) {
        int[] names = new int[1];
        GLES20.glGenTextures(1, names, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, names[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads level 0 only; the linear min filter needs no mipmaps.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return names[0];
    }

    /** Makes the white texture once per GL context. */
    private void init() {
        if (generation == GameRenderer.getStartCount()) return;
        generation = GameRenderer.getStartCount();
        // A new context has dropped every texture, so the old names are forgotten here, not
        // deleted.
        textures.clear();
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.eraseColor(0xFFFFFFFF);
        white = upload(pixel);
    }

    /** Draws with ShaderState's program, whose y grows upwards from the bottom. */
    private void draw(int texture, int color, float x0, float y0, float x1, float y1, float x2,
            float y2, float x3, float y3, float u0, float v0, float u1, float v1) {
        init();
        // Flips y: with height 800 and no translation, y0 = 100 becomes 700 from the bottom.
        float tx = translateX, ty = getHeight() - translateY;
        positions.clear();
        // position(0) rewinds the buffer so GL reads from the first vertex.
        positions.put(new float[] {x0 + tx, ty - y0, x1 + tx, ty - y1, x2 + tx, ty - y2, x3 + tx, ty - y3}).position(0);
        texCoords.clear();
        texCoords.put(new float[] {u0, v0, u1, v0, u0, v1, u1, v1}).position(0);
        // Set from the global flag on every draw, whatever state the last pass left.
        if (RenderFlags.depthTest) GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        else GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        ShaderState.prepare();
        ShaderState.program.use();
        // Converts ARGB to floats: 0x80FF0000 gives red 1, green 0, blue 0 and alpha 128/255,
        // about 0.5. The >>> shift keeps alpha unsigned.
        ShaderState.program.tint((color >> 16 & 0xFF) / 255f, (color >> 8 & 0xFF) / 255f, (color & 0xFF) / 255f,
                (color >>> 24) / 255f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glVertexAttribPointer(ShaderState.program.positionAttrib(), 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(ShaderState.program.positionAttrib());
        GLES20.glVertexAttribPointer(ShaderState.program.texCoordAttrib(), 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(ShaderState.program.texCoordAttrib());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
