/*
 * Holds one parsed model's vertex, normal, uv, index and color arrays, plus its name, texture path
 * and resource name, as plain properties; setting uvs can also wrap them into the unit range.
 */
package unnamed;

public class RawModelData {
	private float[] vertices;
	private float[] normals;
	private float[] uvs;
	private char[] indices;
	
	private float[] colors;
	
	private String name;
	
	private String texturePath;
	
	private String resourceName;
	
	public RawModelData() {
	}
	
	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public char[] getIndices() {
		return indices;
	}
	
	public void setIndices(char[] indices) {
		this.indices = indices;
	}

	public float[] getColors() {
		return colors;
	}

	public void setColors(float[] colors) {
		this.colors = colors;
	}

	public String getTexturePath() {
		return texturePath;
	}

	public void setTexturePath(String texturePath) {
		this.texturePath = texturePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float[] getVertices() {
		return vertices;
	}

	public void setVertices(float[] vertices) {
		this.vertices = vertices;
	}

	public float[] getNormals() {
		return normals;
	}

	public void setNormals(float[] normals) {
		this.normals = normals;
	}

	public float[] getUvs() {
		return uvs;
	}
	
	public boolean wrapUvs = true;
	
	/**
	 * Wrapping works in place on the array passed in, so wrapUvs must be set before this call. For
	 * example, 1.25 becomes 0.25, while -0.25 stays -0.25 after % and then gains 1 to become 0.75.
	 */
	public void setUvs(float[] uvs) {
		this.uvs = uvs;
		//wrap uv coordinates into [0, 1)
		if(wrapUvs){
			for(int i = 0; i < this.uvs.length;i++){
				this.uvs[i] = this.uvs[i]%1.0f;
				if(this.uvs[i]<0.0f)this.uvs[i]+=1.0f;
			}
		}
	}
	

	
	
}
