/*
 * Builds a GL cube map texture from six drawable resources, or from one resource repeated on all
 * six faces. A generation check against the GameRenderer start count decides whether bind and load
 * upload again. load generates a handle, decodes the face bitmaps through loadBitmaps and uploads
 * them to the six face targets. It then builds mipmaps if asked and recycles the bitmaps in
 * release. finalize queues a handle from the current start count on GlDeleteQueue.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class CubemapTexture implements Material {
	/**
	 * Full resource names with the drawable prefix: one per face, or a single entry when shared.
	 */
	private int[] faceIds;
	private String[] faceNames;
	
	private TextureType type = TextureType.CubemapTexture;
	private int handle = 0;
	private int generation = -1;
	private Bitmap[] bitmaps = null;
	private boolean repeat = false;
	private boolean mipmapped = true;
	private boolean downsampled = true;
	/**
	 * Upload order; the six-name constructor stores its arguments in the same order, so faceX0
	 * goes to positive X and faceZ1 to negative Z.
	 */
	private final int[] faceTargets = new int[] {
			GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X,
			GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X,
			GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y,
			GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y,
			GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z,
			GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z
	};
	/**
	 * Index into bitmaps used by getBitmap; it must stay below the length of that array.
	 */
	public int face = 0;
	/**
	 * True for the single-name constructors: one bitmap serves all six faces.
	 */
	private boolean sharedBitmap = false;
	
	public CubemapTexture( String textureName) {
		this(textureName, false);
	}
	
	public CubemapTexture( String textureName, boolean mipmapped) {
		this.faceNames = new String[1];
		
		// Single name and single id; loadBitmaps then decodes one bitmap.
		this.faceNames[0] = "com.advertapp.mobile:drawable/" + textureName;
		
		this.faceIds = new int[1];
		
		this.faceIds[0] = AppContext.getResources().getIdentifier(this.faceNames[0], null, null);
		
		this.mipmapped = mipmapped;
		this.sharedBitmap = true;
	}
	
	public CubemapTexture( String faceX0, String faceX1, 
			String faceY0, String faceY1, 
			String faceZ0, String faceZ1) {
		this(faceX0, faceX1, faceY0, faceY1, faceZ0, faceZ1, false);
	}
	
	public CubemapTexture( String faceX0, String faceX1, 
			String faceY0, String faceY1, 
			String faceZ0, String faceZ1, boolean mipmapped)
	{
		this.faceNames = new String[6];
		
		this.faceNames[0] = "com.advertapp.mobile:drawable/" + faceX0;
		this.faceNames[1] = "com.advertapp.mobile:drawable/" + faceX1;
		this.faceNames[2] = "com.advertapp.mobile:drawable/" + faceY0;
		this.faceNames[3] = "com.advertapp.mobile:drawable/" + faceY1;
		this.faceNames[4] = "com.advertapp.mobile:drawable/" + faceZ0;
		this.faceNames[5] = "com.advertapp.mobile:drawable/" + faceZ1;
		
		this.faceIds = new int[6];
		
		// Ids are resolved once here; loadBitmaps opens them by index.
		for (int i = 0; i < 6; i++)
			faceIds[i] = AppContext.getResources().getIdentifier(faceNames[i], null, null);
		
		this.mipmapped = mipmapped;
	}
	
	@Override
	public void bind() {
		if( this.generation != GameRenderer.getStartCount() )
        {
            load();
        }
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, handle);
	}
	
	public void loadBitmaps() {
		// Decodes only when no bitmaps are held; release sets the array back to null, so the next
		// load decodes again.
		if (this.bitmaps == null){
			
			if(!this.sharedBitmap)
				this.bitmaps = new Bitmap[6];
			else
				this.bitmaps = new Bitmap[1];

			for (int i = 0; i < this.bitmaps.length; i++)
			{
				InputStream is = null;
				try
				{
					try
					{
						is = AppContext.getResources().openRawResource(this.faceIds[i]);
						
						BitmapFactory.Options options = new BitmapFactory.Options();
						
						// With downsampling on and a scale factor of 2, each face decodes at half
						// width and half height.
						if(this.downsampled)
							options.inSampleSize = MaterialManager.scaleFactor;
						else
							options.inSampleSize = 1;
						
						this.bitmaps[i] = BitmapManager.decodeStream(is, null, options);
					}
					catch(Exception ex)
					{
						// A failed face is logged and its slot stays null, which makes load skip
						// the upload.
						Log.v("Material", "Bitmap not found. Bitmap name: " + Arrays.toString(this.faceNames));
					}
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
	}

	@Override
	public Bitmap getBitmap() {
		return this.bitmaps[this.face];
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
		// Returns the full resource name of the first face, prefix included.
		return this.faceNames[0];
	}

	@Override
	public void release() {
		// Recycles each decoded face; this expects bitmaps to be set, which load ensures by
		// calling loadBitmaps first.
		for(int i = 0; i < this.bitmaps.length; i++)
			if(this.bitmaps[i] != null)
		        BitmapManager.recycle(this.bitmaps[i]);
		this.bitmaps = null;
		System.gc();
	}

	@Override
	public int load() {
		int[] handles;
		
		if( this.generation == GameRenderer.getStartCount() )
        {
			Log.v("Material", "Texture " + Arrays.toString(this.faceNames) + " is up to date.");
            return this.handle;
        }
		
		Log.v("Material", "Texture " + Arrays.toString(this.faceNames) + " is restoring.");
		handles = new int[1];
		GLES20.glGenTextures(1, handles, 0);
        
        // Decoding happens before the handle check, so it runs even when no handle was generated.
        // release below frees the bitmaps either way. A face that failed to decode leaves the
        // cube map without images.
        loadBitmaps();
        
        // Arrays.asList wraps the array so contains can detect a face slot left null by a failed
        // decode.
        if(handles[0] != 0 && !Arrays.asList(this.bitmaps).contains(null)){
        	GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, handles[0]);
        	
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER,
                    this.mipmapped ? GLES20.GL_LINEAR_MIPMAP_NEAREST : GLES20.GL_LINEAR);
            
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);
            
            if(repeat){
            	GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S,
                        GLES20.GL_REPEAT);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T,
                        GLES20.GL_REPEAT);
            }
            else
            {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S,
                        GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T,
                        GLES20.GL_CLAMP_TO_EDGE);
            }
            
            // Six separate images in face order, or the one shared bitmap for every target.
            if(!this.sharedBitmap)
		            for (int i = 0; i < 6; i++){
		            	GLUtils.texImage2D(faceTargets[i], 0, this.bitmaps[i], 0);
		            }
            else
            	for (int i = 0; i < 6; i++){
		            	GLUtils.texImage2D(faceTargets[i], 0, this.bitmaps[0], 0);
		            }
            
            if(this.mipmapped){
            	// Mipmaps are generated once for the whole cube map, after all six faces have
            	// level 0.
            	GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_CUBE_MAP);
            }
        }
        else
            Log.v("BitmapTexture", "textureHandle is 0!");
        
        // Recycles the bitmaps whether or not the upload happened.
        release();
        
		// Generation and handle are stored even when the upload was skipped, so bind does not
		// retry before the start count changes.
		this.generation = GameRenderer.getStartCount();
		this.handle = handles[0];
		
		return this.handle;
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
	public void unbind()
	{
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, 0);
	}

	@Override
	public int getTextureHandle() {
		// Always reports 0, and setTextureHandle ignores its argument; the cube map handle lives
		// only in handle, used by bind and finalize.
		return 0;
	}

	@Override
	public void setTextureHandle(int handle) {
	}

	@Override
	public int getGeneration() {
		return this.generation;
	}

	@Override
	public void validate() {
		this.generation = GameRenderer.getStartCount();
	}

	@Override
	public void finalize(){
		try
		{
			super.finalize();
			// Queues only a nonzero handle created during the current start count.
			if( handle != 0 && generation == GameRenderer.getStartCount() ) {
				GlDeleteQueue.queueTexture(this.handle);
			}
		}
		catch(Throwable t){
			Log.e("Material","finalize(): "+t.getMessage());
		}
	}

	@Override
	public TextureType getType() {
		return this.type;
	}
}
