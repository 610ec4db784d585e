package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class WaterSprite extends PlaneMesh {
	
	//Render style
	public boolean useBasicShader = true;
	
	//Animation frame counter
	private long frame = 1000;
	
	//Timings
	private long frameIntervalMs = 30;
	private long lastFrameTime;
	
	//Scale of wave
	public float waveSpeed = 2.0f;
	
	public WaterSprite(float width, float height, int slicesX, int slicesY, boolean useNormals)
	{
		//Make a water sprite from a plane mesh
		super(width, height, slicesX, slicesY, useNormals);
		material.shader = ShaderType.WaterShader.getId();
		
		//Set the frame and interval values
		lastFrameTime = GameUtils.getTimerMillis();
	}
	
	public WaterSprite(float width, float height, int xSlices, int ySlices, int xTile, int yTile, boolean flipY)
	{
		//Make a water sprite from a tiled plane mesh
		super(width, height, xSlices, ySlices, xTile, yTile, null, true, flipY, true);
		material.shader = ShaderType.WaterShader.getId();
		
		//Set the frame and interval values
		lastFrameTime = GameUtils.getTimerMillis();
	}
	
	public WaterSprite(SceneNode parent)
	{
		//Make a water sprite by instancing a 1x1 quad
		super(1f, 1f, 1, 1, false);
		//Instance the material and mesh of the parent node
		this.mesh = parent.getMesh();
		this.material = parent.getShaderState();
		
		//Remove normals
		mesh.hasNormals = false;
		
		//Set corresponding shader
		material.shader = ShaderType.WaterShader.getId();
		
		//Set the frame and interval values
		lastFrameTime = GameUtils.getTimerMillis();
	}
	
	@Override
	public void render(AndroidGL20 gl, Camera camera, Light light)
	{
		//Update vbo buffers
		if (mesh.getContextId() != GameRenderer.getStartCount())
			mesh.uploadFor(material);
		
		//Update frame and interval
		long currentTime = GameUtils.getTimerMillis();
		if (GameUtils.isTimerRunning())
			if ((currentTime - lastFrameTime) > frameIntervalMs)
			{
				frame++;
				lastFrameTime = currentTime;
			}
		
		
		if (useBasicShader)
		{
			//Use ripple shader
			if (AppContext.getShaderManager().getCurrentShaderId() != ShaderType.WaterShader.getId())
				AppContext.getShaderManager().activateByType(ShaderType.WaterShader);
			
			//Upload uniforms for those
			RippleMaterial shader = (RippleMaterial)AppContext.getShaderManager().getShaderByType(ShaderType.WaterShader);
			shader.setTimes(frame * 0.05f,waveSpeed);
			
			//draw the current ripple
			mesh.draw(gl, this.material, transform, camera, null); 
		}
		else
		{
			//Use water and lighting shader
			if (AppContext.getShaderManager().getCurrentShaderId() != ShaderType.WaterShaderLighted.getId())
				AppContext.getShaderManager().activateByType(ShaderType.WaterShaderLighted);
			
			//Upload uniforms for those
			WaterLightedShader shader = (WaterLightedShader)AppContext.getShaderManager().getShaderByType(ShaderType.WaterShaderLighted);
			shader.uploadUniforms(frame * 0.05f, waveSpeed, transform.getMatrix(), camera);
			
			//draw the waves
			mesh.draw(gl, this.material, transform, camera, null); 
		}
	}
	
	public void setFrame(long f)
	{
		frame=f;
	}
	
}
