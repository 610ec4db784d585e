/*
 * Places the registry's cached nodes into a Scene for the castle, land and room views. Each method
 * fetches a node by name from ModelRegistry, adjusts its transform, shader id or mesh flags, and
 * adds it to the scene's front or mid sprite list. The water, map letters, picking circle and
 * placeholder are built fresh instead. Because the registry returns the cached instance, these
 * changes stay on it for every later caller. The matching registry group must be loaded first: a
 * missing name is loaded as a plain ModelNode, and casting it to a subclass such as Windmill
 * throws ClassCastException.
 */
package unnamed;

public class SceneBuilder {

	public void buildCastle(ModelRegistry registry, Scene scene){
		
			/**
			 * Castle Plane
			 */
			ModelNode castlePlane = (ModelNode)registry.getNodeByName("castleplane");
			// Drawn opaque with the shader looked up as "mask"; the registry gave this plane its
			// MaskedTexture.
			castlePlane.getMesh().blending = false;
			castlePlane.getShaderState().shader = AppContext.getShaderManager().getShaderIdByName("mask");
			castlePlane.setTransform(new PointRotationY(0, 0, 0, 0));
			scene.addFrontSprite(castlePlane);
			
			/**
			 * Hill
			 */
			SceneNode hill = registry.getNodeByName("hill");
			// Raised 0.07; grass, grid and millbase sit at 0.06, 0.12 and 0.075, so these small
			// offsets decide which flat layer lies over which.
			hill.setTransform(new PointRotationY(0, 0.07f, 0, 0));
			scene.addFrontSprite(hill);
			
			/**
			 * Fir Tree
			 */
			ModelNode firTree = (ModelNode)registry.getNodeByName("firtree");
			firTree.getMesh().hasNormals = false;
			firTree.getMesh().blending = false;
			firTree.setTransform(new PointRotationY(0, 0, 0, 0));
			scene.addFrontSprite(firTree);
			
			/**
			 * Sky Sphere
			 */
			ModelNode skySphere = (ModelNode)registry.getNodeByName("skysphere");
			skySphere.getMesh().hasNormals = false;
			skySphere.getShaderState().shader = AppContext.getShaderManager().getShaderIdByName("fog");
			skySphere.getMesh().blending = false;
			skySphere.setTransform(new PointRotationY(0, -35, 0, 0));
			// The sky sphere is lowered 35 units and given a RotationAnimation about Y with rate
			// -0.001.
			skySphere.addModifier(new RotationAnimation(Axis.Y, -0.001f));
			scene.addFrontSprite(skySphere);
			
			/**
			 * Grass
			 */
			SceneNode castleGrass = registry.getNodeByName("castlegrass");
			castleGrass.setTransform(new PointRotationY(-0.15f, 0.06f, 0.125f, 0));
			// The scale is set on the transform object just assigned, so it must come after
			// setTransform or it would be replaced.
			castleGrass.getTransform().setScale(0.99f);
			scene.addFrontSprite(castleGrass);
			
			/**
			 * Grid
			 */
			ModelNode castleGrid = (ModelNode)registry.getNodeByName("castlegrid");
			castleGrid.setTransform(new PointRotationY(0, 0.12f, 0, 0));
			scene.addFrontSprite(castleGrid);
			
			/**
			 * Mill
			 */
			ModelNode millBase = (ModelNode)registry.getNodeByName("millbase");
			millBase.setTransform(new PointRotationY(0, 0.075f, -12, 90));
			millBase.getMesh().blending = false;
			scene.addFrontSprite(millBase);
			
			Windmill mill = (Windmill)registry.getNodeByName("mill");
			// The blades use an EulerTransform rather than PointRotationY, placed 1.825 up at z
			// -11.25, next to the millbase at z -12.
			mill.setTransform(new EulerTransform(0, 1.825f, -11.25f, 0, 180, 0));
			scene.addFrontSprite(mill);
			
			/**
			 * Trees
			 */
			ModelNode trees = (ModelNode)registry.getNodeByName("trees");
			trees.getMesh().blending = false;
			// Trees keep whatever transform they already had; only blending is turned off.
			scene.addFrontSprite(trees);
	}
	
	public void addFountain(ModelRegistry registry, Scene scene){
		
		FountainEffect fountain = (FountainEffect)registry.getNodeByName("fountain");
		fountain.setTransform(new PointRotationY(12, 0.075f, 0, 0));
		scene.addMidSprite(fountain);
		// restart is called after the fountain joins the scene, so each call to addFountain starts
		// it afresh.
		fountain.restart();
	}
	
	public void buildLandplane(ModelRegistry registry, Scene scene){
		
			/**
			 * Land Plane
			 */
			ModelNode landPlane = (ModelNode)registry.getNodeByName("landplane");
			landPlane.getMesh().blending = false;
			scene.addFrontSprite(landPlane);
			// Water goes into the front list between the land plane and the grass, in that order.
			addWater(scene);
			SceneNode landGrass = registry.getNodeByName("landgrass");
			landGrass.getShaderState().shader = AppContext.getShaderManager().getShaderIdByName("etcalpha");
			landGrass.setTransform(new PointRotationY(0, 0.07f, 0, 0));
			scene.addFrontSprite(landGrass);
			
			// The GotoAnimation is created new on every call and is not cached in the registry.
			GotoAnimation landAnimation = new GotoAnimation(18, 4, false);
			landAnimation.setTransform(new PointRotationY(25.36f, 14.0f, -51, 152));
			scene.addFrontSprite(landAnimation);
	}
	
	/**
	 * Builds four walkers, each following its own checkpoint path; every path keeps y at 0.12, the
	 * height the castle grid is placed at. Walker 0 is copied from the registry's "willager" node
	 * and the other three are copied from walker 0, so the cached original never gets a path.
	 * Returns the walkers in path1 to path4 order.
	 */
	public FrameCycleEffect[] buildWillagers(ModelRegistry registry, Scene scene){
		
		FrameCycleEffect[] willagers = new FrameCycleEffect[4];
		float[][] path1 = new float[][]{
			new float[]{-10.4f,0.12f,10.5f},
			new float[]{-10.4f,0.12f,6},
			new float[]{-10.25f,0.12f,5.25f},
			new float[]{-10.25f,0.12f,5},
			new float[]{-11f,0.12f,3},
			new float[]{-12f,0.12f,3},
			new float[]{-13f,0.12f,4},
			new float[]{-13.5f,0.12f,4.5f},
			new float[]{-15.5f,0.12f,5},
			new float[]{-15.5f,0.12f,6},
			new float[]{-15.25f,0.12f,6.75f},
			new float[]{-13.75f,0.12f,7.8f},
			new float[]{-13.1f,0.12f,7.7f},
			new float[]{-12.5f,0.12f,7.5f},
			new float[]{-10.4f,0.12f,7},
			new float[]{-10.4f,0.12f,13.5f},
			new float[]{-4.5f,0.12f,13.5f},
			new float[]{-4.5f,0.12f,10.5f},
		};
		
		float[][] path2 = new float[][]{
			new float[]{-12,0.12f,-10.5f},
			new float[]{-7.5f,0.12f,-10.5f},
			new float[]{-7.5f,0.12f,-7.5f},
			new float[]{-1.65f,0.12f,-7.5f},
			new float[]{-4.5f,0.12f,-10.5f},
			new float[]{-12,0.12f,-10.5f},
			new float[]{-12,0.12f,-4.5f},
			new float[]{-13.5f,0.12f,-4.5f},
			new float[]{-14.5f,0.12f,-4.3f},
			new float[]{-16.5f,0.12f,-4.5f},
			new float[]{-16.5f,0.12f,-7.65f},
			new float[]{-16,0.12f,-8},
			new float[]{-12,0.12f,-8},
		};
		
		float[][] path3 = new float[][]{
			new float[]{10.5f,0.12f,-10.4f},
			new float[]{10.5f,0.12f,-4.5f},
			new float[]{7.5f,0.12f,-4.5f},
			new float[]{4.5f,0.12f,-7.75f},
			new float[]{4.5f,0.12f,-10.4f},
			new float[]{10.5f,0.12f,-10.4f},
			new float[]{10.5f,0.12f,-4.5f},
			new float[]{13.4f,0.12f,-4.5f},
			new float[]{13.4f,0.12f,-10},
			new float[]{13,0.12f,-10.4f},
		};
		
		float[][] path4 = new float[][]{
			new float[]{10.4f,0.12f,10.5f},
			new float[]{10.4f,0.12f,4.5f},
			new float[]{7.4f,0.12f,4.5f},
			new float[]{7.4f,0.12f,6.25f},
			new float[]{10.4f,0.12f,10.5f},
			new float[]{4.5f,0.12f,10.5f},
			new float[]{2,0.12f,12.3f},
			new float[]{2,0.12f,13.4f},
			new float[]{7,0.12f,13.4f},
			new float[]{7.2f,0.12f,10.5f},
		};
		
		willagers[0] = new FrameCycleEffect((FrameCycleEffect)registry.getNodeByName("willager"));
		willagers[0].setTransform(new PointRotationY(0, 0, 0, 0));
		willagers[0].addModifier(new CheckpointMovementAnimation(path1, 0));
		scene.addFrontSprite(willagers[0]);
		
		willagers[1] = new FrameCycleEffect(willagers[0]);
		willagers[1].setTransform(new PointRotationY(0, 0, 0, 0));
		willagers[1].addModifier(new CheckpointMovementAnimation(path2, 0));
		scene.addFrontSprite(willagers[1]);
		
		willagers[2] = new FrameCycleEffect(willagers[0]);
		willagers[2].setTransform(new PointRotationY(0, 0, 0, 0));
		willagers[2].addModifier(new CheckpointMovementAnimation(path3, 0));
		scene.addFrontSprite(willagers[2]);
		
		willagers[3] = new FrameCycleEffect(willagers[0]);
		willagers[3].setTransform(new PointRotationY(0, 0, 0, 0));
		willagers[3].addModifier(new CheckpointMovementAnimation(path4, 0));
		scene.addFrontSprite(willagers[3]);

		return willagers;
	}
	
	public ParchmentAnimation addParchment(ModelRegistry registry, Scene scene){
		
		ParchmentAnimation parchment = (ParchmentAnimation)registry.getNodeByName("parchment");
		// Lowered 0.17 and turned -90 before joining the front list; the caller gets the cached
		// instance back.
		parchment.setTransform(new PointRotationY(0, -0.17f, 0, -90));
		scene.addFrontSprite(parchment);
		
		return parchment;
	}
	
	public KingWalker addKing(ModelRegistry registry, Scene scene){
		
		KingWalker king = (KingWalker)registry.getNodeByName("king");
		scene.addFrontSprite(king);
		// The king keeps its existing transform and is restarted only after being added.
		king.restart();
		return king;
	}
	
	public void buildRoom(ModelRegistry registry, Scene scene){
		
			/**
			 * Room
			 */
			SceneNode room = registry.getNodeByName("room");
			// Room, astro book and inkpot all switch to PerVertexTexturedShader; the room is also
			// scaled 1.4 after its transform is assigned.
			room.getShaderState().shader = ShaderType.PerVertexTexturedShader.getId();
			room.getMesh().hasNormals = true;
			room.getMesh().blending = false;
			room.setTransform(new PointRotationY(0, -0.35f, -12, -7));
			room.getTransform().setScale(1.4f);
			scene.addFrontSprite(room);
			
			/**
			 * Astro Book
			 */
			SceneNode astrobook = registry.getNodeByName("astrobook");
			astrobook.getShaderState().shader = ShaderType.PerVertexTexturedShader.getId();
			astrobook.getShaderState().setMaterialName("astrobook");
			scene.addFrontSprite(astrobook);
			
			/**
			 * Inkwell
			 */
			SceneNode inkpot = registry.getNodeByName("inkpot");
			inkpot.getMesh().hasNormals = true;
			inkpot.setTransform(new PointRotationY(13, 0, -27, 0));
			inkpot.getShaderState().shader = ShaderType.PerVertexTexturedShader.getId();
			scene.addFrontSprite(inkpot);
			
			/**
			 * Candle
			 */
			SceneNode candle = registry.getNodeByName("candle");
			candle.setTransform(new PointRotationY(-12, 0, -25, 90));
			// The candle keeps the texture and shader it shares with the parchment; here tex
			// coords and normals are enabled and blending turned off.
			candle.getMesh().hasTexCoords = true;
			candle.getMesh().hasNormals = true;
			candle.getMesh().blending = false;
			scene.addFrontSprite(candle);
			
			/**
			 * Flame
			 */
			FlameEffect flame = (FlameEffect)registry.getNodeByName("flame");
			// The flame sits 18.2 above the candle at the same x and z, and goes to the mid list
			// rather than the front.
			flame.setTransform(new PointRotationY(-12, 18.2f, -25, 0));
			scene.addMidSprite(flame);
	}
	
	public MapTile addMaptile(ModelRegistry registry, Scene scene){
		
		MapTile maptile = (MapTile)registry.getNodeByName("maptile");
		maptile.setTransform(new PointRotationY(0, 0.08f, 0, 180));
		// Culling is off for the map tile, which is turned 180 and raised 0.08.
		maptile.getMesh().noCull = true;
		scene.addFrontSprite(maptile);
		
		return maptile;
	}
	
	@Deprecated
	public OrientedSprite addPlaceholder(Scene scene){
		
		// A deprecated OrientedSprite tied to the scene camera, showing the "b1" bitmap, with its
		// rotator applied in YXZ order.
		OrientedSprite placeholder = new OrientedSprite(10, 6, 5, scene.camera);
		placeholder.rotator = new EulerTransform(0, 0.5f, 0, 0, 0, 0);
		placeholder.rotator.order = RotationOrder.YXZ;
		BitmapTexture3 placeholderTexture = new BitmapTexture3("b1");
		placeholder.getShaderState().loadTexture(placeholderTexture);
		scene.addMidSprite(placeholder);
		
		return placeholder;
	}
	
	public PickingCircle createPickSquare(float originLine, ModelRegistry registry, Scene scene)
	{
		// Width and height are both originLine times 1.2, so originLine 5 gives a 6 by 6 circle.
		float spriteWidth = originLine * 1.2f;
		float spriteHeight = 1.2f * (originLine);
		PickingCircle circle = new PickingCircle(spriteWidth, spriteHeight);
		circle.getMesh().noCull = true;
		// With depth testing off and culling disabled, the circle is not hidden by geometry in
		// front of it.
		circle.getShaderState().setDepthEnabled(false);
		circle.setTransform(new PointRotationY(0, 0.13f, 0, 0));
		circle.getShaderState().loadTexture("picksquare"); 
		scene.addMidSprite(circle);
		return circle;
	}

	/**
	 * Despite the name this returns the registry's "picksquare" ProgressStroke, placed 0.1 up in
	 * the mid list and named "Picking Circle".
	 */
	public ProgressStroke getPickCircle(float originLine, ModelRegistry registry, Scene scene)
	{
		ProgressStroke pickSquare = (ProgressStroke)registry.getNodeByName("picksquare");
		pickSquare.setTransform(new PointRotationY(0, 0.1f, 0, 0));

		scene.addMidSprite(pickSquare);
		pickSquare.getShaderState().setMaterialName("Picking Circle");
		
		return pickSquare;
	}
	
	
	/**
	 * Only positions the cached clouds at height originLine and x -20; the caller must add them to
	 * the scene itself.
	 */
	public CloudEffect getClouds(float originLine, ModelRegistry registry, Scene scene)
	{
		CloudEffect clouds = (CloudEffect)registry.getNodeByName("clouds");
		clouds.setTransform(new PointRotationY(-20, originLine, 0, 0));
		return clouds;
	}

	public void addWater(Scene scene)
	{
		// Repeat is set before the texture is loaded onto the plane; the water plane is built new
		// on each call and drawn with the "keawaves" shader.
		CompressedTexture tex1 = new CompressedTexture("wateretc", true);
		tex1.setRepeat(true);
		ModelNode water = new PlaneMesh(45, 40, 10, 10, 1, 1, null, true, false, true);
		water.setTransform(new PointRotationY(-1.5f, -0.03f, 25, 0));
		water.getShaderState().loadTexture(tex1);
		water.getShaderState().setMaterialName("water");
		water.getShaderState().shader =  AppContext.getShaderManager().getShaderIdByName("keawaves");
		scene.addFrontSprite(water);
	}
	
	/**
	 * Builds one group of four 3 by 3 quads sharing the "mapletters" texture, each quad showing
	 * one quarter of it: quad 1 u 0 to 0.5 and v 0 to 0.5, quad 2 u 0.5 to 1 and v 0 to 0.5, quad
	 * 3 u 0 to 0.5 and v 0.5 to 1, quad 4 u 0.5 to 1 and v 0.5 to 1. They sit 17 units out at x
	 * -17, z -17, z 17 (with x -2) and x 17.
	 */
	public void addMapLetters(Scene scene)
	{
		BitmapTexture3 texture = new BitmapTexture3("mapletters");

		ModelGroup mapCircle = new ModelGroup(AppContext.getMaterialManager().addMaterial(texture));
	        
        QuadSprite front = new QuadSprite(3, 3, 1, 1, null, true, true);
        front.getMesh().hasNormals = true;
        front.getMesh().noCull = true;
        front.getMesh().hasColors = false;
        front.getMesh().texCoords.setPosition(0);
        // Four u,v pairs, one per quad corner, replace the generated coordinates and are pushed
        // with upload.
        front.getMesh().texCoords.data = new float[]{
        	0.5f, 0,
        	0f, 0.5f,
        	0.5f, 0.5f,
        	0f, 0,
        };
        front.getMesh().texCoords.upload();
        front.getMesh().texCoords.setPosition(0);
        mapCircle.addChild(front, new PointRotationY(-17, 0.15f, 0, 180));
        
        QuadSprite front2 = new QuadSprite(3, 3, 1, 1, null, true, true);
        front2.getMesh().hasNormals = true;
        front2.getMesh().noCull = true;
        front2.getMesh().hasColors = false;
        front2.getMesh().positions.setPosition(0);
        front2.getMesh().texCoords.data = new float[]{
        	1, 0,
        	0.5f, 0.5f,
        	1, 0.5f,
        	0.5f, 0,
        };
        front2.getMesh().texCoords.upload();
        front2.getMesh().texCoords.setPosition(0);
        mapCircle.addChild(front2, new PointRotationY(0, 0.15f, -17, 180));
        
        QuadSprite front3 = new QuadSprite(3, 3, 1, 1, null, true, true);
        front3.getMesh().hasNormals = true;
        front3.getMesh().noCull = true;
        front3.getMesh().hasColors = false;
        front3.getMesh().texCoords.setPosition(0);
        front3.getMesh().texCoords.data = new float[]{
        	0.5f, 0.5f,
        	0, 1,
        	0.5f, 1,
        	0, 0.5f,
        };
        front3.getMesh().texCoords.upload();
        front3.getMesh().texCoords.setPosition(0);
        mapCircle.addChild(front3, new PointRotationY(-2, 0.15f, 17, 180));
        
        QuadSprite front4 = new QuadSprite(3, 3, 1, 1, null, true, true);
        front4.getMesh().hasNormals = true;
        front4.getMesh().noCull = true;
        front4.getMesh().hasColors = false;
        front4.getMesh().texCoords.setPosition(0);
        front4.getMesh().texCoords.data = new float[]{
        	1, 0.5f,
        	0.5f, 1,
        	1, 1,
        	0.5f, 0.5f,
        };
        front4.getMesh().texCoords.upload();
        front4.getMesh().texCoords.setPosition(0);
        mapCircle.addChild(front4, new PointRotationY(17, 0.15f, 0, 180));
        
        mapCircle.getMesh().noCull = true;
        mapCircle.getMesh().hasNormals = true;
        // The children's host arrays are freed only after updateMesh has run on the group, the
        // same order the registry uses for the astro book.
        mapCircle.updateMesh();
        mapCircle.getMesh().freeHostArrays();
        mapCircle.getShaderState().shader = ShaderType.PerVertexTexturedShader.getId();
        
        front.getMesh().freeHostArrays();
        front4.getMesh().freeHostArrays();
        front2.getMesh().freeHostArrays();
        front3.getMesh().freeHostArrays();
        mapCircle.getShaderState().setMaterialName("map letters");
        scene.addFrontSprite(mapCircle);
        
	}
	
}
