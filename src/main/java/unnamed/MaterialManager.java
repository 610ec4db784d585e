/*
 * Maps integer ids to materials and keeps a descriptor per id (name, type, and levels or alpha
 * where relevant), so restore can rebuild a material after remove. Ids come from a static counter.
 * bind tracks boundId to skip rebinding the same id. The maps, the counter and boundId are static
 * and shared across instances.
 */
package unnamed;

import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

public class MaterialManager {
	public static int scaleFactor = 1;
	public static int boundId = 0;

	private static int nextId = 0;

	private static final SparseArray<Material> materials = new SparseArray<Material>();
	private static final SparseArray<MaterialDescriptor> descriptors = new SparseArray<MaterialDescriptor>();

	public final boolean legacyApi;

	/**
	 * Read when a compressed texture is created: true drops its largest mipmap level.
	 */
	public boolean skipTextureBaseLevel;
	
	public MaterialManager() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			legacyApi = true;
		} else {
			legacyApi = false;
		}
		Log.v("MaterialManager", "Current API level: " +
				Build.VERSION.SDK_INT);
	}
	
	public Material getMaterial(int id) {
		return materials.get(id);
	}

	public synchronized int addMaterial(String material) {
		return addMaterial(new BitmapTexture3(material));
	}

	public synchronized int addMaterial(Material material) {
		// The counter is pre-incremented, so the first id is 1 and 0 is never issued; unbind
		// treats boundId 0 as nothing bound.
		++MaterialManager.nextId;

		// If either map already holds the id, nothing is stored, but the id is still returned.
		if ((descriptors.indexOfKey(MaterialManager.nextId) < 0)
				&& (materials.indexOfKey(MaterialManager.nextId) < 0)) {
			MaterialDescriptor descriptor = null;
			switch (material.getType()) {
			case CompressedTexture:
				CompressedTexture compressedTexture = (CompressedTexture) material;
				descriptor = new MaterialDescriptor(new String(
						material.getName()), material.getType(),
						compressedTexture.getColorLevels(),
						compressedTexture.isAlphaEnabled());
				break;

			case MaskedTexture:
				MaskedTexture maskedTexture = (MaskedTexture) material;
				descriptor = new MaterialDescriptor(new String(
						material.getName()), material.getType(),
						maskedTexture.getSecondLevels(), false);
				break;

			default:
				descriptor = new MaterialDescriptor(new String(
						material.getName()), material.getType());
				break;
			}

			descriptors.put(MaterialManager.nextId, descriptor);
			materials.put(MaterialManager.nextId, material);
			return nextId;
		}

		return nextId;
	}

	/**
	 * An existing material is reloaded through load(). A removed one is rebuilt from its
	 * descriptor by type and stored without calling load. Id -1 is ignored, and any exception,
	 * such as an id with no descriptor, is printed and swallowed.
	 */
	public synchronized void restore(int id) {
		if (id == -1) return;
		
		try {
			if (materials.get(id) != null) {
				materials.get(id).load();
			} else {
				MaterialDescriptor descriptor = descriptors.get(id);

				BitmapTexture3 bitmapTexture;
				CompressedTexture compressedTexture;

				switch (descriptor.type) {
				case BitmapTexture:
					bitmapTexture = new BitmapTexture3(descriptor.name);
					materials.put(id, bitmapTexture);
					break;

				case CompressedTexture:
					compressedTexture = new CompressedTexture(descriptor.name,
							descriptor.hasAlpha, descriptor.levels);
					materials.put(id, compressedTexture);
					break;

				case MaskedTexture:
					// A masked texture is rebuilt from the name plus "black" and "white"
					// companions, with descriptor.levels for both level counts.
					MaskedTexture maskedTexture = new MaskedTexture(
							descriptor.name, descriptor.name + "black",
							descriptor.name + "white", 0, descriptor.levels,
							descriptor.levels);
					materials.put(id, maskedTexture);
					break;

				case BumpmapTexture:
					compressedTexture = new CompressedTexture(descriptor.name,
							false, 1);
					materials.put(id, compressedTexture);
					break;

				case GroupTexture:
					BitmapTexture3 tex3 = new BitmapTexture3(descriptor.name);
					materials.put(id, tex3);
					break;

				default:
					bitmapTexture = new BitmapTexture3(descriptor.name);
					materials.put(id, bitmapTexture);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void bind(int id) {
		// Id -1 and the already-bound id are ignored. Otherwise the previous material is unbound
		// first. The id must have a stored material.
		if ((id != -1) && (id != boundId)) {
			unbind(boundId);

			boundId = id;
			materials.get(id).bind();
		}
	}

	public void unbind(int id) {
		// Clears boundId regardless of the argument, and unbinds the given id only if it is
		// stored.
		if (boundId != 0) {
			boundId = 0;

			if (materials.indexOfKey(id) >= 0) {
				materials.get(id).unbind();
			}
		}
	}

	public void unbindCurrent() {
		if (boundId != 0) {
			if (materials.indexOfKey(boundId) >= 0) {
				materials.get(boundId).unbind();
			}
			boundId = 0;
		}
	}

	public static void touch(int id) {

	}

	public synchronized void remove(int index) {
		// Only the material is deleted; its descriptor stays, so restore can rebuild it and
		// getName keeps working.
		materials.delete(index);
	}

	public String getName(int index) {
		MaterialDescriptor descriptor = descriptors.get(index);

		return descriptor.name;
	}
}
