/*
 * Moves a transform at constant speed through a list of 3D waypoints, one waypoint at a time.
 * setPath or setPaths places the position on a start point and makes the next point the target.
 * computeDirection then derives a sign for each axis, scales X and Z by their share of the
 * horizontal distance, and writes a Y heading into values[3]. Each update advances the private
 * position by elapsed time times speed and copies it into the caller's transform. When the
 * position crosses its target on an axis, it snaps to that target, and the path may switch through
 * pathOrder.
 */
package unnamed;

import android.util.Log;

public class CheckpointMovementAnimation implements Animation {
	private float[][] currentPath;
	private float[][][] paths;
	private int[] pathOrder;
	
	/**
	 * The animation owns this position, and update copies it over the caller's transform on every
	 * call; index 3 holds the heading written by computeDirection.
	 */
	private Transform position = new PointRotationY(0,0,0, 0);
	/**
	 * Zero means no update has run yet, so the first update sets it to now and moves by zero.
	 */
	private long startTime = 0;
	private long elapsed = 0;
	
	//speed per millisecond
	private float speed = 0.0012f;
	/**
	 * Index into pathOrder, used only when several paths were given to setPaths.
	 */
	private int orderIndex = 0;
	/**
	 * Index in currentPath of the waypoint being approached.
	 */
	private int waypointIndex = 1;
	/**
	 * Starts as -1, 0 or +1 for each axis; computeDirection later scales X and Z to a unit
	 * horizontal step, while Y stays at plus or minus 1.
	 */
	private float direction[] = new float[3];
	private float distance[] = new float[3];
		
	private boolean enabled = true;
	private boolean loop = false;
	
	/**
	 * Set on every arrival when loop is true; update then returns false and does not move until
	 * resume is called.
	 */
	private boolean waiting = false;
	
	public CheckpointMovementAnimation(float points[][], int firstPoint) {
		setPath(points, firstPoint);
	}
	
	public CheckpointMovementAnimation(float points[][], int firstPoint, boolean loop) {
		this.loop = loop;
		setPath(points, firstPoint);
	}
	
	@Override
	public boolean update(Transform value) {
		if (waiting) {
			return false;
		}
		
		boolean updated = false;
		long now = GameUtils.getTimerMillis();
		
		if (startTime == 0)
			startTime = now;
		
		//time passed since last invocation
		elapsed = now - startTime;
				
		// Distance for one unit of direction; for example, 100 ms at 0.0012 per ms gives 0.12.
		float elapsedSpeed = elapsed * speed;
		
		 //traverse axes
		for (int i = 0; i < 3; i++)
		{
			 //move only on concrete axis
			 if (direction[i] == 0)
				 continue;
				
			 position.getValuesDirty(true)[i] += direction[i] * elapsedSpeed;
			 
			 //check whether position is out of possible bounds
			 if (direction[i] > 0 && position.getValues()[i] >= currentPath[waypointIndex][i])
				 advanceWaypoint();
			 else if (direction[i] < 0 && position.getValues()[i] <= currentPath[waypointIndex][i])
				 advanceWaypoint();
		}
		
		// startTime is reset to now, so the next call measures only the time since this one.
		value.copyFrom(position);
		startTime = now;
		updated = true;

		// Reaches here on every update that is not waiting, so it returns true.
		return updated;
	}
	
	public void resume() {
		if (waiting) {
			waiting = false;
			// Restarting the clock keeps the paused time from turning into one large jump.
			startTime = GameUtils.getTimerMillis();
		}
	}
	
	/**
	 * Snapping to the reached waypoint discards any overshoot. After the last point the index
	 * wraps to 0, and with multi-path data the next path in pathOrder is chosen. Direction and
	 * heading are then recomputed toward the new target.
	 */
	private void advanceWaypoint() {
		if (loop)
			waiting = true;
		
		position.copyValues( currentPath[waypointIndex] );
		
		waypointIndex++;
		if (waypointIndex >= currentPath.length) {
			waypointIndex = 0;
			
			if ((paths != null) && (pathOrder != null))
				advancePath();
		}
		
		computeDirection();
	}
	
	/**
	 * Cycles through pathOrder with wraparound; with pathOrder {2,0} and orderIndex 1, the index
	 * wraps to 0 and paths[2] becomes current.
	 */
	private void advancePath() {
		orderIndex++;
		if (orderIndex >= pathOrder.length)
			orderIndex = 0;
		
		currentPath = paths[ pathOrder[orderIndex] ];
	}
	
	/**
	 * start serves as the pathOrder index, as the waypoint index within that path and as
	 * orderIndex. If start is the path's last point, the target wraps to 0 and a warning is
	 * logged.
	 */
	public void setPaths(float points[][][], int pathOrder[], int start) {
		paths = points;
		this.pathOrder = pathOrder;
		currentPath = paths[this.pathOrder[start]];
		position.copyValues( currentPath[start] );
		
		if (start+1 < currentPath.length)
			waypointIndex = start+1;
		else {
			waypointIndex = 0;
			Log.e("CheckpointMovementAnimation", "Check starting checkpoint index. It might be wrong.");
		}
			
		
		orderIndex = start;
		computeDirection();
	}
	
	/**
	 * Clears the multi-path state, so that advanceWaypoint only wraps within points; a start on
	 * the last point targets point 0.
	 */
	public void setPath(float points[][], int start) {
		paths = null;
		pathOrder = null;
		
		currentPath = points;
		position.copyValues( currentPath[ start ] );
		
		if (start+1 < points.length)
			waypointIndex = start+1;
		else
			waypointIndex = 0;
		
		orderIndex = start;
		
		computeDirection();
	}

	public int getWaypointIndex() {
		return waypointIndex;
	}
	
	//must be recomputed after each advancing
	private void computeDirection() {
		//recompute directions
		 for (int i = 0; i < 3; i++) {
			 //newly computed direction is 0, when we are aligned against axis (parallel)
			 if (position.getValues()[i] == currentPath[waypointIndex][i])
			 {
				 // An axis with no difference gets zero direction and distance, so update skips
				 // it.
				 direction[i] = 0;
				 distance[i] = 0;
				 
				 continue;
			 }
			 
			 if (position.getValues()[i] > currentPath[waypointIndex][i])
				 direction[i] = -1;
			 else
				 direction[i] = 1;
			 
			 // The square root of a square is the absolute per-axis distance, |dx|.
			 distance[i] = (float) Math.sqrt((position.getValues()[i] - currentPath[waypointIndex][i]) * (position.getValues()[i] - currentPath[waypointIndex][i]));
		 }
		
		float[] vector = new float[3];
		
		for (int x = 0; x < 3; x++) {
			vector[x] = position.getValues()[x] - currentPath[waypointIndex][x];
		}
		
		// acos of z over the length gives the angle between the vector from the waypoint to the
		// position and +Z, from 0 to π; it is NaN when the position already equals the waypoint.
		float angle = (float) Math.acos((vector[2])/ (float) Math.sqrt(vector[0]*vector[0] + vector[1]*vector[1] + vector[2]*vector[2]));
		
		angle *= 57.29578f;
		
		//angle in OpenGL rotates clockwise (negative), must be translated into CCW (positive)
		if (direction[0] != 0)
			angle *= direction[0];
		
		// heading = step - angle; for example, moving toward +Z gives vector z < 0, angle 180 and
		// step 180, so 0; moving toward +X only gives angle 90 times direction 1 with step 180, so
		// 90.
		float step;
		
		if (direction[2] != 0)
			step = 180 * direction[2];
		else
			step = 180;
		
		// A waypoint where the position already is gives no angle; the heading is kept.
		if (!Float.isNaN(angle))
			position.getValuesDirty(true)[3] = (step - angle);
		
		// Horizontal distance only; with distances 3 and 4 the magnitude is 5, so X is scaled by
		// 0.6 and Z by 0.8.
		float magnitude = (float) Math.sqrt(distance[0]*distance[0] + distance[2]*distance[2]);
		//scale X and Z directions by their share of the horizontal distance; with none they stay 0
		if (magnitude > 0) {
			direction[0] *= distance[0]/magnitude;
			direction[2] *= distance[2]/magnitude;
		}

	}

	@Override
	public boolean isEnabled() {
		// enabled is only set at its declaration here, so this reports true.
		return enabled;
	}
	
}
