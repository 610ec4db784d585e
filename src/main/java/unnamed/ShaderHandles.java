/*
 * Plain holder of GL attribute and uniform locations, one int each, set by a material and read
 * when drawing.
 */
package unnamed;

/**
 * Attribute and uniform locations of a linked program, filled by its material's bindLocations and
 * read when a mesh is drawn with it.
 */
public class ShaderHandles {
	public int positionLocation, normalLocation, texCoordLocation, colorLocation;
	public int boneIndexLocation, boneWeightLocation;
	public int mvpMatrixLocation, mvMatrixLocation, lightPosLocation, camPosLocation;
	public int textureLocation, secondTextureLocation, bonesLocation;
}
