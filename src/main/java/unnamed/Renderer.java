/*
 * Lets a caller check whether a renderer is active before handing it a Result.
 */
package unnamed;

/** Shows Results while it is active. */
public interface Renderer {
    public boolean isActive();
    public void apply(Result result);
}
