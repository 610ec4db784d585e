/*
 * Holds count frames, each with its own GL texture, and binds the one selected by the public field
 * current. setResource resolves a drawable name to a resource id. decode reads the resource, and
 * load uploads each stale frame through GLUtils or a manual RGBA copy, then recycles the decoded
 * bitmap. bind loads when the current frame is stale and sets filtering and wrap parameters on
 * every call. The handle and generation methods of Material return 0 and ignore their arguments
 * here.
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public class MultibitmapTexture implements Material {
	private Bitmap[] bitmaps;
	private int[] textureHandles;
	private int[] resourceIds;
	private String[] resourceNames;
	private int[] generations;
	private TextureType type = TextureType.MultibitmapTexture;
	private boolean repeat = false;
	private boolean pixelCopy = false;
	private boolean linearFilter = true;
	private boolean downsampled = true;
	private int count;
	public int current = 0;

	public MultibitmapTexture(int count, boolean pixelCopy, boolean linearFilter) {
		this.count = count;

		this.bitmaps = new Bitmap[this.count];
		this.textureHandles = new int[this.count];
		this.generations = new int[this.count];
		this.resourceIds = new int[this.count];
		this.resourceNames = new String[this.count];

		this.pixelCopy = pixelCopy;
		this.linearFilter = linearFilter;
	}

	public MultibitmapTexture(int count) {
		this(count, false, true);
	}

	/**
	 * The name is prefixed with a fixed package and drawable type, then resolved with
	 * getIdentifier. An unknown name yields id 0, which makes openRawResource in decode throw;
	 * decode catches this and logs it.
	 */
	public void setResource(int i, String resourceName) {
		resourceNames[i] = "com.advertapp.mobile:drawable/" + resourceName;
		resourceIds[i] = AppContext.getResources().getIdentifier(resourceNames[i],
				null, null);
	}

	public void decode(int p) {
		// Already-decoded frames are skipped.
		if (bitmaps[p] != null) {
			return;
		}

		InputStream is = null;

		// Open an input stream to the resource
		try {
			is = AppContext.getResources().openRawResource(resourceIds[p]);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			// That pass read the stream to its end, so the pixels come from a fresh one.
			is.close();
			is = AppContext.getResources().openRawResource(resourceIds[p]);

			BitmapFactory.Options options2 = new BitmapFactory.Options();

			if (downsampled) {
				// inSampleSize reduces each dimension; for example, 2 turns a 512x512 image into
				// 256x256.
				options2.inSampleSize = MaterialManager.scaleFactor;
			} else {
				options2.inSampleSize = 1;
			}

			bitmaps[p] = BitmapFactory.decodeStream(is, null, options2);
		} catch (Exception e) {
			// On failure the frame stays null and load skips its upload.
			Log.v("Material", "Bitmap not found. Bitmap name: " + resourceNames[p]);
		} finally {
			// Close the input stream
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}

	}

	@Override
	public void bind() {
		if (this.generations[current] != GameRenderer.getStartCount()) {
			load();
		}

		GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureHandles[current]);

		// Filtering and wrap are set on every bind.
		GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				linearFilter ? GL10.GL_LINEAR_MIPMAP_NEAREST : GL10.GL_LINEAR);
		GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		if (repeat) {
			GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_REPEAT);
			GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_REPEAT);
		} else {
			GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);
		}
	}

	@Override
	public int getTextureHandle() {
		return 0;
	}

	@Override
	public void setTextureHandle(int textureHandle) {

	}

	@Override
	public int getGeneration() {
		return 0;
	}

	@Override
	public void validate() {

	}

	@Override
	public Bitmap getBitmap() {
		return bitmaps[current];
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
	public String getName() {
		// Returns the first frame's name.
		return resourceNames[0];
	}

	@Override
	public int load() {
		for (int p = 0; p < bitmaps.length; p++) {

			// The loop returns at the first up-to-date frame with that frame's handle, so frames
			// after it are not checked in this call.
			if (generations[p] == GameRenderer.getStartCount()) {
				Log.v("Material", "Texture " + this.resourceNames[p] + " is up to date.");
				return textureHandles[p];
			}

			Log.v("Material", "Texture " + this.resourceNames[p] + " is restoring.");

			decode(p);

			int[] handles = new int[1];
			GLES20.glGenTextures(1, handles, 0);

			// Uploads only with a valid handle and a decoded bitmap. Otherwise it logs, but the
			// generation and handle are still recorded.
			if (handles[0] != 0 && bitmaps[p] != null) {
				GLES20.glBindTexture(GL10.GL_TEXTURE_2D, handles[0]);
				GLES20.glTexParameteri(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER,
						linearFilter ? GL10.GL_LINEAR_MIPMAP_NEAREST
								: GL10.GL_LINEAR);
				GLES20.glTexParameteri(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

				if (this.pixelCopy) {
					
					// Builds a width*height*4 byte buffer in row order; for example, 64x32 gives
					// 8192 bytes. Each ARGB pixel is split into R, G, B, A bytes to match GL_RGBA
					// with GL_UNSIGNED_BYTE.
					ByteBuffer textureBuffer = ByteBuffer
							.allocateDirect(bitmaps[p]
									.getHeight() * bitmaps[p].getWidth() * 4);
					textureBuffer.order(ByteOrder.nativeOrder());
					int pixel;
					for (int y = 0; y < bitmaps[p].getHeight(); y++) {
						for (int x = 0; x < bitmaps[p].getWidth(); x++) {
							pixel = bitmaps[p].getPixel(x, y);
							byte[] color = { (byte) Color.red(pixel),
									(byte) Color.green(pixel),
									(byte) Color.blue(pixel),
									(byte) Color.alpha(pixel) };
							textureBuffer.put(color);						
						}
					}
					// Rewinds the buffer so GL reads from the first pixel.
					textureBuffer.position(0);
					GLES20.glTexImage2D(
							GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA,
							bitmaps[p].getWidth(), bitmaps[p].getHeight(), 0,
							GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, textureBuffer);
				} else {
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0,
							bitmaps[p], 0);
				}

				
				if (linearFilter) {
					GLES20.glGenerateMipmap(GL10.GL_TEXTURE_2D);
				}
			} else {
				Log.v("BitmapTexture", "textureHandle is 0!");
			}

			generations[p] = GameRenderer.getStartCount();
			// The bitmap is dropped after upload, so the next load decodes the resource again.
			if (bitmaps[p] != null) {
				bitmaps[p].recycle();
			}
			bitmaps[p] = null;
			this.textureHandles[p] = handles[0];
		}
		return textureHandles[current];
	}

	@Override
	public void release() {
		// Requires bitmaps[current] to be non-null, that is, decoded and not yet consumed by load.
		this.bitmaps[current].recycle();
		bitmaps[current] = null;

		System.gc();
	}

	@Override
	public void setDownsampled(boolean downsampled) {
		this.downsampled = downsampled;
	}

	@Override
	public boolean isDownsampled() {
		return this.downsampled;
	}

	@Override
	public void unbind() {
		GLES20.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}

	@Override
	public TextureType getType() {
		return type;
	}

}
