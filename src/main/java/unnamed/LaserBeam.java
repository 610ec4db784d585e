/*
 * Draws a beam from the "lazer" mesh twice per frame, a narrow core and a wider halo, with the
 * shader intensity set to charge. trigger starts charging at 0.35. Each render adds elapsed
 * milliseconds times speed until charge caps at 1, then it decays at twice that rate while the
 * halo keeps widening. Nothing is drawn once charge is at or below zero. getTransform exposes the
 * core transform.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class LaserBeam extends ModelNode {

	private float charge = 0;
	private EulerTransform coreSprite;
	private EulerTransform haloSprite;

	private boolean triggered = false;

	/**
	 * Charge per millisecond: rising from 0.35 to 1 takes 325 ms, and decaying from 1 at 0.004 per
	 * ms takes 250 ms.
	 */
	private float speed = 0.002f;

	private int baseTextureId;
	private int glowTextureId;

	private float depth = 10f;
	
	private long time;
	
	@Override
	public Transform getTransform() {
		return this.getSprite();
	}

	public LaserBeam(float x, float y) {
		ModelNode node = new RawModelLoader().loadModel("lazer");
		mesh = node.getMesh();
		this.material = node.getShaderState();
		
		coreSprite = new EulerTransform();
		coreSprite.setScale(0.2f, 0.2f, depth);

		haloSprite = new EulerTransform();
		haloSprite.setScale(0.5f, 0.5f, depth);

		baseTextureId = this.material.getTextureId();
		glowTextureId = AppContext.getMaterialManager().addMaterial("laz2");

		this.material.loadTexture("floatingalpha");
	}

	@Override
	public void render(final AndroidGL20 gl, final Camera camera, Light light) {
		// Both transforms follow the modifier even while the beam is invisible, because this runs
		// before the charge check.
		if (modifier != null) {
			modifier.update(coreSprite);
			modifier.update(haloSprite);
		}
		
		
		if (charge <= 0f) {
			return;
		}

		if (AppContext.getShaderManager().getCurrentShaderId() != this.material.shader) {
			AppContext.getShaderManager().activateById(this.material.shader);
		}

		// The cast requires the material's shader to be an IntensityShader.
		IntensityShader shader = (IntensityShader) AppContext.getShaderManager().getShaderById(
				this.material.shader);
		shader.setIntensity(charge);

		// One material object is drawn twice, switching its texture id between the core and halo
		// draws.
		this.material.setTextureId(baseTextureId);
		mesh.draw(gl, this.material, coreSprite, camera, light);

		this.material.setTextureId(glowTextureId);
		mesh.draw(gl, this.material, haloSprite, camera, light);

		// time is updated only in trigger and after a drawn frame, so the elapsed time counts from
		// the last drawn frame.
		long elapsedTime = GameUtils.getTimerMillis();
		if (this.triggered) {			
			charge += (elapsedTime - time) * speed;
			
			float x = haloSprite.getScale(Axis.X);
			// While charging, the halo grows slower than charge: over 100 ms, X grows by 0.11 and
			// Y by 0.15, while charge grows by 0.2.
			x += (elapsedTime - time) * speed * 0.55f;
			float y = haloSprite.getScale(Axis.Y);
			y += (elapsedTime - time) * speed * 0.75f;
			haloSprite.setScale(x, y, depth);
			
			if (charge > 1.0f) {
				charge = 1.0f;
				this.triggered = false;
			}
		} else {
			
			float x = haloSprite.getScale(Axis.X);
			x += (elapsedTime - time) * speed;
			float y = haloSprite.getScale(Axis.Y);
			y += (elapsedTime - time) * speed;
			haloSprite.setScale(x, y, depth);
			charge -= (elapsedTime - time) * speed * 2;			
			
		}
		time = elapsedTime;
	}

	/**
	 * The Z scale becomes intensity/30; for example, 15 gives 0.5. render resets the halo's Z to
	 * depth each frame, so on the halo this holds only until the next drawn frame.
	 */
	public void setIntensity(float intensity) {
		coreSprite.setScale(Axis.Z, intensity / 30f);
		haloSprite.setScale(Axis.Z, intensity / 30f);
	}

	public EulerTransform getSprite() {
		return coreSprite;
	}

	public void trigger() {
		// Ignored while already charging. Otherwise it resets the halo scale and starts timing
		// from now.
		if (!triggered) {
			haloSprite.setScale(0.55f, 0.55f, 1.0f);
			this.triggered = true;
			time = GameUtils.getTimerMillis();
			charge = 0.35f;
		}
	}
}
