/*
 * Collects screen quads in viewport pixels with y up and draws them in the order they came. Each
 * add call stores one float array: eight corner coordinates, eight texture coordinates, an RGBA
 * tint and a texture id. render draws with ShaderState's program, one draw call and texture bind
 * per quad, blended over the frame without depth testing, then empties the list so every frame
 * adds its quads again.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Collects textured, tinted quads in viewport pixels (y up) and draws them with ShaderState's
 * program at render, in the order they came.
 */
public class QuadBatch {
	private final ArrayList<float[]> quads = new ArrayList<float[]>();
	/**
	 * Direct buffers of 8 floats each, room for four 2D corners, reused for every quad.
	 */
	private final FloatBuffer positions = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	private final FloatBuffer texCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

	/** The GL texture of texture id id; the ids are GL textures unless a subclass maps them. */
	protected int textureFor(int id) {
		// Subclasses can override this to turn their own ids into GL texture names.
		return id;
	}

	protected void addRect(float x0, float y0, float x1, float y1, TextureRegion region) {
		addTintedRect(x0, y0, x1, y1, region, 1, 1, 1, 1);
	}

	/** The region's top row shows at y1. */
	protected void addTintedRect(float x0, float y0, float x1, float y1, TextureRegion region,
			float r, float g, float b, float a) {
		// region.v1 is passed as the rect's first v, so the bottom edge y0 gets v1 and the
		// region's top row shows at y1.
		add(x0, y0, x1, y0, x1, y1, x0, y1, region.page,
				new UvRect(x0, y0, x1, y1, region.u0, region.v1, region.u1, region.v0), r, g, b, a);
	}

	/** The region at its own size, centred in the box. */
	protected void addBox(float x0, float y0, float x1, float y1, TextureRegion region) {
		// Example: a box from 0 to 100 and a region 20 wide gives x 40, so the image covers 40 to
		// 60.
		float x = (x0 + x1 - region.width) / 2, y = (y0 + y1 - region.height) / 2;
		addRect(x, y, x + region.width, y + region.height, region);
	}

	/** Corners bottom left, bottom right, top right, top left. */
	protected void addQuad(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3,
			TextureRegion region) {
		// The texture rectangle is taken from corners 0 and 2, so a skewed quad still shows the
		// whole region.
		add(x0, y0, x1, y1, x2, y2, x3, y3, region.page,
				new UvRect(x0, y0, x2, y2, region.u0, region.v1, region.u1, region.v0), 1, 1, 1, 1);
	}

	/** Like addQuad, with src's texture rectangle of texture textureId. */
	protected void addRawQuad(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3,
			int textureId, UvRect src) {
		add(x0, y0, x1, y1, x2, y2, x3, y3, textureId, src, 1, 1, 1, 1);
	}

	/** The part (x0, y0)-(x1, y1) of the patch as drawn, with the image part it shows. */
	protected UvRect patchRect(int x0, int y0, int x1, int y1, TiledPatch p) {
		// Texture coordinates come from the patch's own mapping of each edge.
		return new UvRect(x0, y0, x1, y1, p.u(x0), p.v(y0), p.u(x1), p.v(y1));
	}

	protected void submit(UvAdjuster patch) {
		// Every part is an axis-aligned rectangle on the patch's page, drawn untinted.
		for (UvRect part : patch.parts) {
			add(part.x0, part.y0, part.x1, part.y0, part.x1, part.y1, part.x0, part.y1, patch.patch.region.page,
					part, 1, 1, 1, 1);
		}
	}

	private void add(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, int id,
			UvRect uv, float r, float g, float b, float a) {
		// Layout: 0 to 7 corners, 8 to 15 texture coordinates matching corner order, 16 to 19
		// tint, 20 texture id.
		quads.add(new float[] { x0, y0, x1, y1, x2, y2, x3, y3,
				uv.u0, uv.v0, uv.u1, uv.v0, uv.u1, uv.v1, uv.u0, uv.v1, r, g, b, a, id });
	}

	/** Draws and empties the batch. */
	public void render() {
		// The program is prepared and put in use before any attribute or uniform is set.
		ShaderState.prepare();
		ShaderState.program.use();
		// Overlays draw over whatever is already on screen, so depth testing is off and alpha
		// blending is on.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnableVertexAttribArray(ShaderState.program.positionAttrib());
		GLES20.glEnableVertexAttribArray(ShaderState.program.texCoordAttrib());
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		for (float[] q : quads) {
			// put advances the position to 8; rewinding to 0 makes glVertexAttribPointer read from
			// the first float.
			positions.put(q, 0, 8).position(0);
			texCoords.put(q, 8, 8).position(0);
			GLES20.glVertexAttribPointer(ShaderState.program.positionAttrib(), 2, GLES20.GL_FLOAT, false, 0, positions);
			GLES20.glVertexAttribPointer(ShaderState.program.texCoordAttrib(), 2, GLES20.GL_FLOAT, false, 0, texCoords);
			// The id was stored as a float in the quad array and is cast back here.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureFor((int) q[20]));
			ShaderState.program.tint(q[16], q[17], q[18], q[19]);
			// Four corners as a fan give the two triangles of the quad.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
		}
		// Cleared after drawing, so each frame must add its quads again.
		quads.clear();
	}
}
