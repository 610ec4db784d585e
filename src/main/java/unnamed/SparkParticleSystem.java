/*
 * Builds a point-sprite spark burst. Particles start on a small disk around the origin with random
 * outward and mostly upward velocities, which are stored in the separate mesh2 buffer. render
 * draws only while the material's depth flag is true and the model is visible. It advances the
 * angle by elapsed time, sets the smoke uniforms including scale as the height, and draws. When
 * reset is set, the first draw turns the depth flag off, so the burst is shown once until
 * something re-enables it. setRenderer must supply a SmokeParticleShader before the first visible
 * render.
 */
package unnamed;

import android.opengl.GLES20;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class SparkParticleSystem extends RotatingModel {

	private SmokeParticleShader renderer3;
	/**
	 * Passed to the shader as the smoke height; defaults to 10.
	 */
	private float scale = 10f;
	private boolean reset = false;
	private long lastTime = GameUtils.getTimerMillis();
	
	public SparkParticleSystem(int howMany) {
		
		
		diffuse = new float[] {1f, 1f, 1f};
		ambient = new float[] {0.95f, 0.95f, 0.95f};
		position = new float[3];
		
		material.setDrawMode(GLES20.GL_POINTS);
		material.setIndexCount(howMany);
		
		int vertexSize = 3;
		int textureSize = 2;
		int vertexIndexSize = 4;

		float vertexArray[] = new float[howMany * vertexSize];
		float velocityArray[] = new float[howMany * vertexSize];
		float textureArray[] = new float[howMany * textureSize];
		float aVertexArray[] = new float[howMany * 4];
		char indexArray[] = new char[howMany];
		float x, y, z, angle, speed, lift, index;

		for(int i = 0; i < howMany; i++) {
			int index3 = i * vertexSize, index2 = i*textureSize, index4 = i*vertexIndexSize;

			angle = (float) (Math.random()*Math.PI*2);
			speed = (float) (Math.random());
			lift = (float) (Math.random());
			
			// Starts within radius 0.2: speed 0.5 at angle pi/2 gives x = 0.1 and z about 0.
			x = (float) Math.sin(angle)*0.2f*speed;
			y = 0f;
			z = (float) Math.cos(angle)*0.2f*speed;

			vertexArray[index3+0] = x;
			vertexArray[index3+1] = y;
			vertexArray[index3+2] = z;

			// Horizontal velocity is at most 0.01 per axis, and vertical velocity 0.2·lift lies in
			// [0, 0.2), so sparks rise far more than they spread.
			velocityArray[index3]   = (float) Math.sin(angle)*lift*0.01f*speed;
			velocityArray[index3+1] = 0.2f * lift;
			velocityArray[index3+2] = (float) Math.cos(angle)*lift*0.01f*speed;

			textureArray[index2]   = 0f;
			textureArray[index2+1] = 0f;

			index = i;

			aVertexArray[index4] = 1;
			aVertexArray[index4+1] = index;
			aVertexArray[index4+2] = index;
			aVertexArray[index4+3] = index;

			indexArray[i] = (char)i;
		}
		
		mesh2 = new VertexBufferAlt(velocityArray);
		mesh2.allocate();
		mesh2.putStoredData();
		mesh2.setPosition(0);
		
		mesh.allocateFrom(vertexArray, textureArray, null, aVertexArray, indexArray);
		mesh.allocateFor(material);
				
		mesh.reset();
		
	}


	@Override
	public void render(AndroidGL20 gl, Camera camera, Light light) {
		// Nothing is drawn until material.getDepthEnabled() reports true.
		if(material.getDepthEnabled())
			if(isVisible(camera)) {
				if(modifier != null)
					modifier.update(transform);
	
				update();
				
				long now = GameUtils.getTimerMillis();
				
				// Advances 0.01 per elapsed millisecond, so a 16 ms frame adds 0.16; the first
				// frame also counts the time since construction.
				angle += 0.01f * (now - lastTime);
				
				lastTime = now;
				
				AppContext.getShaderManager().activateById(material.shader);
				
				mesh2.bind();
				renderer3.applyParticleUniforms(gl, angle, radius, diffuse, ambient);
				renderer3.setSmokeHeight(scale);
				
				mesh.draw(gl, material, transform, camera, light);
				
				// With reset set, this draw is the last until the depth flag is enabled again.
				if(reset)
					material.setDepthEnabled(false);
			}		
	}
	
	public void setReset(boolean reset) {
		this.reset = reset;
	}


	@Override
	public void setRenderer(BaseMaterial renderer) {
		// Throws ClassCastException for any material that is not a SmokeParticleShader.
		this.renderer3 = (SmokeParticleShader)renderer;
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}
	
	public float getScale() {
		return this.scale;
	}
}
