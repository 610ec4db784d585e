package unnamed;

/**
 * A plain field holder. Nothing here keeps startIndex, endIndex and count consistent.
 */
class RenderEntry {
	public SceneNode node;
	public Transform transform;
	public char[] chars;
	public int startIndex;
	public int endIndex;
	public int count;

	public RenderEntry() {}
}
