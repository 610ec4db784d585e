package unnamed;

/** A value a Renderer can show: what DataMap.evaluate gives. */
public interface Result {
}
