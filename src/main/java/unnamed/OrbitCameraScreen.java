/*
 * Builds a castle scene with a fountain, king, pick square, wall, clouds and three WaterSprite
 * layers, and drives an orbiting camera over it. onTouch turns one-finger drags into yaw and pitch
 * changes, and two-finger gestures into panning of the camera centre and pinch changes of the
 * orbit radius. Pinching past the near plane, or pinching in while zoomed, calls switchMode.
 * switchMode sets a destination and per-frame steps, and resize then applies them one frame per
 * call while the scene is disabled. render only advances animation state, while resize moves the
 * camera, applies the light and draws everything.
 */
package unnamed;

import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class OrbitCameraScreen extends Scene {

	/**
	 * Reset to zero at the end of every resize call.
	 */
	public static int drawCount = 0;

	ModelNode view;

	ModelNode stage;

	private WallLayout wallBody;
	private WaterSprite castleSprite;
	private WaterSprite waterSprite;
	private WaterSprite floorSprite;
	protected TileLayout picker;
	private CloudEffect clouds;

	/**
	 * True while the close-up view around the pick square is active. It selects the drag limits in
	 * onTouch and the direction in which switchMode animates.
	 */
	private boolean zoomed = false;


	/**
	 * While animating, stepCamera and stepTarget hold the per-frame deltas and animFrames is the
	 * step count; all are set in switchMode()/computeSteps().
	 */
	private boolean animating = false;
	private Vector32 stepCamera = null;
	private Vector32 stepTarget = null;
	private int animFrames = 10;
	private int animFrameIndex = 0;
	private long lastFrameTime = 0;

	public OrbitCameraScreen() {
		super();
		this.setMapSize(7, 3f);

		context = new PointLight();
		picker = new TileLayout(squareSize, 0.19f);

		gameData = AppContext.getResourceManager();
		SceneBuilder b = new SceneBuilder();
		b.buildCastle(gameData, this);
		b.addFountain(gameData, this);
		b.addKing(gameData, this);
		pickingCircle = b.createPickSquare(squareSize, gameData, this);


		wallBody = (WallLayout) gameData.getNodeByName("wall");
		clouds = b.getClouds(40f, gameData, this);
		clouds.getShaderState().setDepthEnabled(true);

		// Both textures repeat so they tile across the sprites they are loaded into.
		BitmapTexture3 t1 = new BitmapTexture3("water8");
		t1.setRepeat(true);
		BitmapTexture3 t2 = new BitmapTexture3("bottomcastle");
		t2.setRepeat(true);


		castleSprite = new WaterSprite(modelFactory.loadModel("bottomcastle", false, true));
		castleSprite.setTransform(new PointRotationY(0, 0, 0, 0));
		castleSprite.getShaderState().loadTexture(t2);


		waterSprite = new WaterSprite(6, 6, 6, 6, false);
		waterSprite.setTransform(new PointRotationY(-13.5f, 0.01f, 30 / 5f, 0));
		waterSprite.getShaderState().loadTexture(t1);

		floorSprite = new WaterSprite(18f + 25f, 18f + 25f, 10, 10, 6, 6, false);
		floorSprite.setTransform(new PointRotationY(0, -0.05f, 0, 0));
		// The floor reuses the water sprite's texture id instead of loading its own texture, and
		// its waves run at speed 4.
		floorSprite.getShaderState().setTextureId(waterSprite.getShaderState().getTextureId());
		floorSprite.waveSpeed = 4f;

		// The scene starts hidden but marked ready.
		visible = false;
		ready = true;
	}

	public OrbitCameraScreen(final MapObject[] items, final boolean isTown) {
		this();
		// The slots are set before createMesh, which receives them; the wall is added as a front
		// sprite only for a town.
		this.slots = items;
		this.overlay = BuildingFactory.createMesh(slots, this);
		if (isTown) {
			this.addFrontSprite(wallBody);  
		}

	}

	@Override
	public void render(final AndroidGL20 gl) {
		if (ready && visible) {
		}

		// Only state is advanced here; the draw calls are issued from resize.
		update();
		castleSprite.update();
		waterSprite.update();
		floorSprite.update();
	}

	@Override
	public void resize(final AndroidGL20 gl) {
		lastFrameTime = System.currentTimeMillis() - lastFrameTime;
		super.resize(gl);

		// Each call applies one step; for example, with animFrames 10 and camera x moving from 0
		// to 5, stepCamera.x is 0.5 and ten calls land on 5.
		if (animating) {
			if (zoomed) {
				// Zooming in always runs exactly animFrames calls before the scene is enabled
				// again.
				camera.position.add(stepCamera);
				camera.target.subtract(stepTarget);
				animFrameIndex++;
				// Finishing re-enables the scene and sets touchMode to 0, so a gesture begun
				// before the animation is not continued.
				if (animFrameIndex == animFrames) {
					animFrameIndex = 0;
					animating = false;
					this.enabled = true;
					touchMode = 0;
				}
			} else {
				// computeSteps() always makes stepCamera.y zero or negative. Subtracting it here
				// raises the camera on the way out, while the add above lowers it on the way in.
				camera.position.x += stepCamera.x;
				camera.position.y -= stepCamera.y;
				camera.position.z += stepCamera.z;

				camera.target.subtract(stepTarget);

				animFrameIndex++;

				// Zooming out can stop early: once the horizontal camera-to-target distance
				// exceeds the orbit radius, the frame index jumps to animFrames and the animation
				// ends on this call.
				if (Vector32.distanceXZ(camera.target, camera.position) > this.getCameraRadius()) {
					animFrameIndex = animFrames;
				}

				if (animFrameIndex >= animFrames) {
					animFrameIndex = 0;
					animating = false;
					this.enabled = true;
					touchMode = 0;
				}
			}
		}

		// The light is applied to the camera after this frame's animation step, so drawing uses
		// the updated position. The clouds are drawn after every other object.
		context.apply(camera);
		AppContext.getShaderManager()
			.activateByType(ShaderType.PerPixelTexturedShaderNoLight);

		processPendingSprites(gl);
		drawLayers(gl);
		castleSprite.render(gl, camera, context);
		waterSprite.render(gl, camera, context);
		floorSprite.render(gl, camera, context);
		clouds.render(gl, camera, context);
		endFrame();
		drawCount = 0;
		lastFrameTime = System.currentTimeMillis();
	}

	@Override
	public boolean onTouch(final MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// touchMode is the touch mode: 0 means none or cancelled, 1 means one finger, 2 means two
		// fingers.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// A new touch records its start point and time and resets the drag state; rotation
			// starts only once the finger leaves a dead zone.
			case MotionEvent.ACTION_DOWN:
				touchX = event.getX();
				touchY = event.getY();
				dragDistance = 0;
				touchTime = System.currentTimeMillis();
				dragging = false;
				touchMode = 1;
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) {
					if (!dragging) {
						// The dead zone is 2.5% of getCurrentViewport()[3] on either axis; a value
						// of 1000 gives 25 pixels. The start point is reset when dragging begins,
						// so the jump across the dead zone is not applied as rotation.
						if (Math.abs(touchX - x) > RayPicker.getCurrentViewport()[3] * 0.025f
								|| Math.abs(touchY - y) > RayPicker.getCurrentViewport()[3] * 0.025f) {
							dragging = true;
							touchX = x;
							touchY = y;
						}
					}
					dragDistance = dragDistance + Math.abs(touchX - x) + Math.abs(touchY - y);
					if (dragging) {
						if (!zoomed) {
							// 13 - 70
							this.setCameraPitch(this.getCameraPitch() + (touchY - y) * (zoomSpeed / 75f));
							if (this.getCameraPitch() > 70) {
								this.setCameraPitch(70);
							}
							if (this.getCameraPitch() < 13) {
								this.setCameraPitch(13);
							}
							// The orbit offset is spherical, with 0.01745329251 turning degrees
							// into radians: y = r cos(pitch), x = r sin(yaw) sin(pitch), z = r
							// cos(yaw) sin(pitch). For pitch 60, yaw 0 and radius 10 it is (0, 5,
							// 8.66).
							this.getViewOffset().y = (float) Math.cos(this.getCameraPitch() * 0.01745329251f) * this.getCameraRadius();
							this.setCameraYaw(this.getCameraYaw() + (touchX - x) * rotateSpeed);

							this.getViewOffset().x = (float) Math.sin(this.getCameraYaw() * 0.01745329251f)
									* (float) Math.sin(this.getCameraPitch() * 0.01745329251f) * this.getCameraRadius();

							this.getViewOffset().z = (float) Math.cos(this.getCameraYaw() * 0.01745329251f)
									* (float) Math.sin(this.getCameraPitch() * 0.01745329251f) * this.getCameraRadius();

							// The clouds are drawn only while the camera is more than 1.5
							// above its height.
							if (this.getViewOffset().y - 1.5f > clouds.getTransform()
								.getValues()[1]) {
								clouds.getShaderState().setDepthEnabled(true);
							} else {
								clouds.getShaderState().setDepthEnabled(false);
							}
							camera.position.set(this.getViewOffset().x + this.getCameraCentre().x,
									this.getViewOffset().y + this.getCameraCentre().y, this.getViewOffset().z
											+ this.getCameraCentre().z);

						} else {

							// When zoomed, the camera orbits camera.target at a fixed distance of
							// 7.5 with pitch held to 13..45. Its height is absolute rather than
							// offset by the target's y.
							this.setCameraYaw(this.getCameraYaw() + (touchX - x) * rotateSpeed);
							this.setCameraPitch(this.getCameraPitch() + (touchY - y) * (zoomSpeed / 75f));
							if (this.getCameraPitch() > 45) {
								this.setCameraPitch(45);
							}
							if (this.getCameraPitch() < 13) {
								this.setCameraPitch(13);
							}
							camera.position.x = (float) Math.sin(this.getCameraYaw() * 0.01745329251f)
									* (float) Math.sin(this.getCameraPitch() * 0.01745329251f) * 7.5f + camera.target.x;
							camera.position.y = (float) Math.cos(this.getCameraPitch() * 0.01745329251f) * 7.5f;

							camera.position.z = (float) Math.cos(this.getCameraYaw() * 0.01745329251f)
									* (float) Math.sin(this.getCameraPitch() * 0.01745329251f) * 7.5f + camera.target.z;

						}
						// Storing the new point makes each move event apply only the motion since
						// the previous one.
						touchX = x;
						touchY = y;
					}
				} else if (touchMode == 2) {
					touchTime -= 2000;
					float span = getPinchSpan(event);
					dragDistance += Math.abs(((defaultSpan) - (span)));
					if (!zoomed) {
						// shift
						try {
							// if fingers are quite straight
							float x1 = event.getX(1);
							float y1 = event.getY(1);
							// pointer1X/pointer1Y and pointer2X/pointer2Y hold the previous positions of fingers
							// 0 and 1. zz/zw are each finger's motion, with y inverted.
							float zz1 = x - pointer1X;
							float zw1 = pointer1Y - y;
							float zz2 = x1 - pointer2X;
							float zw2 = pointer2Y - y1;
							float d = (float) Math.sqrt(zz1 * zz1 + zw1 * zw1);
							// phi is the cosine of the angle between the two fingers' motion
							// vectors. Below 0.9, roughly 26 degrees apart, the gesture counts as
							// a pinch rather than a pan.
							float phi = (zz1 * zz2 + zw1 * zw2) / (d * (float) Math.sqrt(zz2 * zz2 + zw2 * zw2));
							boolean difMoves = false;
							if (phi < 0.90f) {
								difMoves = true;
							} else {
								//If fingers are static relative to each other
								float rt1 = (float) Math.sqrt((x - pointer1X) * (x - pointer1X) + (y - pointer1Y) * (y - pointer1Y));
								float rt2 = (float) Math.sqrt((x1 - pointer2X) * (x1 - pointer2X) + (y1 - pointer2Y)
										* (y1 - pointer2Y));

								// Fingers moving the same way still count as different moves when
								// one travels more than four times as far as the other, for
								// example 10 against 2.
								if (rt1 > rt2 * 4 || rt2 > rt1 * 4) {
									difMoves = true;

								}

							}
							if (!difMoves) {

								// The pan rate grows with the orbit radius, so the same finger
								// motion moves the centre farther when the camera is farther out.
								float c = zoomSpeed * getCameraRadius() / 11000f;
								cameraUp = new Vector32(camera.target.x - camera.position.x, 0, camera.target.z
										- camera.position.z);
								// dp and dp2 are the cosines between the flat view direction and
								// lightDirection/viewDirection. acos gives 0..180 degrees, and the
								// side the camera is on extends this to 0..360.
								float dp = Vector32.dot(lightDirection, cameraUp) / cameraUp.length();
								float dp2 = Vector32.dot(viewDirection, cameraUp) / cameraUp.length();

								float mRotation;
								float mBearing;

								if (camera.position.z > camera.target.z) {
									mRotation = (float) (Math.acos(dp) * 57.29578f);
								} else {
									mRotation = (360) - (float) (Math.acos(dp) * 57.29578f);
								}

								if (camera.position.x > camera.target.x) {
									mBearing = (float) (Math.acos(dp2) * 57.29578f);
								} else {
									mBearing = (360) - (float) (Math.acos(dp2) * 57.29578f);
								}

								// Bearing and rotation map the screen x and y motion onto world x
								// and z, so panning follows the current view direction.
								cameraTarget.x += ((float) Math.cos(0.01745329251f * mBearing) * zz1
										+ (float) Math.cos(0.01745329251f * mRotation) * zw1) * c;

								cameraTarget.z += ((float) Math.sin(mBearing * 0.01745329251f) * zz1
										+ (float) Math.sin(mRotation * 0.01745329251f) * zw1) * c;

								// Pan is clamped to a square of half-size mapSize*squareSize/2; for
								// example, 7 and 3 give ±10.5.
								float val = mapSize * squareSize * 0.5f;

								if (cameraTarget.x > val) {
									cameraTarget.x = val;
								}
								if (cameraTarget.x < -val) {
									cameraTarget.x = -val;
								}
								if (cameraTarget.z > val) {
									cameraTarget.z = val;
								}
								if (cameraTarget.z < -val) {
									cameraTarget.z = -val;
								}
								// The position is offset + pan point, and the target is targetOffset +
								// pan point; targetOffset is zeroed when leaving zoom.
								this.getCameraCentre().set(cameraTarget);
								camera.position.set(this.getViewOffset().x + this.getCameraCentre().x, this
									.getViewOffset().y + this.getCameraCentre().y, this.getViewOffset().z + this
									.getCameraCentre().z);
								camera.target.set(targetOffset.x + this.getCameraCentre().x,
									targetOffset.y + this.getCameraCentre().y, targetOffset.z
									+ this.getCameraCentre().z);

							}
							pointer1X = x;
							pointer1Y = y;
							pointer2X = x1;
							pointer2Y = y1;

							// The radius changes only when the span differs from defaultSpan by
							// more than 0.5% of getCurrentViewport()[3]. Fingers moving together
							// give a positive delta, which grows the radius.
							if (Math.abs(defaultSpan - span) > RayPicker.getCurrentViewport()[3] * 0.005f) {
								float lastSpan = defaultSpan - span;
								// Once three deltas are stored they are averaged; for example,
								// levels [6, 9, 12] and a new delta 15 become [9, 12, 15], giving
								// 12.
								if (levels.size() >= 3) {
									levels.remove(0);
									levels.add(defaultSpan - span);
									lastSpan = (levels.get(0) + levels.get(1) + levels.get(2)) / 3;
								} else {
									levels.add(lastSpan);
								}

								this.setCameraRadius(this.getCameraRadius() + lastSpan * scaleFactor);
								if (this.getCameraRadius() > this.getFarPlane()) {
									this.setCameraRadius(this.getFarPlane());
								}
								// Spreading the fingers past the near plane starts the animated
								// switch into the zoomed mode.
								if (this.getCameraRadius() < this.getNearPlane()) {
									this.setCameraRadius(this.getNearPlane());
									switchMode();
								}
								this.getViewOffset().y = (float) Math.cos(this.getCameraPitch() * 0.01745329251f) * this
									.getCameraRadius();

								this.getViewOffset().x = (float) Math.sin(this.getCameraYaw() * 0.01745329251f)
										* (float) Math.sin(this.getCameraPitch() * 0.01745329251f) * this
												.getCameraRadius();
								this.getViewOffset().z = (float) Math.cos(this.getCameraYaw() * 0.01745329251f)
										* (float) Math.sin(this.getCameraPitch() * 0.01745329251f) * this
												.getCameraRadius();

								if (this.getViewOffset().y - 1.5f > clouds.getTransform()
									.getValues()[1]) {
									clouds.getShaderState().setDepthEnabled(true);
								} else {
									clouds.getShaderState().setDepthEnabled(false);
								}

								camera.position.set(this.getViewOffset().x + this.getCameraCentre().x, this
									.getViewOffset().y + this.getCameraCentre().y, this.getViewOffset().z + this
									.getCameraCentre().z);

								// Resetting defaultSpan after each applied step makes the next
								// delta measure only new finger motion.
								defaultSpan = getPinchSpan(event);

							}
						} catch (Exception ex) {
							// If reading the second pointer or any later step throws, the gesture
							// is cancelled and the event is reported as unhandled.
							touchMode = 0;
							return false;
						}
					} else {
						// While zoomed, defaultSpan is not updated, so this compares against the
						// span at pinch start. Pinching in by more than 9% of
						// getCurrentViewport()[3] zooms back out.
						if (defaultSpan - span > RayPicker.getCurrentViewport()[3] * 0.09f) {
							switchMode();
						}
					}
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				touchMode = 2;
				defaultSpan = getPinchSpan(event);
				levels.clear(); // each pinch is smoothed with its own deltas
				try {
					touchStartX = (event.getX(1) + x) * 0.5f;
					touchStartY = (event.getY(1) + y) * 0.5f;
					pointer1X = event.getX();
					pointer1Y = event.getY();
					pointer2X = event.getX(1);
					pointer2Y = event.getY(1);

				} catch (Exception ex) {
					touchMode = 0;

				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger of a pinch cancels the gesture; the remaining finger does
				// nothing until a new ACTION_DOWN sets touchMode to 1.
				touchMode = 0;
				break;
			default:
				break;
		}

		return true;
	}

	/**
	 * Starts the animated change between the orbit and zoomed views. It flips zoomed, disables the
	 * scene until resize finishes, stores the destination camera position in the view offset and
	 * has computeSteps derive the per-frame steps.
	 */
	private void switchMode() {
		this.animating = true;
		this.enabled = false;
		if (!zoomed) {
			zoomed = true;
			if (this.getCameraPitch() > 45) {
				this.setCameraPitch(45);
			}
			// targetOffset holds the zoom focus: the pick square's x and z, with y -5.
			targetOffset.set(pickingCircle.getTransform()
				.getValues()[0], -5, pickingCircle.getTransform()
				.getValues()[2]);

			// On the way in, the view offset holds the absolute destination: 7.5 from the focus at
			// the clamped pitch, with an absolute height.
			this.getViewOffset().set((float) Math.sin(this.getCameraYaw() * 0.01745329251f) * (float) Math
				.sin(this.getCameraPitch() * 0.01745329251f) * 7.5f + targetOffset.x, (float) Math
				.cos(this.getCameraPitch() * 0.01745329251f) * 7.5f, (float) Math
				.cos(this.getCameraYaw() * 0.01745329251f) * (float) Math.sin(this.getCameraPitch() * 0.01745329251f)
					* 7.5f + targetOffset.z);

			// About one frame per 1.5 units; for example, distance 15 gives 10. The fps bands then
			// clamp this so animFrames is always at least 3 before computeSteps() divides by it.
			animFrames = (int) ((int) (Vector32.distance(camera.position, this.getViewOffset())) / 1.5f);
			Log.v("camera", "frames " + animFrames + "    len " + Vector32
				.distance(camera.position, this.getViewOffset()));
			// For a distance giving 10 frames, fps 30 keeps 10 within 5..10, fps 80 raises it to
			// 13 and fps 20 cuts it to 7.
			if (FpsCounter.fps < 25) {
				if (animFrames < 3) {
					animFrames = 3;
				}
				if (animFrames > 7) {
					animFrames = 7;
				}
			} else if (FpsCounter.fps < 50) {
				if (animFrames < 5) {
					animFrames = 5;
				}
				if (animFrames > 10) {
					animFrames = 10;

				}
			} else if (FpsCounter.fps < 70) {
				if (animFrames < 8) {
					animFrames = 8;
				}
				if (animFrames > 14) {
					animFrames = 14;
				}
			} else {
				if (animFrames < 13) {
					animFrames = 13;
				}
				if (animFrames > 20) {
					animFrames = 20;
				}
			}
			computeSteps();
		} else {
			// Leaving zoom keeps animFrames from the previous zoom-in, or 10 if none.
			// The target goes back to the pan point, the camera to the orbit offset around it.
			zoomed = false;
			targetOffset.set(this.getCameraCentre());

			this.getViewOffset().y = (float) Math.cos(this.getCameraPitch() * 0.01745329251f) * this.getCameraRadius();

			this.getViewOffset().x = (float) Math.sin(this.getCameraYaw() * 0.01745329251f)
					* (float) Math.sin(this.getCameraPitch() * 0.01745329251f) * this.getCameraRadius();

			this.getViewOffset().z = (float) Math.cos(this.getCameraYaw() * 0.01745329251f)
					* (float) Math.sin(this.getCameraPitch() * 0.01745329251f) * this.getCameraRadius();

			// computeSteps needs an absolute destination, so the centre is added for the call and
			// then subtracted. This leaves the view offset relative to the pan point again.
			this.getViewOffset().add(targetOffset);
			computeSteps();
			this.getViewOffset().subtract(targetOffset);
			targetOffset.set(0, 0, 0);
		}
	}

	/**
	 * Every x and z branch reduces to (destination - position) / animFrames; for example, x going
	 * from -2 to 4 in 3 frames moves 2 per frame. The y step is always minus the height difference
	 * divided by animFrames.
	 */
	private void computeSteps() {
		stepCamera = new Vector32();
		if (camera.position.x >= 0 && this.getViewOffset().x >= 0) {
			if (camera.position.x > this.getViewOffset().x) {
				stepCamera.x = -(camera.position.x - this.getViewOffset().x) / animFrames;
			} else {
				stepCamera.x = (this.getViewOffset().x - camera.position.x) / animFrames;
			}
		} else if (camera.position.x <= 0 && this.getViewOffset().x <= 0) {
			if (camera.position.x > this.getViewOffset().x) {
				stepCamera.x = (this.getViewOffset().x - camera.position.x) / animFrames;
			} else {
				stepCamera.x = -(camera.position.x - this.getViewOffset().x) / animFrames;
			}
		} else {
			if (camera.position.x <= 0 && this.getViewOffset().x >= 0) {
				stepCamera.x = (this.getViewOffset().x - camera.position.x) / animFrames;
			} else {
				stepCamera.x = -(camera.position.x - this.getViewOffset().x) / animFrames;
			}
		}
		// z
		if (camera.position.z >= 0 && this.getViewOffset().z >= 0) {
			if (camera.position.z > this.getViewOffset().z) {
				stepCamera.z = -(camera.position.z - this.getViewOffset().z) / animFrames;
			} else {
				stepCamera.z = (this.getViewOffset().z - camera.position.z) / animFrames;
			}
		} else if (camera.position.z <= 0 && this.getViewOffset().z <= 0) {
			if (camera.position.z > this.getViewOffset().z) {
				stepCamera.z = (this.getViewOffset().z - camera.position.z) / animFrames;
			} else {
				stepCamera.z = -(camera.position.z - this.getViewOffset().z) / animFrames;
			}
		} else {
			if (camera.position.z <= 0 && this.getViewOffset().z >= 0) {
				stepCamera.z = (this.getViewOffset().z - camera.position.z) / animFrames;
			} else {
				stepCamera.z = -(camera.position.z - this.getViewOffset().z) / animFrames;
			}
		}

		if (camera.position.y > this.getViewOffset().y) {
			stepCamera.y = -((camera.position.y) - this.getViewOffset().y) / animFrames;
		} else {
			stepCamera.y = -(this.getViewOffset().y - (camera.position.y)) / animFrames;
		}

		stepTarget = new Vector32();
		// Subtracted once per frame in resize, this moves the target onto targetOffset after
		// animFrames frames. Its y is 0, so the target height never changes.
		stepTarget.x = ((camera.target.x - targetOffset.x)) / animFrames;

		stepTarget.y = 0;

		stepTarget.z = ((camera.target.z - targetOffset.z)) / animFrames;

	}

	@Override
	public void onSlotChanged(final int id, final MapObject newItem) {
	}

	@Override
	public void onEnter() {
		// Rebuilds the scene as the constructor does and also the overlay from the current slots.
		// An existing gameData is reused, and the castle, water and floor sprites are kept.
		SceneBuilder b = new SceneBuilder();

		this.setMapSize(7, 3f);
		context = new PointLight();
		picker = new TileLayout(squareSize, 0.19f);

		if (this.gameData == null) {
			gameData = AppContext.getResourceManager();
		}
		b.buildCastle(gameData, this);
		b.addFountain(gameData, this);
		b.addKing(gameData, this);
		pickingCircle = b.createPickSquare(squareSize, gameData, this);
		overlay = BuildingFactory.createMesh(slots, this);

		wallBody = (WallLayout) gameData.getNodeByName("wall");
		clouds = b.getClouds(40f, gameData, this);
		clouds.getShaderState().setDepthEnabled(true);

		visible = false;
		ready = true;
	}

	@Override
	public void setItems(final MapObject[] items, final boolean isTown) {
		// When visible, the scene is rebuilt first. The slots are then replaced, the sprites
		// cleared, the wall re-added only for a town, and the overlay rebuilt from the new slots.
		if (visible) {
			this.onEnter();
		}
		this.slots = items;
		clearSprites();
		removeFrontSprite(wallBody);
		if(isTown)
			this.addFrontSprite(wallBody);  
		this.overlay = BuildingFactory.createMesh(slots, this);
	}

}
