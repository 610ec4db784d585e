/*
 * Decides whether scene items are merged into building meshes; isEnabled returns false, so build
 * is the path taken only when that changes.
 */
package unnamed;

/**
 * Switch for building a scene's items as one merged building mesh. It is off, so
 * BuildingFactory.createMesh places the castle items tile by tile.
 */
public class MeshBuilder {

	public static boolean isEnabled() {
		return false;
	}

	/** The items as merged building groups, with their job sprites added to the scene. */
	public static ModelComposite build(MapObject[] items, Scene scene) {
		// Passes the scene's map size, square size, pending sprite list and game data along, so
		// the sprites end up on the scene.
		return BuildingFactory.createBuildingMesh(scene.mapSize, scene.squareSize, items, scene.pendingSprites, scene.gameData, scene);
	}
}
