/*
 * Draws a textured rectangle sized either to its texture or to a given size; it starts as a 100 by
 * 100 quad.
 */
package unnamed;

import android.opengl.GLES20;

public class TexturedQuad extends QuadMesh {
	public TexturedQuad(){
		super(100, 100);
	}

	ImageSource texture = null;
	
	 public void setTexture(ImageSource texture){
		this.texture = texture;
		if (null != this.texture){
			// A texture that is not ready is dropped, and the quad keeps its previous size.
			if (!this.texture.isReady()){
				this.texture = null;
			} else {
				setQuadCorners(texture.getWidth(), texture.getHeight());
			}
		}
	}
	 
	 public void setTextureSized(ImageSource texture, float width, float height){
			this.texture = texture;
			if (null != this.texture){
				if (!this.texture.isReady()){
					this.texture = null;
				} else {
					setQuadCorners(width, height);
				}
			}
		}
	
	public void drawTexture(int tex){
		// Blending is turned off and tex is bound on texture unit 0 before the grid is drawn.
		// drawQuad skips this step and draws with whatever texture is already bound.
		GLES20.glDisable(GLES20.GL_BLEND);

		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);

		super.draw();
	}
	
	public void drawQuad(){
		super.draw();
	}
	
	private void deleteTexture(int texture){
		int[] textures = new int[]{texture};
		GLES20.glDeleteTextures(1, textures, 0);
	}
}
