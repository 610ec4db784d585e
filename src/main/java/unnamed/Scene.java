/*
 * Holds the orbit camera, the gesture state and the layered sprite lists shared by the 3D scenes.
 * Subclasses call resize each frame, which runs their render step and then sets depth, blending
 * and the view matrix before they draw. update and drawLayers both walk the front list, the
 * overlay, the mid list and the back list, in that order. The yaw, pitch and radius setters
 * recompute camera.position about the centre, while pending job sprites are drawn and retired one
 * at a time through onSlotChanged.
 */
package unnamed;

import android.opengl.GLES20;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the 3D scenes. A scene's render(gl) is its update step and resize(gl) draws it; each
 * frame resize runs render first. The camera orbits a centre: yaw and pitch are in degrees, pitch
 * measured from the vertical, and the near and far planes bound the orbit radius.
 */
public abstract class Scene implements GlScreen {

	/**
	 * Reference axes of the pan: angles measured from them turn a finger's move into a move of
	 * the centre that keeps the ground under the finger, whatever the yaw.
	 */
	protected static final Vector32 lightDirection = new Vector32(-1, 0, 0);
	protected static final Vector32 viewDirection = new Vector32(0, 0, 1);

	/**
	 * In this class its position is written only by placeCamera, so it moves when yaw, pitch or
	 * radius is set.
	 */
	public PerspectiveCamera camera = new PerspectiveCamera();
	public Light context;
	protected RawModelLoader modelFactory = new RawModelLoader();
	public ModelRegistry gameData;

	/** Cells per side and cell size of the scene's grid. */
	public int mapSize;
	public float squareSize;
	protected int sceneState;
	protected boolean ready, started, visible, enabled = true;

	protected MapObject[] slots;
	public ArrayList<WorkerProgress> pendingSprites = new ArrayList<WorkerProgress>();
	/**
	 * The job processPendingSprites looked at last; it stays set after the loop ends.
	 */
	protected WorkerProgress currentSprite;
	protected List<SceneNode> frontSprites = new ArrayList<SceneNode>();
	protected List<SceneNode> midSprites = new ArrayList<SceneNode>();
	protected List<SceneNode> backSprites = new ArrayList<SceneNode>();
	public ModelComposite overlay;
	protected PickingCircle pickingCircle;
	/** Long-press marker. */
	protected TouchDragOverlay longPressMarker = new TouchDragOverlay();

	// Gesture state: first pointer (touchX/Y from the down point, pointer1X/Y last position), second
	// pointer (pointer2X, pointer2Y), last pointer (offsetX/Y). touchMode: 0 idle, 1 one finger, 2 two.
	protected float touchX, touchY, pointer1X, pointer1Y, pointer2X, pointer2Y, touchStartX, touchStartY;
	protected float offsetX, offsetY, dragDistance;
	protected long touchTime;
	protected boolean dragging;
	protected int touchMode;
	/** A long press switched one-finger moves from orbiting to panning. */
	protected boolean panning;
	protected float defaultSpan;
	protected ArrayList<Float> levels = new ArrayList<Float>();

	/** Pitch degrees per pixel are zoomSpeed / 75, pan units per pixel zoomSpeed * radius / 11000. */
	protected float zoomSpeed = 20f;
	protected float rotateSpeed = 0.3f;
	protected float scaleFactor = 0.1f;

	/** Pan centre, and the target's offset from it. */
	protected Vector32 cameraTarget = new Vector32();
	protected Vector32 targetOffset = new Vector32();
	protected Vector32 cameraUp;

	/**
	 * Start: 40 units from the centre, 45 degrees off the vertical, on the +z side at yaw 0.
	 */
	private float yaw = 0f, pitch = 45f, radius = 40f;
	private float nearPlane = 10f, farPlane = 80f;
	private final Vector32 viewOffset = new Vector32();
	private final Vector32 centre = new Vector32();

	public Scene() {
		placeCamera();
	}

	/** Puts the camera at yaw, pitch and radius around the centre. */
	private void placeCamera() {
		// 0.017453292 is pi / 180, turning degrees into radians. At yaw 0, pitch 45 and radius 40
		// the offset is (0, 28.28, 28.28); pitch 0 puts the camera straight above the centre, and
		// yaw 90 swings it to the +x side.
		float sinPitch = (float) Math.sin(pitch * 0.017453292f);
		viewOffset.set((float) Math.sin(yaw * 0.017453292f) * sinPitch * radius,
				(float) Math.cos(pitch * 0.017453292f) * radius,
				(float) Math.cos(yaw * 0.017453292f) * sinPitch * radius);
		// The offset is added to the centre's current value, so a centre moved in place takes
		// effect at the next yaw, pitch or radius setter call.
		camera.position.set(viewOffset.x + centre.x, viewOffset.y + centre.y, viewOffset.z + centre.z);
	}

	public float getCameraYaw() {
		return yaw;
	}

	public void setCameraYaw(float yaw) {
		this.yaw = yaw;
		placeCamera();
	}

	public float getCameraPitch() {
		return pitch;
	}

	public void setCameraPitch(float pitch) {
		this.pitch = pitch;
		placeCamera();
	}

	public float getCameraRadius() {
		return radius;
	}

	/**
	 * The radius is used as given; nearPlane and farPlane do not clamp it here.
	 */
	public void setCameraRadius(float radius) {
		this.radius = radius;
		placeCamera();
	}

	public float getNearPlane() {
		return nearPlane;
	}

	/**
	 * Unlike the angle setters, this does not move the camera.
	 */
	public void setNearPlane(float nearPlane) {
		this.nearPlane = nearPlane;
	}

	public float getFarPlane() {
		return farPlane;
	}

	public void setFarPlane(float farPlane) {
		this.farPlane = farPlane;
	}

	/** The camera's offset from the centre; callers change it in place. */
	public Vector32 getViewOffset() {
		// placeCamera overwrites it from yaw, pitch and radius, so in-place changes last only
		// until the next setter call.
		return viewOffset;
	}

	/** The centre the camera orbits; callers change it in place. */
	public Vector32 getCameraCentre() {
		return centre;
	}

	public void setMapSize(int mapSize, float squareSize) {
		this.mapSize = mapSize;
		this.squareSize = squareSize;
	}

	/** Distance between the first two pointers, 0 while only one is down. */
	protected float getPinchSpan(MotionEvent e) {
		// Example: pointers at (0, 0) and (30, 40) give a span of 50; any pointers past the second
		// are ignored.
		if (e.getPointerCount() < 2)
			return 0f;
		float dx = e.getX(0) - e.getX(1);
		float dy = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Draws the scene: runs the update step, then sets the viewport the pickers read, the GL state
	 * and the view. Subclasses draw after calling this.
	 */
	@Override
	public void resize(AndroidGL20 gl) {
		// render runs first, so camera changes it makes reach the view matrix built at the end.
		render(gl);
		RayPicker.setViewport(Camera.getViewport());
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Only depth is cleared; colour drawn earlier in the frame stays under the scene.
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
		camera.updateViewMatrix();
	}

	protected void update() {
		// These index loops reread size on each pass, so nodes added while a pass runs are reached
		// in that same pass.
		for (int i = 0; i < frontSprites.size(); i++)
			frontSprites.get(i).update();
		if (overlay != null)
			overlay.update();
		for (int i = 0; i < midSprites.size(); i++)
			midSprites.get(i).update();
		for (int i = 0; i < backSprites.size(); i++)
			backSprites.get(i).update();
	}

	protected void drawLayers(AndroidGL20 gl) {
		for (int i = 0; i < frontSprites.size(); i++)
			frontSprites.get(i).render(gl, camera, context);
		if (overlay != null)
			overlay.render(gl, camera, context);
		for (int i = 0; i < midSprites.size(); i++)
			midSprites.get(i).render(gl, camera, context);
		for (int i = 0; i < backSprites.size(); i++)
			backSprites.get(i).render(gl, camera, context);
	}

	/**
	 * Draws the job sprites. A finished job hands its resulting item to onSlotChanged, which may
	 * rebuild the list, so at most one finishes per frame.
	 */
	protected void processPendingSprites(AndroidGL20 gl) {
		// One timestamp serves every job in the frame.
		long now = GameUtils.getTimerMillis();
		for (int i = 0; i < pendingSprites.size(); i++) {
			currentSprite = pendingSprites.get(i);
			if (currentSprite.update(now, gl, camera, context)) {
				// Jobs after a finished one are not drawn until the next frame.
				pendingSprites.remove(i);
				onSlotChanged(currentSprite.getId(), currentSprite.getLocation());
				return;
			}
		}
	}

	protected void clearSprites() {
		// The front, mid and back lists keep their nodes.
		pendingSprites.clear();
		overlay = null;
	}

	public void addFrontSprite(SceneNode node) {
		frontSprites.add(node);
	}

	public void removeFrontSprite(SceneNode node) {
		frontSprites.remove(node);
	}

	public void addMidSprite(SceneNode node) {
		midSprites.add(node);
	}

	public void addBackSprite(SceneNode node) {
		backSprites.add(node);
	}

	public void removeBackSprite(SceneNode node) {
		backSprites.remove(node);
	}

	/** Ends the scene's drawing: later overlays draw without depth test. */
	protected void endFrame() {
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	}

	public float getProgress() {
		// 1 once ready is set, 0 before it; there are no steps in between here.
		return ready ? 1f : 0f;
	}

	/**
	 * Returns false unless a subclass overrides it.
	 */
	public boolean onKey(KeyEvent e) {
		return false;
	}

	public void onEvent(Event event) {
	}

	public void onForeground() {
	}

	public void onActivate() {
	}

	public void onEnter() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onSurfaceLost() {
	}

	public void onSurfaceReady() {
	}

	public void onSlotChanged(int slot, MapObject item) {
	}

	/** Data for the scene, from a DATA event. */
	public void loadData(byte[] data) {
	}

	/** New items; flag is the map's metadata. */
	public void setItems(MapObject[] items, boolean flag) {
	}

	protected void onDispose() {
	}
}
