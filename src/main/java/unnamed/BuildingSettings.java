/*
 * Static lookup tables keyed by an integer type: height, size, a direction vector and a default
 * colour, with 10, 40 and white as fallbacks for unlisted types.
 */
package unnamed;

public class BuildingSettings {

	public static float getHeight(int type) {
		// Types 7 and 9 are taller; every other type gets 10.
		float height = 10f;
		switch(type) {
		case 7 :
			height = 20f;
			break;
		case 9 :
			height = 15f;
			break;
		}
		
		return height;
	}

	public static float getSize(int type) {
		float size;
		switch(type) {
		case 7 :
			size = 48f;
			break;
		case 9 :
			size = 80f;
			break;
		case 15 :
			size = 59f;
			break;
		case 1 :
			size = 5f;
			break;
		case 99 :
			size = 200f;
			break;
		default :
			size = 40f;
			break;
		}
		
		return size;
	}
	
	/**
	 * Writes a direction scaled by size into normal; the angles are in degrees.
	 */
	public static void setOrientation(int type, Vector32 normal, float size, double rotation, double rotation2, float offset) {
		// Types 7, 15, 9 and the default share one spherical formula: rotation2 tilts away from +Y
		// and rotation turns around it, both converted from degrees by multiplying by pi/180. For
		// rotation 90, rotation2 90, size 10: y ≈ 0, x = 10, z ≈ 0.
		switch(type) {
		case 7 :
			normal.y = (float) Math.cos(rotation2 * 0.01745329238474369) * size;
			normal.x = (float) Math.sin(rotation * 0.01745329238474369) * (float) Math.sin(rotation2 * 0.01745329238474369) * size;
			normal.z = (float) Math.cos(rotation * 0.01745329238474369) * (float) Math.sin(rotation2 * 0.01745329238474369) * size;
			break;
		case 15 :
			normal.y = (float) Math.cos(rotation2 * 0.01745329238474369) * size;
			normal.x = (float) Math.sin(rotation * 0.01745329238474369) * (float) Math.sin(rotation2 * 0.01745329238474369) * size;
			normal.z = (float) Math.cos(rotation * 0.01745329238474369) * (float) Math.sin(rotation2 * 0.01745329238474369) * size;
			break;
		case 9 :
			normal.y = (float) Math.cos(rotation2 * 0.01745329238474369) * size;
			normal.x = (float) Math.sin(rotation * 0.01745329238474369) * (float) Math.sin(rotation2 * 0.01745329238474369) * size;
			normal.z = (float) Math.cos(rotation * 0.01745329238474369) * (float) Math.sin(rotation2 * 0.01745329238474369) * size;
			break;
		// Type 1 ignores rotation2: y is fixed at half the size and only rotation sets the
		// horizontal part, so the vector's length is about 1.118 times size.
		case 1 :
			normal.y = 0.5f * size;
			normal.x = (float) Math.sin(rotation * 0.01745329238474369) * size;
			normal.z = (float) Math.cos(rotation * 0.01745329238474369) * size;
			break;
		default :
			normal.y = (float) Math.cos(rotation2 * 0.01745329238474369) * size;
			normal.x = (float) Math.sin(rotation * 0.01745329238474369) * (float) Math.sin(rotation2 * 0.01745329238474369) * size;
			normal.z = (float) Math.cos(rotation * 0.01745329238474369) * (float) Math.sin(rotation2 * 0.01745329238474369) * size;
			break;
		}
	}

	/**
	 * Every branch returns a new white (1, 1, 1) vector, so a caller can change the result without
	 * affecting other callers.
	 */
	public static Vector32 getDefaultColor(int type) {
		Vector32 color;
		switch(type) {
		case 7 :
			color = new Vector32(1.0f,1.0f,1.0f);
			break;
		case 15 :
			color = new Vector32(1.0f,1.0f,1.0f);
			break;
		case 9 :
			color = new Vector32(1.0f,1.0f,1.0f);
			break;
		default :
			color = new Vector32(1.0f,1.0f,1.0f);
			break;
		}
		
		return color;
	}
}
