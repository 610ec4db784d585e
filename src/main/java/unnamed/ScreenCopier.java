/*
 * Copies screen regions into one owned GlTexture; the resize and frame-start hooks do nothing, and
 * isCapturable always reports false.
 */
package unnamed;

public class ScreenCopier {
  private static boolean copying = false;
  GlTexture texture = new GlTexture();
  boolean ready = false;

  public boolean isCopying() {
    return copying;
  }

  public void onResize(int width, int height) {
  }

  public int createTexture() {
    return this.texture.getTextureId();
  }

  public void onFrameStart() {
  }

  public void copyFromScreen(int x, int y, int width, int height) {
    this.texture.copyFromScreen(x, y, width, height);
  }

  public boolean isCapturable() {
    return false;
  }
}
