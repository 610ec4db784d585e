/*
 * Material kinds with fixed integer codes; MaterialManager switches on them to describe and
 * rebuild materials.
 */
package unnamed;

public enum TextureType {

	BitmapTexture(0),
	CompressedTexture(1),
	MaskedTexture(2),
	BumpmapTexture(3),
	CubemapTexture(4),
	GroupTexture(5),
	MultibitmapTexture(6);
	
	private int value = 0;
	
	TextureType(int value) {
		this.value = value; 
	}
	
	public int getValue() {
		return this.value;
	}
}
