/*
 * Packs white text, label text and patch bitmaps into square ARGB bitmaps (pages) on the CPU and
 * keeps one GL texture per page. place hands out rectangles shelf-style: left to right along a
 * row, then a new row below the tallest item of that row, then a new page. The add methods draw
 * into a page bitmap and record the region. updateAll must later run on the GL thread to create
 * textures and upload the pages that changed. Regions carry UVs as fractions of pageSize, and
 * textureOf maps a region's page to its texture.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The textures that pages draw through the browser's graphics. An instance packs text, labels and
 * patch images row by row into square pages of pageSize pixels, each kept as a GL texture; an
 * entry is found again by its text, label or image (a patch also by its size).
 */
public class AtlasManager {

	/** The handle drawTexture takes for a GL texture of size pixels a side: its GL name. */
	public static int storeHandle(int size, int texture) {
		// The texture name is returned unchanged; size is not used.
		return texture;
	}

	private final int pageSize;
	private final ArrayList<Bitmap> pages = new ArrayList<Bitmap>();
	/** Per page: GL texture, the start count it was made under, and whether it changed since. */
	private final ArrayList<int[]> textures = new ArrayList<int[]>();
	/**
	 * Keys are strings for addText, and the TextLabel or PatchImage object itself for the other
	 * adds.
	 */
	private final HashMap<Object, TextureRegion> entries = new HashMap<Object, TextureRegion>();
	private final HashMap<String, TiledPatch> patches = new HashMap<String, TiledPatch>();
	/**
	 * Write cursor: the page index, the x and y of the next free spot, and the tallest height
	 * placed on the current row.
	 */
	private int page, x, y, rowHeight;

	public AtlasManager(int pageSize) {
		this.pageSize = pageSize;
	}

	public TextureRegion find(Object key) {
		return entries.get(key);
	}

	/** Draws the text at the font's height; null when it is larger than a page. */
	public TextureRegion addText(String text, ImageSource font) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(font.getHeight());
		// The string alone is the key, so adding the same text at another font height replaces the
		// earlier entry.
		return addString(text, text, paint);
	}

	public TextureRegion addItem(TextLabel label) {
		return addString(label, label.text, new Paint(Paint.ANTI_ALIAS_FLAG));
	}

	private TextureRegion addString(Object key, String text, Paint paint) {
		paint.setColor(0xffffffff);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Both sizes round up. For example, text 40.3 px wide with ascent -11.2 and descent 2.9
		// takes a 41 by 15 area.
		TextureRegion region = place((int) Math.ceil(paint.measureText(text)),
				(int) Math.ceil(metrics.descent - metrics.ascent));
		if (region != null) {
			// The ascent is negative, so subtracting it puts the baseline far enough down for the
			// glyphs to start at the region's top.
			new Canvas(pages.get(region.page)).drawText(text, region.u0 * pageSize, region.v0 * pageSize - metrics.ascent, paint);
			entries.put(key, region);
		}
		return region;
	}

	public TiledPatch findPatch(PatchImage image, int width, int height) {
		return patches.get(image.key + ' ' + width + ' ' + height);
	}

	/** source is the ImageCache entry of image.key; its pixels join the atlas once. */
	public TiledPatch addPatch(ImageSource source, PatchImage image, int width, int height) {
		// The bitmap is placed once per PatchImage. Other sizes of the same image reuse that
		// region and only add a TiledPatch.
		TextureRegion region = entries.get(image);
		if (region == null) {
			// source must be an ImageData, or this cast throws ClassCastException.
			Bitmap bitmap = ((ImageData) source).bitmap;
			region = place(bitmap.getWidth(), bitmap.getHeight());
			if (region == null)
				return null;
			new Canvas(pages.get(region.page)).drawBitmap(bitmap, region.u0 * pageSize, region.v0 * pageSize, null);
			entries.put(image, region);
		}
		TiledPatch patch = new TiledPatch(region, image, width, height);
		patches.put(image.key + ' ' + width + ' ' + height, patch);
		return patch;
	}

	/** The next free width by height area, on a new row or page where the current one is full. */
	private TextureRegion place(int width, int height) {
		// An item larger than a page never fits, so null is returned before the cursor moves.
		if (width > pageSize || height > pageSize)
			return null;
		// The row is full, so packing wraps below the row's tallest item. For example, with
		// pageSize 256, x 200 and width 80, x becomes 0 and y grows by rowHeight.
		if (x + width > pageSize) {
			x = 0;
			y += rowHeight;
			rowHeight = 0;
		}
		// The first call ever creates page 0. Later calls advance a page only when the item does
		// not fit below the current row. After clearExtras, pages already in the list are reused
		// instead of added.
		if (pages.isEmpty() || y + height > pageSize) {
			if (!pages.isEmpty())
				page++;
			if (page == pages.size()) {
				pages.add(BitmapManager.createBitmap(pageSize, pageSize, Bitmap.Config.ARGB_8888));
				textures.add(new int[] { 0, -1, 1 });
			}
			x = 0;
			y = 0;
			rowHeight = 0;
		}
		TextureRegion region = new TextureRegion(page, width, height, (float) x / pageSize, (float) y / pageSize,
				(float) (x + width) / pageSize, (float) (y + height) / pageSize);
		x += width;
		rowHeight = Math.max(rowHeight, height);
		// Marks the page changed so the next updateAll uploads it.
		textures.get(page)[2] = 1;
		return region;
	}

	public int textureOf(int page) {
		return textures.get(page)[0];
	}

	/** Makes each page's texture under the current GL context and uploads the pages that changed. */
	public void updateAll() {
		for (int i = 0; i < pages.size(); i++) {
			int[] texture = textures.get(i);
			// A new start count means a new GL context. The page gets a fresh texture name and is
			// marked for upload.
			if (texture[1] != GameRenderer.getStartCount()) {
				int[] handle = new int[1];
				GLES20.glGenTextures(1, handle, 0);
				texture[0] = handle[0];
				texture[1] = GameRenderer.getStartCount();
				texture[2] = 1;
			}
			if (texture[2] != 0) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
				// The whole page bitmap is uploaded, not only the areas added since the last
				// upload.
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pages.get(i), 0);
				texture[2] = 0;
			}
		}
	}

	/** The pages were bound behind MaterialManager's back: its next texture binds again. */
	public void selectAtlases() {
		MaterialManager.boundId = 0;
	}

	/** Forgets every entry and packs from the first page again. */
	public void clearExtras() {
		entries.clear();
		patches.clear();
		for (int i = 0; i < pages.size(); i++) {
			// Pages are erased to transparent and marked changed but kept, so later placements
			// reuse their bitmaps and textures.
			pages.get(i).eraseColor(0);
			textures.get(i)[2] = 1;
		}
		page = x = y = rowHeight = 0;
	}

	/** Also frees the pages and their textures. */
	public void clearPages() {
		clearExtras();
		for (int i = 0; i < pages.size(); i++) {
			BitmapManager.recycle(pages.get(i));
			// Deletion is queued; MainActivity's frame runs the queue on the GL thread.
			GlDeleteQueue.queueTexture(textures.get(i)[0]);
		}
		pages.clear();
		textures.clear();
	}
}
