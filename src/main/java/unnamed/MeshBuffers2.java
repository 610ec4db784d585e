/*
 * Holds one mesh's per-vertex streams (positions, optional normals, texture coordinates and RGBA
 * colors) plus 16-bit indices, and draws them with GLES20. Setup runs in order: one of the
 * allocate methods builds the wrappers, allocateFor creates their native buffers, resetBuffers
 * copies the host arrays in, and uploadFor creates GL buffer objects and records
 * GameRenderer.getStartCount(). draw calls uploadFor again whenever that count has changed, then
 * sets cull, blend and depth state and takes either the buffer-object path or the client-array
 * path, chosen by the static useVbo. The hasX flags decide which optional streams are allocated,
 * filled and uploaded, while the draw paths follow the material's own flags.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class MeshBuffers2 {

    /**
     * Separate bits that can be OR-ed; FLAG_POSITION | FLAG_COLOR is 5.
     */
    public static final int FLAG_POSITION = 1;
    public static final int FLAG_NORMAL = 2;
    public static final int FLAG_COLOR = 4;

    /**
     * Components per vertex passed to glVertexAttribPointer; 10 vertices need 30 position floats,
     * 20 texture floats and 40 color floats.
     */
    private static final int POSITION_SIZE = 3;
    private static final int NORMAL_SIZE = 3;
    private static final int TEXCOORD_SIZE = 2;
    private static final int COLOR_SIZE = 4;

    /**
     * Static, so it applies to every mesh and also gates updateSubData in ColorBuffer and
     * IndexBuffer; false skips GPU upload and draws from client memory.
     */
    public static boolean useVbo = true;

    /**
     * Every allocate method creates positions and indices; the other three are created only for
     * streams that are present.
     */
    public VertexBufferAlt positions;
    public VertexBuffer texCoords;
    public VertexBuffer normals;
    public ColorBuffer colors;
    public IndexBuffer indices;

    /**
     * Scratch space that drawArrays reuses, holding first the model-view and then the
     * model-view-projection matrix.
     */
    private float[] matrix = new float[16];
    /**
     * -1 until uploadFor finishes; draw compares it with GameRenderer.getStartCount().
     */
    private int contextId = -1;

    /**
     * Defaults used by allocate(); the allocate methods overwrite them.
     */
    public boolean hasNormals = true;
    public boolean hasTexCoords = true;
    public boolean hasColors = false;

    /**
     * noCull, blending and depthTest are applied to GL state on each draw.
     */
    public boolean noCull = false;
    /** Drawn even where the node's bounds fall outside the view frustum. */
    public boolean alwaysDraw = false;
    public boolean depthTest = true;
    public boolean blending = true;


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Deep copy through copy(), so the host arrays must still exist.
        return copy();
    }

    /**
     * Counts are element counts, not vertices: 4 textured vertices need texCount 8. A count of 0
     * only clears the flag for an optional stream.
     */
    public void allocateSized(int posCount, int texCount, int normalCount, int colorCount, int indexCount) {
        this.positions = new VertexBufferAlt(posCount);
        this.indices = new IndexBuffer(indexCount);

        if (normalCount > 0) {
            normals = new VertexBuffer(normalCount);
            this.hasNormals = true;
        } else {
            hasNormals = false;
        }

        if (colorCount > 0) {
            colors = new ColorBuffer(colorCount);
            this.hasColors = true;
        } else {
            hasColors = false;
        }

        if (texCount > 0) {
            texCoords = new VertexBuffer(texCount);
            this.hasTexCoords = true;
        } else {
            hasTexCoords = false;
        }
    }

    /**
     * A null array marks that stream absent. The wrappers keep the arrays passed in, so later
     * changes to them reach the next resetBuffers.
     */
    public void allocateFrom(float[] positionArray, float[] texCoordArray, float[] normalArray, float[] colorArray, char[] indexArray) {
        this.positions = new VertexBufferAlt(positionArray);
        this.indices = new IndexBuffer(indexArray);

        if (normalArray != null) {
            normals = new VertexBuffer(normalArray);
            this.hasNormals = true;
        } else {
            hasNormals = false;
        }

        if (colorArray != null) {
            colors = new ColorBuffer(colorArray);
            this.hasColors = true;
        } else {
            hasColors = false;
        }

        if (texCoordArray != null) {
            texCoords = new VertexBuffer(texCoordArray);
            this.hasTexCoords = true;
        } else {
            hasTexCoords = false;
        }
    }

    public void allocate() {
        allocateBuffers(hasTexCoords, hasNormals, hasColors);
    }

    public void allocateBuffers(boolean hasTexCoords, boolean hasNormals, boolean hasColors) {
        // Wrappers start with count 0, so their allocate throws unless count is set first.
        positions = new VertexBufferAlt();
        indices = new IndexBuffer();

        if (hasNormals) {
            normals = new VertexBuffer();
        }

        if (hasTexCoords) {
            texCoords = new VertexBuffer();
        }

        if (hasColors) {
            colors = new ColorBuffer();
        }

        this.hasNormals = hasNormals;
        this.hasTexCoords = hasTexCoords;
        this.hasColors = hasColors;
    }

    public void reset() {
        resetBuffers(true);
    }

    /**
     * Must follow allocateFor, because the native buffers are null before it. With clearPositions
     * false the buffers stay at their end, and a second call overflows: 12 floats in a 12-float
     * buffer leave no room.
     */
    public void resetBuffers(boolean clearPositions) {
        // putStoredData writes each host array at the current position and advances it by the
        // array length. The arrays must still be present, so this cannot follow freeHostArrays.
        positions.putStoredData();
        indices.putStoredData();

        if (hasNormals) {
            normals.putStoredData();
        }

        if (hasTexCoords) {
            texCoords.putStoredData();
        }

        if (hasColors) {
            colors.putStoredData();
        }

        if (clearPositions) {
            positions.setPosition(0);
            indices.setPosition(0);

            if (hasNormals) {
                normals.setPosition(0);
            }

            if (hasTexCoords) {
                texCoords.setPosition(0);
            }

            if (hasColors) {
                colors.setPosition(0);
            }
        }
    }

    public void allocateFor(RenderState renderState) {
        try {
            // Called before any native buffer is allocated; 500 * 1024L is 512,000.
            BitmapManager.releaseExternal(500 * 1024L);
            positions.allocate();
            indices.allocate();

            if (hasNormals) {
                normals.allocate();
            }

            if (hasTexCoords) {
                texCoords.allocate();
            }

            if (hasColors) {
                colors.allocate();
            }
        } catch (Exception e) {
            // Logs the material name to tie the failure to a model, then rethrows.
            Log.v("Buffer", "Error allocating buffers at model " + renderState.getMaterialName());
            throw e;
        }
    }

    /**
     * Every call makes new GL names through upload, so run it only when the context count changes.
     * contextId is set in client-array mode too, so draw then stops calling this.
     */
    public void uploadFor(RenderState renderState) {
        if (useVbo) {
            try {
                positions.upload();
                indices.upload();

                if (hasNormals) {
                    normals.upload();
                }

                if (hasTexCoords) {
                    texCoords.upload();
                }

                if (hasColors) {
                    colors.upload();
                }
            } catch (Exception e) {
                Log.v("Buffer", "Error initializing buffer object at model " + renderState.getMaterialName());
                e.printStackTrace();
                // Not marked as uploaded, so the next draw tries again.
                return;
            }
        }

        try {
            // A failed texture restore is ignored and does not block the mesh.
            AppContext.getMaterialManager().restore(renderState.getTextureId());
        } catch (Exception e) {
            // ignored
        }

        contextId = GameRenderer.getStartCount();
    }

    /**
     * Keeps the native buffers and GL names. After this, resetBuffers and copy have no arrays to
     * read.
     */
    public void freeHostArrays() {
        positions.clearData();
        indices.clearData();

        if (normals != null) {
            normals.clearData();
        }

        if (texCoords != null) {
            texCoords.clearData();
        }

        if (colors != null) {
            colors.clearData();
        }
    }

    public void draw(AndroidGL20 gl, RenderState renderState, Transform transform, Camera camera, Light light) {
        // When depth is disabled in renderState nothing is drawn and only buffer bindings are
        // cleared.
        if (!renderState.getDepthEnabled()) {
            unbindBuffers(renderState);
        } else {
            // A changed count, e.g. stored 2 and current 3, triggers a fresh upload before
            // drawing.
            if (contextId != GameRenderer.getStartCount()) {
                uploadFor(renderState);
            }

            if (!noCull) {
                GLES20.glEnable(GLES20.GL_CULL_FACE);
            } else {
                GLES20.glDisable(GLES20.GL_CULL_FACE);
            }

            if (blending) {
                GLES20.glEnable(GLES20.GL_BLEND);
            } else {
                GLES20.glDisable(GLES20.GL_BLEND);
            }

            if (depthTest) {
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            } else {
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            }

            // Switches program only if another is active, skipping a redundant activate.
            if (AppContext.getShaderManager().getCurrentShaderId() != renderState.shader) {
                AppContext.getShaderManager().activateById(renderState.shader);
            }

            if (useVbo) {
                drawVbo(gl, renderState, transform, camera, light);
            } else {
                drawArrays(gl, renderState, transform, camera, light);
            }
        }
    }

    /**
     * The mesh must hold every stream that the material's hasX flags request, since those flags,
     * not the mesh's, pick the attributes.
     */
    private void drawVbo(AndroidGL20 gl, RenderState renderState, Transform transform, Camera camera, Light light) {
        BaseMaterial material = AppContext.getShaderManager().getShaderById(renderState.shader);
        material.render(transform, camera, light);

        // Each attribute buffer is bound just before its pointer call, because offset 0 refers to
        // the buffer bound to GL_ARRAY_BUFFER at that moment.
        positions.bind();
        gl.glVertexAttribPointer(material.getHandles().positionLocation, POSITION_SIZE, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(material.getHandles().positionLocation);

        if (material.getHasNormals()) {
            normals.bind();
            gl.glVertexAttribPointer(material.getHandles().normalLocation, NORMAL_SIZE, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glEnableVertexAttribArray(material.getHandles().normalLocation);
        }

        if (material.getHasTexCoords()) {
            texCoords.bind();
            gl.glVertexAttribPointer(material.getHandles().texCoordLocation, TEXCOORD_SIZE, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glEnableVertexAttribArray(material.getHandles().texCoordLocation);

            // A texture is bound only with texture coordinates; otherwise the current one is
            // unbound.
            AppContext.getMaterialManager().bind(renderState.getTextureId());
        } else {
            AppContext.getMaterialManager().unbindCurrent();
        }

        if (material.getHasColors()) {
            colors.bind();
            gl.glVertexAttribPointer(material.getHandles().colorLocation, COLOR_SIZE, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glEnableVertexAttribArray(material.getHandles().colorLocation);
        }

        indices.bind();
        // The index count comes from renderState, not indices.count, so it may draw only part of
        // the index list.
        gl.glDrawElements(renderState.getDrawMode(), renderState.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);

        unbindBuffers(renderState);
    }

    /**
     * The client-array path passes the direct buffers themselves, rewound to 0 because the pointer
     * reads from the current position. Unlike drawVbo, it sets the mv and mvp uniforms and the
     * light position itself.
     */
    private void drawArrays(AndroidGL20 gl, RenderState renderState, Transform transform, Camera camera, Light light) {
        BaseMaterial material = AppContext.getShaderManager().getShaderById(renderState.shader);
        material.render(transform, camera, light);

        positions.buffer.position(0);
        gl.glVertexAttribPointer(material.getHandles().positionLocation, POSITION_SIZE, GLES20.GL_FLOAT, false, 0, positions.buffer);
        GLES20.glEnableVertexAttribArray(material.getHandles().positionLocation);

        if (material.getHasNormals()) {
            normals.buffer.position(0);
            gl.glVertexAttribPointer(material.getHandles().normalLocation, NORMAL_SIZE, GLES20.GL_FLOAT, false, 0, normals.buffer);
            GLES20.glEnableVertexAttribArray(material.getHandles().normalLocation);
        } else if (material.getHandles().normalLocation != 0) {
            GLES20.glDisableVertexAttribArray(material.getHandles().normalLocation);
        }

        if (material.getHasTexCoords()) {
            texCoords.buffer.position(0);
            gl.glVertexAttribPointer(material.getHandles().texCoordLocation, TEXCOORD_SIZE, GLES20.GL_FLOAT, false, 0, texCoords.buffer);
            GLES20.glEnableVertexAttribArray(material.getHandles().texCoordLocation);

            AppContext.getMaterialManager().bind(renderState.getTextureId());
        } else {
            // Without texture coordinates the default texture is bound instead of unbinding.
            AppContext.getMaterialManager().bind(Textures.defaultTexture);
            if (material.getHandles().texCoordLocation != 0) {
                GLES20.glDisableVertexAttribArray(material.getHandles().texCoordLocation);
            }
        }

        if (material.getHasColors()) {
            colors.buffer.position(0);
            gl.glVertexAttribPointer(material.getHandles().colorLocation, COLOR_SIZE, GLES20.GL_FLOAT, false, 0, colors.buffer);
            GLES20.glEnableVertexAttribArray(material.getHandles().colorLocation);
        } else if (material.getHandles().colorLocation != 0) {
            GLES20.glDisableVertexAttribArray(material.getHandles().colorLocation);
        }

        // With no transform the model-view matrix is the view matrix alone; otherwise it is view
        // times model.
        if (transform == null) {
            System.arraycopy(camera.getViewMatrix(), 0, this.matrix, 0, 16);
        } else {
            Matrix.multiplyMM(matrix, 0, camera.getViewMatrix(), 0, transform.getMatrix(), 0);
        }

        GLES20.glUniformMatrix4fv(material.getHandles().mvMatrixLocation, 1, false, matrix, 0);
        Matrix.multiplyMM(matrix, 0, PerspectiveCamera.getProjectionMatrix(), 0, matrix, 0);
        GLES20.glUniformMatrix4fv(material.getHandles().mvpMatrixLocation, 1, false, matrix, 0);

        // With no light the light-position uniform keeps its earlier value.
        if (light != null) {
            GLES20.glUniform3f(material.getHandles().lightPosLocation, light.getTransformedPosition()[0], light.getTransformedPosition()[1], light.getTransformedPosition()[2]);
        }

        indices.setPosition(0);
        gl.glDrawElements(renderState.getDrawMode(), renderState.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, indices.buffer);

        unbindBuffers(renderState);
    }

    public int getContextId() {
        return contextId;
    }

    private void unbindBuffers(RenderState renderState) {
        if (useVbo) {
            // Unbinding matters only on the buffer-object path; client arrays bind nothing.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        }
    }

    /**
     * Each wrapper queues its GL name only if its own stored count is current, then drops its
     * arrays. The mesh's contextId is left as it was.
     */
    public void release() {
        if (positions != null) {
            positions.release();
        }

        if (indices != null) {
            indices.release();
        }

        if (texCoords != null) {
            texCoords.release();
        }

        if (colors != null) {
            colors.release();
        }

        if (normals != null) {
            normals.release();
        }
    }

    /**
     * Copies only the host arrays, which must still exist; GL names, native buffers and the
     * noCull, alwaysDraw, depthTest and blending flags are not copied. The copy's hasX flags
     * follow which wrappers exist, and it needs allocateFor, resetBuffers and uploadFor before
     * drawing.
     */
    public MeshBuffers2 copy() {
        MeshBuffers2 out = new MeshBuffers2();

        float[] vboCopy = new float[positions.count];
        System.arraycopy(positions.data, 0, vboCopy, 0, positions.count);
        out.positions = new VertexBufferAlt(vboCopy);

        char[] indicesCopy = new char[indices.count];
        System.arraycopy(indices.data, 0, indicesCopy, 0, indices.count);
        out.indices = new IndexBuffer(indicesCopy);

        if (normals != null) {
            float[] normalsCopy = new float[normals.count];
            System.arraycopy(normals.data, 0, normalsCopy, 0, normals.count);
            out.normals = new VertexBuffer(normalsCopy);
            out.hasNormals = true;
        } else {
            out.hasNormals = false;
        }

        if (colors != null) {
            float[] colorsCopy = new float[colors.count];
            System.arraycopy(colors.data, 0, colorsCopy, 0, colors.count);
            out.colors = new ColorBuffer(colorsCopy);
            out.hasColors = true;
        } else {
            out.hasColors = false;
        }

        if (texCoords != null) {
            float[] texCoordsCopy = new float[texCoords.count];
            System.arraycopy(texCoords.data, 0, texCoordsCopy, 0, texCoords.count);
            out.texCoords = new VertexBuffer(texCoordsCopy);
            out.hasTexCoords = true;
        } else {
            out.hasTexCoords = false;
        }

        return out;
    }
}
