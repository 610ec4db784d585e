/*
 * Owns one GL 2D texture, recreated lazily whenever GameRenderer's start count changes, and fills
 * it by copying a screen region.
 */
package unnamed;

import android.opengl.GLES20;

public class GlTexture {
  protected int textureId;
  /**
   * Starts at -1 so the first getTextureId call creates the texture, unless the start count is
   * itself -1.
   */
  int textureVersion = -1;

  /**
   * Generates one texture name and leaves it bound, with linear filtering and edge clamping on
   * both axes.
   */
  private int createTexture() {
    int[] intBuffer = new int[1];
    GLES20.glGenTextures(1, intBuffer, 0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, intBuffer[0]);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    return intBuffer[0];
  }

  public int getTextureId() {
    // Recreate the texture whenever the GL context has been replaced
    if (this.textureVersion != GameRenderer.getStartCount()) {
      this.textureVersion = GameRenderer.getStartCount();
      this.textureId = createTexture();
    }

    return this.textureId;
  }

  public void copyFromScreen(int x, int y, int width, int height) {
    // Blending is turned off and unit 0 is bound to this texture first, so glCopyTexImage2D fills
    // this texture from the current framebuffer.
    GLES20.glDisable(GLES20.GL_BLEND);
    GLES20.glEnable(GLES20.GL_TEXTURE_2D);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getTextureId());
    // Width and height pass through SizeUtil.nextPowerOfTwo rather than being used as given, and
    // the copy is stored as RGB without alpha.
    GLES20.glCopyTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, x, y, SizeUtil.nextPowerOfTwo(width), SizeUtil.nextPowerOfTwo(height), 0);
  }
}
