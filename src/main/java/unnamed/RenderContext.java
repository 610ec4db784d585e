package unnamed;

/** Where a Writable writes itself for display; nothing here draws through it yet. */
public interface RenderContext {
}
