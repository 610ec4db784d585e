/*
 * Packs several sprite bitmaps into one shelf-packed atlas and uploads it as a single GL texture.
 * packSprite reserves a region for each new texture id, row by row, and rewrites that sprite's
 * mesh UVs into the region. pack, or the first load, then draws every recorded bitmap onto the
 * atlas canvas. load uploads the atlas once per renderer start count and then frees the atlas
 * bitmap through release. The atlas bitmap and canvas are static, so all instances share one
 * drawing surface, sized by whichever instance first calls createAtlas.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class AtlasTexture implements Material {
	

	private static Bitmap atlasBitmap;
	private static Canvas atlasCanvas;	
	private static Paint paint = new Paint();
	private int textureHandle;
	private boolean repeat;

	private TextureType type = TextureType.GroupTexture;
	/**
	 * Starts at -1 so that, unless the renderer start count is also -1, the first bind triggers
	 * load.
	 */
	private int generation = -1;
	private Bitmap.Config config = Bitmap.Config.ARGB_4444;
	private boolean downsampled = true;
	private boolean mipmap = true;
	public String name = "";
	private boolean packed = false;
	
	int maxWidth = 2048;
	int maxHeight = 1024;
	
	/**
	 * Packing cursor: cursorX is the next free column in the current row, cursorY is the top of
	 * that row, and rowHeight is the tallest sprite placed in it so far.
	 */
	int cursorX = 0;
	int cursorY = 0;
	int rowHeight = 0;
	
	static {
		paint.setAntiAlias(false);
	}
	
	
	
	private SparseArray<AtlasRegion> regions = new SparseArray<AtlasRegion>();
	private ArrayList<SceneNode> sprites = new ArrayList<SceneNode>();
	
	/**
	 * Integer division shrinks the default 2048x1024 size; for example, a scaleFactor of 2 gives
	 * 1024x512.
	 */
	public AtlasTexture() {
		if (downsampled) {
			maxWidth /= MaterialManager.scaleFactor;
			maxHeight /= MaterialManager.scaleFactor;
		}
	}
	
	public AtlasTexture(int width, int height, Bitmap.Config config) {
		// downsampled still holds its initial true here, because setDownsampled cannot run before
		// the constructor, so the given sizes are divided by scaleFactor.
		if (downsampled) {
			this.maxWidth = width / MaterialManager.scaleFactor;
			this.maxHeight = height / MaterialManager.scaleFactor;							
		} else {
			this.maxWidth = width;
			this.maxHeight = height;
		}
		
		this.config = config;
	}
	
	public AtlasTexture(int width, int height) {
		this(width, height, Bitmap.Config.ARGB_4444);
	}
	
	/**
	 * Requires the shared atlasBitmap to exist, meaning createAtlas has run and release has not
	 * run since. The sprites list is kept.
	 */
	public void reset() {
		regions.clear();
		cursorX = 0;
		cursorY = 0;
		rowHeight = 0;
		atlasBitmap.eraseColor(0);
	}
	
	public void createAtlas() {
		// Allocates only when no shared bitmap exists, using this instance's maxWidth, maxHeight
		// and config.
		if (atlasBitmap == null) {
			atlasBitmap = BitmapManager.createBitmap(maxWidth, maxHeight, config);
			atlasCanvas = new Canvas(atlasBitmap);
		}
	}
	
	public void packSprite(SceneNode sprite) {
		int id = sprite.getShaderState().getTextureId();
		BitmapTexture3 tex = (BitmapTexture3)AppContext.getMaterialManager().getMaterial(id);
		// A texture id that already has a region is skipped entirely, including its UVs; remapUvs
		// applies an existing region to such sprites.
		if (regions.indexOfKey(id) < 0 || id == -1) {
			tex.loadBitmap();
			int h = tex.getBitmap().getHeight();
			int w = tex.getBitmap().getWidth();
			AtlasRegion region = null;
			
			// Clamping keeps the region and its UV size inside the atlas; the bitmap itself is
			// drawn uncropped.
			if (w > maxWidth) {
				w = maxWidth;
			}
			
			if (h > maxHeight) {
				h = maxHeight;
			}
			
			// start a new row when the sprite does not fit into the current one
			if (w > (maxWidth - cursorX)) {
				cursorX = 0;
				cursorY = cursorY + rowHeight;
				rowHeight = 0;
			}
			
			// Example: with maxWidth 1024, cursorX 900 and w 200, the test above starts a new row
			// because 200 > 124. The sprite is then placed only if h fits below cursorY. If it
			// does not fit, no region is made, the sprite is not recorded and its UVs stay
			// untouched.
			if (w <= (maxWidth - cursorX) && h <= (maxHeight - cursorY)) {
				region = new AtlasRegion();
				// Example: cursorX 256 on a 1024-wide atlas gives u 0.25, and w 128 gives uSize
				// 0.125.
				region.u = (float)cursorX / maxWidth;
				region.v = (float)cursorY / maxHeight;
				region.uSize = (float)w / maxWidth;
				region.vSize = (float)h / maxHeight;
				region.x = cursorX;
				region.y = cursorY;
				region.rowHeight = rowHeight;
				
				regions.put(id, region);
				sprites.add(sprite);
				
				cursorX = cursorX + w;
				if (h > rowHeight) { 
					rowHeight = h;
				}
				
				
				// and now remap sprite uv
				float[] uv = sprite.getMesh().texCoords.data;
				// texCoords is read as interleaved u,v pairs: the inner i++ plus the loop
				// increment step by two. Example: u 0.5 in a region with u 0.25 and uSize 0.125
				// becomes 0.3125.
				for (int i = 0; i < uv.length; i++) {
					uv[i] = region.u + (uv[i] *region.uSize);
					i++;
					uv[i] = region.v + (uv[i] *region.vSize);
				}
				
				
			}
			// The source bitmap is only needed for its size here; drawSprites loads it again when
			// drawing.
			tex.release();
			
		}
	}
	
	/**
	 * Ensures the atlas exists, then reloads each recorded sprite's bitmap and draws it at full
	 * size at its region's top-left corner.
	 */
	private void drawSprites() {
		createAtlas();

		for (int i = 0; i < sprites.size(); i++) {
			int id = sprites.get(i).getShaderState().getTextureId();
			BitmapTexture3 tex = (BitmapTexture3)AppContext.getMaterialManager().getMaterial(id);
			tex.loadBitmap();
			AtlasRegion region = regions.get(sprites.get(i).getShaderState().getTextureId());
			atlasCanvas.drawBitmap(tex.getBitmap(), region.x, region.y, paint);
			tex.release();
			
			
		}
	}
	
	public void remapUvs(SceneNode sprite) {
		int id = sprite.getShaderState().getTextureId();
		if (regions.indexOfKey(id) >= 0) {
			AtlasRegion region = regions.get(id);
			float[] uv = sprite.getMesh().texCoords.data;
			for (int i = 0; i < uv.length; i++) {
				uv[i] = region.u + (uv[i] * region.uSize);
				i++;
				uv[i] = region.v + (uv[i] * region.vSize);
			}
		}
	}
	
	@Override
	public void release() {
		packed = false;
		BitmapManager.recycle(atlasBitmap);
		atlasBitmap = null;
		
		atlasCanvas = null;
		System.gc();		
	}
	
	public void pack() {
		drawSprites();
		
		packed = true;
	}
	
	@Override
	public int load() {
		
		
		// Returns the cached handle while generation matches the start count. Otherwise it draws,
		// creates, uploads and then releases the bitmap; a later reload recreates the bitmap
		// through drawSprites.
		if (generation == GameRenderer.getStartCount()) {
			return textureHandle;
		}
		
		if (!packed) {
			drawSprites();
		}
		
		int[] textureHandles = new int[1];
 		GLES20.glGenTextures(1, textureHandles, 0);
 		
 		if (textureHandles[0] != 0) {
 			GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureHandles[0]);
 			// The mipmap minifying filter depends on glGenerateMipmap running after the upload
 			// below.
 			GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, mipmap ? GL10.GL_LINEAR_MIPMAP_NEAREST : GL10.GL_LINEAR);
 			GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

 			if (repeat) {
 				GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
 				GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
 			}  else 	{
 				GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
 				GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
 			}							
 			
 			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, atlasBitmap, 0);
 			if (mipmap) {
 				GLES20.glGenerateMipmap(GL10.GL_TEXTURE_2D);
 			}								
		} else {
			Log.v("BitmapTexture", "textureHandle is 0!");
		}

		// The generation is recorded even when the handle was 0, so the failure is not retried
		// until the start count changes.
		generation = GameRenderer.getStartCount();				
		release();
		textureHandle = textureHandles[0];	
		
		return textureHandles[0];		
	}


	@Override
	public Bitmap getBitmap() {
		return atlasBitmap;
	}

		
	@Override
	public String getName() {
		return name;
	}

	
	@Override
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	
	@Override
	public boolean isRepeat() {
		return this.repeat;
	}
	
	
	@Override
	public void bind() {
		// Reloads whenever the stored generation differs from the renderer's start count.
		if (this.generation != GameRenderer.getStartCount()) {
			load();
		}
		
		GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureHandle);
	}
	
	@Override
	public void setDownsampled(boolean downsampled) {
		this.downsampled = downsampled;
	}

	
	@Override
	public boolean isDownsampled() {
		return downsampled;
	}

	
	@Override
	public void unbind() {
		GLES20.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}
	
	public boolean isMipmap() {
		return mipmap;
	}
	
	public void setMipmap(boolean enable) {
		mipmap = enable;					
	}
	
	@Override
	public int getTextureHandle() {
		return textureHandle;
	}
	
	@Override
	public void setTextureHandle(int handle) {
		this.textureHandle = handle;
	}

	
	@Override
	public int getGeneration() {
		return this.generation;
	}

	
	@Override
	public void validate() {
		// Marks the texture as current without uploading anything.
		this.generation = GameRenderer.getStartCount();
	}
	
	@Override
	public void finalize() {
		try {
			super.finalize();
			// Deletion is queued only for a handle from the current generation; handles from
			// earlier generations are not queued.
			if ((textureHandle != 0) && (generation == GameRenderer.getStartCount())) 
				GlDeleteQueue.queueTexture(textureHandle);
		} catch (Throwable th) {
			Log.e("Material", "finalize(): " + th.getMessage());
		}
	}
	
	
	@Override
	public TextureType getType() {
		return type;
	}


}
