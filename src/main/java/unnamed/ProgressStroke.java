/*
 * Animates a stroke sprite by swapping the quad's texture coordinates through eight cells of one
 * texture sheet. The constructor builds eight 4-vertex coordinate sets, loads the texture and
 * shows the last cell. restart() rewinds the animation. After that, each advance() call that comes
 * more than 25 ms after the previous step moves one cell, from 0 to 7, and then stays on 7.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ProgressStroke extends ModelNode {
	// texture coordinates of the eight cells of the 3x3 stroke sheet
	private FloatBuffer[] frameBuffers = null;
	
	private int frame;
	private long frameDelay;
	private long lastTime;

	public ProgressStroke(float width, float height, boolean billboard) {
		super(new QuadSprite(width,height,1.0f,1.0f,null,billboard,true));
		
		// Starts on cell 7, the same cell the advance() sequence ends on.
		this.frame = 7;
		this.frameDelay = 25L;
		
		if(frameBuffers == null){
			frameBuffers = new FloatBuffer[8];
			
			// Each set is 8 floats (four u,v pairs, 32 bytes) in a direct native-order buffer.
			// Cells 0-2 cover the top row of thirds, 3-5 the middle row, and 6-7 the first two of
			// the bottom row.
			frameBuffers[0] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			frameBuffers[0].put(new float[]{
					0.0f, 0.0f, 
					1.0f/3.0f, 1.0f/3.0f, 
					0.0f, 1.0f/3.0f, 
					1.0f/3.0f, 0.0f});
			
			frameBuffers[1] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			frameBuffers[1].put(new float[]{
					1.0f/3.0f, 0.0f,
					1.0f/3.0f*2.0f, 1.0f/3.0f,
					1.0f/3.0f, 1.0f/3.0f,
					1.0f/3.0f*2.0f, 0.0f
			});
			
			frameBuffers[2] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			frameBuffers[2].put(new float[]{
					1.0f/3.0f*2.0f, 0.0f,
					1.0f, 1.0f/3.0f,
					1.0f/3.0f*2.0f, 1.0f/3.0f,
					1.0f, 0.0f
			});
			
			frameBuffers[3] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			frameBuffers[3].put(new float[]{
					0.0f, 1.0f/3.0f,
					1.0f/3.0f, 1.0f/3.0f*2.0f,
					0.0f, 1.0f/3.0f*2.0f,
					1.0f/3.0f, 1.0f/3.0f
			});
			
			frameBuffers[4] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			frameBuffers[4].put(new float[]{
					1.0f/3.0f, 1.0f/3.0f,
					1.0f/3.0f*2.0f, 1.0f/3.0f*2.0f,
					1.0f/3.0f, 1.0f/3.0f*2.0f,
					1.0f/3.0f*2.0f, 1.0f/3.0f
			});
			
			frameBuffers[5] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			frameBuffers[5].put(new float[]{
					1.0f/3.0f*2.0f, 1.0f/3.0f,
					1.0f, 1.0f/3.0f*2.0f,
					1.0f/3.0f*2.0f, 1.0f/3.0f*2.0f,
					1.0f, 1.0f/3.0f
			});
			
			frameBuffers[6] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			frameBuffers[6].put(new float[]{
					0.0f, 1.0f/3.0f*2.0f,
					1.0f/3.0f, 1.0f,
					0.0f, 1.0f,
					1.0f/3.0f, 1.0f/3.0f*2.0f
			});
			
			frameBuffers[7] = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			frameBuffers[7].put(new float[]{
					1.0f/3.0f, 1.0f/3.0f*2.0f,
					1.0f/3.0f*2.0f, 1.0f,
					1.0f/3.0f, 1.0f,
					1.0f/3.0f*2.0f, 1.0f/3.0f*2.0f
			});
		}
		this.mesh.hasTexCoords = true;
		this.mesh.hasColors = false;
		
		this.material.loadTexture(new BitmapTexture3("stroke",true));
		
		// Writes cell 7 from the start of the mesh's texture-coordinate array. The source buffer
		// is rewound first because put() left its position at the end.
		this.mesh.texCoords.setPosition(0);
		
		frameBuffers[7].position(0);
		this.mesh.texCoords.putBuffer(frameBuffers[7]);
		
		this.lastTime = GameUtils.getTimerMillis();
	}

	/**
	 * Moves one cell every 25 ms, up to the last. Once frame passes 6 this returns false, whatever
	 * was passed in.
	 * Otherwise it returns the argument unchanged.
	 */
	public boolean advance(boolean finished) {
		if(GameUtils.getTimerMillis()-this.lastTime>this.frameDelay ){
			// The frame stops at 7. Example: from 6 it moves to 7, which is above 6, so false is
			// returned.
			if(this.frame < this.frameBuffers.length-1) this.frame++;
			if(this.frame > this.frameBuffers.length-2) finished = false;
			// The buffer is rewound before each upload because the previous read moved its
			// position.
			frameBuffers[this.frame].position(0);
			this.mesh.texCoords.updateSubData(frameBuffers[this.frame],0,8,false);
			this.lastTime = GameUtils.getTimerMillis();
		}
		return finished;
	}

	public void restart() {
		// The value -1 is never used as an index, because the next advance() increments it to 0
		// first.
		this.frame = -1;
	}
}
