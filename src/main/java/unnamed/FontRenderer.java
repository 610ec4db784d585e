/*
 * Draws text strings, labels and nine-part patch images as textured quads, and keeps each rendered
 * string, label or image in an AtlasManager so later calls can reuse the same region. Each draw
 * method looks in the atlas first. On a miss it adds the entry only when its source image is
 * ready; otherwise it returns and draws nothing on that call. Quads go through the inherited
 * QuadBatch methods, and render() runs atlas updates before the batch draws and atlas selection
 * after it.
 */
package unnamed;

public class FontRenderer extends QuadBatch {
	public final AtlasManager atlas;

	public void flush() {
		this.atlas.clearExtras();
	}

	public FontRenderer(int pageSize) {
		this.atlas = new AtlasManager(pageSize);
	}

	public void release() {
		this.atlas.clearPages();
	}

	/**
	 * Draws a patch image split into four parts at the margin lines. With x=100 and marginX=10 the
	 * split falls at xr=90, giving columns 0..90 and 90..100; rows split the same way using y and
	 * marginY.
	 */
	public void drawImage(PatchImage image, int x, int y) {
		TiledPatch p = this.atlas.findPatch(image, x, y);

		if (p == null) {

			ImageSource source = ImageCache.INSTANCE.getImage(image.key, true);
			// A missing or not-yet-ready image skips this draw, so the patch is only added to the
			// atlas once its image is available.
			if (source == null || !source.isReady())
				return;
			p = this.atlas.addPatch(source, image, x, y);
		}

		if (p != null) {
			int xr = x - image.marginX;
			int yr = y - image.marginY;
			submit(new UvAdjuster(patchRect(0, 0, xr, yr, p), patchRect(xr, 0, x, yr, p), patchRect(0, yr,
					xr, y, p), patchRect(xr, yr, x, y, p), p, x, y));
		}
	}

	public void drawText(float x0, float y0, ImageSource font, String text) {
		TextureRegion preset = this.atlas.find(text);

		if (preset == null) {

			if (!font.isReady())
				return;
			preset = this.atlas.addText(text, font);
		}

		if (preset != null) {

			addRect(x0, y0, x0 + preset.width, y0 + preset.height, preset);
		}
	}

	public void drawTextInRect(float x0, float y0, float w, float h,
			ImageSource font, String text) {
		TextureRegion preset = this.atlas.find(text);

		if (preset == null) {
			if (!font.isReady())
				return;
			preset = this.atlas.addText(text, font);
		}

		if (preset != null) {
			addRect(x0, y0, x0 + w, y0 + h, preset);
		}
	}

	/**
	 * The instanceof test also treats a null lookup as a miss, because null is not an instance of
	 * any type.
	 */
	public void drawTextWithColor(float x0, float y0, float w, float h,
			ImageSource font, String text, float r, float g, float b, float a) {
		Object o = this.atlas.find(text);
		TextureRegion preset;
		if (o instanceof TextureRegion) {
			preset = (TextureRegion) o;

		} else {

			if (!font.isReady())
				return;

			preset = this.atlas.addText(text, font);
		}

		if (preset != null) {
			addTintedRect(x0, y0, x0 + w, y0 + h, preset, r, g, b, a);
		}
	}

	public void drawTextColorRect(float x0, float y0, float w, float h,
			ImageSource font, String text, float r, float g, float b, float a) {
		Object o = this.atlas.find(text);
		TextureRegion preset;
		if (o instanceof TextureRegion) {
			preset = (TextureRegion) o;

		} else {

			if (!font.isReady())
				return;

			preset = this.atlas.addText(text, font);
		}

		if (preset != null) {
			addTintedRect(x0, y0, x0 + w, y0 + h, preset, r, g, b, a);
		}
	}

	public void drawTextBox(float x0, float y0, float x1, float y1,
			ImageSource font, String text) {
		TextureRegion preset = this.atlas.find(text);

		if (preset == null) {

			if (!font.isReady())
				return;
			preset = this.atlas.addText(text, font);
		}

		if (preset != null) {
			addBox(x0, y0, x1, y1, preset);
		}
	}

	public void preload(String text) {
		this.atlas.find(text);
	}

	public void drawTextQuad(float x0, float y0, float x1, float y1,
			float x2, float y2, float x3, float y3, ImageSource font, String text) {
		TextureRegion preset = this.atlas.find(text);

		if (preset == null) {

			if (!font.isReady())
				return;
			preset = this.atlas.addText(text, font);
		}

		if (preset != null) {

			addQuad(x0, y0, x1, y1, x2, y2, x3, y3, preset);
		}

		return;
	}

	public void drawQuadDirect(float x0, float y0, float x1, float y1,
			float x2, float y2, float x3, float y3, int textureId, UvRect src) {
		addRawQuad(x0, y0, x1, y1, x2, y2, x3, y3, textureId, src);

		return;
	}

	/**
	 * Returns the drawn width so a caller can advance along a line, or 0 when the atlas gave no
	 * region. The rectangle starts offsetX to the left of x0.
	 */
	public int drawLabel(float x0, float y0, TextLabel label) {
		TextureRegion preset = this.atlas.find(label);

		if (preset == null)
			preset = this.atlas.addItem(label);

		if (preset != null) {
			x0 -= label.offsetX;
			addRect(x0, y0, x0 + preset.width, y0 + preset.height, preset);

			return preset.width;
		}

		return 0;
	}

	@Override
	protected int textureFor(int id) {
		return this.atlas.textureOf(id);
	}

	@Override
	public void render() {
		// Atlas updates run before the batched quads are drawn, and atlas selection runs after
		// them.
		this.atlas.updateAll();

		super.render();

		this.atlas.selectAtlases();
	}
}
