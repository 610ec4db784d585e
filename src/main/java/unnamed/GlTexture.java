package unnamed;

import android.opengl.GLES20;

public class GlTexture {
  protected int textureId;
  int textureVersion = -1;

  /**
   * Creates a 2D texture with linear min/mag filtering and edge clamping on both axes. It leaves
   * the texture bound to the current unit.
   */
  private int createTexture() {
    int[] intBuffer = new int[1];
    GLES20.glGenTextures(1, intBuffer, 0);
    GLES20.glBindTexture(3553, intBuffer[0]);
    GLES20.glTexParameterf(3553, 10241, 9729.0F);
    GLES20.glTexParameterf(3553, 10240, 9729.0F);
    GLES20.glTexParameterf(3553, 10242, 33071.0F);
    GLES20.glTexParameterf(3553, 10243, 33071.0F);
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

  /**
   * Disables blending, binds this texture on unit 0 and copies framebuffer pixels as RGB into
   * level 0. The copy size comes from SizeUtil.nextPowerOfTwo, not the raw width and height.
   */
  public void copyFromScreen(int x, int y, int width, int height) {
    GLES20.glDisable(3042);
    GLES20.glEnable(3553);
    GLES20.glActiveTexture(33984);
    GLES20.glBindTexture(3553, getTextureId());
    GLES20.glCopyTexImage2D(3553, 0, 6407, x, y, SizeUtil.nextPowerOfTwo(width), SizeUtil.nextPowerOfTwo(height), 0);
  }
}
