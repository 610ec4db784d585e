/*
 * Builds GL textures from ETC1-compressed resources: a color texture bound to unit 0 and, when
 * alpha is enabled, a separate alpha texture bound to unit 1. load runs a generation check against
 * the GameRenderer start count, then calls loadTexture once per texture. loadTexture reads the
 * shared mipmapped and levels fields, so load sets them just before each call. A mipmapped texture
 * takes each level from its own "_mip_N" resource, and any other texture takes level 0 from the
 * single base resource. finalize queues current handles on GlDeleteQueue, while deleteTextures
 * deletes them at once and marks the object stale.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class CompressedTexture implements Material {
	private String name;
	private String alphaName;
	
	private TextureType type = TextureType.CompressedTexture;
	private int handle = 0;
	private int alphaHandle = 0;
	private int generation = -1;
	/**
	 * Level count for the texture being built; load copies colorLevels or alphaLevels into it
	 * before each loadTexture call.
	 */
	private int levels = 0;//Texture levels actually used
	
	/**
	 * Zero means the color texture has no mipmaps.
	 */
	private int colorLevels;//Amount of color texture levels available
	private int alphaLevels;	
	
	private boolean alphaEnabled = false;	
	private boolean mipmapped = true;	

	private boolean repeat = false;
	/**
	 * When set, loadMipmaps skips one more resource level; see its start level.
	 */
	private boolean skipBaseLevel = false;
	
	public CompressedTexture( String textureName )
	{
		this(textureName, false, 0);
	}
	
	public CompressedTexture( String textureName, boolean alphaEnabled )
	{
		this(textureName, alphaEnabled, 0);
	}
	
	public CompressedTexture( String textureName, boolean alphaEnabled, int colorLevels )
	{
		this.name = textureName;
		// The default alpha resource name is the color name with "alpha" appended, so "sky" pairs
		// with "skyalpha".
		alphaName = textureName + "alpha";
		this.alphaEnabled = alphaEnabled;
		this.colorLevels = colorLevels;
		this.alphaLevels = 0;
		
		// Initial value only; load works out mipmapped again from the level counts.
		if(colorLevels > 0)
	        mipmapped = true;
		else
	        mipmapped = false;
	}
	
	public CompressedTexture( String textureName, String alphaTextureName, 
			int textureLevels, int alphaLevels )
	{
		this.name = textureName;
		this.alphaName = alphaTextureName;	
		this.alphaEnabled = true;
		this.colorLevels = textureLevels;
		this.alphaLevels = alphaLevels;
		
		if(textureLevels > 0)
	        mipmapped = true;
		else
	        mipmapped = false;
	}

	@Override
	public void bind() {
		if( this.generation != GameRenderer.getStartCount() )
        {
            load();
        }
		
		//Bind color texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.handle);
		
		//Bind alpha texture
		if(alphaEnabled) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.alphaHandle);
		}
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
		return name;
	}

	@Override
	public void release() {
	}

	@Override
	public int load() {
		if( this.generation == GameRenderer.getStartCount() )
        {
            return this.handle;
        }
		
		// Calls BitmapManager.releaseExternal with a fixed amount before any texture is created.
		BitmapManager.releaseExternal(512000L);
		
		//Set levels for color texture
		if(this.colorLevels > 0)
		{
			this.mipmapped = true;
			this.levels = colorLevels;
		}
		else
			this.mipmapped = false;
		
		//Load color texture
		this.handle = loadTexture(name);
		
		//Load alpha texture
		if(alphaEnabled) {
			// The alpha texture gets its own mipmap decision; when alphaLevels is 0, levels still
			// holds colorLevels but goes unused because mipmapped is false.
			if(this.alphaLevels > 0)
			{
				this.mipmapped = true;
				this.levels = alphaLevels;
			}
			else
				this.mipmapped = false;
			
			this.alphaHandle = loadTexture(alphaName);
		}
		
		// Set after both uploads, so a bind during the same start count reuses both handles.
		this.generation = GameRenderer.getStartCount();
		
		return this.handle;
	}

	private int loadTexture(String name) {
		int[] handles = new int[1];
		
		GLES20.glGenTextures(1, handles, 0);
        if(handles[0] != 0)
        {
        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handles[0]);            
            // mipmapped must already hold the decision for this texture, since it also chooses
            // between loadMipmaps and the single-level upload below.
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
            	loadMipmaps(name);            
            }
            else
            {
		        // Builds the drawable resource id from the name parameter, so the alpha texture
		        // reads its own resource.
		        int bitmapID = AppContext.getResources().getIdentifier("com.advertapp.mobile:drawable/" + name, null, null);
		        
		        loadEtc1(bitmapID, 0);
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
                // Uploads the ETC1 data into the currently bound 2D texture at the given level.
                ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, mipLevel, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, is);
            }
            catch(Exception ex)
            {
                // Rethrown with a file name so the outer handler prints it; the error never
                // reaches the caller and that level stays empty.
                throw new Exception("Error loading ETC1 texture. Filename: " + name);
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
                Log.e("Material", "Stream not closed");
            }
        }
    }

    private void loadMipmaps(String name)
    {
    	// Resource level that becomes GL level 0.
    	int startLevel = 0;
    	
    	if(MaterialManager.scaleFactor>1)startLevel++;
    	if(this.skipBaseLevel)startLevel++;
    	
        // Example: 5 levels, a scale factor of 2 and skipBaseLevel set give start level 2, so
        // resources _mip_2 to _mip_4 fill GL levels 0 to 2.
        for(int i = 0; i < this.levels - startLevel; i++)
        {
            int bitmapID = AppContext.getResources().getIdentifier("com.advertapp.mobile:drawable/" + name +
                    "_mip_"+(i+startLevel), null, null);
            
            loadEtc1(bitmapID, i);
        }
    }

	/**
	 * Compressed textures take no downsampling flag; isDownsampled always reports false.
	 */
	@Override
	public void setDownsampled(boolean downsampled) {
	}

	@Override
	public boolean isDownsampled() {
		return false;
	}

	@Override
	public void unbind() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if(alphaEnabled) {
	        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
	        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
        }
        
        // Leaves unit 0 active, so later single-texture binds target it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	}

	@Override
	public int getTextureHandle() {
		return this.handle;
	}
	
	public int getAlphaHandle() {
		return this.alphaHandle;
	}

	@Override
	public void setTextureHandle(int handle) {
		this.handle = handle;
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
			// Each handle is queued only if it is nonzero and was created during the current
			// renderer start.
			if( handle != 0 && generation == GameRenderer.getStartCount() ) {
				GlDeleteQueue.queueTexture(this.handle);
			}
			
			if(this.alphaHandle != 0 && generation == GameRenderer.getStartCount()) {
				GlDeleteQueue.queueTexture(this.alphaHandle);
			}
		}
		catch(Throwable t){
			Log.e("Material","finalize(): "+t.getMessage());
		}
	}
	
	public int getColorLevels() {
		return this.colorLevels;
	}
	
	public boolean isAlphaEnabled() {
		return this.alphaEnabled;
	}
	
	public void setSkipBaseLevel(boolean skipBaseLevel) {
		this.skipBaseLevel = skipBaseLevel;
	}

	@Override
	public TextureType getType() {
		return this.type;
	}
	
	public void deleteTextures() {
		// Deletes handles only when they belong to the current start count.
		if(this.generation == GameRenderer.getStartCount()) {
			int[] handles;
			
			if(this.alphaHandle != 0)
				handles = new int[] {
					this.handle,
					this.alphaHandle
				};
			else
				handles = new int[] {
					this.handle
				};
			GLES20.glDeleteTextures(handles.length, handles, 0);
			// Decrementing makes the generation stale, so the next bind loads both textures again
			// and finalize does not queue the deleted handles.
			this.generation--;
		}
	}
}
