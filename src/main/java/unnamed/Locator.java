package unnamed;

/**
 * Resource locator: identifies a resource by label, start, length, and count.
 */
class Locator {

  private final int length;
  private int count;
  private int start;
  private String label;

  /**
   * Create locator with label, start offset, length, and count.
   */
  public Locator(String label, int start, int length, int count) {
    this.label = label;
    this.start = start;
    this.length = length;
    this.count = count;
  }

  public String describe() {
		// Fields joined by colons; label "a", start 4, length 16, count 2 gives "a:4:16:2".
		return (label + ":" + start + ":" + length + ":" + count);
  }

	public String getLabel() {
		return label;
	}

	public int getLength() {
		return length;
	}

	public int getStart() {
		return start;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Only count can change after construction; the other fields have no setters.
	 */
	public void resetCount() {
		count = 0;
	}

}
