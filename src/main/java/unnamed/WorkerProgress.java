/*
 * Shows and advances a job running on a map tile. The constructor loads the shared cube texture
 * coordinates and material ids once for all instances. init() then picks sprites, a tool and
 * offsets from the job's progress type, and on a size-7 map it also sets up walking worker models.
 * Each frame the caller invokes update(time, gl, camera, light), which adds elapsed milliseconds
 * to the job's done counter, recolours one more cube per tenth of progress, animates the worker
 * and tool, and draws everything; it returns true once a call finds the job done. The SceneNode
 * render() and update() do nothing, and dispose() removes the parts from the world's front
 * sprites.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shows the progress of a job on a tile: a column of ten cubes filled
 * in step with the progress, a progress sprite and an animated tool.
 */
public class WorkerProgress implements SceneNode
{
	@Override
	public CullShape getBounds(){
		return null;
	}
	@Override
	public void setBounds(CullShape bounds){}
	@Override
	public void addModifier(Animation modifier){}
	
	/**
	 * Static, so loadBuffers() fills sharedBuffers and the material ids only for the first
	 * instance created.
	 */
	private static boolean initialized = false;
	
	/**
	 * texture coordinates of the ten cubes for progress types 0-2,
	 * index 3 holds the coordinates of the single cube template
	 */
	private static FloatBuffer[] sharedBuffers = null;
	
	/**
	 * Material ids from the material manager; each is -1 until loadBuffers() runs.
	 */
	private static int progressCubesId = -1;
	private static int progressId = -1;
	private static int progressWId = -1;
	private static int molotId = -1;
	private static int toporId = -1;
	private static int arrowId = -1;
	private float progress;
	private Vector32 position;
	private long lastTime;
	private ModelGroup body;
	private ModelNode progressSprite;
	private ModelNode toolSprite;
	
	private PointRotationY progressOffset;
	private PointRotationY labelOffset;
	private EulerTransform arrow;
	private EulerTransform arrowSide;
	
	/**
	 * workerA follows the waypoint path, and workerB is played while the worker stands at a turn.
	 * Both are set only on a size-7 map; otherwise update() skips the worker block.
	 */
	private FrameCycleEffect workerA;
	private FrameCycleEffect workerB;
	
	private CheckpointMovementAnimation path;
	
	private boolean walking = false;
	private boolean turning = true;
	/**
	 * walkCounter counts matched animation frames during a stop. walkCycle and walkSteps are set
	 * in init() from workerB's frame count.
	 */
	private int walkCounter = 0;
	private int walkCycle = 0;
	private int walkSteps = 0;
	
	/**
	 * Texture ids applied to the named sprite nodes right before each draw.
	 */
	private int progressColor = -1;
	private int toolColor = -1;
	/**
	 * init() sets this to false, and it stays false until a call to updateFill() sees progress
	 * above 1.0.
	 */
	public boolean done = true;
	
	private boolean arrowUp = true;
	
	/**
	 * Number of cubes already given the job's colour; init() colours the first cube and sets this
	 * to 1.
	 */
	private int stepsDone = 0;
	
	private int id;
	private int kind;
	private float scale;
	private MapObject location;
	private Scene world;
	
	/**
	 * Centre height for the type-1 arrow's bobbing: 1 + z, which is 4.0 with the default z of 3.
	 */
	private float arrowTarget;
	/**
	 * Time of the last updateProgress() call. It starts at construction, so the first update also
	 * counts the time since then.
	 */
	private long timestamp;
	
	public WorkerProgress(
			int kind, float scale, int id, MapObject location, Scene world) 
	{
		this(kind, scale, id, location, world, 3.0f);
	}
	
	public WorkerProgress(
			int kind, float scale, int id, MapObject location, Scene world, float z) 
	{
		// Must run before init(), which reads sharedBuffers and the material ids.
		loadBuffers();
		this.id = id;
		this.kind = kind;
		this.scale = scale;
		this.location = location;
		this.world = world;
		this.arrowTarget = 1.0f + z;
		this.timestamp = GameUtils.getTimerMillis();
		init();
	}
	
	private void init()
	{
		this.done = false;
		
		// position is set only when world.mapSize is 7 or 15. Everything after this reads it.
		if(this.world.mapSize == 7)
		{
			this.position = new Vector32
				(TileLayout.getPosition(this.id).getValues()[0],
				 TileLayout.getPosition(this.id).getValues()[1],
				 TileLayout.getPosition(this.id).getValues()[2]);
		
			// eight waypoints around the tile for the walking villager
			float step = world.squareSize * 0.5f;
			// Waypoints sit half a square from the tile centre at height 0.12. They go round the
			// tile from the (+x, -z) corner through the edges and corners, ending on the +x edge.
			float[][] checkpoints = new float[][]
			{
				{this.position.x + step, 0.12f, this.position.z-step},
				{this.position.x, 0.12f, this.position.z-step},
				{this.position.x-step, 0.12f, this.position.z-step},
				{this.position.x-step, 0.12f, this.position.z},
				{this.position.x-step, 0.12f, this.position.z+step},
				{this.position.x, 0.12f, this.position.z+step},
				{this.position.x+step, 0.12f, this.position.z+step},
				{step+this.position.x, 0.12f, this.position.z}
			};
			
			// Each worker is a new FrameCycleEffect built from the node of that name in gameData
			// and given its own starting transform.
			this.workerA = new FrameCycleEffect((FrameCycleEffect)this.world.gameData.getNodeByName("willager"));
			this.workerA.setTransform(new PointRotationY(0.0f, 0.0f, 0.0f, 0.0f));
			this.path = new CheckpointMovementAnimation(checkpoints,0,true);
			
			this.workerB = new FrameCycleEffect((FrameCycleEffect)this.world.gameData.getNodeByName("builder"));
			// workerB uses the very same transform object as workerA. The path therefore moves
			// both, and rotating workerB also turns workerA.
			this.workerB.setTransform(this.workerA.getTransform());
			// Example: with 8 frames, walkCycle is 7 and walkSteps is 23.
			this.walkCycle = this.workerB.getFrameCount()-1;
			this.walkSteps = this.workerB.getFrameCount()*3 -1;
		}
		else if(this.world.mapSize == 15)
		{
			this.position = SquareGrid.gridPosition(this.id,this.kind,this.scale);
		}
		
		this.body = new ModelGroup(progressCubesId);
		RawModelLoader loader = new RawModelLoader();
		
		// Subtype 37 takes priority over the type. Types 0 and 2 use scaled sprites with their own
		// textures, and any other type loads "progress" followed by the type number.
		if(this.location.primaryInfo.progress.message.subtype == 37)
		{
			this.progressSprite = (ModelNode)AppContext.getResourceManager().getNodeByName("progressw");
			this.progressOffset = new PointRotationY(this.position.x,0.16f, this.position.z,0.0f);
			this.progressColor = this.progressWId;
		}
		else if(this.location.primaryInfo.progress.type == 0)
		{
			this.progressSprite = (ModelNode)AppContext.getResourceManager().getNodeByName("stroika");
			this.progressColor = this.progressSprite.getShaderState().getTextureId();
			
			this.progressOffset = new PointRotationY(this.position.x,0.075f,this.position.z,0.0f);
			this.progressOffset.setScale(10.0f);
		}
		else if(this.location.primaryInfo.progress.type==2) {
			this.progressSprite = (ModelNode)AppContext.getResourceManager().getNodeByName("demontage");
			this.progressColor = this.progressSprite.getShaderState().getTextureId();
			
			this.progressOffset = new PointRotationY(this.position.x,0.075f,this.position.z,0.0f);
			this.progressOffset.setScale(6.0f);
		}
		else {
			this.progressSprite = (ModelNode)AppContext.getResourceManager().getNodeByName("progress"+(int)this.location.primaryInfo.progress.type);
			this.progressColor = this.progressId;
			this.progressOffset = new PointRotationY(this.position.x, 0.075f, this.position.z, 0.0f);
		}
		this.progressSprite.setTransform(this.progressOffset);
		
		// Every cube gets the 40 template floats from sharedBuffers[3]. The body is then built
		// from ten copies stacked 0.28 apart in Y.
		ModelNode cube = loader.loadModel("progresscube",false);
		float[] cubeVerts = new float[40];
		
		this.sharedBuffers[3].position(0);
		this.sharedBuffers[3].get(cubeVerts);
            
		cube.getMesh().texCoords.data = cubeVerts;
		
		if(this.location.primaryInfo.progress.type == 1){
			for(int i = 0; i < 10; i++){
				this.body.addChild(cube,new PointRotationY(0.0f,0.28f*i,0.0f,0.0f));
			}
		}
		else {
			for(int i = 0; i < 10; i++){
				this.body.addChild(cube,new PointRotationY(0.0f,0.28f*i,0.0f,0.0f));
			}
		}
		this.body.updateMesh();
		
		// Only the first 40 floats, the first cube, get the type's coordinates here. The rest keep
		// the template's until updateFill() reaches them, which is why stepsDone becomes 1. The
		// type is used as an index into the four-entry sharedBuffers.
		this.body.getMesh().texCoords.setPosition(0);
        this.sharedBuffers[location.primaryInfo.progress.type].position(0);
		this.body.getMesh().texCoords.putBuffer(this.sharedBuffers[location.primaryInfo.progress.type]);
		
		this.stepsDone++;
		
		if(this.location.primaryInfo.progress.type == 1) this.labelOffset = new PointRotationY(this.position.x+0.23f,0.05f,0.48f+this.position.z,0.0f);
		else this.labelOffset = new PointRotationY(this.position.x+0.1f,0.05f,this.position.z,0.0f);
		
		this.body.setTransform(this.labelOffset);
		
		// Tool per type: type 0 has two mirrored tools at ±0.4 on x and 1.8 high; type 1 has a
		// bobbing arrow at arrowTarget with scale 2; type 2 has one tool at +0.35 and 2.0 high.
		// Other types set no tool.
		if(this.location.primaryInfo.progress.type == 0)
		{
			this.arrow = new EulerTransform(0.4f+this.position.x,1.80f,this.position.z,0.0f,0.0f,0.0f);
			this.arrowSide = new EulerTransform(-0.4f+this.position.x,1.80f,this.position.z,0.0f,180.0f,0.0f);
			this.toolSprite = (ModelNode)AppContext.getResourceManager().getNodeByName("molot");
			this.toolColor = this.molotId;
		}
		else if(this.location.primaryInfo.progress.type == 1)
		{
			this.arrow = new EulerTransform(this.position.x,this.arrowTarget,this.position.z,0.0f,0.0f,0.0f);
			this.arrow.setScale(2.0f);
			this.toolSprite = (ModelNode)AppContext.getResourceManager().getNodeByName("progressarrow");
			this.toolColor = this.arrowId;
		}
		else if(this.location.primaryInfo.progress.type == 2)
		{
			this.arrow = new EulerTransform(0.35f+this.position.x,2.00f,this.position.z,0.0f,0.0f,0.0f);
			this.toolSprite = (ModelNode)AppContext.getResourceManager().getNodeByName("topor");
			this.toolColor = this.toporId;
		}

		// lastTime is the base for the first frame's animation deltas.
		this.lastTime = GameUtils.getTimerMillis();
	}
	
	public boolean update(long time, AndroidGL20 gl, Camera camera, Light light)
	{
		// Stays true only when the job was already done at the start of this call. A call that
		// completes the job still draws and returns false.
		boolean finished = true;
		
		if(!this.done)
		{
			this.updateProgress(time);
			this.updateFill(time);
			
			if(this.workerA!=null)
			{	
				// workerA is drawn only while path.update() returns true. When it returns false,
				// the turning and walking logic below runs instead.
				if(!this.path.update(this.workerA.getTransform()))
				{
					// at every second waypoint the builder turns and plays its cycle three times
					if(this.turning)
					{
						// Example: a waypoint index of 3 gives 2, which is even, so the path
						// resumes at once. An index of 2 gives 1, which is odd, so the worker
						// turns 90 degrees and plays workerB.
						int index = this.path.getWaypointIndex()-1;
						
						if(index%2 ==0) this.path.resume();
						else 
						{
							this.workerB.getTransform().rotate(Axis.Y, 90.0f);
							this.walking = true;
							this.turning = false;
						}
					}
					if(this.walking)
					{
						// walkCounter advances only when workerB's current frame equals
						// walkCounter % walkCycle, so it counts frames in order rather than calls.
						// With walkSteps 23, the stop ends after 23 matches.
						if(this.workerB.getCurrentFrame() == this.walkCounter % this.walkCycle) this.walkCounter++;
							
						this.workerB.render(gl, camera, light);
						
						if(this.walkCounter >= this.walkSteps)
						{
							this.walkCounter = 0;
							this.walking = false;
							this.turning = true;
							// Undoes the 90-degree turn before moving on, because the transform is
							// shared with workerA.
							this.workerB.getTransform().rotate(Axis.Y, -90.0f);
							this.path.resume();
						}
					}
				}
				else this.workerA.render(gl, camera, light);
			}
			// Type 1 bobs the arrow. Every other type swings the tool with rotateArm(), whose
			// result becomes the next swing direction.
			if(this.location.primaryInfo.progress.type == 1) this.animateArrow(time);
			else this.arrowUp = this.rotateArm(time, this.arrow,this.arrowUp);
			
			if(this.done)
			{
				// Runs only in the call that finishes the job: the label and tool drop by 0.01 per
				// ms of this frame, so a 16 ms frame lowers them by 0.16.
				float value = -0.01f * (time-this.lastTime);
				this.labelOffset.translate(Axis.Y, value);
				
				this.arrow.translate(Axis.Y, value);
			}
			
			this.body.render(gl, camera, light);
			// Transform and texture id are set right before each draw, which also lets toolSprite
			// be drawn twice with different transforms for type 0.
			this.progressSprite.setTransform(this.progressOffset);
			this.progressSprite.getShaderState().setTextureId(this.progressColor);
			this.progressSprite.render(gl, camera, light);
			this.toolSprite.getShaderState().setTextureId(this.toolColor);
			this.toolSprite.setTransform(this.arrow);
			this.toolSprite.render(gl, camera, light);
			
			if(this.location.primaryInfo.progress.type == 0) // второй, зеркальный молоток
			{
				// The side tool's rotation is -90 minus the main tool's, so -5 gives -85 and -80
				// gives -10; its height is copied from the main tool.
				this.arrowSide.setRotation(Axis.Z,-90.0f-this.arrow.getRotation(Axis.Z));
				this.arrowSide.setPosition(Axis.Y,this.arrow.getPosition(Axis.Y));
				this.toolSprite.setTransform(this.arrowSide);
				this.toolSprite.render(gl, camera, light);
			}
			this.lastTime = time;
			finished = false;
		}
		return finished;
	}
	
	private void animateArrow(long timestamp1)
	{
		// Example: with arrowTarget 4.0, the arrow bobs between 3.5 and 4.5 at 0.001 per ms,
		// taking 1000 ms per sweep, while spinning 0.075 degrees per ms.
		long time = timestamp1 - this.lastTime;
		if(this.arrowUp)
		{
			this.arrow.translate(Axis.Y, 0.001f*time);
			if(this.arrow.getPosition(Axis.Y) > this.arrowTarget + 0.5f)
			{	
				this.arrow.setPosition(Axis.Y,this.arrowTarget+0.5f);
				this.arrowUp = false;
			}
		}
		else
		{
			this.arrow.translate(Axis.Y, 0.001f*-time);
			if(this.arrow.getPosition(Axis.Y) < this.arrowTarget-0.5f)
			{
				this.arrow.setPosition(Axis.Y,this.arrowTarget-0.5f);
				this.arrowUp = true;
			}
		}
		this.arrow.rotate(Axis.Y, 0.075f*time);
	}
	
	private void updateProgress(long time){
		// Adds the milliseconds since the last call, cast to int, to the shared progress record.
		// progress becomes done divided by total in float, so a done of 0 gives 0.
		this.location.primaryInfo.progress.done +=
				(
					(int)(time-this.timestamp));
		this.progress = (float)this.location.primaryInfo.progress.done/this.location.primaryInfo.progress.total;
		this.timestamp = time;
	}
	
	private void updateFill(long time){
		// Only progress above 1.0 finishes the job; exactly 1.0 leaves done false. The value is
		// then clamped to 1.
		if(this.progress > 1.0f)
		{
			this.done = true;
			this.progress = 1.0f;
		}
		
		int localDensity = (int)(this.progress * 100.0f)/10; //делить на 10 - потому что 10 кубов
		
		// Example: progress 0.37 gives 37/10 = 3. With stepsDone at 1, cubes 1 and 2 are
		// recoloured at float offsets 40 and 80, and stepsDone becomes 3. Progress 1.0 gives 10,
		// which covers every cube.
		if(localDensity > this.stepsDone)
		{
			for(int i1 = this.stepsDone; i1 < localDensity; i1++){
				// The source buffer is rewound before the put and again before the upload, because
				// each read moves its position. Both calls cover the same 40-float range starting
				// at i1*40.
				this.sharedBuffers[this.location.primaryInfo.progress.type].position(0);
				this.body.getMesh().texCoords.setPosition(i1*40);
				this.body.getMesh().texCoords.putBuffer(this.sharedBuffers[this.location.primaryInfo.progress.type]);
				
				this.sharedBuffers[this.location.primaryInfo.progress.type].position(0);
                this.body.getMesh().texCoords.updateSubData(
                	this.sharedBuffers[this.location.primaryInfo.progress.type], i1*40, 40, true);
				this.stepsDone++;
			}
		}
	}
	
	private boolean rotateArm(long timestamp1, EulerTransform toolTransform, boolean arrowUp1)
	{
		// The swing rate is 0.2 degrees per ms. A frame longer than 225 ms would exceed 45
		// degrees, so the turn is cut to step (20) instead.
		float step = 20.0f;
		
		if(arrowUp1)
		{
			float rotationZ= (float)(timestamp1-this.lastTime) * 0.2f;
			
			if(rotationZ>45.0f)rotationZ = step;
			toolTransform.rotate(Axis.Z,-rotationZ);
			
			// The Z rotation stays between -80 and -5: moving up it turns toward -80, then back
			// toward -5. A 16 ms frame turns it by 3.2 degrees.
			if(toolTransform.getRotation(Axis.Z) < -80.0f)
			{
				toolTransform.setRotation(Axis.Z,-80.0f);
				arrowUp1=false;
			}
		}
		
		else
		{
			float rotationZ=(float)(timestamp1-this.lastTime) * 0.2f;
			
			if(rotationZ>45.0f)rotationZ = step;
			toolTransform.rotate(Axis.Z,rotationZ);
			if(toolTransform.getRotation(Axis.Z) > -5.0f)
			{
				toolTransform.setRotation(Axis.Z,-5.0f);
				arrowUp1 = true;
			}	
		}
		return arrowUp1;
	}
	
	private void loadBuffers()
	{
		// sharedBuffers[0] to [2] hold the coloured coordinates for each progress type, and [3]
		// holds the template given to every cube in init().
		if(!this.initialized)
		{
			this.sharedBuffers = new FloatBuffer[4];
			
			// 4*4*10 bytes gives 40 floats per buffer, the same 40 used per cube in init() and
			// updateFill().
			this.sharedBuffers[0] = ByteBuffer.allocateDirect(4 * 4 * 10).order(ByteOrder.nativeOrder()).asFloatBuffer();
			this.sharedBuffers[0].put(new float[]{
				0.45f, 0.45f, 0.0f, 0.45f, 0.0f, 0.0f, 0.45f, 0.0f, 0.45f, 0.0f, 0.45f, 0.45f, 0.0f, 0.45f, 0.0f, 0.0f, 0.45f, 0.0f, 0.45f, 0.45f, 0.0f, 0.45f, 0.0f, 0.0f, 0.45f, 0.0f, 0.45f, 0.45f, 0.0f, 0.45f, 0.0f, 0.0f, 0.45f, 0.0f, 0.45f, 0.45f, 0.0f, 0.45f, 0.0f, 0.0f});
			this.sharedBuffers[0].position(0);
			
			this.sharedBuffers[1] = ByteBuffer.allocateDirect(4 * 4 * 10).order(ByteOrder.nativeOrder()).asFloatBuffer();
			this.sharedBuffers[1].put(new float[]{
				1.0f, 0.45f, 0.55f, 0.45f, 0.55f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.45f, 0.55f, 0.45f, 0.55f, 0.0f, 1.0f, 0.0f, 1.0f, 0.45f, 0.55f, 0.45f, 0.55f, 0.0f, 1.0f, 0.0f, 1.0f, 0.45f, 0.55f, 0.45f, 0.55f, 0.0f, 1.0f, 0.0f, 1.0f, 0.45f, 0.55f, 0.45f, 0.55f, 0.0f});
			this.sharedBuffers[1].position(0);
			
			this.sharedBuffers[2] = ByteBuffer.allocateDirect(4 * 4 * 10).order(ByteOrder.nativeOrder()).asFloatBuffer();
			this.sharedBuffers[2].put(new float[]{
				0.485f, 1.0f, 0.0f, 1.0f, 0.0f, 0.515f, 0.485f, 0.515f, 0.485f, 0.515f, 0.485f, 1.0f, 0.0f, 1.0f, 0.0f, 0.515f, 0.485f, 0.515f, 0.485f, 1.0f, 0.0f, 1.0f, 0.0f, 0.515f, 0.485f, 0.515f, 0.485f, 1.0f, 0.0f, 1.0f, 0.0f, 0.515f, 0.485f, 0.515f, 0.485f, 1.0f, 0.0f, 1.0f, 0.0f, 0.515f});
			this.sharedBuffers[2].position(0);
			
			this.sharedBuffers[3] = ByteBuffer.allocateDirect(4 * 4 * 10).order(ByteOrder.nativeOrder()).asFloatBuffer();
			
			this.sharedBuffers[3].put(new float[]{
				1.0f, 1.0f, 0.55f, 1.0f, 0.55f, 0.55f, 1.0f, 0.55f, 1.0f, 0.55f, 1.0f, 1.0f, 0.55f, 1.0f, 0.55f, 0.55f, 1.0f, 0.55f, 1.0f, 1.0f, 0.55f, 1.0f, 0.55f, 0.55f, 1.0f, 0.55f, 1.0f, 1.0f, 0.55f, 1.0f, 0.55f, 0.55f, 1.0f, 0.55f, 1.0f, 1.0f, 0.55f, 1.0f, 0.55f, 0.55f});
					
			this.sharedBuffers[3].position(0);

			this.progressCubesId = AppContext.getMaterialManager().addMaterial(new BitmapTexture3("progresscubes"));
			this.progressId = AppContext.getMaterialManager().addMaterial(new BitmapTexture3("progress"));
			this.progressWId = AppContext.getMaterialManager().addMaterial(new BitmapTexture3("progressw"));
			
			this.molotId = AppContext.getMaterialManager().addMaterial(new BitmapTexture3("molot"));
			this.toporId = AppContext.getMaterialManager().addMaterial(new BitmapTexture3("topor"));
			this.arrowId = AppContext.getMaterialManager().addMaterial(new BitmapTexture3("progressarrow"));
			// Set last, so the whole block runs only while the static flag is still false.
			this.initialized = true;
		}
	}

	public int getId()
	{
		return this.id;
	}
	
	/**
	 * init() and updateFill() use this value as the sharedBuffers index, so only 0-3 fit that
	 * array.
	 */
	public int getType(){
		return this.location.primaryInfo.progress.type;
	}
	
	/**
	 * Returns the progress record's message object, not the location passed to the constructor.
	 */
	public MapObject getLocation(){
		return this.location.primaryInfo.progress.message;
	}
	
	public Vector32 getPosition(){
		return this.position;
	}
	
	public void dispose()
	{
		this.world.removeFrontSprite(this.body);
		this.world.removeFrontSprite(this.progressSprite);
		this.body = null;
		this.progressSprite = null;
		// The tool sprite is removed only for types 0 and 2.
		if(this.location.primaryInfo.progress.type == 2 || this.location.primaryInfo.progress.type == 0)
		{
			if(this.toolSprite != null)
			{
				this.world.removeFrontSprite(this.toolSprite);
				this.toolSprite = null;
			}
		}
		// Removes this node itself last, after its parts.
		this.world.removeFrontSprite(this);
	}

	@Override
	public MeshBuffers2 getMesh()
	{
		return null;
	}
	@Override
	public RenderState getShaderState()
	{
		return null;
	}

	/**
	 * Drawing happens in update(long, ...) instead; this render does nothing.
	 */
	@Override
	public void render(AndroidGL20 gl, Camera camera, Light light)
	{
		
		
	}

	@Override
	public void update()
	{
		
		
	}

	@Override
	public Transform getTransform()
	{
		return null;
	}

	@Override
	public void setTransform(Transform listener)
	{
		
		
	}
}
