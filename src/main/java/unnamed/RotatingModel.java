/*
 * Draws a cloud of count points that all start at the origin, each with a random offset in a
 * second buffer and its index in its color. It animates them through a particle shader driven by a
 * rising angle. render needs setRenderer to have been called first, and it does the per-frame work
 * once per start count.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class RotatingModel extends ModelNode{

	protected final int maxAngle = 80;
	protected float angle, radius = 100.0f;
	private ParticleShader renderer;
	protected int lastFrame = -1;
	protected float[] diffuse, ambient, position;
	protected VertexBufferAlt mesh2;
	protected int segmentIndex, segmentCount, totalCount;
	
	public RotatingModel() {
		
	}

    public RotatingModel(int count) {
    	diffuse = new float[]{1f, 1f, 1f};
		ambient = new float[]{.95f, .95f, .95f};
		position = new float[3];
    	material.setIndexCount(count);

		float[] arr = new float[3 * count];
		float[] uva = new float[3*count];
		float[] uvs = new float[2 * count];
		float[] co = new float[4 * count];
		char[] inds = new char[count];
		for (int h = 0; h < count; h++) {
			arr[h * 3 + 0] = 0.0f;
			arr[h * 3 + 1] = 0.0f;
			arr[h * 3 + 2] = 0.0f;
			// Offsets lie in [-0.2, 0.2) on each axis and go to mesh2, not to the main mesh.
			uva[h * 3 + 0] = -0.2f + ((float) Math.random() * 0.4f);
			uva[h * 3 + 1] = -0.2f + ((float) Math.random() * 0.4f);
			uva[h * 3 + 2] = -0.2f + ((float) Math.random() * 0.4f);
			uvs[h * 2 + 0] = 0.0f;
			uvs[h * 2 + 1] = 0.0f;
			co[h * 4 + 0] = 1.0f;
			// The last three color components carry the point's index h.
			co[h * 4 + 1] = h;
			co[h * 4 + 2] = h;
			co[h * 4 + 3] = h;
			inds[h] =  (char)h;
		}
		mesh2 = new VertexBufferAlt(uva);
		mesh2.allocate();
		mesh2.putStoredData();
		mesh2.setPosition(0);

		mesh.allocateFrom(arr, uvs, null, co , inds);	
        
        mesh.allocateFor(material);
        mesh.reset();       
    }
    
    @Override
	public void render(AndroidGL20 gl, Camera camera, Light light){
		if(!isVisible(camera))return;
		
		if(modifier!=null) modifier.update(transform);
		update();
		
		//the reset is checked against the value before the increment
		if(angle++>=maxAngle)angle = 0;
		AppContext.getShaderManager().activateById(material.shader);
		mesh2.bind();
		renderer.applyParticleUniforms(gl, angle*0.2f,radius,diffuse, ambient);
    	mesh.draw(gl, material, transform, camera, light);
    }
    
    public void setRenderer(BaseMaterial ps){
    	this.renderer = (ParticleShader)ps;
    }
    
    @Override
    public void update() {
    	// The frame counter guard means super.update and the mesh2 upload run at most once per
    	// counter value, even if the model renders several times.
    	if(lastFrame!=GameRenderer.getStartCount()){
    		super.update();
    		mesh2.upload();
    		lastFrame = GameRenderer.getStartCount();
		}
    }

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getRadius() {
		return radius;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}
    
}
