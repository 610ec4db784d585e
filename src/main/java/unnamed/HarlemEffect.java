package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.badlogic.gdx.backends.android.AndroidGL20;

/**
 * State machine driven by render() and advance(): even states 0, 2, 4, 6 are handled in advance(),
 * odd states 1, 3, 5 wait in render() until their time has elapsed. Every public entry point
 * returns early while enabled is false.
 */
public class HarlemEffect
{
	private byte state;
	private long stateTime;
	private MediaPlayer player;
	
	private QuadSprite harlemSprite;
	private QuadSprite iconSprite;
	private float iconSize;
	private OrthoCamera orthoCamera;
	
	private static boolean enabled = false;
	
	public HarlemEffect()
	{
		state = 0;
		stateTime = 0;
	}

	/** Load the resources for this effect */
	public void load()
	{
		if(!HarlemEffect.enabled) return;
		
		orthoCamera = new OrthoCamera();
		
		try
		{
			// get resolution indepedent value for icon size
			int shortestSide = Math.min(Camera.getViewport()[2], Camera.getViewport()[3]);
			
			// Icon size steps down with the shorter viewport side. For example, 800x480 gives 80
			// and 1920x1080 gives 150.
			if(shortestSide >= 1080)
				iconSize = 150.0f;
			else if(shortestSide >= 720)
				iconSize = 120.0f;
			else if(shortestSide >= 480)
				iconSize = 80.0f;
			else if(shortestSide >= 360)
				iconSize = 70.0f;
			else if(shortestSide >= 320)
				iconSize = 60.0f;
			else if(shortestSide >= 240)
				iconSize = 50.0f;
			else if(shortestSide >= 176)
				iconSize = 40.0f;
			else
				iconSize = 30.0f;
		}
		catch(Exception e)
		{
			// Fallback size used if the viewport cannot be read.
			iconSize = 50.0f;
			e.printStackTrace();
		}
		
		try
		{
			// load music for effect
			player = new MediaPlayer();
			// The descriptor is only needed until setDataSource returns, so closing it after
			// prepare leaves the player usable.
			AssetFileDescriptor afd = AppContext.getResources().openRawResourceFd(AppContext.getResources().getIdentifier("com.advertapp.mobile:raw/harlem", null, null));
			player.reset();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
			player.prepare();
			afd.close();
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** Render the effect */
	public void render(AndroidGL20 gl, Light light, Scene scene)
	{
		if(!HarlemEffect.enabled) return;
		
		// zoom the camera out
		if(state == 1)
		{
			// linearly move towards the far plane
			if(scene.getCameraRadius() != scene.getFarPlane())
			{
				// With near 1 and far 31 each frame adds 2, so the zoom takes about 15 frames from
				// the near plane.
				scene.setCameraRadius(scene.getCameraRadius() + ((scene.getFarPlane()-scene.getNearPlane())/15)); // increase zoom by a fifteenth of the near-far separation
				if(scene.getCameraRadius() > scene.getFarPlane())
					scene.setCameraRadius(scene.getFarPlane());
				
				// recalculate the camera position
				scene.getViewOffset().x = ((float)Math.sin(scene.getCameraYaw() * 0.017453292f) 
						* (float)Math.sin(scene.getCameraPitch() * 0.017453292f))
						* scene.getCameraRadius();
				scene.getViewOffset().y = ((float)Math.cos(scene.getCameraPitch() * 0.017453292f))
						* scene.getCameraRadius();
				scene.getViewOffset().z = ((float)Math.cos(scene.getCameraYaw() * 0.017453292f) 
						* (float)Math.sin(scene.getCameraPitch() * 0.017453292f))
						* scene.getCameraRadius();
				
				scene.camera.position.set(scene.getViewOffset().x + scene.getCameraCentre().x, scene.getViewOffset().y + scene.getCameraCentre().y, 
						scene.getViewOffset().z + scene.getCameraCentre().z);
			}
			
			
			// wait until the transition animation has finished
			if(GameUtils.getTimerMillis() - stateTime >= 1850)
			{
				state = 2;
				this.advance(scene.overlay);
			}
		}
		// once the first animation has finished, reset the global group and move on
		else if(state == 3)
		{
			if(GameUtils.getTimerMillis() - stateTime >= 13700)
			{
				// A null modifier clears the bounce, and the scale is reset because the bounce
				// leaves it wherever it stopped.
				scene.overlay.groups.get(0).addModifier(null);
				scene.overlay.groups.get(0).getTransform().setScale(1.0f);
				state = 4;
				this.advance(scene.overlay);
			}
		}
		// turn off the effect once the animation time has elapsed
		else if(state == 5)
		{
			if(GameUtils.getTimerMillis() - stateTime >= 14000)
			{
				state = 6;
				this.advance(scene.overlay);
			}
		}
		
		// render the effect sprites
		if(state != 0)
		{
			OrthoCamera.pushMatrix();
			OrthoCamera.setOrthoProjection();
			orthoCamera.updateViewMatrix();
			
			harlemSprite.render(gl, orthoCamera, light);
			iconSprite.render(gl, orthoCamera, light);
			
			OrthoCamera.popMatrix();
		}
	}
	
	/** Advance the animation state of this effect */
	private void advance(ModelComposite overlay)
	{
		// Exceptions are printed and swallowed, so a failing step leaves the effect in whatever
		// state it had reached.
		if(!HarlemEffect.enabled) return;
		
		try
		{
			if(state == 0)
			{
				// set up the text so that it spans the screen width
				harlemSprite = new QuadSprite(Camera.getViewport()[2], iconSize, 1.0f, 1.0f, null, false, false);
				harlemSprite.getShaderState().setDepthEnabled(true);
				harlemSprite.getMesh().hasNormals = false;
				harlemSprite.getShaderState().setMaterialName("stopharlem");
				// Both sprites are centred on y = 1.5 * iconSize, the middle of the band onTouch
				// accepts. For iconSize 80 that is y 120, inside the band 80 to 160.
				harlemSprite.setTransform(new PointRotationY(Camera.getViewport()[2]/2.0f, iconSize*1.5f, 0.0f, 0.0f));
				
				// set up the icon for touch input
				iconSprite = new QuadSprite(iconSize, iconSize, 1.0f, 1.0f, null, false, false);
				iconSprite.getShaderState().setDepthEnabled(true);
				iconSprite.getMesh().hasNormals = false;
				iconSprite.getShaderState().setMaterialName("stopharlemicon");
				iconSprite.setTransform(new PointRotationY(Camera.getViewport()[2]/2.0f, iconSize*1.5f, 0.0f, 0.0f));
				
				// begin the music
				player.start();
				
				stateTime = GameUtils.getTimerMillis();
				state = 1;
			}
			// start the bounce animation on the global group
			else if(state == 2)
			{
				state = 3;
				stateTime = GameUtils.getTimerMillis();
				
				overlay.groups.get(0).addModifier(new BounceEffect(1.0f, 0.2f, 0.0f, 0.0015f)); 
			}
			// start the animations on all groups
			else if(state == 4)
			{
				overlay.groups.get(0).addModifier(new BounceEffect(1.0f, 0.2f, 0.0f, 0.0015f)); // add a bounce effect to the global group
				
				// add animations to the remaining groups
				for(int t = 1, tEnd = overlay.groups.size(); t < tEnd; ++t)
				{
					overlay.groups.get(t).setTransform(new PointRotationY(0.0f, 0.0f, 0.0f, 0.0f));
					
					if(t == 1) overlay.groups.get(t).addModifier(new RotationAnimation(Axis.Y, 0.1f));
					if(t == 2) overlay.groups.get(t).addModifier(new BounceEffect(0.7f, 0.5f, 0.0f, 0.0015f, Axis.Y)); 
					if(t == 3) overlay.groups.get(t).addModifier(new BounceEffect(1.0f, 0.1f, 0.0f, 0.0015f, Axis.X)); 
					if(t == 4) overlay.groups.get(t).addModifier(new BounceEffect(1.0f, 0.1f, 0.0f, 0.0015f, Axis.Z)); 
				}
				
				stateTime = GameUtils.getTimerMillis();
				state = 5;
			}
			// when the animation is done, return to normal operation
			else if(state == 6)
			{
				overlay.groups.get(0).addModifier(null);
				overlay.groups.get(0).getTransform().setScale(1.0f);
				
				// remove effects on the other groups
				for(int t = 1, tEnd = overlay.groups.size(); t < tEnd; ++t)
				{
					overlay.groups.get(t).setTransform(null);
					overlay.groups.get(t).addModifier(null);
				}
				
				state = 0;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** Start off the effect if it is not already running */
	public void start(ModelComposite overlay)
	{
		// Ignored while the effect is running, so the music and sprites are not created twice.
		if(!HarlemEffect.enabled || state != 0) return;
		
		this.advance(overlay);
	}
	
	/** Handle touch input (if effect is active) */
	public void onTouch(float x, float y, ModelComposite overlay)
	{	
		// x is unused
		float real_y = Camera.getViewport()[3] - y; // flip the y axis
		
		if(real_y <= iconSize*2 && real_y >= iconSize)
		{
			this.reset(overlay);
		}
	}
	
	/** Return the state of the effect */
	public int getState()
	{
		return state;
	}
	
	/** Reset the effect back to its original state */
	public void reset(ModelComposite overlay)
	{
		if(!HarlemEffect.enabled) return;
		
		// reset the music
		try
		{
			// After stop() the player must be prepared again before it can restart, so the source
			// is reloaded here.
			player.stop();
			AssetFileDescriptor afd = AppContext.getResources().openRawResourceFd(AppContext.getResources().getIdentifier("com.advertapp.mobile:raw/harlem", null, null));
			player.reset();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
			player.prepare();
			afd.close();
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// reset scene graph
		try
		{
			// State goes back to idle before the scene graph is touched, so the effect ends even
			// if resetting the groups throws.
			state = 0;
			
			overlay.groups.get(0).addModifier(null);
			overlay.groups.get(0).getTransform().setScale(1.0f);
			
			// remove effects on the other groups
			for(int t = 1, tEnd = overlay.groups.size(); t < tEnd; ++t)
			{
				overlay.groups.get(t).setTransform(null);
				overlay.groups.get(t).addModifier(null);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** Static initialisation for the effect (nothing to do) */
	public static void init()
	{
		
	}
	
	/** Return whether the effect is enabled */
	public static boolean isEnabled()
	{
		return HarlemEffect.enabled;
	}
	
	/** Build the overlay for the harlem effect (only specific items are added to the overlay) */
	public static ModelComposite buildEffects(MapObject[] instructions, Scene scene)
	{
		// Group 0 is the global group. Spread models cycle through groups 1 to 4.
		ModelComposite overlay = new ModelComposite(100, AppContext.getResourceManager().getGroupTexture(1));
		overlay.addGroup();		// global group
		overlay.addGroup();
		overlay.addGroup();
		overlay.addGroup();
		int currentGroup = 1;
		// All four worker colours are always enabled.
		boolean[] manWorkerColors = new boolean[] { true, true, true, true };
		
		// scan through the instructions and add them to the overlay
		for(int i = 0; i < instructions.length; ++i)
		{	
			// Null entries are skipped. The array index i is used both as the tile position and as
			// the shader index.
			if(instructions[i] == null)
				continue;
			
			byte itemType = instructions[i].subtype;
			
			// add static elements to overlay
			if( ((1 <= itemType) && (itemType <= 40)) || itemType == 44 || itemType == 46 || itemType == 49 || itemType == 52
					|| itemType == 54 || itemType == 55 || itemType == 59 || itemType == 74 || itemType == 75 || itemType == 96
					|| itemType == 101 || itemType == 102)
			{
				// models that are spread over the groups
				if(itemType != 49 && itemType != 10 && itemType != 101 && itemType != 102)
				{
					ModelNode realModel = scene.gameData.getNode(itemType);
					realModel.setTransform(TileLayout.getPosition(i));
					realModel.getShaderState().setOverlayId(i);
					
					// item 22 goes into the global group, positioned through the group transform
					if(itemType == 22)
					{
						// move the real model to the origin
						PointRotationY globalGroupTransform = new PointRotationY(0.0f, 0.0f, 0.0f, 0.0f);
						realModel.setTransform(new PointRotationY(0.0f, 0.0f, 0.0f, 0.0f));
						
						// set the copied transform to the new position
						globalGroupTransform.copyFrom(TileLayout.getPosition(i));
						
						// add the model to the global group
						overlay.groups.get(0).addModel(realModel, i);
						overlay.groups.get(0).setTransform(globalGroupTransform);
					}
					else
						overlay.groups.get(currentGroup).addModel(realModel, i);
					
					// only spread the models over four groups
					currentGroup++;
					// Type 22 also advances the counter even though it goes into group 0.
					if(currentGroup >= 5)
						currentGroup = 1;
				}
				else if(itemType == 101 || itemType == 102)
				{
					// construct a standard model and attach it
					ModelNode realModel = scene.gameData.getNode(itemType);
					realModel.setTransform(TileLayout.getPosition(i));
					realModel.getShaderState().setOverlayId(i);
					overlay.attachChild(realModel);
				}
				
				// add the wait animation sprite to the scene
				if(instructions[i].primaryInfo.progress != null)
				{
					WorkerProgress wait = new WorkerProgress(scene.mapSize, scene.squareSize, i, instructions[i], scene); 
					scene.pendingSprites.add(wait);
					scene.addFrontSprite(wait);
				}
			}
			
			// add waiting sprite for workers
			if(instructions[i].subtype == 0)
			{
				if(instructions[i].primaryInfo.progress != null)
				{
					WorkerProgress wait = new WorkerProgress(scene.mapSize, scene.squareSize, i, instructions[i], scene); 
					scene.pendingSprites.add(wait);
					scene.addFrontSprite(wait);
				}
			}
		}
		
		((CastleScene)scene).setWorkerEnabled(manWorkerColors);
		overlay.cleanup();
		
		return overlay;
	}

}
