/*
 * Plays a short parchment open/close sequence by drawing one of five parchment models per frame,
 * with two flat side quads that slide in and back out while it runs. start() arms the timer, and
 * render() both advances the step sequence (at most one step per frameDelay) and draws. The
 * sequence holds at its midpoint until reset() lets the second half play. All five models share
 * the texture and shader loaded for the first one, which getMesh() and getShaderState() expose.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

public class ParchmentAnimation implements SceneNode{
	@Override
	public CullShape getBounds() {
		return null;
	}
	@Override
	public void setBounds(CullShape bounds){}
	@Override
	public void addModifier(Animation modifier){}
	
	private long lastTime;

	/**
	 * Indexed by frame; update() walks indices 0 through 4, so this array must hold exactly five
	 * models.
	 */
	private ModelNode parchments[];
	private ModelNode sides[];
	
	private Transform transform = null;
	
	private float spacing = 25.0f;
	private int frame = 0;
	private boolean running = false;
	/**
	 * Indexed by stepIndex, and only indices 1 through 7 are read while stepping. frameSteps picks
	 * the parchment model, and frameOffsets sets how far each side quad moves in from ±spacing.
	 * Both climb to index 4 and mirror back.
	 */
	private int[] frameOffsets = new int[]{0, 2, 8, 12, 13, 12, 8, 2};
	private int[] frameSteps = new int[]{0,1,2,3,4,3,2,1};
	private int stepIndex = 0;
	private boolean finished = false;
	private long frameDelay = 45L;
	
	public ParchmentAnimation(){
		RawModelLoader loader = new RawModelLoader();
	
		//загрузка и настройка моделей свитков
		this.parchments = new ModelNode[5];
		this.parchments[0] = loader.loadModel("parchment",false);
		this.parchments[0].getShaderState().loadTexture(new CompressedTexture("parchment",true,10));
		
		this.parchments[0].getShaderState().shader = AppContext.getShaderManager().getShaderIdByName("etcalphalight");
		
		for(int i = 1; i < this.parchments.length; i++){
			this.parchments[i] = loader.loadModel("parchment"+(i+1),false);
			// Models 1-4 reuse the first model's texture id and shader, so only one texture is
			// loaded.
			this.parchments[i].getShaderState().setTextureId(this.parchments[0].getShaderState().getTextureId());
			this.parchments[i].getShaderState().shader = this.parchments[0].getShaderState().shader;
		}

		this.sides = new ModelNode[2];
		this.sides[0] = new ModelNode(new QuadSprite(13.0f,35.0f,0.0f,0.0f,new Color2(0,0,0,0),false,true));
		this.sides[1] = new ModelNode(new QuadSprite(13.0f,35.0f,0.0f,0.0f,new Color2(0,0,0,0),false,true));
		
		this.sides[0].getShaderState().setDepthEnabled(false);
		this.sides[1].getShaderState().setDepthEnabled(false);
		
		this.sides[0].getMesh().noCull = true;
		this.sides[1].getMesh().noCull = true;
		// The side quads start at x = -25 and +25 (∓spacing); render() later moves them only along
		// X.
		this.sides[0].setTransform(new PointRotationY(-spacing,0.5f,0.0f,0.0f));
		this.sides[1].setTransform(new PointRotationY(spacing,0.5f,0.0f,0.0f));
		
		this.sides[0].getShaderState().shader = ShaderType.PerVertexColoredShaderNoLight.getId();
		this.sides[1].getShaderState().shader = ShaderType.PerVertexColoredShaderNoLight.getId();
		this.refreshSprites();
	}

	@Override
	public void render(AndroidGL20 gl, Camera camera, Light light){
		// A step happens only while running, not paused at the midpoint, and when strictly more
		// than frameDelay (45 ms) has passed since the last step. The parchment draw below runs on
		// every call regardless.
		if(this.running && !this.finished && GameUtils.getTimerMillis()-this.lastTime > this.frameDelay){
			this.sides[0].getShaderState().setDepthEnabled(true);
			this.sides[1].getShaderState().setDepthEnabled(true);
			
			this.stepIndex++;
			// the animation pauses half-way until reset() is called
			if(this.stepIndex == 4)
			{
				this.finished = true;
			}
			// After step 7 the node goes back to its rest state (model 0, stopped, sides' depth
			// test off), so a later start() replays from step 1.
			if(this.stepIndex>7){
				this.frame = 0;
				this.stepIndex = 0;
				this.running = false;
				this.sides[0].getShaderState().setDepthEnabled(false);
				this.sides[1].getShaderState().setDepthEnabled(false);
			}else{
				this.frame = this.frameSteps[this.stepIndex];
				// Example: at step 4 the offset is 13, which puts the sides at x = -12 and +12; at
				// step 7 the offset is 2, which gives -23 and +23.
				this.sides[0].getTransform().setPosition(Axis.X,-(this.spacing-this.frameOffsets[this.stepIndex]));
				this.sides[1].getTransform().setPosition(Axis.X,this.spacing-this.frameOffsets[this.stepIndex]);
			
			}
			
			this.lastTime = GameUtils.getTimerMillis();
			
		}
		
		// The parchment is drawn with this node's own transform, which stays null until
		// setTransform() is called.
		this.parchments[this.frame].getMesh().draw(gl,this.parchments[this.frame].getShaderState(),this.transform,camera,light);
		
		// The sides are drawn only while running, under the unlit per-vertex-colour shader
		// activated here, and they receive no light.
		if(this.running){
			AppContext.getShaderManager().activateByType(ShaderType.PerVertexColoredShaderNoLight);
			
			this.sides[0].render(gl, camera, null);
			this.sides[1].render(gl, camera, null);
		}
	
	}
	
	/**
	 * Changes the shader of the five parchment models only; the side quads keep theirs.
	 */
	public void setShader(ShaderType type){
		for(int i = 0; i < this.parchments.length; i++){
			this.parchments[i].getShaderState().shader = type.getId();
		}
	}
	@Override
	public void setTransform(Transform transform){
		this.transform = transform;
	}
	@Override
	public MeshBuffers2 getMesh(){
		return this.parchments[0].getMesh();
	}
	@Override
	public RenderState getShaderState(){
		return this.parchments[0].getShaderState();
	}

	public int getFrame() {
		return this.frame;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}
	public boolean isRunning() {
		return this.running;
	}

	public void start() {
		this.running = true;
		this.lastTime = GameUtils.getTimerMillis();
	}


	/**
	 * Freezes stepping on the current frame; reset() lets it continue.
	 */
	public void finish() {
		this.finished = true;
	}

	/**
	 * Also restarts the step timer, so the first step after the pause waits a full frameDelay.
	 */
	public void reset() {
		this.finished = false;
		this.lastTime = GameUtils.getTimerMillis();
	}
	
	public boolean isFinished() {
		
		return this.finished;
	}
	
	@Override
	public void update(){
		for(int i = 0; i <= 4; i++){
			this.parchments[i].update();
		}
		this.sides[0].update();
		this.sides[1].update();
	}
	
	@Override
	public Transform getTransform(){
		return this.transform;
	}
	
	/**
	 * Frees the host-side arrays of every parchment mesh; the constructor calls this once the
	 * models are set up.
	 */
	public void refreshSprites(){
		for(int i = 0; i < this.parchments.length; i++){
			this.parchments[i].getMesh().freeHostArrays();
		}
	}
}
