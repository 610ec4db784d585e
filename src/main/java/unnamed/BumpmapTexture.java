/*
 * A Material made of two textures, a diffuse map and a normal map, decoded from drawable resources
 * and uploaded lazily. bind compares contextVersion with GameRenderer.getStartCount and calls load
 * when they differ, so the first bind, and the first bind after a new context, both upload. load
 * decodes any missing bitmap, creates both GL textures, records the start count and releases the
 * bitmaps. Between uploads only GL names are held, so each restore decodes from resources again.
 * validate and setTextureHandle let callers mark the textures current, or swap the diffuse name,
 * without an upload.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Loads a diffuse and a normal texture from resources and uploads them to OpenGL.
 * 
 * 
 */
public class BumpmapTexture implements Material {

	private TextureType textureType = TextureType.BumpmapTexture;

	/**
	 * 0 means no texture has been created yet; glGenTextures never returns 0 as a valid name.
	 */
	private int textureId = 0;
	private int normalTextureId = 0;

	/**
	 * Renderer start count at the time the textures were last uploaded; used to detect a restored context.
	 */
	private int contextVersion = -1;

	/**
	 * Bitmaps held until they are uploaded
	 * 
	 */
	private Bitmap bitmap = null;
	private Bitmap normalBitmap = null;

	private boolean repeat = false;
	/**
	 * When set, the diffuse map is uploaded through a per-pixel RGBA copy; the normal map always
	 * goes through GLUtils.
	 */
	private boolean manualPixelCopy = false;
	/**
	 * Selects a mipmapped min filter and mipmap generation for both textures.
	 */
	private boolean mipmapEnabled = false;
	/**
	 * When true, decoding uses MaterialManager.scaleFactor as inSampleSize; it takes effect only
	 * at the next decode.
	 */
	private boolean useSampling = true;
	/**
	 * Resource names used to look up the bitmaps.
	 */
	private String diffuseName;
	private String normalName;
	private int diffuseResId;
	private int normalResId;

	public BumpmapTexture(String diffuseName, String normalName) {
		// The two shorter constructors turn mipmapping on; this one also uploads through GLUtils.
		this(diffuseName, normalName, false,true);
	}

	public BumpmapTexture(String diffuseName, String normalName, boolean manual) {
		this(diffuseName, normalName, manual,true);
	}

	/**
	 * @param diffuseName
	 *        The name of the diffuse resource.
	 * @param normalName
	 *        The name of the normal map resource.
	 */
	public BumpmapTexture(String diffuseName, String normalName, boolean manual, boolean mipmap) {
		// The names are fully qualified, so getIdentifier gets no type or package. A missing
		// resource gives id 0, openRawResource throws, the error is logged and the bitmap stays
		// null.
		this.diffuseName = "com.advertapp.mobile:drawable/" + diffuseName;
		this.normalName = "com.advertapp.mobile:drawable/" + normalName;
		diffuseResId = AppContext.getResources().getIdentifier(this.diffuseName, null, null);
		normalResId = AppContext.getResources().getIdentifier(this.normalName, null, null);
		manualPixelCopy = manual;
		mipmapEnabled = mipmap;
	}
	
	/**
	 * Binds the diffuse texture to unit 0 and the normal texture to unit 1
	 */
	@Override
	public void bind() {

		/**
		 * Check to see if the OpenGL ES context has been restored
		 * 
		 */
		if(contextVersion != GameRenderer.getStartCount()) {
			load();
		}
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// Binds whatever textureId holds, which is 0 after a failed upload.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// The normal map uses unit 1; unit 1 is still the active unit when bind returns.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, normalTextureId);
	}

	/**
	 * Decode failures are caught and logged, so either bitmap may still be null after this
	 * returns.
	 */
	public void loadBitmaps() {

		/**
		 * Create stream to create resource bitmap
		 * 
		 */
		InputStream imgStream = null;
		if(bitmap == null) {
			/* Load bitmap */
			try {
				imgStream = AppContext.getResources().openRawResource(diffuseResId);

				BitmapFactory.Options o = new BitmapFactory.Options();
				// inSampleSize of 2 halves both dimensions, leaving a quarter of the pixels.
				if(useSampling)
					o.inSampleSize = MaterialManager.scaleFactor;
				else
					o.inSampleSize = 1;
				bitmap = BitmapManager.decodeStream(imgStream, null, o);
			} catch(Exception e) {
				Log.v("Material","Bitmap not found. Bitmap name: " + diffuseName);
			} finally {
				try {
					if(imgStream != null)
						imgStream.close();
				} catch(IOException e) { }
			}
		}
		// Each bitmap is decoded only if null, so bitmaps still held are reused.
		if(normalBitmap == null) {
			/* Load bitmap */
			try {
				// The same variable now holds the second stream; the finally above has already
				// closed the first.
				imgStream = AppContext.getResources().openRawResource(normalResId);
				BitmapFactory.Options o = new BitmapFactory.Options();
				if(useSampling)
					o.inSampleSize = MaterialManager.scaleFactor;
				else
					o.inSampleSize = 1;
				normalBitmap = BitmapManager.decodeStream(imgStream, null, o);

			} catch(Exception e) {
				Log.v("Material","Bitmap not found. Bitmap name: " + normalName);
			} finally {
				/* We must ensure that the stream is closed. */
				try {
					if(imgStream != null)
						imgStream.close();
				} catch(IOException e) {
				}
			}

		}
	}
	@Override
	public Bitmap getBitmap() {
		// Null once load has run, since load releases the bitmaps after uploading.
		return bitmap;
	}
	@Override
	public void setRepeat(boolean b) {
		// The repeat flag is only kept; load sets no wrap mode from it.
		repeat = b;
	}

	@Override
	public boolean isRepeat(){
		return repeat;
	}

	@Override
	public String getName() {
		return diffuseName;
	}

	@Override
	public void release() {
		if(bitmap != null)
			BitmapManager.recycle(bitmap);
		bitmap = null;
		if(normalBitmap != null)
			BitmapManager.recycle(normalBitmap);
		normalBitmap = null;
		System.gc();
	}

	@Override
	public int load() {

		/**
		 * Check to see if the OpenGL ES context has been restored or if the texture has not been set yet
		 */
		if(contextVersion == GameRenderer.getStartCount()) {

			/** Context is current, return textureId */
			Log.v("Material","Texture " + diffuseName + " is up to date.");
			// A current context returns the existing name without decoding or uploading.
			return textureId;
		} else {

			Log.v("Material","Texture " + diffuseName + " is restoring.");
			loadBitmaps();

			int[] diffuseHandles = new int[1];
			/* Generate a new texture id */
			GLES20.glGenTextures(1, diffuseHandles, 0);
			/* Ensure that we were returned a valid id */
			if(diffuseHandles[0] != 0 && bitmap != null) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, diffuseHandles[0]);
				// A mipmapped min filter needs the glGenerateMipmap call below, or the texture
				// samples as incomplete.
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, mipmapEnabled ? GLES20.GL_LINEAR_MIPMAP_NEAREST : GLES20.GL_LINEAR);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
				if(manualPixelCopy) {
					// Copy the pixels as RGBA bytes and upload them directly
					ByteBuffer buffer = ByteBuffer.allocateDirect(bitmap.getHeight() * bitmap.getWidth() * 4);
					buffer.order(ByteOrder.nativeOrder());
					byte[] arr = new byte[4];
					for(int y = 0; y < bitmap.getHeight(); y++) {
						for(int x = 0; x < bitmap.getWidth(); x++) {
							// getPixel gives a non-premultiplied ARGB int; its channels are
							// written in R, G, B, A order to match GL_RGBA.
							int pixel = bitmap.getPixel(x, y);
							arr[0] = (byte) Color.red(pixel);
							arr[1] = (byte) Color.green(pixel);
							arr[2] = (byte) Color.blue(pixel);
							arr[3] = (byte) Color.alpha(pixel);
							buffer.put(arr);
						}
					}
					((Buffer) buffer).position(0);

					GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
				} else {
					GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
				}

				if(mipmapEnabled){
					// Builds the smaller levels from the level 0 just uploaded, which the
					// mipmapped min filter set above requires.
					GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
				}
			} else {
				Log.v("BitmapTexture", "textureHandle is 0!");

			}

			// Stored even when it is 0, so a failed upload leaves textureId at 0.
			textureId = diffuseHandles[0];
			int[] normalHandles = new int[1];
			/* Generate a new texture id */
			GLES20.glGenTextures(1, normalHandles, 0);
			/* Ensure that we were returned a valid id */
			if(normalHandles[0] != 0 && normalBitmap != null) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, normalHandles[0]);
				// Set filtering
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, mipmapEnabled ? GLES20.GL_LINEAR_MIPMAP_NEAREST : GLES20.GL_LINEAR);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, normalBitmap, 0);
				if(mipmapEnabled){
					GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
				}
			} else {
				Log.v("BitmapTexture", "normalHandle is 0!");

			}
			// Like textureId, this is stored even when it is 0.
			normalTextureId = normalHandles[0];

			/* Store current context version */
			contextVersion = GameRenderer.getStartCount();
			// Bitmaps are freed after the upload, so the next restore decodes them from resources
			// again.
			release();
		}
		return textureId;
	}

	@Override
	public void setDownsampled(boolean bool) {
		useSampling = bool;
	}

	@Override
	public boolean isDownsampled(){
		return useSampling;
	}

	@Override
	public void unbind() {
		// Unbinds only the active unit, which after bind is unit 1; unit 0 keeps the diffuse
		// texture bound.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	@Override
	public int getTextureHandle() {
		return textureId;
	}

	@Override
	public int getGeneration() {
		// The start count of the last load or validate; -1 before either has run.
		return contextVersion;
	}
	@Override
	public void validate() {
		// Marks the textures as current without uploading, so bind will not call load.
		contextVersion = GameRenderer.getStartCount();
	}

	@Override
	public void setTextureHandle(int id) {
		// Replaces only the diffuse name and leaves contextVersion as it is, so a bind under a new
		// context loads and overwrites it.
		this.textureId = id;
	}

	@Override
	public TextureType getType() {
		return textureType;
	}
}
