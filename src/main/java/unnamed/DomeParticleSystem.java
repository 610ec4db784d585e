/*
 * Builds a point-sprite particle system whose particles start scattered over a cylinder wall of
 * the given radius, at random heights from zero up to the given height. The constructor fills
 * per-particle position, velocity and attribute arrays once and hands them to the GPU buffers;
 * velocities go to the separate mesh2 buffer. Each visible render applies any modifier, advances
 * the angle, activates the material's shader, binds the velocity buffer, sets the particle
 * uniforms and draws. setRenderer must be called with a ShieldParticleShader before the first
 * visible render, since render uses renderer2 directly.
 */
package unnamed;

import android.opengl.GLES20;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class DomeParticleSystem extends RotatingModel{

	private ShieldParticleShader renderer2;

	private final float height;
	private long startTime = GameUtils.getTimerMillis();
	
	public DomeParticleSystem(int howMany, float radius, float height) {
		
		this.height = height;
		
		diffuse = new float[] {1f, 1f, 1f};
		ambient = new float[] {0.95f, 0.95f, 0.95f};
		position = new float[3];
		
		// Drawn as points, so the index count equals the particle count.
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
		float x, y, z, angle, speed, index;

		for(int i = 0; i < howMany; i++) {
			int index3 = i * vertexSize, index2 = i*textureSize, index4 = i*vertexIndexSize;

			angle = (float) (Math.random()*Math.PI*2);
			speed = (float) (Math.random());

			// The angle picks a spot on the circle: angle 0 gives x = 0, z = radius; speed in [0,
			// 1) scales the height.
			x = (float) Math.sin(angle)*radius;
			y = speed * height;
			z = (float) Math.cos(angle)*radius;

			vertexArray[index3] = x;
			vertexArray[index3+1] = y;
			vertexArray[index3+2] = z;

			velocityArray[index3]   = 0.3f;
			// Upward speed maps speed [0, 1) into [0.1, 0.2); x and z velocities are the same 0.3
			// for every particle.
			velocityArray[index3+1] = speed*0.1f+0.1f;
			velocityArray[index3+2] = 0.3f;

			textureArray[index2]   = 0f;
			textureArray[index2+1] = 0f;

			index = i;

			// Each particle's four-float attribute is 1 followed by its own index three times.
			aVertexArray[index4] = 1;
			aVertexArray[index4+1] = index;
			aVertexArray[index4+2] = index;
			aVertexArray[index4+3] = index;

			// Indices are 16-bit chars, so only counts up to 65536 keep distinct indices.
			indexArray[i] = (char)i;
		}
		
		// Velocities live in their own buffer, which render binds before the draw call.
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
		if(isVisible(camera)) {
			
			if(modifier != null)
				modifier.update(transform);
			
			update();
			
			// Grows by one per rendered frame; the uniform receives it scaled by 0.2.
			angle++;
			
			AppContext.getShaderManager().activateById(material.shader);
						
			mesh2.bind();
			renderer2.applyParticleUniforms(gl, angle * 0.2f, radius, diffuse, ambient);
			renderer2.setShieldHeight(height);
			
			mesh.draw(gl, material, transform, camera, light);
		}
	}

	@Override
	public void setRenderer(BaseMaterial renderer) {
		// Throws ClassCastException for any material that is not a ShieldParticleShader.
		this.renderer2 = (ShieldParticleShader)renderer;
	}

}
