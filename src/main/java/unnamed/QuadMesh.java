/*
 * Uses a 2 by 2 vertex grid as one quad, with corners at (0,0) and (w,h).
 */
package unnamed;

public class QuadMesh extends GridMesh2 {
	
	public QuadMesh(float w, float h){
		super(2,2);
		setQuadCorners(w, h);
	}
	
	/**
	 * Texture v is flipped: the y=0 row gets v=1 and the y=h row gets v=0.
	 */
	public void setQuadCorners(float w, float h){
		setVertex(0, 0, 0, 0, 0, 1);
		setVertex(1, 0, w, 0, 1, 1);
		setVertex(0, 1, 0, h, 0, 0);
		setVertex(1, 1, w, h, 1, 0);
	}
	
	public void setQuadCornersExtended(float w, float h, float r, float s){
		setVertex(0, 0, 0, 0, 0, s);
		setVertex(1, 0, w, 0, r, s);
		setVertex(0, 1, 0, h, 0, 0);
		setVertex(1, 1, w, h, r, 0);
	}
}
