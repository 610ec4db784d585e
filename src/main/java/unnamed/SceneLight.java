/*
 * A light whose view-space position comes from an attached Animation. apply passes the internal
 * point to the listener's update, and getTransformedPosition returns that point's values. With no
 * listener, the point keeps its initial values. The position set through setPosition is stored but
 * not used by these methods.
 */
package unnamed;

public class SceneLight implements Light {
	
	public float[] color = new float[]{1,1,1};
	
    public float[] position = new float[]{0,5,0};
	public float intensity = 1.0f;
    
    public float[] ambientColor = new float[]{0.2f,0.2f,0.2f,1};
    public float[] diffuseColor = new float[]{1f,1f,1f,1};

    /**
     * Only the listener writes this point, inside apply.
     */
    private PointRotationY viewPosition = new PointRotationY(0,0,0,0);
    
    private Animation listener = null;
    
    public float[] attenuation = new float[4];
    
    public SceneLight() {
		setAttenuation(50.0f, 1.0f, 0.09f, 0.032f);
	}
    
	public void setAttenuation(float constant, float linear, float quadratic, float cubic) {
		this.attenuation[0] = constant;
		this.attenuation[1] = linear;
		this.attenuation[2] = quadratic;
		this.attenuation[3] = cubic;
	}
	
	@Override
	public float[] getAttenuation() {
		return attenuation;
	}

	@Override
	public float[] getTransformedPosition() {
		return viewPosition.getValues();
	}

	@Override
	public void apply(PerspectiveCamera camera) {
		// Without a listener, apply leaves the view position unchanged.
		if (listener != null) {
			listener.update(viewPosition);
		}
	}

	@Override
	public void applyToProgram(PerspectiveCamera camera, BaseMaterial program) {
	}

	@Override
	public void setPositionArray(float[] floats) {
	}

	@Override
	public float[] getPosition() {
		// Returns null instead of the stored position array, so callers must handle null;
		// getDiffuseColor also returns null.
		return null;
	}

	@Override
	public float getIntensity() {
		return intensity;
	}
	
	@Override
	public void setPosition(float x, float y, float z){
		position[0] = x;
		position[1] = y;
		position[2] = z;
	}

	@Override
	public float[] getAmbientColor() {
		return ambientColor;
	}

	@Override
	public float[] getDiffuseColor() {
		return null;
	}
	
	public void setListener(Animation l) {
		// Passing null detaches the animation, which freezes the view position.
		listener = l;
	}
}
