package unnamed;

import android.opengl.GLU;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.util.ArrayList;

// robot-based virtual model.
// manages robot and game view system.
public class RobotPlayer implements SceneNode {
	
	// slot map
	public static final byte SLOT_FORWARD = 0;
	public static final byte SLOT_STRAFE = 1;
	public static final byte SLOT_MARKER = 2;
	public static final byte SLOT_FIRE = 3;
	
	// scene elements
	private VirtualJoystick 	forwardInput;
	private VirtualJoystick 	turnInput;
	private OrbitAnimation 		shadow;
	private AimButton 			marker;
	private CrosshairWidget 	fireInput;
	private ArrayList<SceneNode> targets;
	
	// vertical settings
	private float 			headHeight = 6.8f;
	private float 			heightOffset = 0.9750f;
	private float 			forwardOffset = -5.50f; 
	
	// 3rd person view drone
	private boolean 		shadowEnabled = false;
	
	// manipulation params
	private float[] 		matrix = new float[16];
	private boolean 		dirty = true;
	private int 			targetIndex = -1;
	
	// animation settings
	private boolean 		walking = false;

	// body rotation
	private float 			spin = 0;
	private float 			spinRate = -0.10f;
	private float 			turnAngle = 135f;

	// character movement
	private float 			moveScale = -0.012f;
	private float 			animSpeed = 0.85f;		// 0 - 1

	// timer
	private long 			lastTime = 0;
	
	// accumulate turn and move ops, then apply to body
	private PointRotationY 	position = new PointRotationY(0, 0, 0, 0);
	
	// bind character transform to robot parts and shadow
	private EulerTransform 	basePose = new EulerTransform(0, 0, 0, 0, 0, 0);
	private EulerTransform 	bodyPose = new EulerTransform(0, headHeight, 0, 0, 0, 0);
	
	// modeless elements
	private SkeletonModel 	robotModel;
	private ModelNode 		headModel;
	
	// simulation elements
	private LaserBeam 		armSpring;
	private Camera2 		ray;
	
	// initialize
	public RobotPlayer() {
		// load skeletal model from file
		robotModel = SkeletonLoader.load("robotlegs_ser");
		
		// register skinned material for the legs
		AppContext.getShaderManager().register("robotlegs", new SkinnedMaterial(robotModel.getBoneCount()));
		// The legs follow basePose and the head follows bodyPose. updateBodyPose keeps bodyPose
		// headHeight above basePose.
		robotModel.setTransform(basePose);
		robotModel.getTransform().setScale(0.2f);
		robotModel.getShaderState().loadTexture("robot");
		robotModel.setShaderName("robotlegs");
		
		// create head model
		headModel = new RawModelLoader().loadModel("robothead");
		headModel.setTransform(bodyPose);
		
		armSpring = new LaserBeam(2, 20);
		
		// create aiming camera view
		armSpring.addModifier(new ShoulderCamera(bodyPose, 0, heightOffset, forwardOffset, 180));
		
	    // view raycaster
		ray = new Camera2();
	}

	@Override
	public void render(AndroidGL20 gl, Camera camera, Light light) {
		long diff;
		long timeMillis;
		
		// set starting time
		if (lastTime == 0)
			lastTime = GameUtils.getTimerMillis();
		
		// update mode
		timeMillis = GameUtils.getTimerMillis();
		// lastTime is 0 only before the first frame, so the first delta is 0 rather than the whole
		// timer value.
		diff = timeMillis - lastTime;
		
		// update using forward slider
		if (forwardInput.consumeButtonPress())
			fire();
		
		// update using fire button
		if (fireInput.getPressed()) 
			fire();
		
		// update heading
		if (turnInput != null) { 
			// A zero distance ratio means the stick is idle. The walk cycle resets only when
			// moving starts from idle, not on every frame.
			float distanceRatio = turnInput.getDistanceRatio();
			float forwardDir = turnInput.getDirectionY();
			float panRatio = turnInput.getOffsetXRatio();
			
			// apply vector combined
			if (distanceRatio != 0) {
				// restart animation cycle
				if (!walking)
					robotModel.reset();
				
				// signal animation modeset
				walking = true;
				
				// keep body roughly aligned to legs
				if (panRatio != 0) {
					// Turning scales with the sideways offset, elapsed time and half of spinRate.
					// It flips with forwardDir, so reversing turns the other way.
					position.rotate(Axis.Y, panRatio * diff * (spinRate / 2.0f) * forwardDir);
					
					// retain local rotation properly
					syncBaseYaw();
				}
				
				// get heading values
				float angleY = position.getRotation(Axis.Y);

				// convert polar coordinates
				position.translate(Axis.X, forwardDir * distanceRatio * moveScale * diff * (float)Math.sin(angleY * GameUtils.DEG_TO_RAD));
				// The move goes along the heading: sin gives X and cos gives Z. At heading 0, full
				// stick and 16 ms, Z changes by forwardDir * -0.012 * 16 = -0.192 * forwardDir.
				position.translate(Axis.Z, forwardDir * distanceRatio * moveScale * diff * (float)Math.cos(angleY * GameUtils.DEG_TO_RAD));
				
				// set animation speed
				robotModel.setSpeed(distanceRatio * animSpeed * forwardDir);
				
				// mark dirty
				dirty = true;
				
				// sync body preview rotation
				updateBodyPose();
				
			} else {
				// disable animation layer
				walking = false;
			}
		}
		
		// update body facing
		if (forwardInput != null) {
			if (forwardInput.getOffsetXRatio() != 0) {
				// Head spin builds up apart from the body heading, so the head can look away from
				// the walking direction.
				spin += diff * forwardInput.getOffsetXRatio() * spinRate / 2.0f;
				headModel.getTransform().setRotation(Axis.Y, spin);
				dirty = true;
			}
		}
		
		// updates only if settings enabled
		updateShadow(camera);
		
		// render using animation
		if (walking)
			robotModel.render(gl, camera, light);
		else 
			robotModel.renderUnlit(gl, camera, light);
		
		// always render head and legs separately
		headModel.render(gl, camera, light);
		
		armSpring.render(gl, camera, light);
		
		//// build projection ray
		if (dirty) {
			// re-project ray to top of robot
			ray.setDistance(100);
			ray.followEntity(armSpring.getSprite(), 0, 90f, 0);
			
			// closest hit distance
			float dist = 100.0f;
			
			//// test ray against all targets
			for (int i = 0; i < targets.size(); i++) {
				// get ray intersect distance
				float t = targets.get(i).getBounds().intersectDistance(ray);
				
				// Unlike AimController, hits here are not filtered by the camera frustum.
				if (t > 0 && t < dist) {
					// this object is closer
					dist = t;
					targetIndex = i;
				}
			}
			
			//// update hud marker and flags
			if (dist < 100) {
				// activate crosshair
				marker.highlight();
				
				// adjust ray distance to top of object
				ray.setDistance(dist);
				ray.setOrbitAngle(armSpring.getSprite().getRotation(Axis.Y) + 90);
				
			} else {
				// disable hud marker
				marker.reset();

				// clear pointer
				targetIndex = -1;
			}
			
			// project world coords to 2d viewport
			GLU.gluProject(ray.getTarget().x + ray.getPosition().x, 
						   ray.getTarget().y + ray.getPosition().y, 
						   ray.getTarget().z + ray.getPosition().z, 
						   camera.getViewMatrix(), 0, 
						   Camera.getProjectionMatrix(), 0, 
						   Camera.getViewport(), 0, 
						   marker.getSpriteTransform().getValuesDirty(true), 0);
			
			// The raycast runs only on the first frame, or after the body moved or the head
			// turned.
			dirty = false;
		}
		
		// update time
		lastTime = timeMillis;		
	}
	
	public void fire() {
		// attach animation
		armSpring.trigger();
		
		if (targetIndex >= 0) {
			// Every entry in targets must be a ModelNode.
			ModelNode target = (ModelNode)targets.get(targetIndex);
			
			// apply ammo
			if (target.getModifier() == null ||
				!target.getModifier().isEnabled())
			{
				targets.get(targetIndex).addModifier(new BounceEffect(4, 1, 0.25f, 0.01f));
			}
		}
	}
	
	public void update() {
		robotModel.update();
		headModel.update();
		
		armSpring.update();
	}
	
	/**
	 * Uses translate, not an absolute set. The poses pick this up only at the next updateBodyPose,
	 * which runs only while moving.
	 */
	public void setPosition(float x, float y, float z) {
		position.translate(Axis.X, x);
		position.translate(Axis.Y, y);
		position.translate(Axis.Z, z);
	}
	
	/**
	 * Each slot casts its input to a fixed type, so an input of the wrong type throws. Unknown
	 * slots are ignored.
	 */
	public void setInput(byte slot, TouchRegion input) {
		switch (slot) {
		case SLOT_FORWARD:
			forwardInput = (VirtualJoystick)input;
			return;
			
		case SLOT_STRAFE:
			turnInput = (VirtualJoystick)input;
			return;
			
		case SLOT_MARKER:
			marker = (AimButton)input;
			return;
			
		case SLOT_FIRE:
			fireInput = (CrosshairWidget)input; 
			return;
		}
	}
	
	private void updateBodyPose() {
		float[] p = position.getValues();
		
		// translate
		basePose.setPosition(p[0], p[1], p[2]);
		bodyPose.setPosition(p[0], p[1] + headHeight, p[2]);
	}
	
	private void syncBaseYaw() {
		basePose.setRotation(Axis.Y, position.getRotation(Axis.Y));
	}
	
	private void updateShadow(Camera camera) {
		if (shadowEnabled) {
			// lazy load orbiter
			if (shadow == null)
				shadow = new OrbitAnimation(camera, 5, 30, 80);
			
			// move camera around robot's head
			shadow.update(bodyPose);
		}
	}

	public void setShadowEnabled(boolean value) {
		shadowEnabled = value;
	}

	public boolean isShadowEnabled() {
		return shadowEnabled;
	}
	
	public void setTargets(ArrayList<SceneNode> targets) {
		this.targets = targets;
	}

	@Override @Deprecated public void setTransform(Transform transform) {
	}

	@Override
	public Transform getTransform() {
		return bodyPose;
	}
	
	@Override @Deprecated public MeshBuffers2 getMesh() { return null; }
	@Override public void setBounds(CullShape bounds) {	}
	@Override @Deprecated public RenderState getShaderState() { return null; }
	@Override public CullShape getBounds() { return null; }
	@Override public void addModifier(Animation modifier) {	}
}
