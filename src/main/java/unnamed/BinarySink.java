package unnamed;

/** Where a Writable writes itself as bytes; nothing here writes through it yet. */
public interface BinarySink {
}
