package unnamed;

/**
 * A plain field holder. Nothing here keeps id, vertexOffset and count consistent.
 */
class RenderEntry {
	public SceneNode node;
	public Transform transform;
	public char[] chars;
	public int id;
	public int vertexOffset;
	public int count;

	public RenderEntry() {}
}
