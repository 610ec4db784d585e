/*
 * Keeps what a material needs to be rebuilt: name, texture type, level count and alpha flag.
 */
package unnamed;

/**
 * What MaterialManager keeps of a registered material so that restore can rebuild it after the
 * material itself was removed.
 */
public class MaterialDescriptor {
	public final String name;
	public final TextureType type;
	public final int levels;
	public final boolean hasAlpha;

	public MaterialDescriptor(String name, TextureType type) {
		// Short form for a material with 0 levels and no alpha.
		this(name, type, 0, false);
	}

	public MaterialDescriptor(String name, TextureType type, int levels, boolean hasAlpha) {
		this.name = name;
		this.type = type;
		this.levels = levels;
		this.hasAlpha = hasAlpha;
	}
}
