package unnamed;

import android.opengl.Matrix;

public class Camera2 {
	/*
	 * This class stores a view matrix
	 */

    private Vector32 position, target;

	private float distance = 2000f;
	private float[] viewMatrix = new float[16];
    
    public Camera2 (EulerTransform cameraTranform, float aX, float aY, float aZ, float d)
    {
		 position = new Vector32();
         target = new Vector32();
		 //Start with position and target at origin
		 distance = d;
		 //Then call follow entity with rotated alpha beta and distance
		 followEntity(cameraTranform,  aX,  aY,aZ);
    }

    public Camera2 (float camPosX, float camPosY, float camPosZ)
    {
         position = new Vector32(camPosX, camPosY, camPosZ);
         target = new Vector32();
    }

	public Camera2 ()
	{
		this(0, 0, 0);
	}

    public Camera2(EulerTransform cameraTranform, float aX, float aY, float aZ)
    {
           this(cameraTranform, aX, aY, aZ, 2000f);
    }
      

     /** Set the position of the camera to specific values. */
     public void setPosition(float x, float y, float z)
     {
            position.x = x;
            position.y = y;
            position.z = z;
     }

     /** Set the offset of the camera target relative to the camera position. */
     public void setTargetOffset(float x, float y, float z)
     {
          target.x = distance * x;
          target.y = distance * y;
          target.z = distance * z;
     }

     /**
      * Set the target offset on the horizontal circle of the current distance from the yaw angle
      * (roll and pitch are ignored)
      */
     public void setOrbitAngles(float roll, float yaw, float pitch)
     {
          target.x = -(float)Math.cos(yaw * 0.017453292f) * distance;
          target.y = 0f;
          target.z = (float)Math.sin(yaw * 0.017453292f) * distance;
     }


     public void setOrbitAngle(float yaw)
     {
          target.x = -(float)Math.cos(yaw * 0.017453292f) * distance;
          target.y = 0f;
          target.z = (float)Math.sin(yaw * 0.017453292f) * distance;
     }


     /**
      * Set lookat matrix, being careful! coordinates are for POSITION and TARGET, not
      * camera-to-center vector!
     */
     public void lookAt(float eyeX, float eyeY, float eyeZ, float targetX, float targetY, float targetZ)
     {
            setPosition(eyeX, eyeY, eyeZ);

            //Is in fact a target offset (target - pos)
            target.set(targetX - eyeX, targetY - eyeY, targetZ  - eyeZ);
     }

     /**
      * Place the camera at the entity position and orbit it using the entity angles plus the given ones
      */
     public void followEntity(EulerTransform p, float aX, float aY, float aZ)
     {
          float[] t = p.getValues();
          setPosition(t[0], t[1], t[2]);

          //The angles are added to the entity's own rotation
          setOrbitAngles(aX + t[3], aY + t[4], aZ + t[5]);
     }
     
     public float[] getViewMatrix()
     {
        //Look from the position toward the position plus the target offset
        Matrix.setLookAtM(viewMatrix, 0, position.x, position.y, position.z,
        		position.x + target.x,
        		position.y + target.y,
        		position.z + target.z, 0f, 1f, 0f);
        return viewMatrix;
     }

    public void setDistance(float d)
    {
        distance = d;
    }

    public float getDistance()
    {
        return distance;
    }

    public Vector32 getPosition() {
        return position;
    }

    public Vector32 getTarget() {
        return target;
    }
}
