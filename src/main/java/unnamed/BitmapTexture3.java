/*
 * Loads an image from the app's drawable resources into one GL 2D texture and keeps it usable
 * across renderer restarts. A generation number records the GameRenderer start count at the last
 * upload. bind and load compare it with the current count and upload again only when they differ.
 * load decodes the bitmap with loadBitmap, creates and configures the texture, and uploads it
 * through GLUtils or a hand-built RGBA buffer. It then recycles the bitmap through release.
 * finalize hands a handle from the current start count to GlDeleteQueue rather than deleting it on
 * the spot.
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

public class BitmapTexture3 implements Material {
	private String name;
	private int resourceId;
	
	private TextureType type = TextureType.BitmapTexture;
	private int handle = 0;
	/**
	 * Start count at the last upload; -1 means never loaded, so the first bind or load always
	 * uploads.
	 */
	private int generation = -1;
	/**
	 * Decoded image, held only between loadBitmap and the release call at the end of load.
	 */
	private Bitmap bitmap = null;
	
	private boolean repeat = false;
	private boolean pixelUpload = false;
	private boolean mipmapped = true;
	private boolean downsampled = true;
	
	public BitmapTexture3( String textureName, boolean pixelUpload, boolean mipmapped ) {
		this.name = textureName;
		// Resolves the drawable resource id once from the texture name; getBitmapSize and
		// loadBitmap both open it.
		this.resourceId = AppContext.getResources().getIdentifier("com.advertapp.mobile:drawable/" + this.name, null, null);
		this.pixelUpload = pixelUpload;
		this.mipmapped = mipmapped;
	}
	
	public BitmapTexture3( String textureName )
	{
		this(textureName, false, true);
	}
	
	public BitmapTexture3( String textureName, boolean pixelUpload ){
		this(textureName, pixelUpload, true);
	}

	@Override
	public void bind(){
		// Loads lazily: the first bind after a change in the renderer start count creates the
		// texture again before binding it.
		if( this.generation != GameRenderer.getStartCount() )
        {
            load();
        }
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
	}
	
	@Override
	public void release(){
		// Recycles through BitmapManager and clears the field, so a later loadBitmap decodes again
		// instead of reusing a recycled bitmap.
		BitmapManager.recycle(this.bitmap);
        this.bitmap = null;
	}

	@Override
	public Bitmap getBitmap() {
		return this.bitmap;
	}

	@Override
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	@Override
	public boolean isRepeat() {
		return this.repeat;
	}
	
	/**
	 * Reads only the image header and returns {width, height}; if opening or decoding throws, both
	 * entries stay 0.
	 */
	public int[] getBitmapSize(){
		int[] size = new int[2];
		InputStream is = null;
		try
		{
				BitmapManager.logMemory("before");
				is = AppContext.getResources().openRawResource(this.resourceId);
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				
				if(this.downsampled)
					options.inSampleSize = MaterialManager.scaleFactor;
				else
					options.inSampleSize = 1;
				
				// Bounds-only decode: fills outWidth and outHeight without allocating pixel
				// memory.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				size[0] = options.outWidth;
				size[1] = options.outHeight;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if(is != null)
					is.close();
			}
			catch(IOException e)
			{
				
			}
		}
		BitmapManager.logMemory("after");
		return size;
	}

	public void loadBitmap() {
		// Skips decoding when a bitmap is already held.
		if( this.bitmap == null ){
			InputStream is = null;
			try
			{
				try
				{
					is = AppContext.getResources().openRawResource(this.resourceId);
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					
					// With downsampling on, the material scale factor becomes the BitmapFactory
					// sample size: a factor of 2 decodes a 1024x512 image as 512x256, and a factor
					// of 1 keeps full size.
					if(this.downsampled)
						options.inSampleSize = MaterialManager.scaleFactor;
					else
						options.inSampleSize = 1;
					
					this.bitmap = BitmapManager.decodeStream(is, null, options);
				}
				catch(Exception ex)
				{
					// Rethrown with the texture name so the outer handler prints it; no failure
					// reaches the caller, and bitmap stays null.
					throw new Exception("Bitmap not found. Bitmap name: " + this.name);
				}
			}

			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				try
				{
					if(is != null)
						is.close();
				}
				catch(IOException e)
				{
					
				}
			}
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int load(){
		// Repeated calls within one renderer start return the existing handle unchanged.
		if( this.generation == GameRenderer.getStartCount() )
        {
            return this.handle;
        }
        
        loadBitmap();

        int[] handles=new int[1];
        GLES20.glGenTextures(1, handles, 0);

        if(handles[0] != 0){
        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handles[0]);
            
            // Mipmap minification relies on the glGenerateMipmap call further down; without
            // mipmaps plain linear filtering is used.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                    this.mipmapped ? GLES20.GL_LINEAR_MIPMAP_NEAREST : GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);
            
            if(repeat){
            	GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                        GLES20.GL_REPEAT);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                        GLES20.GL_REPEAT);
            }
            else
            {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                        GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                        GLES20.GL_CLAMP_TO_EDGE);
            }
            
            if(this.pixelUpload){
            	// Four bytes per pixel in red, green, blue, alpha order, row by row from the top
            	// line; a 256x128 bitmap needs 131072 bytes.
            	ByteBuffer buffer = ByteBuffer.allocateDirect(bitmap.getHeight() * bitmap.getWidth() * 4);
            	
            	buffer.order(ByteOrder.nativeOrder());
            	
            	byte[] pixel = new byte[4];
            	
				for(int line = 0; line < bitmap.getHeight(); line++ ){
					for(int column = 0; column <  bitmap.getWidth(); column++) {
            			int pixelColor = bitmap.getPixel(column, line);
            			
            			pixel[0] = (byte) Color.red(pixelColor);
                    	pixel[1] = (byte) Color.green(pixelColor);
                    	pixel[2] = (byte) Color.blue(pixelColor);
                    	pixel[3] = (byte) Color.alpha(pixelColor);
                    	buffer.put(pixel);
            		}
            	}
            	// Rewinds the buffer so glTexImage2D reads from the first pixel rather than from
            	// the end position left by the puts.
            	buffer.position(0);
            	
            	GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
    					bitmap.getWidth(), bitmap.getHeight(),
    					0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            }
            else
	           	GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            
            if(this.mipmapped){
            	GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            }
        }
        else
        	Log.v("BitmapTexture", "textureHandle is 0!");

		// Marks the texture current whether or not a handle was generated, so bind does not load
		// again until the start count changes.
		this.generation = GameRenderer.getStartCount();
		
		// The pixels now live in GL, so the bitmap is recycled; getBitmap returns null after a
		// load.
		release();
		
		this.handle = handles[0];
		
		return this.handle;
	}

	@Override
	public void unbind() {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	@Override
	public int getTextureHandle(){
		return this.handle;
	}

	@Override
	public void setTextureHandle(int handle){
		this.handle = handle;
	}

	@Override
	public int getGeneration(){
		return this.generation;
	}

	@Override
	public void validate(){
		// Marks the texture current without uploading; bind then uses whatever handle is stored.
		this.generation = GameRenderer.getStartCount();
	}
	
	/**
	 * Same effect as validate.
	 */
	public void syncGeneration(){
		this.generation = GameRenderer.getStartCount();
	}

	@Override
	public void finalize(){
		try
		{
			super.finalize();
			// Only a nonzero handle created during the current renderer start is queued; handles
			// from earlier starts are left alone.
			if( handle != 0 && generation == GameRenderer.getStartCount() ) {
				GlDeleteQueue.queueTexture(this.handle);
			}
		}
		catch(Throwable t){
			Log.e("Material","finalize(): "+t.getMessage());
		}
	}

	@Override
	public void setDownsampled(boolean downsampled){
		this.downsampled = downsampled;
	}

	@Override
	public boolean isDownsampled(){
		return this.downsampled;
	}

	@Override
	public TextureType getType() {
		return this.type;
	}
	
	public int getResourceId() {
		return this.resourceId;
	}
}
