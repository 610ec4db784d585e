/*
 * Contract for every texture kind: load uploads and returns a GL handle, bind and unbind attach
 * it, and generation and validate track currency.
 */
package unnamed;

import android.graphics.Bitmap;

public interface Material {

	public void bind();
	
	public void setTextureHandle(int handle);
	
	public void setRepeat(boolean repeat);
	
	Bitmap getBitmap();
	
	public boolean isRepeat();
	
	public String getName();

	public void release();
	
	public void setDownsampled(boolean downsampled);
	
	public boolean isDownsampled();
	
	public int load();
	
	public void unbind();

	public int getTextureHandle();

	public int getGeneration();

	public void validate();

	public TextureType getType();

	
}
