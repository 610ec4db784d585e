/*
 * A 3D board scene that the user orbits, pans and pinch-zooms by touch, taps to pick grid points,
 * and whose pieces can be swapped behind a parchment transition. onTouch only updates camera and
 * gesture fields. The per-frame work happens in resize, which also turns a held still touch into
 * panning and advances the swap state machine. Picking a point moves the selector and gives the
 * GameView listener the panel of that slot; picking the same point again sends a sector event.
 * setItems either rebuilds the overlay at once or sets state 1, after which frames step through
 * slide-out, parchment, loadNextBatch and slide-in back to state 0, with the view locked
 * throughout.
 */
package unnamed;

import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class OrbitTouchBoardScene extends Scene{
	/**
	 * Receives the camera heading each frame, the panel of each selected slot and edge selections;
	 * the tap and setItems paths call it without a null check, so setListener must run before
	 * them.
	 */
	private GameView listener;

	/**
	 * Parchment animation from SceneBuilder; state 1 starts it, loadNextBatch waits for it to
	 * finish, and onSurfaceReady resets it.
	 */
	private ParchmentAnimation transition;
    
    private boolean animating = false; // selector animation running
    /**
     * Slots waiting to become the new overlay; set only by the animated setItems path and cleared
     * by loadNextBatch, which the frame loop calls while this is non-null.
     */
    private MapObject[] pendingPieces = null;
    /**
     * When true, setItems takes the slide-out path; loadNextBatch sets it back to false, so each
     * animated swap needs it set again.
     */
    public boolean skipAnimation = false;
    
    private ProgressStroke selector; // marks the picked grid point
	
    // transition state: 0 idle, 1 sliding out, 2 parchment running, 3 to 5 sliding in
    private byte state = 0;
    /**
     * Slide effect currently on the overlay; states 1 and 4 wait until it is no longer enabled or
     * the overlay has no children, and state 5 expects it null.
     */
    private Animation highlight = null;
    
	// sets up the room, parchment, map and selector
	public OrbitTouchBoardScene()
	{
		// Exceptions are printed and swallowed, so a failure part way leaves the scene only partly
		// built.
		try{
		setCameraRadius(60);
		
		sceneState = 2;
		setMapSize(9, 3.5f);
		
		context =new PointLight();
		context.setPositionArray(new float[]{-12.0f, 18.2f, -22.0f});
        context.setPosition(-12.0f, 18.2f, -22.0f);
		
		SceneBuilder sceneBuilder = new SceneBuilder();
		gameData = AppContext.getResourceManager();
		
		sceneBuilder.buildRoom(gameData, this);
		transition = sceneBuilder.addParchment(gameData, this);
	    sceneBuilder.addMaptile(gameData, this);
	    sceneBuilder.addMapLetters(this);
	    
	    selector = sceneBuilder.getPickCircle(squareSize, gameData, this);
	    // Index 1 of the transform values is the Y component (the tap code passes it as the
	    // Vector32 y), so 0.28 places the circle above the overlay's 0.18.
	    selector.getTransform().getValues()[1] = 0.28f;
	    visible = false;
		ready = true;	
	
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	public OrbitTouchBoardScene(MapObject[] slots)
	{
		// The no-argument constructor runs first, so gameData, mapSize and squareSize are set
		// before the overlay is built from the slots.
		this();
			try{
			this.slots = slots;
			overlay = BuildingFactory.createWorldMapBuildings(mapSize, squareSize, this.slots, gameData, this);
		
			}catch(Exception ex){ex.printStackTrace();}
	}
	
	@Override
	public void render(AndroidGL20 gl) 
	{
		try{
		// Only updates state; all drawing happens in resize.
		update();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void resize(AndroidGL20 gl)
	{
		// The view is locked again on every frame while a swap is in progress, so onTouch ignores
		// input until the state machine returns to 0 and unlocks it.
		if(state != 0)
		{
			Browser.instance.lockView();
		}
		
		try{
		super.resize(gl);
		
		// Yaw is kept in degrees and 0.017453292 is pi/180, so a yaw of 90 gives a heading of
		// about 1.571 radians.
		if(listener != null) listener.heading = getCameraYaw() * 0.017453292f;
		
		context.apply(camera);
		
		// a still, held touch starts tracking and then switches to moving the board
		if(!panning)
		if(touchTime != 0 && !dragging && touchMode == 1)
			{
			// touchTime is zeroed by ACTION_UP and onForeground, so these timers only run while a
			// single finger is down; after 250 ms the marker starts at the press point.
			if(!longPressMarker.isActive())
			{
				if(System.currentTimeMillis() - touchTime > 250)
				{
					longPressMarker.startDrag(pointer1X, pointer1Y);
				}
			}
			if((System.currentTimeMillis() - touchTime > 350) &&
			   (!longPressMarker.isDragging()))
				{
					// From here on the ACTION_MOVE pan branch runs instead of rotation until the
					// finger lifts.
					panning = true;
				}
			}
		
		// Front sprites and the overlay are drawn with the lit per-vertex shader and mid sprites
		// with the unlit per-pixel one, so each shader switch must come before its group.
		AppContext.getShaderManager().activateByType(ShaderType.PerVertexTexturedShader);
		
		// advance returns whether the selector animation is still running, which stops further
		// calls once it ends.
		if(animating)
			animating = selector.advance(animating);
		
		for(int i=0; i<frontSprites.size(); i++)
		{
			frontSprites.get(i).render(gl, this.camera, context);
		}
		
		if(overlay != null)
			overlay.render(gl, this.camera, context);
		
		AppContext.getShaderManager().activateByType(ShaderType.PerPixelTexturedShaderNoLight);
		
		for(int i=0; i<midSprites.size(); i++)
		{
			midSprites.get(i).render(gl, this.camera, context);
		}
		
		// State 1 ends when the slide from onSurfaceLost finishes or the overlay is empty; the
		// parchment then starts, and loadNextBatch moves to state 3 once it has finished.
		if(state == 1 &&
			(!highlight.isEnabled()
			|| overlay.children.size() == 0))
		{	
			state = 2;			
			transition.start();
		} else
		if(state == 3
			&& !transition.isRunning())
		{
			// State 3 waits for the parchment to stop, then attaches a Y slide from 0.1, the scale
			// loadNextBatch set, up to 1.0, with rate argument 0.0075 against 0.0025 for the
			// slide-out.
			state = 4;
			highlight = new SlideEffect(
				0.1f, 
				1.0f, 
				0.0075f, 
				Axis.Y);
			overlay.addModifier(highlight);
			overlay.updateMovement(highlight);
		} else
		if(state == 4 && 
			(!highlight.isEnabled() || overlay.children.size() == 0))
		{

			// The else-if chain makes one transition per frame, so clearing highlight here lets
			// state 5 finish on the next frame.
			state =5;			
			highlight = null;
		} else
		if(state == 5
			&& highlight == null)
		{
			state = 0; // done
			// This ends the per-frame lock from the top of resize, and the overlay's modifier is
			// cleared so no finished slide stays attached.
			Browser.instance.unlockView();
			highlight = null;
			overlay.addModifier((Animation)null);
		}
		
		if(pendingPieces != null)
		{
			// Runs every frame while pieces are pending but does nothing until the parchment has
			// finished.
			loadNextBatch();
		}
		
		longPressMarker.moveDrag(offsetX, offsetY);
		longPressMarker.render(gl, camera, context);
		
		endFrame();
	}catch(Exception ex){
		ex.printStackTrace();
		}
	}
	
	@Override
	public void onForeground()
	{
		// Clears every gesture field so a touch in progress cannot go on into a long press, pan or
		// tap.
		touchTime = 0;
		dragging = false;
		touchMode = 0;
		panning = false;
		longPressMarker.stopDrag();
	}
		
	
	@Override
	public boolean onTouch(MotionEvent e)
	{
		// Returning false drops the event, so touches during a swap or after a sector event change
		// no gesture state.
		if(Browser.instance.isLocked())
			return false;
		float x = e.getX();
		float y = e.getY();
		
		// Latest pointer position, handed to longPressMarker every frame.
		offsetX = x;
		offsetY = y;
		
		switch(e.getAction() & MotionEvent.ACTION_MASK)
		{
		// touchTime starts both the hold timers in resize and the tap window at UP; dragDistance
		// restarts at 0 for the tap test.
		case MotionEvent.ACTION_DOWN:
			touchX = e.getX();
			touchY = e.getY();
			dragDistance = 0;
			touchTime = System.currentTimeMillis();
			dragging = false;
			touchMode = 1;
            pointer1X = e.getX();
            pointer1Y = e.getY();
		break;
		
		case MotionEvent.ACTION_UP:
			// short touch with little movement counts as a tap
			if(System.currentTimeMillis() - touchTime < 750)
			{
				// Movement must stay under 7.5% of the viewport height (index 3): on a 1000 pixel
				// tall viewport the limit is 75.
				if(dragDistance < RayPicker.getCurrentViewport()[3] * 0.075f)
				{
					// A null result means the touch missed the grid, and then neither selector
					// branch runs.
					Vector32 v = RayPicker.pickGridPoint(
                    mapSize,
                    squareSize,
                    e.getX(), 
                    e.getY(), 
					camera.getViewMatrix(), 
                    PerspectiveCamera.getProjectionMatrix());
					
					// Disabled depth marks the selector as not placed (the slide-out path of
					// setItems disables it, onShow enables it), so the first tap after that only
					// places it.
					if(v != null && !selector.getShaderState().getDepthEnabled())
					{
                    	selector.getShaderState().setDepthEnabled(true);
                    	selector.getTransform().setPosition(Axis.X, v.x);
                    	selector.getTransform().setPosition(Axis.Z, v.z);
                    	selector.restart();
                    	animating = true;
						
						// The slot index comes from the picked point, so the listener shows the
						// panel of the slot under the selector.
						listener.setInputHandler(slots[SquareGrid.gridIndex(v, mapSize, squareSize)].secondaryInfo.panel);
					}  else
					if(v != null && selector.getShaderState().getDepthEnabled())
					{
						// tapping the selected point again sends the sector event
						if(v.x == selector.getTransform().getValues()[0] &&
							v.z == selector.getTransform().getValues()[2])
						{	
						// The view is locked before sending, so onTouch ignores further touches
						// until it is unlocked.
						Browser.instance.lockView();
						// The grid index is rebuilt from the selector's stored X, Y and Z and
						// turned into a row-offset number for the sector event.
						int countryNum = SquareGrid.gridIndex(new Vector32(selector.getTransform().getValues()[0],
						selector.getTransform().getValues()[1],
						selector.getTransform().getValues()[2]), mapSize, squareSize);
						GameView.sendSectorEvent(SquareGrid.cumulativeRowOffset(countryNum, mapSize));
						} else
						{
							// A different point moves the selector and restarts its animation as
							// in the first branch, with depth already on.
							selector.getTransform().setPosition(Axis.X, v.x);
                        	selector.getTransform().setPosition(Axis.Z, v.z);
                        	selector.restart();
                        	animating = true;
						
							listener.setInputHandler(slots[SquareGrid.gridIndex(v, mapSize, squareSize)].secondaryInfo.panel);
						}
					}
					// The edge pick runs on every tap, whether or not a grid point was hit, and
					// only indices of 0 or more reach the listener.
					int edge = RayPicker.pickEdgeIndex(mapSize, squareSize, e.getX(),
					e.getY(), camera.getViewMatrix(), 
                    PerspectiveCamera.getProjectionMatrix());
                    if(edge >= 0) if(listener != null)
					listener.selectDirection(edge);
				}
			}
			// Every UP clears the gesture, so the next press starts fresh and the hold timers in
			// resize stop.
			touchTime = 0;
			dragging = false;
			touchMode = 0;
			panning = false;
			longPressMarker.stopDrag();
		break;
		
		case MotionEvent.ACTION_POINTER_UP:
			// With mode 0, ACTION_MOVE ignores the remaining finger and resize never counts it as
			// a hold.
			touchMode = 0;
		break;
		
		case MotionEvent.ACTION_POINTER_DOWN:
		{
			// A second finger cancels any hold. pointer1X/pointer1Y keep the first pointer and
			// pointer2X/pointer2Y the second. If reading pointer 1 throws, touchMode 0 makes later
			// moves do nothing.
			touchMode = 2;
			longPressMarker.stopDrag();
			panning = false;
			// The span at the second press is the baseline each zoom check compares against.
			defaultSpan = getPinchSpan(e);
			// the second pointer may not be available
			try{
			pointer1X = e.getX();
			pointer1Y = e.getY();
			pointer2X = e.getX(1);
			pointer2Y = e.getY(1);
			}catch(Exception s) {touchMode = 0;}
		}
		break;
		
		case MotionEvent.ACTION_MOVE:
		{
			// rotation movement
			if(touchMode == 1)
			{
			if(!dragging && !panning)
			{
					// Rotation starts once either axis moves more than 2.5% of the viewport height
					// from the press point, 25 pixels on a 1000 pixel viewport, and this also
					// cancels the long press.
					if(Math.abs(touchX - x) > RayPicker.getCurrentViewport()[3] * 0.025f ||
						Math.abs(touchY - y) > RayPicker.getCurrentViewport()[3] * 0.025f)
					{
						longPressMarker.stopDrag();
						dragging = true;
						// Moving the reference to the current point keeps the threshold distance
						// from being applied as a rotation jump.
						touchX = x;
						touchY = y;
					}
			}
				// Before dragging starts, and while panning, touchX and touchY stay at the press
				// point, so each event adds its full offset from that point rather than just its
				// step.
				dragDistance += Math.abs(touchX - x) + Math.abs(touchY - y);

				if(dragging) 
				{
					// Vertical motion changes pitch by zoomSpeed/75 per pixel, clamped to 1 to 60
					// degrees; Y of the offset is cos(pitch) times the radius, so pitch 60 with
					// radius 60 gives 30.
					setCameraPitch(getCameraPitch() + (touchY - y) * (zoomSpeed / 75));
					if(getCameraPitch() > 60) setCameraPitch(60);
					if(getCameraPitch() < 1) setCameraPitch(1);
					getViewOffset().y = (float)Math.cos(getCameraPitch() * 0.017453292f) * getCameraRadius(); 
			
					setCameraYaw(getCameraYaw() + (touchX - x) * rotateSpeed);
					
					// limit yaw so the camera cannot circle the board
					if(getCameraYaw() > 110) setCameraYaw(110);
					if(getCameraYaw() < -110) setCameraYaw(-110);
					
					// X and Z lie on a circle of radius sin(pitch) times radius: pitch 60, radius
					// 60 and yaw 0 give X 0 and Z about 51.96.
					getViewOffset().x = (float)Math.sin(getCameraYaw() * 0.017453292f) *
										(float)Math.sin(getCameraPitch() * 0.017453292f) * getCameraRadius();
					
					getViewOffset().z = (float)Math.cos(getCameraYaw() * 0.017453292f) *
										(float)Math.sin(getCameraPitch() * 0.017453292f) * getCameraRadius();
                    
					// Position is the spherical offset added to the pan centre, so rotation orbits
					// whatever point panning moved to.
					camera.position.set(getViewOffset().x + getCameraCentre().x, 
					getViewOffset().y + getCameraCentre().y, getViewOffset().z + getCameraCentre().z);
					touchX = x;
					touchY = y;
				
				} else
				// a held touch pans the board instead of rotating it
				if(panning)
				{
						// Screen Y grows downward, so it is subtracted the other way round to make
						// an upward drag positive.
						float cx = x - pointer1X;
						float cz = pointer1Y - y;
						
						// Pan speed grows with the camera radius, so a drag covers more board when
						// zoomed out: radius 60 gives zoomSpeed times about 0.00545.
						float speed = zoomSpeed * getCameraRadius() / 11000.0f;
						
						// The viewing direction flattened onto the XZ plane; the dot products
						// below divide by its length.
						cameraUp = new Vector32(camera.target.x - camera.position.x, 
						0.0f, camera.target.z - camera.position.z);
						
						float countryAngle;
						float catAngle;
						
						// Both values are cosines of the angle between the flattened view and
						// lightDirection or viewDirection; acos only gives 0 to 180 degrees, so
						// the side of the camera relative to the target picks the angle or 360
						// minus it, and 57.29578 is 180/pi.
						float cat = Vector32.dot(lightDirection, cameraUp) / cameraUp.length();
						float country = Vector32.dot(viewDirection, cameraUp) / cameraUp.length();
						
						if(camera.position.z > camera.target.z)
							catAngle = (float)(Math.acos(cat) * 57.295780181884766);
						else
							catAngle = 360.0f - (float)(Math.acos(cat) * 57.295780181884766);
							
						if(camera.position.x > camera.target.x)
							countryAngle = (float)(Math.acos(country) * 57.295780181884766);
						else
							countryAngle = 360.0f - (float)(Math.acos(country) * 57.295780181884766);
						
						// The drag deltas are turned by these two angles into world X and Z, so
						// the board moves relative to the current view direction.
						cameraTarget.x += (((float)Math.cos(0.017453292f * countryAngle) * cx +
						(float)Math.cos(0.017453292f * catAngle) * cz) * speed);
						
						cameraTarget.z += (((float)Math.sin(catAngle * 0.017453292f) * cz +
						(float)Math.sin(countryAngle * 0.017453292f) * cx) * speed);
						
						// The pan is limited to a square around the origin. With mapSize 9 and
						// squareSize 3.5 the limit is 7.56 on each axis.
						float limit = mapSize * squareSize * 0.24f;
						
						if(cameraTarget.x > limit) cameraTarget.x = limit;
						if(cameraTarget.x < -limit) cameraTarget.x = -limit;
						
						if(cameraTarget.z > limit) cameraTarget.z = limit;
						if(cameraTarget.z < -limit) cameraTarget.z = -limit;
						
						// Centre, position and target are all rebuilt from the clamped
						// cameraTarget, so the view offset is kept and the camera slides without
						// turning.
						getCameraCentre().set(cameraTarget);
						camera.position.set(getViewOffset().x + getCameraCentre().x, 
													getViewOffset().y + getCameraCentre().y, 
													getViewOffset().z + getCameraCentre().z);
						camera.target.set(targetOffset.x + getCameraCentre().x, 
											targetOffset.y + getCameraCentre().y, targetOffset.z + getCameraCentre().z);
						
						// Moving the reference point makes the next event's delta incremental.
						pointer1X = x;
						pointer1Y = y;
				}
			} else
			if(touchMode == 2)
			{
				
				float scaleChange = getPinchSpan(e);
				dragDistance += Math.abs(defaultSpan - scaleChange);
				// Each two-finger move pushes touchTime a second into the past, so a later UP
				// falls outside the 750 ms tap window.
				touchTime -= 1000;
				try{
					float xx = e.getX(1);
					float yy = e.getY(1);
					// These are each finger's movement since the last event, with screen Y
					// flipped.
					float cx = x - pointer1X;
					float cz = pointer1Y - y;
					float cx2 = xx - pointer2X;
					float cz2 = pointer2Y - yy;
					
					float mag1 = (float)Math.sqrt(cx * cx + cz * cz);
					float mag2 = (float)Math.sqrt(cx2 * cx2 + cz2 * cz2);
					
					float dot1 = cx * cx2 + cz * cz2;
					float verify = (dot1 / (mag1 * mag2));
					
					// both fingers moving the same way at a similar pace pans the board
					boolean hasErrorContext = true;

					// verify is the cosine between the two movements, so 0.9 allows about 25.8
					// degrees. If a finger did not move the division gives NaN, this test is
					// false, and the length check below decides; with neither finger moving the
					// pan adds zero.
					if(verify < 0.9f) 
						hasErrorContext = false; else
					{
						mag1 = (float)Math.sqrt((x - pointer1X) * (x - pointer1X) + (y - pointer1Y) * (y - pointer1Y));
						mag2 = (float)Math.sqrt((xx - pointer2X) * (xx - pointer2X) + (yy - pointer2Y) * (yy - pointer2Y));
						
						// No pan when one finger moved more than four times as far as the other,
						// for example 40 pixels against 9.
						if(mag1 > mag2 * 4 ||
							mag2 > mag1 * 4) hasErrorContext = false;
					}
					
					if(hasErrorContext)
					{
					// The pan uses only the first finger's movement, with the same maths and limit
					// as the one-finger pan.
					float speed = zoomSpeed * getCameraRadius() / 11000.0f;

					cameraUp = new Vector32(camera.target.x - camera.position.x, 
						0.0f, camera.target.z - camera.position.z);
					
					float countryAngle;
					float catAngle;
					
					float cat = Vector32.dot(lightDirection, cameraUp) / cameraUp.length();
					float country = Vector32.dot(viewDirection, cameraUp) / cameraUp.length();
					
					if(camera.position.z > camera.target.z)
						catAngle = (float)(Math.acos(cat) * 57.295780181884766);
					else
						catAngle = 360.0f - (float)(Math.acos(cat) * 57.295780181884766);
						
					if(camera.position.x > camera.target.x)
						countryAngle = (float)(Math.acos(country) * 57.295780181884766);
					else
						countryAngle = 360.0f - (float)(Math.acos(country) * 57.295780181884766);
					
					cameraTarget.x += (((float)Math.cos(0.017453292f * countryAngle) * cx +
					(float)Math.cos(0.017453292f * catAngle) * cz) * speed);
					
					cameraTarget.z += (((float)Math.sin(catAngle * 0.017453292f) * cz +
					(float)Math.sin(countryAngle * 0.017453292f) * cx) * speed);
					 
					float limit = mapSize * squareSize * 0.24f;
						
					if(cameraTarget.x > limit) cameraTarget.x = limit;
					if(cameraTarget.x < -limit) cameraTarget.x = -limit;
						
					if(cameraTarget.z > limit) cameraTarget.z = limit;
					if(cameraTarget.z < -limit) cameraTarget.z = -limit;
						
					getCameraCentre().set(cameraTarget);
						
					camera.position.set(getViewOffset().x + getCameraCentre().x, 
												getViewOffset().y + getCameraCentre().y, 
												getViewOffset().z + getCameraCentre().z);
					camera.target.set(targetOffset.x + getCameraCentre().x, 
										targetOffset.y + getCameraCentre().y, targetOffset.z + getCameraCentre().z);
					}
					// Both reference points update even when there was no pan, so the next
					// comparison sees only fresh movement.
					pointer1X = x;
					pointer1Y = y;
					pointer2X = xx;
					pointer2Y = yy;
					// Zoom applies only when the span changed by more than 0.5% of the viewport
					// height since defaultSpan was last set (5 pixels on a 1000 pixel viewport);
					// smaller changes build up because defaultSpan stays put.
					if(Math.abs(defaultSpan - scaleChange) > 
						RayPicker.getCurrentViewport()[3] * 0.005f)
					{
							// smooth the zoom over the last three changes
							float levelChange = defaultSpan - scaleChange;
							// Once three values are held, the oldest is dropped and the three are
							// averaged, so changes of 6, 9 and 12 give 9; until then the raw
							// change is used.
							if(levels.size() >= 3) {
								levels.remove(0);
								levels.add(defaultSpan - scaleChange);
								levelChange = (levels.get(0) +
									levels.get(1) + 
									levels.get(2)) / 3.0f;
							} else
								levels.add(levelChange);
							
							float scale = getCameraRadius();
							// Spreading the fingers makes the span larger than defaultSpan, so
							// levelChange is negative and, with a positive scaleFactor, the radius
							// shrinks; it is then held between the near and far planes.
							setCameraRadius(scale + levelChange * scaleFactor);
							if(getCameraRadius() > getFarPlane()) setCameraRadius(getFarPlane());
							if(getCameraRadius() < getNearPlane()) setCameraRadius(getNearPlane());

							// The offset is rebuilt from the unchanged pitch and yaw, so only the
							// distance to the centre changes.
							getViewOffset().y = (float)Math.cos(getCameraPitch() * 0.017453292f) * getCameraRadius();
							getViewOffset().x = (float)Math.sin(getCameraYaw() * 0.017453292f) *
												(float)Math.sin(getCameraPitch() * 0.017453292f) * getCameraRadius();
							getViewOffset().z = (float)Math.cos(getCameraYaw() * 0.017453292f) *
												(float)Math.sin(getCameraPitch() * 0.017453292f) * getCameraRadius();
							camera.position.set(getViewOffset().x + getCameraCentre().x, 
												getViewOffset().y + getCameraCentre().y, 
												getViewOffset().z + getCameraCentre().z);
							defaultSpan = getPinchSpan(e);
					}
				}catch(Exception s){
					
					// An exception from reading pointer 1 skips the whole pan and zoom for this
					// event.
					s.printStackTrace();
				
				}
			}
		}
		break;
		}	
		return true;
	}
	
	@Override
	public void onSurfaceLost()
	{
		// hide overlay
		highlight = new SlideEffect(
			1.0f, 
			0.1f, 
			0.0025f, 
			Axis.Y);
		// The overlay transform is reset to height 0.18 before the shrinking slide is attached.
		overlay.setTransform(new PointRotationY(
		0.0f, 
		0.18f, 
		0.0f, 
		0.0f));
		// The slide runs from 1.0 down to 0.1 on Y, and state 1 in resize waits for it to end.
		overlay.addModifier(highlight);
		overlay.updateMovement(highlight);
	}
	
	@Override
	public void onSurfaceReady()
	{
	    // Re-arms the parchment so the next swap can start it; loadNextBatch calls this after
	    // building the new overlay.
	    transition.reset();
	}
	
	@Override
	public void onShow()
	{
		// reset selector
		selector.getTransform().setPosition(Axis.X, 0.0f);
		selector.getTransform().setPosition(Axis.Z, 0.0f);
		// With depth on, the selector counts as placed at the origin, so a tap there sends the
		// sector event; the direct path of setItems pairs this with the origin slot's panel.
		selector.getShaderState().setDepthEnabled(true);
	}
	
	// once the parchment transition has finished, builds the pending pieces
	private void loadNextBatch()
	{
		  // Until the parchment has finished, pendingPieces stays set and the frame loop keeps
		  // calling this.
		  if(transition.isFinished())
		  {
			  state = 3;
			  clearSprites();
			  
			  // The new overlay is built from the pending slots after the old sprites are cleared.
			  overlay = BuildingFactory.createWorldMapBuildings(mapSize, squareSize, pendingPieces, gameData, this);
			  
		  PointRotationY transform = new PointRotationY(
		  0.0f, 
		  0.18f, 
		  0.0f, 
		  0.0f);
		  // A Y scale of 0.1 matches the start value of the slide-in that state 3 attaches, so the
		  // slide starts from the size already shown.
		  transform.setScale(Axis.Y, 0.1f);
		  
			  // A static animation keeps the overlay still until state 3 attaches the slide.
			  overlay.updateMovement(new StaticAnimation());
			  overlay.setTransform(transform);
			
			pendingPieces = null;
			
			onSurfaceReady();
			skipAnimation = false;
		  }
	}
	
	@Override
	public void onEnter()
	{
		// Rebuilds room, parchment, map and selector as the constructor does, without touching
		// camera or light; gameData is fetched only if still missing.
		if(gameData == null)
			gameData = AppContext.getResourceManager();
		SceneBuilder sceneBuilder = new SceneBuilder();
		sceneBuilder.buildRoom(gameData, this);
		transition = sceneBuilder.addParchment(gameData, this);
	    sceneBuilder.addMaptile(gameData, this);
	    sceneBuilder.addMapLetters(this);
	    
	    selector = sceneBuilder.getPickCircle(squareSize, gameData, this);
	    selector.getTransform().getValues()[1] = 0.28f;
	    visible = false;
		ready = true;	
	}
	
	@Override
	public void setItems(MapObject[] slots, boolean caching)
	{
		// A visible scene is rebuilt before the new slots are taken.
		if(visible)
			onEnter();
		this.slots = slots;
		
		// with animation the old pieces slide out first and the new ones load afterwards
		if(skipAnimation)
		{
			// onSurfaceLost attaches the shrinking slide that state 1 waits for; disabling
			// selector depth makes the next tap place it fresh, and the input handler stays
			// cleared until then.
			onSurfaceLost();
			state = 1;
			pendingPieces = slots;
			selector.getShaderState().setDepthEnabled(false);
			listener.setInputHandler(null);
		} else
    	{
			// The overlay is replaced at once, and the panel of the slot at the origin is
			// installed to match the selector position that onShow sets.
			clearSprites();
			overlay = BuildingFactory.createWorldMapBuildings(mapSize, squareSize, 
    	this.slots, gameData, this);
    		listener.setInputHandler(slots[SquareGrid.gridIndex(new Vector32(0, 0, 0), mapSize, squareSize)].secondaryInfo.panel);
    		onShow();
    	}
    }
	
	@Deprecated
	public void setSceneState(int state)
	{}
	
	@Override
	@Deprecated
	public void onHide()
	{}
	
	public void setListener(GameView listener)
	{
		this.listener = listener;
		// Indexes slots at once, so slots must already be set by the second constructor or
		// setItems.
		this.listener.setInputHandler(slots[SquareGrid.gridIndex(new Vector32(0, 0, 0), mapSize, squareSize)].secondaryInfo.panel);
	}
}
