/*
 * Lists the built-in shader kinds, each with a fixed integer id that ShaderManager uses as its map
 * key; None (0) marks that no shader is current.
 */
package unnamed;

public enum ShaderType {
	None(0),
	PerPixelTexturedShader(1),
	PerPixelTexturedColoredShader(2),
	PerPixelTexturedShaderNoLight(3),
	PerVertexColoredShaderNoLight(4),
	SkeletonTexturedShader(5),
	PointShader(6),
	WaterShader(7),
	CubemapShader(8),
	WaterShaderLighted(9),
	BumpmapShader(10),
	PerVertexTexturedShader(11);
	
	ShaderType(int id) {
		this.id = id;
	}
	
	private int id;
	
	public int getId(){
		return id;
	}
}
