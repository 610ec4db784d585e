package unnamed;

import android.opengl.GLU;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.util.ArrayList;

// handles directing, transforming, 
// and firing a set of moving 3d entities
public class AimController implements SceneNode {
	
	// 3d model parts
	private NodeWrapper 			robot;
	private TransformWrapper 		arm;
	private ShoulderCamera			leftSight;
	private ShoulderCamera			rightSight;
	
	private CullShape				culler;
	
	// handles firing effect, target location
	private boolean 				aimEnabled;
	private AimButton 				marker;
	private CrosshairWidget 		fireInput;
	private ArrayList<SceneNode> 	targets;
	
	private boolean 				linked = false;
	private long 					lastTime = 0;
	
	// constraints
	private Vector2					aimLimit = new Vector2(100, 100);
	
	// sights
	private float 					sightWidth = 4.4f;
	private float 					sightDistance = 5.5f;
	private float					sightHeight = -1.75f;
	
	// raycast results
	private boolean 				dirty = true;
	private int 					targetIndex = -1;
	private Camera2 				ray;
	
	// position and orientation of the entire array
	private PointRotationY 			aimRotation = new PointRotationY(0, 0, 0, 0);
	
	// camera vectors
	private Vector32 				aimOffset = new Vector32(0, 17, 0);
	private Vector2					lookAngles = new Vector2(30, 90);
	
	private LaserBeam 				leftSpring = new LaserBeam(2, 20);
	private LaserBeam 				rightSpring = new LaserBeam(2, 20);
	
	// position and orientation of the aim rig
	@Override
	public Transform getTransform() {
		// The arm and robot share this orientation, so it is the transform of the whole rig.
		return getAimRotation();
	}
	
	// get time
	public AimController() {
		// view raycaster
		ray = new Camera2();
		
		// get time
		lastTime = GameUtils.getTimerMillis();
	}
	
	/**
	 * Delta runs from the previous call, or from construction on the first one. arm and robot must
	 * be set before this is called.
	 */
	public void update(Camera camera) {
		long diff;
		long timeMillis = GameUtils.getTimerMillis();
		
		// update delta
		diff = timeMillis - lastTime;

		// update child parts
		arm.update(diff);
		robot.update(diff);
		
		// revert to limits
		clampAim();
		
		// Clamping runs first so the camera follows the clamped position, not the raw one.
		updateCamera(camera);
		
		// update time
		lastTime = timeMillis;
	}
	
	@Override
	public void render(AndroidGL20 gl, Camera camera, Light light) {
		// run regardless of whether dirty
		if (fireInput.getPressed())
			fire();
		
		// dirty is forced true here, so the raycast and projection below run on every frame.
		dirty = true;
		
		// if aim changed, reposition sprite to highlight target
		if (dirty) {
			// re-project a ray from the turret position matching the turret rotation
			ray.setDistance(100);
			// The distance is reset to 100 first. 100 is the limit that later means nothing was
			// hit.
			ray.followEntity(robot.getTransform2(), 0, 90f, 0);
			
			// move back to top of turret
			ray.getPosition().y += 5.0f;
			
			// closest hit distance
			float dist = 100.0f;
			
			//// test ray against all targets
			for (int i = 0; i < targets.size(); i++) {
				// get ray intersect distance
				float t = targets.get(i).getBounds().intersectDistance(ray);
				
				// Only hits in front of the ray that are nearer than the best so far count. A
				// target outside the camera frustum is skipped even when it is nearer.
				if (t > 0 && t < dist) {
					// cull test
					if (!targets.get(i).getBounds().isVisible(camera.getFrustum()))
						continue;
					
					// this object is closer and visible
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
				ray.setOrbitAngle(robot.getTransform2().getRotation(Axis.Y) + 90);
				
			} else {
				// disable hud marker
				marker.reset();

				// clear pointer
				targetIndex = -1;
			}

			// update view angle
			leftSpring.setIntensity(dist - sightDistance);
			// Springs get the gap between the hit and the sights. With no hit this is 100 - 5.5 =
			// 94.5.
			rightSpring.setIntensity(dist - sightDistance);
			
			// move targeting reticle
			updateSights(dist);
			
			// project world coords to 2d viewport
			GLU.gluProject(ray.getTarget().x + ray.getPosition().x, 
						   ray.getTarget().y + ray.getPosition().y, 
						   ray.getTarget().z + ray.getPosition().z, 
						   camera.getViewMatrix(), 0, 
						   Camera.getProjectionMatrix(), 0, 
						   Camera.getViewport(), 0, 
						   marker.getSpriteTransform().getValuesDirty(true), 0);
			
			dirty = false;
		}
		
		// render regardless of whether changed
		arm.render(gl, camera, light);
		robot.render(gl, camera, light);
		
		// spring parts move every time the turret recoils
		leftSpring.render(gl, camera, light);
		rightSpring.render(gl, camera, light);
	}
	
	private void updateSights(float distance) {
		// exclude out of range values
		if (distance == 100) {
			// Exactly 100 means the raycast found nothing, so both sights point straight ahead
			// again.
			leftSight.setAngle(0);
			rightSight.setAngle(0);
			
			return;			
		}
		
		// compute view cone
        float dx = distance - sightDistance;
        // This is the half-angle of the view cone, scaled by 0.75. For distance 10: dx = 4.5 and
        // atan(4.4 / 4.5 * 0.75) = about 0.633 rad, or 36.3 degrees. At distance 5.5, dx is 0 and
        // the quotient is infinite, giving 90 degrees. Below 5.5 the angle turns negative.
        float angle = (float)Math.atan(sightWidth / dx * 0.75f);
        // The two sights mirror each other.
        leftSight.setAngle(angle * GameUtils.RAD_TO_DEG);
        rightSight.setAngle(-angle * GameUtils.RAD_TO_DEG);
	}
	
	private void updateCamera(Camera camera) {
		// While aim is disabled the camera is left where it is.
		if (aimEnabled) {
			// get offset components
			float dx = (float)Math.sin(aimRotation.getRotation(Axis.Y) * GameUtils.DEG_TO_RAD);
			float dz = (float)Math.cos(aimRotation.getRotation(Axis.Y) * GameUtils.DEG_TO_RAD);
			float d = (float)Math.sin(lookAngles.y * GameUtils.DEG_TO_RAD);

			// position camera on top of target
			camera.target.x       = aimRotation.getPosition(Axis.X);
			camera.target.y       = aimRotation.getPosition(Axis.Y) + aimOffset.y;
			camera.target.z       = aimRotation.getPosition(Axis.Z);

			// position behind actual target
			camera.position.x     = camera.target.x + dx * d * lookAngles.x;
			camera.position.y     = camera.target.y + lookAngles.x * (float)Math.cos(lookAngles.y * GameUtils.DEG_TO_RAD);
			camera.position.z     = camera.target.z + dz * d * lookAngles.x;
		}
	}
	
	private void fire() {
		// begin animation cycle
		leftSpring.trigger();
		rightSpring.trigger();
		
		// apply ammo effect to selected target
		if (targetIndex >= 0) {
			// Every entry in targets must be a ModelNode or this cast throws.
			ModelNode target = (ModelNode)targets.get(targetIndex);
			
			if (target.getModifier() == null ||
				!target.getModifier().isEnabled())
			{
				// A new bounce is added only when none is attached or the old one has finished, so
				// repeated fire does not restart it.
				targets.get(targetIndex).addModifier(new BounceEffect(6, 1, 0.25f, 0.01f));
			}
		}
	}
	
	private void clampAim() {
		// keep within horizontal limits
		if (aimRotation.getPosition(Axis.X) > aimLimit.x)
			aimRotation.setPosition(Axis.X, aimLimit.x);
		// Position is held inside plus or minus aimLimit.x on X and plus or minus aimLimit.y on Z.
		// Y is never clamped.
		if (aimRotation.getPosition(Axis.X) < -aimLimit.x)
			aimRotation.setPosition(Axis.X, -aimLimit.x);
		
		// keep within depth limits
		if (aimRotation.getPosition(Axis.Z) > aimLimit.y)
			aimRotation.setPosition(Axis.Z, aimLimit.y);
		if (aimRotation.getPosition(Axis.Z) < -aimLimit.y)
			aimRotation.setPosition(Axis.Z, -aimLimit.y);
		
		// re-sync child orientations
		arm.syncTransform();
		robot.setHeightOffset(arm.getHeight());
		robot.syncTransform();
	}

	@Override @Deprecated public MeshBuffers2 getMesh() { return null; }
	@Override @Deprecated public RenderState getShaderState() { return null; }
	
	@Override
	public void setBounds(CullShape bounds) {
		this.culler = bounds;
	}

	@Override
	public CullShape getBounds() {
		return culler;
	}
	
	@Override
	public void update() {
		leftSpring.update();
		rightSpring.update();
		
		arm.update();
		robot.update();
	}
	
	@Override @Deprecated public void setTransform(Transform transform) {
	}

	public void setRobot(NodeWrapper robot) {
		this.robot = robot;
		// Robot and arm are given the same aimRotation object, so moving it moves both. Clamping
		// waits until both are attached.
		this.robot.setPosition(aimRotation);
		
		// update weapon crown position
		if (arm != null) { 
			this.robot.setHeightOffset(arm.getHeight());
			linked = true;
			
			clampAim();
		}
	}
	
	public void setArm(TransformWrapper arm) {	
		this.arm = arm;
		arm.setPosition(aimRotation);
		
		if (robot != null) { 
			robot.setHeightOffset(arm.getHeight());
			linked = true;
			
			clampAim();
		}
	}

	@Override @Deprecated public void addModifier(Animation modifier) {
	}

	public void setFireInput(CrosshairWidget fireInput) {
		this.fireInput = fireInput;
		
		// create both sights on the robot
		leftSight = new ShoulderCamera(robot.getTransform2(), -sightWidth, sightHeight, sightDistance, 0);
		// setRobot must be called first, since both sights are built on the robot's transform.
		// They sit sightDistance ahead and mirror each other at plus or minus sightWidth.
		rightSight = new ShoulderCamera(robot.getTransform2(), sightWidth, sightHeight, sightDistance, 0);
		
		// attach sights to springs
		leftSpring.addModifier(leftSight);
		rightSpring.addModifier(rightSight);
	}

	public void setMarker(AimButton marker) {
		this.marker = marker;
	}
	
	public TransformWrapper getArm() { return arm; }
	public NodeWrapper getRobot() {	return robot; }
	public void setTargets(ArrayList<SceneNode> targets) { this.targets = targets; }
	public Vector2 getLookAngles() { return lookAngles; }
	public Vector32 getAimOffset() { return aimOffset; }
	
	public void setAimEnabled(boolean value) { aimEnabled = value; }
	public boolean isAimEnabled() { return aimEnabled; }

	public PointRotationY getAimRotation() {
		return aimRotation;
	}
}
