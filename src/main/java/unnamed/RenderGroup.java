/*
 * Pairs a renderer with two results: update applies the first and reset applies the second, each
 * only while the renderer is active.
 */
package unnamed;

class RenderGroup implements Tickable {
  private final Renderer renderer;
  private final Result firstGroup;
  private Result secondGroup;

  @Override
  public String toString() {
    return "RGroup(" + this.firstGroup + "," + this.secondGroup + ")";
  }

  public RenderGroup(Renderer renderer, Result firstGroup, Result secondGroup) {
    this.renderer = renderer;
    this.firstGroup = firstGroup;
    this.secondGroup = secondGroup;
  }

  @Override
  public void update() {
    if (this.renderer.isActive()) {
      this.renderer.apply(this.firstGroup);
    }

  }

  @Override
  public void reset() {
    if (this.renderer.isActive()) {
      this.renderer.apply(this.secondGroup);
    }

  }

  @Override
  public boolean canMerge(Tickable entry) {
    // On a match, this group adopts the other group's second result, so its reset applies the
    // later one; that is why secondGroup is not final.
    if (entry instanceof RenderGroup && ((RenderGroup)entry).renderer == this.renderer && ((RenderGroup)entry).secondGroup instanceof Component && ((Component)((RenderGroup)entry).secondGroup).isMergeable()) {
      this.secondGroup = ((RenderGroup)entry).secondGroup;
      return true;
    } else {
      return false;
    }
  }
}
