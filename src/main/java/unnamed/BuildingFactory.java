/*
 * Turns an array of per-cell map objects, indexed by tile position, into scene structures:
 * NodeGroups of placed model nodes, or ModelComposites that batch models into textured groups. The
 * builders walk the array and keep only cells whose subtype is in a fixed set. For each kept cell
 * they fetch a model node for that subtype from the scene's game data or a ModelRegistry, place it
 * from the cell index and store it under that index. Cells with progress info also queue a
 * WorkerProgress sprite. Composites assembled here get cleanup after all models are added, and
 * most then name each group's material.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Builds the node groups and composites for buildings from the received messages.
 */
public class BuildingFactory {
	
	private static final boolean DEBUG_ENABLED = false;
	
	/**
	 * Builds a NodeGroup sized to the array whose child slots match cell indices, so cell i's node
	 * sits in slot i at TileLayout.getPosition(i) with a bounding sphere of radius 1.
	 */
	public static NodeGroup createBlocks(MapObject[] messages, Scene scene) {
		// Starts at 3 and afterwards holds the shader height of the most recently placed node, so
		// a sprite for a cell that placed no node (subtypes 49 and 10) uses the previous cell's
		// height.
		float height = 3.0f;
		NodeGroup group = new NodeGroup(messages.length);
		for(int i = 0; i < messages.length; i++) {		/**Buildings*/
			// Only this fixed set of subtypes is handled as a building; any other cell is skipped,
			// apart from the separate subtype 0 check below.
			if(messages[i] != null && (
					(1 <= messages[i].subtype && messages[i].subtype <= 40 ) 
								|| messages[i].subtype == 44 
								|| messages[i].subtype == 46 
								|| messages[i].subtype == 49
								|| messages[i].subtype == 52
								|| messages[i].subtype == 54
								|| messages[i].subtype == 55
								|| messages[i].subtype == 59
								|| messages[i].subtype == 74
								|| messages[i].subtype == 75
								|| messages[i].subtype == 96
								|| messages[i].subtype == 101 
								|| messages[i].subtype == 102
							)) {
				// Subtypes 49 and 10 pass the filter but get no node; 101 and 102 go to the next
				// branch, which places them the same way.
				if(messages[i].subtype != 49 && messages[i].subtype != 10 && messages[i].subtype != 101 && messages[i].subtype != 102) {
					ModelNode node = scene.gameData.getNode(messages[i].subtype);
					group.setChild(i, node, TileLayout.getPosition(i), new BoundingSphere(TileLayout.getPosition(i).getValues(), 1.0f));
					height = node.getShaderState().getHeight();
					if(messages[i].subtype == 11) {
					}
				} else if(messages[i].subtype == 101 || messages[i].subtype == 102) {
					ModelNode node = scene.gameData.getNode(messages[i].subtype);
					group.setChild(i, node, TileLayout.getPosition(i), new BoundingSphere(TileLayout.getPosition(i).getValues(), 1.0f));
					height = node.getShaderState().getHeight();
				}
				// A sprite is queued only while done is below total, so a finished or absent
				// progress record adds nothing.
				if(messages[i].primaryInfo.progress != null && messages[i].primaryInfo.progress.done < messages[i].primaryInfo.progress.total) {
					// The sprite height is the node height plus the tile's Y, e.g. height 2.5 over
					// a tile at Y 0.5 gives 3.0.
					WorkerProgress sprite = new WorkerProgress(scene.mapSize, scene.squareSize, i, messages[i], scene, height + TileLayout.getPosition(i).getPosition(Axis.Y));
					scene.pendingSprites.add(sprite);
				}
			}
			// Subtype 0 lies outside the building set, so it is checked on its own and its sprite
			// uses the constructor without a height.
			if(messages[i] != null && messages[i].subtype == 0  && messages[i].primaryInfo.progress != null && messages[i].primaryInfo.progress.done < messages[i].primaryInfo.progress.total) {
				WorkerProgress sprite = new WorkerProgress(scene.mapSize, scene.squareSize, i, messages[i], scene);
				scene.pendingSprites.add(sprite);
			}
		}
		return group;
	}
	
	/**
	 * When MeshBuilder is enabled it builds the composite; otherwise it is assembled here cell by
	 * cell, with overlay ids equal to cell indices so each model can be traced back to its cell.
	 */
	public static ModelComposite createMesh(MapObject[] messages, Scene scene) {
		ModelComposite composite;
		if(MeshBuilder.isEnabled()) {
			composite = MeshBuilder.build(messages, scene);
		} else {
			composite = new ModelComposite(100, AppContext.getResourceManager().getGroupTexture(1));
			for(int i = 0; i < messages.length; i++) {
				if(messages[i] != null) {
					byte type = messages[i].subtype;
					if((1 <= type && type <= 40)
							|| type == 44
							|| type == 46
							|| type == 49
							|| type == 52
							|| type == 54
							|| type == 55
							|| type == 59
							|| type == 74
							|| type == 75
							|| type == 96
							|| type == 101
							|| type == 102) {
						if(messages[i].subtype != 49 && messages[i].subtype != 10 && type != 101 && type != 102) {
							ModelNode node = scene.gameData.getNode(messages[i].subtype);
							node.setTransform(TileLayout.getPosition(i));
							node.getShaderState().setOverlayId(i);
							// Regular subtypes are batched under the cell index by addModel, while
							// 101 and 102 are attached as separate children.
							composite.addModel(node, i);
						} else if(type == 101 || type == 102) {
							ModelNode node = scene.gameData.getNode(type);
							node.setTransform(TileLayout.getPosition(i));
							node.getShaderState().setOverlayId(i);
							composite.attachChild(node);
						}
						// Unlike createBlocks, any non-null progress queues a sprite here, even
						// when done has reached total.
						if(messages[i].primaryInfo.progress != null) {
							WorkerProgress sprite = new WorkerProgress(scene.mapSize, scene.squareSize, i, messages[i], scene);
							scene.pendingSprites.add(sprite);
						}
					}
					if(messages[i].subtype == 0 && messages[i].primaryInfo.progress != null) {
						WorkerProgress sprite = new WorkerProgress(scene.mapSize, scene.squareSize, i, messages[i], scene);
						scene.pendingSprites.add(sprite);
					}
				}
			}
			// cleanup runs once, after every model is added; the MeshBuilder branch does not call
			// it here.
			composite.cleanup();
		}
		
		return composite;
	}

	/**
	 * Creates a group of building nodes laid out as a 3x3 grid of 5x5 blocks.
	 */
	public static NodeGroup createGrid(MapObject[] messages, Scene scene) {
		NodeGroup group = new NodeGroup(messages.length);
		Vector32 pos = new Vector32();
		for(int i = 0; i < 3; i++) {
			for(int j = 0; j < 3; j++) {
				for(int k = 0; k < 5; k++) {
					for(int l = 0; l < 5; l++) {
						int y = i;
						int x = j;
						int n = y * 5;
						int m = x * 5;
						int row = k * 15;
						int col = l;
						// Combines block (i, j) and cell (k, l) into a row-major index on a
						// 15-wide grid: 75i + 5j + 15k + l. For i=1, j=2, k=3, l=4 this is
						// 75+10+45+4 = 134, row 8, column 14. The loops reach indices 0 to 224, so
						// messages needs at least 225 entries.
						int index = (n * 15) + m + row + col ;
						if(messages[index] != null &&
								((1 <= messages[index].subtype && messages[index].subtype <= 40 ) 
										|| messages[index].subtype == 44 
										|| messages[index].subtype == 46 
										|| messages[index].subtype == 49
										|| messages[index].subtype == 52
										|| messages[index].subtype == 54
										|| messages[index].subtype == 55
										|| messages[index].subtype == 59
										|| messages[index].subtype == 74
										|| messages[index].subtype == 75
										|| messages[index].subtype == 96
								)
								) {
							if(messages[index].subtype != 49 && messages[index].subtype != 10) {
								ModelNode subnode = scene.gameData.getNode(messages[index].subtype);
								pos =  SquareGrid.gridPosition(index, scene.mapSize, scene.squareSize);
								// Every placed model gets a fixed height of 0.11, whatever y
								// gridPosition returned.
								pos.y = (0.11f);
								PointRotationY transform;
								// Subtype 37 sits lower at 0.095 and gets a random Y rotation
								// between 0 and 180, so it looks different on every build; its
								// transform is also set on the node itself.
								if(messages[index].subtype == 37) {
									transform = new PointRotationY(pos.x, (0.095f), pos.z, (float) (Math.random() * 180.0));
									subnode.setTransform(transform);
								} else {
									transform = new PointRotationY(pos.x, pos.y, pos.z, 0.0f);
								}
								// The child is stored at its grid index with a bounding sphere of
								// radius 0.1 centred on the transform.
								group.setChild(index, subnode, transform, new BoundingSphere(transform.getValues(), .1f));
							}

							if(messages[index].primaryInfo.progress != null) {
								WorkerProgress sprite = new WorkerProgress(scene.mapSize, scene.squareSize, index, messages[index], scene);
								scene.pendingSprites.add(sprite);
							}
						}
					}
				}
			}
		}

		return group;
	}
	
	/**
	 * Uses the same 15x15 traversal as createGrid, but batches models into a composite split into
	 * groups, positions cells with the given size and spacing, and adds sprites to the caller's
	 * list.
	 */
	public static ModelComposite createBuildingMesh(int size, float spacing, MapObject[] messages, ArrayList<WorkerProgress> pendingSprites, ModelRegistry modelRegistry, Scene scene) {
		ModelComposite building = new ModelComposite(25,  scene.gameData.getGroupTexture(2)); //FIXME Remove hardcoded group id 2
		int index = 0;
		int k = 0;
		int l = 0;
		int i = 0;
		int j = 0;
		Vector32 position = new Vector32();
		PointRotationY placement = new PointRotationY(0.0f, 0.0f, 0.0f, 0.0f);
		for( i = 0; i < 3; i++) {
			for( j = 0; j < 3; j++) {
				for(k = 0; k < 5; k++) {
					for(l = 0; l < 5; l++) {
						// index counts null cells and accepted building cells, but not non-null
						// cells of other subtypes; once it reaches 25, the next cell first opens a
						// new group with addGroup.
						if(index == 25) {
							index = 0;
							building.addGroup();
						}						
						int n = i;
						int m = j;
						int row = k * 5;
						int col = l;
						// row*3 equals 15k, so this is the same 75i + 5j + 15k + l index as
						// createGrid.
						int id = (n * 75) + (m * 5) + (row * 3) + col ;
						if(messages[id] != null) {
							if((1 <= messages[id].subtype && messages[id].subtype <= 40 ) 
										|| messages[id].subtype == 44 
										|| messages[id].subtype == 46 
										|| messages[id].subtype == 49
										|| messages[id].subtype == 52
										|| messages[id].subtype == 54
										|| messages[id].subtype == 55
										|| messages[id].subtype == 59
										|| messages[id].subtype == 74
										|| messages[id].subtype == 75
										|| messages[id].subtype == 96
									) {
								if(messages[id].subtype != 49 && messages[id].subtype != 10) {
									ModelNode node = scene.gameData.getNode(messages[id].subtype);
									position =  SquareGrid.gridPosition(id, size, spacing);
									position.y = (0.11f);
									if(messages[id].subtype == 37) {
										node.setTransform(new PointRotationY(position.x, (0.095f), position.z, (float) (Math.random() * 180.0)));
									}  else {
										node.setTransform(new PointRotationY(position.x, position.y, position.z, 0.0f));
									}
									node.getShaderState().setOverlayId(id);
									building.addModel(node, id);								
								}
								
								if(messages[id].primaryInfo.progress != null) {
									pendingSprites.add(new WorkerProgress(size, spacing, id, messages[id], scene));
								}
								index++;
							}
						}  else {
							index++;
						}
					}
				}
			}
		}
		// Names are given after cleanup to whatever groups the composite then holds: "buildings
		// 0", "buildings 1" and so on.
		building.cleanup(); 
		for(int q = 0; q < building.groups.size(); q++) {
			building.groups.get(q).getShaderState().setMaterialName("buildings " + q);
		}
		return building;
	}
	
	/**
	 * Walks the cells row by row over a square centred on the origin, places each accepted cell at
	 * (j*spacing, y, i*spacing) turned 180, and finally nests the polarity marker composite.
	 */
	public static ModelComposite createWorldMapBuildings(int size, float spacing, MapObject[] messages, ModelRegistry modelRegistry, Scene scene) {
		ModelNode node;
		ModelComposite buildings = new ModelComposite(150,  modelRegistry.getGroupTexture(3));
		// The first group starts with depth enabled; groups that end up with no indices have it
		// turned off below.
		buildings.groups.get(0).getShaderState().setDepthEnabled(true);
		int position = 0;
		// i and j run from -(size-1)/2 to (size-1)/2: size 5 gives -2..2 and 25 cells, so with
		// spacing 2 position 0 lands at (-4, 0, -4) and position 24 at (4, 0, 4). With truncating
		// division an even size such as 4 gives -1..1, three values per axis.
		for(int i = -(size - 1) / 2; i < ((size - 1)  / 2) + 1; i++) {
			for(int j =  -(size - 1) / 2; j < ((size - 1)   / 2) + 1; j++) {
				if(messages[position] != null) {
					if((56 <= messages[position].subtype && messages[position].subtype <= 59)
							|| (91 <= messages[position].subtype && messages[position].subtype <= 95)
							|| (97 <= messages[position].subtype && messages[position].subtype <= 100)
							|| (108 <= messages[position].subtype && messages[position].subtype <= 116)) {
						node = modelRegistry.getNode(messages[position].subtype);
						node.setTransform(new PointRotationY(j * spacing, (0.0f), i * spacing, 180.0f));
						node.getShaderState().setOverlayId(position);
						buildings.addModel(node, position);
					} else if(messages[position].subtype >= 103 && messages[position].subtype <= 107) {
						node = modelRegistry.getNode(messages[position].subtype);
						node.setTransform(new PointRotationY(j * spacing, (0.18f), i * spacing, 180.0f));
						node.getShaderState().setOverlayId(position);
						buildings.attachChild(node);
					}
					// position advances in both branches, so it always equals the number of cells
					// visited so far.
					position++;
				} else {
					position++;
				}
			}
		}
		// The whole composite is lifted by 0.18 on Y.
		buildings.setTransform(new PointRotationY(0f,(0.18f),0f, 0.0f));
		buildings.cleanup(); 
		for(int q = 0; q < buildings.groups.size(); q++) {
			buildings.groups.get(q).getShaderState().setMaterialName("WorldMapBuildings" + q);
			buildings.groups.get(q).getShaderState().setShaderName("etcalpha");
			if(buildings.groups.get(q).getShaderState().getIndexCount() == 0)
				buildings.groups.get(q).getShaderState().setDepthEnabled(false);
		}
		// Polarity markers come from a separate composite with its own group texture, nested
		// inside this one.
		buildings.addComposite(createPolarityBuildings(size, spacing, messages, modelRegistry, scene));
		return buildings;
	}
	
	/**
	 * Adds a polarityblue marker for subtypes 109, 112 and 115 and a polarityred one for 110, 113
	 * and 116. It uses the same traversal, placement and overlay ids as createWorldMapBuildings,
	 * so these cells carry both a building model and a marker.
	 */
	private static ModelComposite createPolarityBuildings(int size, float spacing, MapObject[] messages, ModelRegistry modelRegistry, Scene scene) {
		ModelNode node;
		ModelComposite buildings = new ModelComposite(150,  modelRegistry.getGroupTexture(4));
		buildings.groups.get(0).getShaderState().setDepthEnabled(true);
		int index = 0;
		for(int i = -(size - 1) / 2; i < ((size - 1)  / 2) + 1; i++) {
			for(int j =  -(size - 1) / 2; j < ((size - 1)   / 2) + 1; j++) {
				if(messages[index] != null) {
					int tempByte = messages[index].subtype;
					if((tempByte == 109) || (tempByte == 112) || (tempByte == 115)) { //Blue Node
						node = (ModelNode) modelRegistry.getNodeByName("polarityblue");
					} else if((tempByte == 110) || (tempByte == 113) || (tempByte == 116))  { //Red Node
						node = (ModelNode) modelRegistry.getNodeByName("polarityred");
					} else {
						// This branch advances index itself because continue skips the increment
						// at the end of the loop body.
						index++;
						continue;
					}
					node.setTransform(new PointRotationY(j * spacing, (0.0f), i * spacing, 180.0f));
					node.getShaderState().setOverlayId(index);
					buildings.addModel(node, index);
				}
					index++;
			}
		}
		buildings.setTransform(new PointRotationY(0f,(0.18f),0f, 0.0f));
		buildings.cleanup(); 
		for(int q = 0; q < buildings.groups.size(); q++) {
			buildings.groups.get(q).getShaderState().setMaterialName("WorldMapBuildingsPolarity" + q);
			// Groups get the per-vertex textured shader, set by id, not by name as in the
			// world-map groups.
			buildings.groups.get(q).getShaderState().shader = ShaderType.PerVertexTexturedShader.getId();
		}
		return buildings;
	}
}
