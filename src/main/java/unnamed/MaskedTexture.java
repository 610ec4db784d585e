/*
 * Creates three ETC1-compressed 2D textures and binds them together to texture units 0, 1 and 2.
 * load checks the generation against the GameRenderer start count, then builds each texture with
 * createTexture. createTexture and loadMipmaps read the shared mipmapped, levels and mipBaseName
 * fields, so load sets them just before each call. A mipmapped texture takes its levels from
 * "_mip_N" resources of its own name; otherwise the resource id passed in fills level 0. finalize
 * queues every nonzero handle from the current start count on GlDeleteQueue.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class MaskedTexture implements Material {
	private String firstName;
	private String secondName;
	private String thirdName;
	/**
	 * Name whose "_mip_N" resources loadMipmaps reads; load points it at the texture being built.
	 */
	private String mipBaseName;
	
	private TextureType type = TextureType.MaskedTexture;
	private int firstHandle = 0;
	private int secondHandle = 0;
	private int thirdHandle = 0;
	private int generation = -1;
	/**
	 * Level count for the texture being built, copied from one of the three counts below.
	 */
	private int levels = 0;//Texture levels actually used
	
	/**
	 * Zero means that texture has no mipmaps.
	 */
	private int firstLevels;//Amount of texture levels available
	private int secondLevels;
	private int thirdLevels;
	
	private boolean mipmapped = false;	

	private boolean repeat = false;
	
	public MaskedTexture( String firstTextureName, String secondTextureName, String thirdTextureName )
	{
		// All counts are zero, so each texture is uploaded from its base resource at level 0 only.
		this(firstTextureName, secondTextureName, thirdTextureName, 0, 0, 0);
	}
	
	public MaskedTexture( String firstTextureName, String secondTextureName, String thirdTextureName, 
			int firstTextureLevels, int secondTextureLevels, int thirdTextureLevels)
	{
		this.firstName = firstTextureName;
		this.secondName = secondTextureName;		
		this.thirdName = thirdTextureName;
		
		this.firstLevels = firstTextureLevels;
		this.secondLevels = secondTextureLevels;		
		this.thirdLevels = thirdTextureLevels;		
	}

	@Override
	public void bind() {
		// A stale generation loads all three textures again before binding.
		if( this.generation != GameRenderer.getStartCount() )
        {
            load();
        }

		//Bind first texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.firstHandle);
		
		//Bind second texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.secondHandle);
		
		//Bind third texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.thirdHandle);
	}

	@Override
	public Bitmap getBitmap() {
		return null;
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
		return firstName;
	}

	@Override
	public void release() {
	}

	@Override
	public int load() {
		if( this.generation == GameRenderer.getStartCount() )
        {
            return this.firstHandle;
        }		
		
		// For each texture, mipmapped, levels and mipBaseName are set just before createTexture,
		// which reads them.
		if(this.firstLevels > 0)
		{
			this.mipmapped = true;
			this.levels = firstLevels;
			this.mipBaseName = firstName;
		}
		else
			this.mipmapped = false;
		
		//Load first texture
		this.firstHandle = createTexture(AppContext.getResources().getIdentifier("com.advertapp.mobile:drawable/" + firstName, null, null));
		
		//Load second texture
		if(this.secondLevels > 0)
		{
			this.mipmapped = true;
			this.levels = secondLevels;
			this.mipBaseName = secondName;
		}
		else
			this.mipmapped = false;
		
		this.secondHandle = createTexture(AppContext.getResources().getIdentifier("com.advertapp.mobile:drawable/" + secondName, null, null));
		
		//Load third texture
		if(this.thirdLevels > 0)
		{
			this.mipmapped = true;
			this.levels = thirdLevels;
			this.mipBaseName = thirdName;
		}
		else
			this.mipmapped = false;
		
		this.thirdHandle = createTexture(AppContext.getResources().getIdentifier("com.advertapp.mobile:drawable/" + thirdName, null, null));
		
		// Requests a garbage collection after the three uploads.
		System.gc();
		
		// Set after all three textures, so one generation check covers them together.
		this.generation = GameRenderer.getStartCount();
		
		// Only the first handle is returned; the other two are reached through bind.
		return this.firstHandle;
	}

	private int createTexture(int id) {
		int[] handles = new int[1];
		
		GLES20.glGenTextures(1, handles, 0);
        if(handles[0] != 0)
        {
        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handles[0]);
            
            // The filter has to match the upload path below: mipmap filtering only when
            // loadMipmaps fills the levels.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
            		this.mipmapped ? GLES20.GL_LINEAR_MIPMAP_NEAREST : GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);
            
            if(repeat)
            {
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
            
            if(mipmapped)
            {
            	// The id argument is not used on this path; the levels come from mipBaseName.
            	loadMipmaps();            
            }
            else
            {
            	loadEtc1(id, 0);
            }
        }
        else
            Log.v("BitmapTexture", "textureHandle is 0!");
        
        return handles[0];
	}

    private void loadEtc1(int bitmapID, int mipLevel)
    {
        InputStream is = null;
        try
        {
            try
            {
                is = AppContext.getResources().openRawResource(bitmapID);
                // Uploads into the texture createTexture bound just before.
                ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, mipLevel, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, is);
            }
            catch(Exception ex)
            {
                // Errors are logged, not thrown; the level stays empty and loading goes on with
                // the next texture.
                Log.v("Material", "Error loading ETC1 texture. Filename: " + firstName);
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

    private void loadMipmaps()
    {
    	int startLevel = 0;    	
    	// Skips the full-size resource level when the material scale factor is above 1.
    	if(MaterialManager.scaleFactor > 1) startLevel++;    	
    	
        // Example: 4 levels and a scale factor of 2 give start level 1, so "name_mip_1" to
        // "name_mip_3" fill GL levels 0 to 2.
        for(int i = 0; i < this.levels - startLevel; i++)
        {            
            int bitmapID = AppContext.getResources().getIdentifier
            		("com.advertapp.mobile:drawable/" + mipBaseName + "_mip_"+(i + startLevel), null, null);            
            loadEtc1(bitmapID, i);
        }
    }

	@Override
	public void setDownsampled(boolean downsampled) {
	}

	@Override
	public boolean isDownsampled() {
		return false;
	}

	@Override
	public void unbind(){
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);

		// Leaves unit 0 active after clearing all three units.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	}

	@Override
	public int getTextureHandle() {
		return this.firstHandle;
	}

	@Override
	public void setTextureHandle(int handle) {
		// Replaces only the first handle; the second and third are kept.
		this.firstHandle = handle;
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
			// Handles from an earlier start count are not queued; every nonzero handle from the
			// current one is.
			if(this.generation == GameRenderer.getStartCount()) {
				if(firstHandle != 0)
					GlDeleteQueue.queueTexture(this.firstHandle);
				if(secondHandle != 0)
					GlDeleteQueue.queueTexture(this.secondHandle);
				if(thirdHandle != 0)
					GlDeleteQueue.queueTexture(this.thirdHandle);
			}
		}
		catch(Throwable t){
			Log.e("Material","finalize(): "+t.getMessage());
		}
	}
	
	public int getSecondLevels() {
		return this.secondLevels;
	}

	@Override
	public TextureType getType() {
		return this.type;
	}
}
