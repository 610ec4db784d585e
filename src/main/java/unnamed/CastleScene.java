/*
 * Builds and runs a 3D castle scene. The constructors and onEnter assemble the castle, fountain,
 * king, picking square, wall and clouds through SceneBuilder. Only the no-argument constructor
 * also builds the workers, a terrain sprite and a textured wave plane. render advances per-frame
 * state, and resize draws the frame in a fixed order and checks for long presses using the touch
 * fields that onTouch sets. onTouch turns one-finger moves into orbit or pan, two fingers into pan
 * plus pinch zoom, and short taps into tile picks. setItems rebuilds the unit layer from the item
 * slots, and processPendingSprites reconciles finished worker requests with those slots.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.util.Iterator;

public class CastleScene extends Scene
{
	private final int typeId = 0;
	
	/**
	 * Filled only by the no-argument constructor; setWorkerEnabled and setWillagerType index
	 * entries 0 to 3, so it needs at least four workers.
	 */
	private FrameCycleEffect[] workers;
	/**
	 * Recolored by loadData with the same type index the workers get.
	 */
	private KingWalker keaSwitch;
	/**
	 * Decides whether the wall node sits in the front sprites; setItems and the two-argument
	 * constructor read it.
	 */
	private boolean withWall = true;
	private WallLayout wall;
	private CloudEffect clouds;
	private WaterSprite bottomCastle;
	private ModelNode waves;
	
	NodeGroup unitLayer;
	/**
	 * Passed to RayPicker.pickTileIndex on each tap to map a screen point to a tile index.
	 */
	private TileLayout picker;

	public CastleScene()
	{
		try
		{
			// Map setup comes first because the picker, the picking square and the pan border
			// below all read squareSize.
			this.setMapSize(7, 3.0f);			
			this.sceneState = 0;
			
			context = new PointLight();

			picker = new TileLayout(this.squareSize, 0.19f);

			gameData = AppContext.getResourceManager();

			SceneBuilder builder = new SceneBuilder();

			builder.buildCastle(gameData, this);
			builder.addFountain(gameData, this);
			workers = builder.buildWillagers(gameData, this);
			keaSwitch = builder.addKing(gameData, this);

			pickingCircle = builder.createPickSquare(squareSize, gameData, this);
			
			// Looked up by name after the builder calls have run; the wall is added to the front
			// sprites later, by the two-argument constructor or by setItems.
			wall = (WallLayout)gameData.getNodeByName("wall");
			this.clouds = builder.getClouds(40.0f, gameData, this);
			// Starts with depth testing on; onTouch switches it as the camera rises above or sinks
			// below the cloud height.
			clouds.getShaderState().setDepthEnabled(true);
			
			// Repeat is enabled so the water texture tiles across the large wave plane.
			CompressedTexture waterTex = new CompressedTexture("wateretc", true);			
			waterTex.setRepeat(true);
			CompressedTexture terrainTex = new CompressedTexture("bottomcastle", false, 9);
			
			// The terrain sprite skips depth testing and culling and is drawn first with blending
			// off, so geometry drawn later lands on top of it.
			bottomCastle = new WaterSprite(this.modelFactory.loadModel("bottomcastle", false, true));
			bottomCastle.setTransform(new PointRotationY(3.5f, 0f, -1.7f, 0));
			bottomCastle.getTransform().setScale(1.25f, 1, 1.25f);
			bottomCastle.getMesh().depthTest = false;
			bottomCastle.getMesh().noCull = true;			
			bottomCastle.getShaderState().loadTexture(terrainTex);
			
			// A 48 by 48 plane set just below the origin and drawn with the "keawaves" shader.
			waves = new PlaneMesh(48f, 48f, 10, 10, 1, 1, null, true, false, true);
			waves.setTransform(new PointRotationY(0,-0.04f,0, 0));
			waves.getShaderState().loadTexture(waterTex);			
			waves.getShaderState().shader = AppContext.getShaderManager().getShaderIdByName("keawaves");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		this.started = false;
		this.ready = true;
	}

	public CastleScene(MapObject[] items, boolean withWall)
	{
		// Runs the full no-argument build first, then adds the items and, optionally, the wall.
		this();
		try
		{
			this.slots = items;
			// If block creation throws, unitLayer stays null; resize skips a null unit layer.
			this.unitLayer = BuildingFactory.createBlocks(this.slots, this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		this.withWall = withWall;
		if (withWall)
			addFrontSprite(wall);
	}

	/**
	 * Main update function
	 */
	@Override
	public void render(AndroidGL20 gl)
	{
		try
		{
			if (ready && started)
			{
			}
			// Shared update first, then the two meshes that the no-argument constructor owns.
			update();
			this.bottomCastle.update();
			this.waves.update();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Main rendering function.
	 */
	@Override
	public void resize(AndroidGL20 gl)
	{
		try
		{
			//Detecting long tap initiation
			if (!this.panning && this.touchTime != 0 && !this.dragging && this.touchMode == 1)
			{
				// Long press happens in two stages. After 250 ms the long-press marker starts
				// at the touch-down point. After 350 ms, unless that marker has triggered,
				// panning is set, switching single-finger moves from orbiting to panning.
				if (!this.longPressMarker.isActive() && System.currentTimeMillis() - this.touchTime > 250L)
				{
					this.longPressMarker.startDrag(this.pointer1X, this.pointer1Y);
				}
				if (System.currentTimeMillis() - this.touchTime > 350L && !this.longPressMarker.isDragging())
				{
					this.panning = true;
				}
			}

			// The base pass and the view matrix update must come before anything uses the camera
			// this frame.
			super.resize(gl);
			this.camera.updateViewMatrix();

			// Blending stays off for the opaque terrain sprite.
			GLES20.glDisable(GLES20.GL_BLEND);

			// The light is applied with the current camera before any draw call.
			context.apply(camera);			
			
			//Water part
			bottomCastle.render(gl, camera, context);
			//end water part
			
			AppContext.getShaderManager().activateByType(ShaderType.PerPixelTexturedShaderNoLight);
			        
            // Pending sprites are settled before the unit layer draws, because this can remove
            // children from it or rebuild it through onSlotChanged.
            this.processPendingSprites(gl);
			
			// Draw order: front sprites, unit layer, waves, mid sprites, back sprites, clouds,
			// then the long-press marker.
			for (int i = 0; i < this.frontSprites.size(); i++)
				this.frontSprites.get(i).render(gl, camera, context);

			//render unit layer
			if (this.unitLayer != null)
				this.unitLayer.render(gl, camera, context);
			//end unit layer part
			this.waves.render(gl, camera, context);
			
			for (int i = 0; i < this.midSprites.size(); i++)
				this.midSprites.get(i).render(gl, camera, context);
			
			for (int i = 0; i < this.backSprites.size(); i++)
				this.backSprites.get(i).render(gl, camera, context);

			clouds.render(gl, camera, context);

			//Update long-press marker
			this.longPressMarker.moveDrag(this.offsetX, this.offsetY);
			this.longPressMarker.render(gl, camera, context);
			
			// Closes the frame after every layer has drawn.
			this.endFrame();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Main event listening method
	 */
	@Override
	public boolean onTouch(MotionEvent e)
	{
		//ignore touches while the host view is busy
		if (Browser.instance != null && Browser.instance.isLocked())
			return false;
		// offsetX and offsetY are updated on every event, including moves, so the long-press
		// marker can track the finger.
		float x = e.getX();
		float y = e.getY();
		this.offsetX = x;
		this.offsetY = y;

		switch (e.getAction() & MotionEvent.ACTION_MASK)
		{
		// A non-zero touchTime starts the long-press timer that resize checks; touchMode 1 means
		// one finger.
		case MotionEvent.ACTION_DOWN: //Initialize touch event handling
		{
			this.touchX = e.getX();
			this.touchY = e.getY();
			this.dragDistance = 0f;

			this.touchTime = System.currentTimeMillis();
			this.dragging = false;
			this.touchMode = 1;

			pointer1X = e.getX();
			pointer1Y = e.getY();
			break;
		}
		// Stores the starting pinch span. If the second pointer cannot be read, touchMode drops to
		// 0 and moves are ignored until the next ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_DOWN: //Initialize two-touch gesture
		{
			this.touchMode = 2;
			this.longPressMarker.stopDrag();
			this.defaultSpan = this.getPinchSpan(e);
			try
			{
				pointer1X = e.getX();
				pointer1Y = e.getY();
				pointer2X = e.getX(1);
				pointer2Y = e.getY(1);
			}
			catch (Exception ex)
			{
				touchMode = 0;
			}
			break;
		}
		case MotionEvent.ACTION_UP: //Gestures and long tap handling. Site select event queing happens here
		{
			// A tap must be shorter than 500 ms and travel less than 10% of viewport value 3, for
			// example 108 px when it is 1080. A pinch pushes touchTime back 2000 ms, so lifting
			// after a pinch never counts as a tap.
			if (System.currentTimeMillis() - touchTime < 500L && this.dragDistance < RayPicker.getCurrentViewport()[3] * 0.1f)
			{
				// Returns -1 when no tile is hit, which hides the picking square.
				int idx = RayPicker.pickTileIndex(this.mapSize, squareSize, e.getX(), e.getY(), camera.getViewMatrix(), PerspectiveCamera.getProjectionMatrix(), picker);

				if (idx != -1)
				{					
					// The square is placed at the tile position, 0.01 lower on y.
					PointRotationY trMat = TileLayout.getPosition(idx);
					pickingCircle.show(trMat.getValues()[0], trMat.getValues()[1] - 0.01f, trMat.getValues()[2]);
					
					if (Browser.instance != null)
					{
						// The view is locked before the sector event is sent; while it stays
						// locked, the check at the top of this method drops all touches.
						Browser.instance.lockView();
						GameView.sendSectorEvent(SquareGrid.cumulativeRowOffset(idx, this.mapSize));
					}
				}
				else
					pickingCircle.hide();
			}
			// Every touch state field is reset on release, whether or not the touch was a tap.
			touchTime = 0;
			this.dragging = false;
			touchMode = 0;
			this.panning = false;
			this.longPressMarker.stopDrag();
			break;
		}			

		case MotionEvent.ACTION_POINTER_UP:
		{
			// Lifting one finger of a pinch leaves mode 0, so the remaining finger does nothing
			// until it is lifted and put down again.
			touchMode = 0;
			break;
		}
		case MotionEvent.ACTION_MOVE: //camera rotation and gesture-related motion handling
		{
			if (this.touchMode == 1) //camera rotate and tile navigation
			{
				// A drag starts once the finger moves more than 2.5% of viewport value 3 on either
				// axis, for example 27 px at 1080. The touch origin is then reset so the first
				// rotation step starts from here.
				if (!dragging && !this.panning)
				if (Math.abs(touchX - x) > RayPicker.getCurrentViewport()[3] * 0.025f || Math.abs(touchY - y) > RayPicker.getCurrentViewport()[3] * 0.025f)
				{
					this.longPressMarker.stopDrag();
					dragging = true;
					touchX = x;
					touchY = y;
				}
				// The total travel feeds the tap test in ACTION_UP.
				dragDistance += (Math.abs(touchX - x) + Math.abs(touchY - y));
				if (dragging)
				{ //rotate and change "pitch"
					// Vertical movement changes the pitch, clamped to between 13 and 70 degrees
					// from vertical.
					setCameraPitch(getCameraPitch() + (touchY - y) * (this.zoomSpeed / 75f));
					if (getCameraPitch() > 70f)
						setCameraPitch(70f);
					if (getCameraPitch() < 13f)
						setCameraPitch(13f);

					// Spherical placement with pitch measured from vertical; 0.017453292 converts
					// degrees to radians. For example, pitch 60 and radius 10 give a height of 5
					// and a horizontal distance of about 8.66, split by yaw into x = sin(yaw) and
					// z = cos(yaw).
					getViewOffset().y = (float) Math.cos(getCameraPitch() * 0.017453292f) * getCameraRadius();	
					setCameraYaw(getCameraYaw() + (touchX - x) * rotateSpeed);

					getViewOffset().x = (float) Math.sin(getCameraYaw() * 0.017453292f) * (float) Math.sin(getCameraPitch() * 0.017453292f) * getCameraRadius();
					getViewOffset().z = (float) Math.cos(getCameraYaw() * 0.017453292f) * (float) Math.sin(getCameraPitch() * 0.017453292f) * getCameraRadius();

					// The clouds test depth only while the camera is more than 1.5 units above
					// their height.
					if (getViewOffset().y - 1.5f > this.clouds.getTransform().getValues()[1])
						this.clouds.getShaderState().setDepthEnabled(true);
					else
						this.clouds.getShaderState().setDepthEnabled(false);

					// Only the position moves while orbiting; the target stays on the current
					// centre.
					camera.position.set(getViewOffset().x + getCameraCentre().x, getViewOffset().y + getCameraCentre().y, getViewOffset().z + getCameraCentre().z);
					touchX = x;
					touchY = y;
				}
				else if (this.panning)
				{
					float xDiff = x - pointer1X;
					float yDiff = pointer1Y - y; // reversed since y-axis points
					// Pan speed grows with the camera radius, so a zoomed-out view pans farther
					// for the same finger motion.
					float scale = zoomSpeed * getCameraRadius() / 11000f;
					// The horizontal look direction is compared with lightDirection and
					// viewDirection to get two angles in degrees. acos only gives 0 to 180, so
					// each angle is mirrored to 360 minus the value when the camera is on the
					// other side of the target.
					cameraUp = new Vector32(camera.target.x - camera.position.x, 0, camera.target.z - camera.position.z);

					float cosLightDir = Vector32.dot(lightDirection, cameraUp) / cameraUp.length();
					float cosUp = Vector32.dot(viewDirection, cameraUp) / cameraUp.length();
					float lightUpAngle = 360;
					float upAngle = 360;

					if (camera.position.z > camera.target.z)
						lightUpAngle = (float) (Math.acos(cosLightDir) * 57.295780181884766);
					else
						lightUpAngle = 360 - (float) (Math.acos(cosLightDir) * 57.295780181884766);

					if (camera.position.x > camera.target.x)
						upAngle = (float) (Math.acos(cosUp) * 57.295780181884766);
					else
						upAngle = 360 - (float) (Math.acos(cosUp) * 57.295780181884766);

					// The screen delta is turned into world x and z movement using those two
					// angles, so a pan follows the finger whatever the yaw.
					cameraTarget.x += ((float) Math.cos(upAngle * 0.017453292f) * xDiff + (float) Math.cos(lightUpAngle * 0.017453292f) * yDiff) * scale;
					cameraTarget.z += ((float) Math.sin(lightUpAngle * 0.017453292f) * yDiff + (float) Math.sin(upAngle * 0.017453292f) * xDiff) * scale;

					// The pan target stays inside a square of half-width mapSize * squareSize * 0.5
					// around the origin.
					float border = this.mapSize * this.squareSize * 0.5f;
					if (cameraTarget.x > border)
						cameraTarget.x = border;
					if (cameraTarget.x < -border)
						cameraTarget.x = -border;
					if (cameraTarget.z > border)
						cameraTarget.z = border;
					if (cameraTarget.z < -border)
						cameraTarget.z = -border;

					// After clamping, the centre, position and target are all rebuilt from their
					// offsets so the view moves with the target.
					getCameraCentre().set(cameraTarget);
					camera.position.set(getViewOffset().x + getCameraCentre().x, getViewOffset().y + getCameraCentre().y, getViewOffset().z + getCameraCentre().z);					
					camera.target.set(targetOffset.x + getCameraCentre().x, targetOffset.y + getCameraCentre().y, targetOffset.z + getCameraCentre().z);

					// The last point is stored so each move event adds only its own delta.
					pointer1X = x;
					pointer1Y = y;
				}

			}
			else if (this.touchMode == 2) //Zoom and rotate as well
			{
				// Pushing touchTime back keeps a pinch from passing the tap test and from starting
				// a long press.
				this.touchTime -= 2000;
				this.longPressMarker.stopDrag();
				float curPinchSpan = this.getPinchSpan(e);
				dragDistance += Math.abs(defaultSpan - curPinchSpan);
				try
				{
					boolean rotEnabled = true;
					float x2 = e.getX(1);
					float y2 = e.getY(1);
					float xDiff = x - pointer1X;
					float yDiff = pointer1Y - y; // reversed since y-axis points
					// up
					float xDiff2 = x2 - pointer2X;
					float yDiff2 = pointer2Y - y2; // reversed since y-axis
					// points up

					float lenVec1 = (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
					float lenVec2 = (float) Math.sqrt(xDiff2 * xDiff2 + yDiff2 * yDiff2);
					float scalarProd = (xDiff * xDiff2 + yDiff * yDiff2);
					// Panning with two fingers needs both to move in nearly the same direction
					// (cosine at least 0.9, about 26 degrees) and by lengths within a factor of
					// four. If one finger has not moved, the cosine is NaN, the comparison is
					// false, and the length check then turns panning off.
					if (scalarProd / (lenVec1 * lenVec2) < 0.9f) //if vectors are turned
						rotEnabled = false;
					else
					{
						lenVec1 = (float) Math.sqrt((x - pointer1X) * (x - pointer1X) + (y - pointer1Y) * (y - pointer1Y));
						lenVec2 = (float) Math.sqrt((x2 - pointer2X) * (x2 - pointer2X) + (y2 - pointer2Y) * (y2 - pointer2Y));
						if (lenVec1 > 4f * lenVec2 || lenVec2 > lenVec1 * 4f) //if vector lengths vary to much
							rotEnabled = false;
					}

					if (rotEnabled)
					{
						// The pan follows the first finger, with the same angle mapping and border
						// clamp as one-finger panning.
						float scale = zoomSpeed * getCameraRadius() / 11000f;
						cameraUp = new Vector32(camera.target.x - camera.position.x, 0, camera.target.z - camera.position.z);

						float cosLightDir = Vector32.dot(lightDirection, cameraUp) / cameraUp.length();
						float cosUp = Vector32.dot(viewDirection, cameraUp) / cameraUp.length();
						float lightUpAngle = 360;
						float upAngle = 360;

						if (camera.position.z > camera.target.z)
							lightUpAngle = (float) (Math.acos(cosLightDir) * 57.295780181884766);
						else
							lightUpAngle = 360 - (float) (Math.acos(cosLightDir) * 57.295780181884766);

						if (camera.position.x > camera.target.x)
							upAngle = (float) (Math.acos(cosUp) * 57.295780181884766);
						else
							upAngle = 360 - (float) (Math.acos(cosUp) * 57.295780181884766);

						cameraTarget.x += ((float) Math.cos(upAngle * 0.017453292f) * xDiff + (float) Math.cos(lightUpAngle * 0.017453292f) * yDiff) * scale;
						cameraTarget.z += ((float) Math.sin(lightUpAngle * 0.017453292f) * yDiff + (float) Math.sin(upAngle * 0.017453292f) * xDiff) * scale;

						float border = this.mapSize * this.squareSize * 0.5f;
						if (cameraTarget.x > border)
							cameraTarget.x = border;
						if (cameraTarget.x < -border)
							cameraTarget.x = -border;
						if (cameraTarget.z > border)
							cameraTarget.z = border;
						if (cameraTarget.z < -border)
							cameraTarget.z = -border;

						getCameraCentre().set(cameraTarget);
						camera.position.set(getViewOffset().x + getCameraCentre().x, getViewOffset().y + getCameraCentre().y, getViewOffset().z + getCameraCentre().z);						
						camera.target.set(targetOffset.x + getCameraCentre().x, targetOffset.y + getCameraCentre().y, targetOffset.z + getCameraCentre().z);
					}
					// Both pointers are stored even when panning was off, so the next event
					// compares short steps only.
					pointer1X = x;
					pointer1Y = y;
					pointer2X = x2;
					pointer2Y = y2;

					// Zoom reacts only when the span changes by more than 0.5% of viewport value
					// 3, for example 5.4 px when it is 1080. defaultSpan is updated only then,
					// so smaller changes add up until they cross the threshold.
					if (Math.abs(defaultSpan - curPinchSpan) > RayPicker.getCurrentViewport()[3] * 0.005f)
					{

						// A positive value means the fingers moved closer, which makes the radius
						// larger. After three samples, each new change drops the oldest and the
						// three are averaged; for example 6, 9 and 12 give 9.
						float derivative = defaultSpan - curPinchSpan;
						if (this.levels.size() >= 3)
						{
							levels.remove(0);
							levels.add(defaultSpan - curPinchSpan);
							float sum = levels.get(0) + levels.get(1);
							derivative = (sum + levels.get(2)) / 3f;
						}
						else
						{
							levels.add(derivative);
						}
						// The radius stays between the near and far plane values.
						setCameraRadius(getCameraRadius() + derivative * scaleFactor);
						if (getCameraRadius() > getFarPlane())
							setCameraRadius(getFarPlane());
						if (getCameraRadius() < getNearPlane())
							setCameraRadius(getNearPlane());

						// The offset is rebuilt for the new radius with the same pitch and yaw,
						// and the cloud depth rule is applied again.
						getViewOffset().y = (float) Math.cos(getCameraPitch() * 0.017453292f) * getCameraRadius();
						getViewOffset().x = (float) Math.sin(getCameraYaw() * 0.017453292f) * (float) Math.sin(getCameraPitch() * 0.017453292f) * getCameraRadius();
						getViewOffset().z = (float) Math.cos(getCameraYaw() * 0.017453292f) * (float) Math.sin(getCameraPitch() * 0.017453292f) * getCameraRadius();

						if (getViewOffset().y - 1.5f > this.clouds.getTransform().getValues()[1])
							this.clouds.getShaderState().setDepthEnabled(true);
						else
							this.clouds.getShaderState().setDepthEnabled(false);

						camera.position.set(getViewOffset().x + getCameraCentre().x, getViewOffset().y + getCameraCentre().y, getViewOffset().z + getCameraCentre().z);
						// The baseline moves only after a zoom step, so changes below the
						// threshold keep adding up.
						defaultSpan = getPinchSpan(e);
					}

				}
				catch (Exception ex)
				{
					// Any read failure, such as a missing second pointer, ends the gesture and
					// reports the event as not handled.
					touchMode = 0;
					return false;
				}
			}
			break;
		}
		}
		return true;
	}

	@Override
	public void onSlotChanged(int slotNum, MapObject newSlotValue)
	{
		// An out-of-range slotNum or a null newSlotValue throws here and is only printed.
		try
		{			
			// The slot keeps only the new item's subtype, with no job, and then the whole item
			// layout is rebuilt.
			slots[slotNum] = new MapObject(newSlotValue.subtype, null);
			this.setItems(slots, withWall);			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void loadData(byte[] data)
	{
		// Only command 0 is handled; it needs at least two bytes. Types outside 0 to 3 are ignored
		// without a log, and other commands are logged as unknown.
		byte command = data[0];
		switch (command)
		{
		case 0:
		{
			byte type = data[1];
			if (type >= 0 && type <= 3)
			{
				this.keaSwitch.setColor(type);
				setWillagerType(type);
			}
			break;
		}
		default:
			Log.e("Castle", "passByteArray: unknown action " + command);
		}
	}

	@Override
	public void onEnter()
	{
		// Rebuilds the core scene like the no-argument constructor but leaves out the workers,
		// terrain sprite and waves; workers keeps its earlier array, and gameData is reused if
		// already set.
		SceneBuilder builder = new SceneBuilder();
		this.setMapSize(7, 3f);
		//Init of important scene elements:
		context = new PointLight();

		picker = new TileLayout(this.squareSize, 0.19f);

		if (this.gameData == null)
			gameData = AppContext.getResourceManager();

		//Building scene:
		builder.buildCastle(gameData, this);
		builder.addFountain(gameData, this);

		keaSwitch = builder.addKing(gameData, this);

		pickingCircle = builder.createPickSquare(squareSize, gameData, this);
		
		this.wall = (WallLayout)gameData.getNodeByName("wall");
		this.clouds = builder.getClouds(40.0f, gameData, this);
		this.clouds.getShaderState().setDepthEnabled(true);
		this.started = false;
		this.ready = true;
	}

	/**
	 * Uses only the first four flags; the array passed in needs at least four entries. Does
	 * nothing before the workers exist.
	 */
	public void setWorkerEnabled(boolean[] workers)
	{
		if (this.workers != null)
		{
			this.workers[0].setEnabled(workers[0]);
			this.workers[1].setEnabled(workers[1]);
			this.workers[2].setEnabled(workers[2]);
			this.workers[3].setEnabled(workers[3]);
		}
	}

	public void setWillagerType(int type)
	{
		if (workers != null)
		{
			// Only worker 0 is checked, so all four workers are expected to share one color; the
			// texture name is "willager" plus the type, for example "willager2".
			if (workers[0].getColorIndex() != type)
			{
				// One material is registered and shared by the four workers and the node named
				// "builder".
				int colorIndex = AppContext.getMaterialManager().addMaterial(new CompressedTexture("willager" + type, false, 9));
				workers[0].applyColor(type, colorIndex);
				workers[1].applyColor(type, colorIndex);
				workers[2].applyColor(type, colorIndex);
				workers[3].applyColor(type, colorIndex);
				
				((FrameCycleEffect)this.gameData.getNodeByName("builder")).applyColor(type, colorIndex);
			}
		}
	}

	@Override
	public void onForeground()
	{
		// Clears the same touch state as ACTION_UP so a gesture cut off by leaving the app does
		// not continue or count as a tap.
		this.touchTime = 0;
		this.dragging = false;
		touchMode = 0;
		this.panning = false;
		this.longPressMarker.stopDrag();
	}

	@Override
	public void onActivate()
	{
	}

	@Override
	public void setItems(MapObject[] slots, boolean withWall)
	{
		// All sprites are cleared, then the wall is removed and added back only when withWall is
		// set, and the unit layer is rebuilt from the slots.
		this.slots = slots;
		this.withWall = withWall;
		clearSprites();		
		
		removeFrontSprite(wall); 
		if (withWall)			
			addFrontSprite(wall);
		
		unitLayer = BuildingFactory.createBlocks(slots, this);
	}

	public void applySave(LayerSet layers, boolean isLocked)
	{
		// Only the first layer's items are used, and isLocked is passed in as the withWall flag.
		this.setItems(layers.layers[0].items, isLocked);
	}

	@Override
	protected void processPendingSprites(AndroidGL20 gl)
	{
		// update() returns true when a sprite's pending request has finished. A sprite is then
		// dropped when its item's subtype is 0, or when its item matches the current slot.
		if (!this.pendingSprites.isEmpty())
		{
			// One time stamp is shared by every sprite in this pass.
			long timeMark = GameUtils.getTimerMillis();
			Iterator<WorkerProgress> it = this.pendingSprites.iterator();
			boolean shouldEnterUnchangedSlot = false;
			int updatedSlot = -1;
			MapObject newSlotVal = null;			
			while (it.hasNext())
			{
				// currentSprite is a field, so it still holds the last sprite handled after the
				// loop; null entries are skipped.
				this.currentSprite = it.next();	
				if (currentSprite != null)
				if (this.currentSprite.update(timeMark, gl, camera, context))
				{
					if (currentSprite.getLocation().subtype == 0) //delete sprite on invalid location
					{
						// A sprite's id is both its child id in unitLayer and its index into
						// slots.
						this.unitLayer.removeChild(currentSprite.getId());				
						it.remove();
					}
					else if (currentSprite.getLocation().subtype == this.slots[currentSprite.getId()].subtype) //request in flight processed;					
						it.remove();					
					else  //slot value changed
					{	
						// Only one slot change is handled per call: the loop stops here, and
						// onSlotChanged runs after iteration ends; sprites not yet visited wait
						// for a later frame.
						updatedSlot = currentSprite.getId();
						newSlotVal = currentSprite.getLocation();		
						unitLayer.removeChild(updatedSlot);
						shouldEnterUnchangedSlot = true;
						break;
					}
				}
			}
			if (shouldEnterUnchangedSlot)
			{
				this.onSlotChanged(updatedSlot, newSlotVal);
			}			
		}
	}

}
