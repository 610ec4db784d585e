/*
 * Builds and caches the game's meshes and textures in three groups, then hands them out by numeric
 * id or by name. loadGroup fills two static maps: nodesById holds building models and nodesByName
 * holds scenery, effects and props. It also registers each group's shared texture under a key in
 * groupTextures. The maps are static, so every instance shares them, while the loaded flags belong
 * to one instance. getNode, cloneNode, getGroupTexture and getNodeByName read the maps afterwards,
 * and the last two also fill gaps on demand.
 */
package unnamed;

import java.util.HashMap;

public class ModelRegistry {


	/**
	 * Group key to registered material id: 1 castle buildings, 2 land buildings, 3 world
	 * buildings, 4 the polarity sprite atlas.
	 */
	private static final HashMap<Integer, Integer> groupTextures = new HashMap<Integer, Integer>();
	/**
	 * Building models keyed by numeric id; the model file for id n is named "b" + n, so id 57 is
	 * read from "b57".
	 */
	private static final HashMap<Integer, ModelNode> nodesById = new HashMap<Integer, ModelNode>();
	/**
	 * Named scenery, effects and props; getNodeByName also stores lazily loaded models here under
	 * the requested name.
	 */
	private static final HashMap<String, SceneNode> nodesByName = new HashMap<String, SceneNode>();
	
	/**
	 * Progress flags, not one per group id: index 0 is set once the castle scenery is loaded, 1
	 * after the castle buildings, 2 after group 2 and 3 after group 3.
	 */
	public boolean[] loaded = new boolean[]{false, false, false, false};
	
	/**
	 * All three id lists stay at or below 100, so getNode looks them up in nodesById rather than
	 * building a special node; the lists share that one map, so an id repeated across lists would
	 * be replaced by the later group.
	 */
	private int[] castleIds = new int[]{1, 2, 3, 4, 11, 12, 13, 15, 17, 18, 19, 20, 21, 22, 23, 24, 25, 38, 39, 40, 44, 46, 74, 75, 96};
	
	private int[] landIds = new int[]{5, 6, 7, 8, 9, 14, 16, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 52, 54, 55};
	
	private int[] worldIds = new int[]{56, 57, 58, 59, 91, 92, 93, 94, 95, 97, 98, 99, 100};
	
	// Loads the models and textures of one group (1 castle, 2 lands, 3 room and world)
	public void loadGroup(int id){
		
		RawModelLoader loader = new RawModelLoader();
		
		switch(id){
		case 1:{
			// The villager and builder cycles both read the "willager0" texture; the builder
			// differs only in frame count (7 against 8) and its 0.2 threshold.
			FrameCycleEffect willager = new FrameCycleEffect("willager", 8, new CompressedTexture("willager0", false, 9));
			nodesByName.put("willager", willager);
			
			ModelNode node = loader.loadModel("progressdestroy", false);
			node.getShaderState().loadTexture(new CompressedTexture("progressdestroy", false, 9));

			nodesByName.put("demontage", node);
			
			node = loader.loadModel("progressbuild", false);
			node.getShaderState().loadTexture(new CompressedTexture("progressbuild", false, 9));
			nodesByName.put("stroika", node);
			
			FrameCycleEffect builder = new FrameCycleEffect("builder", 7, new CompressedTexture("willager0", false, 9));
			builder.setThreshold(0.2f);
			nodesByName.put("builder", builder);
						
			WallLayout wall = new WallLayout();
			nodesByName.put("wall", wall);
			
			node = loader.loadModel("hill", false);
			node.getShaderState().loadTexture(new CompressedTexture("hill", false, 10));
			node.getMesh().freeHostArrays();
			nodesByName.put("hill", node);
			
			node = loader.loadModel("castlegrid");
			node.getMesh().freeHostArrays();
			nodesByName.put("castlegrid", node);
			
			node = loader.loadModel("castleplane", false);
			node.getShaderState().loadTexture(new MaskedTexture("castlemask", "castlemaskblack", "castlemaskwhite", 0, 11, 11));
			node.getMesh().freeHostArrays();
			nodesByName.put("castleplane", node);
			
			node = loader.loadModel("skysphere", false);
			node.getShaderState().loadTexture(new CompressedTexture("skysphere", false, 11));
			node.getMesh().freeHostArrays();
			nodesByName.put("skysphere", node);
			
			node = loader.loadModel("castlegrass", false);
			node.getShaderState().loadTexture(new CompressedTexture("castlegrass", false, 11));
			node.getMesh().freeHostArrays();
			nodesByName.put("castlegrass", node);
			
			node = loader.loadModel("trees", false);
			node.getShaderState().loadTexture(new CompressedTexture("trees", false, 9));
			// Read right after loadTexture so the id handed to the fir tree below is the one just
			// assigned to the trees.
			int textureId = node.getShaderState().getTextureId();
			node.getMesh().freeHostArrays();
			nodesByName.put("trees", node);
			
			// the fir tree shares the texture of the trees
			node = loader.loadModel("firtree", false);
			node.getShaderState().setTextureId(textureId);
			node.getShaderState().shader = AppContext.getShaderManager().getShaderIdByName("fog");
			node.getMesh().freeHostArrays();
			nodesByName.put("firtree", node);
			
			nodesByName.put("clouds", new CloudEffect());
			
			Windmill mill = new Windmill();
			// The millbase reuses whatever texture id the Windmill set up on its own render state.
			textureId = mill.getShaderState().getTextureId();
			nodesByName.put("mill", mill);

			node = loader.loadModel("millbase", false);
			node.getShaderState().setTextureId(textureId);
			node.getMesh().freeHostArrays();
			nodesByName.put("millbase", node);
			
			nodesByName.put("fountain", new FountainEffect());
			nodesByName.put("king", new KingWalker());
			
			// Flag 0 covers only the scenery above; the progress bar parts and castle buildings
			// that follow are covered by flag 1.
			loaded[0] = true;
			
			/// progressbar
			node = loader.loadModel("progressw", false);
			node.getMesh().freeHostArrays();
			nodesByName.put("progress", node);
			
			// Loads models progress0, progress1 and progress2 and stores each under the same name.
			for(int i = 0; i < 3; i++){
				node = loader.loadModel("progress" + i, false);
				node.getMesh().freeHostArrays();
				nodesByName.put("progress" + i, node);
			}
			
			node = loader.loadModel("molot", false);
			node.getMesh().freeHostArrays();
			nodesByName.put("molot", node);
			
			node = loader.loadModel("topor", false);
			node.getMesh().freeHostArrays();
			nodesByName.put("topor", node);
			
			node = loader.loadModel("progressarrow", false);
			node.getMesh().freeHostArrays();
			nodesByName.put("progressarrow", node);
			
			// castle buildings
			int[] ids = castleIds;
			CompressedTexture buildingsTexture = new CompressedTexture("castlebuildings", true, 12);
			// The base-level skip is applied to the texture before addMaterial registers it.
			if(AppContext.getMaterialManager().skipTextureBaseLevel){
				buildingsTexture.setSkipBaseLevel(true);
			}
			textureId = AppContext.getMaterialManager().addMaterial(buildingsTexture);
			for(int i = 0; i < ids.length; i++){
				
				// Building meshes are loaded with normals dropped and all share the single castle
				// texture; each also gets its height from the mesh's maximum, which land and world
				// buildings do not.
				node = loader.loadModel("b" + ids[i], false, true);
				node.getMesh().hasNormals = false;
				node.getMesh().normals = null;
				node.getShaderState().setTextureId(textureId);
				node.getShaderState().setHeight(GameUtils.getMaxHeight(node.getMesh()));
				nodesById.put(ids[i], node);
			}
			groupTextures.put(1, textureId);// TEXTURE GROUP RELATED ONLY TO CASTLE

			loaded[1] = true;
			break;
			
		} case 2:{
			ModelNode node = loader.loadModel("landbox", false);
			node.getShaderState().loadTexture(new CompressedTexture("landbox", false, 11));
			node.getMesh().freeHostArrays();
			nodesByName.put("landplane", node);
			
			node = loader.loadModel("landgrass", false);
			node.getShaderState().loadTexture(new CompressedTexture("landgrass", true, 11));
			node.getMesh().freeHostArrays();
			nodesByName.put("landgrass", node);
		
			// Same pattern as the castle buildings, but with the land texture and no height set.
			int[] ids = landIds;
			CompressedTexture buildingsTexture = new CompressedTexture("landsbuildings", true, 12);
			if(AppContext.getMaterialManager().skipTextureBaseLevel){
				buildingsTexture.setSkipBaseLevel(true);
			}
			int textureId = AppContext.getMaterialManager().addMaterial(buildingsTexture);
			for(int i = 0; i < ids.length; i++){
				
				node = loader.loadModel("b" + ids[i], false, true);
				node.getMesh().hasNormals = false;
				node.getMesh().normals = null;
				node.getShaderState().setTextureId(textureId);
				nodesById.put(ids[i], node);
			}
			groupTextures.put(2, textureId); // TEXTURE GROUP RELATED ONLY TO LANDS

			loaded[2] = true;
			
			break;
		} case 3:{
			ModelNode room = loader.loadModel("room");
			room.getMesh().freeHostArrays();
			nodesByName.put("room", room);
			
			// The book group gets its own material from the "book" bitmap; stem and astro are
			// added as children with the same placement, merged by updateMesh, and the host arrays
			// of the group and both children are released only after that call.
			ModelGroup book = new ModelGroup(AppContext.getMaterialManager().addMaterial(new BitmapTexture3("book")));
			book.getMesh().hasNormals = true;
			ModelNode stem = loader.loadModel("book", false);
			stem.getMesh().hasNormals = true;
			book.addChild(stem, new PointRotationY(-9, 0, -43, 275), -1);
			ModelNode astro = loader.loadModel("astro", false);
			astro.getMesh().hasNormals = true;
			book.addChild(astro, new PointRotationY(-9, 0, -43, 275), -1);
			book.updateMesh();
			book.getMesh().freeHostArrays();
			astro.getMesh().freeHostArrays();
			stem.getMesh().freeHostArrays();
			nodesByName.put("maptile", new MapTile(31.5f, 31.5f));
			nodesByName.put("picksquare", new ProgressStroke(4, 4, true));
			nodesByName.put("astrobook", book);
			
			ModelNode inkpot = loader.loadModel("inkpot");
			inkpot.getMesh().freeHostArrays();
			nodesByName.put("inkpot", inkpot);
			
			nodesByName.put("flame", new FlameEffect(2, 4, true));
			
			ParchmentAnimation parchment = new ParchmentAnimation();
			nodesByName.put("parchment", parchment);
			
			// the candle shares texture and shader with the parchment
			ModelNode candle = loader.loadModel("candle", false);
			candle.getMesh().freeHostArrays();
			candle.getShaderState().setTextureId(parchment.getShaderState().getTextureId());
			candle.getShaderState().shader = parchment.getShaderState().shader;
			nodesByName.put("candle", candle);
			
			int[] ids = worldIds;
			// World buildings are loaded with the third flag false and receive no texture id here;
			// the shared world texture is only registered after the loop, under key 3.
			CompressedTexture worldTexture = new CompressedTexture("worldbuildings", true, 11);
			for(int i = 0; i < ids.length; i++){
				
				ModelNode node = loader.loadModel("b" + ids[i], false, false);
				node.getMesh().hasNormals = false;
				node.getMesh().normals = null;
				nodesById.put(ids[i], node);
			}
			// add the big texture
			groupTextures.put(3, AppContext.getMaterialManager().addMaterial(worldTexture));
			
			// Both polarity sprites are packed into one 512 by 256 atlas, which is registered as
			// group texture 4 only after both are packed.
			AtlasTexture texture = new AtlasTexture(512, 256);
			QuadSprite front = new QuadSprite(3.5f, 3.5f, 1, 1, null, true, true);
			front.getShaderState().loadTexture("polarityred"); 
			texture.packSprite(front);

			QuadSprite blueFront = new QuadSprite(3.5f, 3.5f, 1, 1, null, true, true);
			blueFront.getShaderState().loadTexture("polarityblue"); 
			texture.packSprite(blueFront);

			nodesByName.put("polarityred", front);
			nodesByName.put("polarityblue", blueFront);
			groupTextures.put(4, AppContext.getMaterialManager().addMaterial(texture));
			
			loaded[3] = true;
			break;
		}
		}
		
	}

	public int[] getCastleIds(){
		return this.castleIds;
	}
	
	public int[] getLandIds(){
		return landIds;
	}
	
	/**
	 * Takes a flag index as described for loaded, not a group id; index 4 or above throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean isLoaded(int id){
		return loaded[id];
	}
	
	/**
	 * Returns the cached material id for a group key. A missing key makes get return null, so
	 * intValue throws; the catch then rebuilds the texture for key 1 or 2, caches it and prints
	 * the trace. Any other missing key, such as 3 before group 3 is loaded, yields -1.
	 */
	public int getGroupTexture(int id){
		int result = -1;
		try {
			result = groupTextures.get(id).intValue();
		} catch (Exception e) {
			String key;
			if(id == 1)
				key = "castlebuildings";
			else if(id == 2)
				key = "landsbuildings";
			else
				return -1; 
			CompressedTexture texture = new CompressedTexture(key, true, 12);
			result = AppContext.getMaterialManager().addMaterial(texture);
			if(AppContext.getMaterialManager().skipTextureBaseLevel){
				texture.setSkipBaseLevel(true);
			}
			groupTextures.put(id, result);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Ids up to 100 come from nodesById and are null if their group is not loaded; larger ids go
	 * to createSpecialNode.
	 */
	public ModelNode getNode(int id){
		if(id > 100)
			return createSpecialNode(id);
		else
			return nodesById.get(id);
	}

	/**
	 * Ids 101 to 107 build a fresh effect on every call, passing the id as a byte. Ids 108 to 110,
	 * 111 to 113 and 114 to 116 return the shared world nodes 57, 58 and 59 themselves, not
	 * copies. Any other id gives null.
	 */
	private ModelNode createSpecialNode(int id){
		ModelNode node = null;
		switch(id)
		{
		case 101:
			node = new EnergyTowerEffect((byte)101);
			break;
		case 102:
			node = new EnergyTowerEffect((byte)102);
			break;				
		case 103:
			node = new EnergySplashEffect((byte)103);
			break;
		case 104:
			node = new EnergySplashEffect((byte)104);
			break;
		case 105:
			node = new EnergyWellEffect((byte)105);
			break;
		case 106:
			node = new EnergyWellEffect((byte)106);
			break;
		case 107:
			node = new EnergyWellEffect((byte)107);
			break;
		case 108:
			node = nodesById.get(57);
			break;
		case 109:
			node = nodesById.get(57);
			break;
		case 110:
			node = nodesById.get(57);
			break;
		case 111:
			node = nodesById.get(58);
			break;
		case 112:
			node = nodesById.get(58);
			break;
		case 113:
			node = nodesById.get(58);
			break;
		case 114:
			node = nodesById.get(59);
			break;
		case 115:
			node = nodesById.get(59);
			break;
		case 116:
			node = nodesById.get(59);
			break;
		}
		return node;
	}
	
	/**
	 * Unlike getNode this returns a copy; the id must already be in nodesById, otherwise get
	 * returns null and the call to copy throws NullPointerException.
	 */
	public ModelNode cloneNode(int id){
		return nodesById.get(id).copy();
	}
	
	/**
	 * A name not yet cached is loaded with RawModelLoader as a model file of that name and stored,
	 * so later calls return that same instance.
	 */
	public SceneNode getNodeByName(String name){
		SceneNode result;
		if(nodesByName.containsKey(name))
			result = nodesByName.get(name);
		else{
			RawModelLoader loader = new RawModelLoader();
			ModelNode model = loader.loadModel(name);
			nodesByName.put(name, model);
			result = nodesByName.get(name);
		}
		return result;
	}

	/**
	 * An exception in any group is printed and stops the groups after it from loading.
	 */
	public void loadAll()
	{
		try{
				loadGroup(0);
				loadGroup(1);
				loadGroup(2);
				loadGroup(3);
		}catch(Exception e) {
				e.printStackTrace();
		}
	}

}
