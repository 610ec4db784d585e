package unnamed;

public class SmokeEffect implements Animation
{
	private SparkParticleSystem particles;
	private Scene scene;
	
	public SmokeEffect()
	{
		particles = new SparkParticleSystem(100);
		particles.setReset(true);
		// Hidden until the first update() shows it.
		particles.getShaderState().setDepthEnabled(false);
		particles.getShaderState().shader = AppContext.getShaderManager().getShaderIdByName("smokeparticles");
		particles.setRenderer(AppContext.getShaderManager().getShaderByName("smokeparticles"));
		particles.setScale(5.0f);
		particles.getShaderState().setMaterialName("smokeparticle");
	}
	
	/** Spawns the smoke effect on scene and keeps track of it for deletion later. */
	public void spawn(Scene scene, float x, float y, float z)
	{
		particles.setTransform(new PointRotationY(x, y, z, 0.0f));
		
		scene.addBackSprite(particles);
		this.scene = scene;
	}
	
	/** Removes the stored smoke effect node from the scene graph. */
	public void remove()
	{
		// Requires an earlier spawn(), otherwise scene is still null.
		scene.removeBackSprite(particles);
	}

	@Override
	public boolean update(Transform transform)
	{
		// re-enable the smoke particles
		particles.getShaderState().setDepthEnabled(true);
		// Returning false reports no transform change. isEnabled still stays true.
		return false;
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}
}
