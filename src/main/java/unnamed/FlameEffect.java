/*
 * Plays a four-frame flame on one quad, whose transform is updated each render by a
 * LookAtAnimation built with the camera. Each frame's texture coordinates sit in their own direct
 * float buffer, and once more than 60 ms have passed, render copies the next frame's coordinates
 * into the mesh.
 */
package unnamed;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FlameEffect extends ModelNode {
	private long lastFrameTime;
	private int frameCount = 4;
	private int frameIndex = 0;
	private long frameInterval = 60; // ms between frames
	/**
	 * Each buffer holds four UV pairs (8 floats, 32 bytes) covering a quarter of the texture
	 * width; for example, frame 1 spans u 0.25 to 0.5.
	 */
	private FloatBuffer[] frameUvBuffers = new FloatBuffer[4];

	public FlameEffect(int width, int height, boolean repeat) {
		super(new QuadSprite(width, height, 1, 1, null, repeat, false));

		frameUvBuffers[0] = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
		frameUvBuffers[0].put(new float[] { 0, 0, 0.25f, 1, 0, 1, 0.25f, 0 }).position(0);
		frameUvBuffers[1] = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
		frameUvBuffers[1].put(new float[] { 0.25f, 0, 0.5f, 1, 0.25f, 1, 0.5f, 0 }).position(0);
		frameUvBuffers[2] = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
		frameUvBuffers[2].put(new float[] { 0.5f, 0, 0.75f, 1, 0.5f, 1, 0.75f, 0 }).position(0);
		frameUvBuffers[3] = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
		frameUvBuffers[3].put(new float[] { 0.75f, 0, 1, 1, 0.75f, 1, 1, 0 }).position(0);

		mesh.noCull = true;
		material.loadTexture(new BitmapTexture3("flame", false, false));
		material.setMaterialName("flame");
		mesh.texCoords.putBuffer(frameUvBuffers[0]);
		mesh.texCoords.setPosition(0);
		lastFrameTime = GameUtils.getTimerMillis();
	}

	/**
	 * Wraps to frame 0 after frame 3 and rewinds the chosen buffer so all 8 floats are read. It
	 * then replaces the mesh's coordinate buffer and writes the same floats through updateSubData.
	 */
	private void advanceFrame() {
		frameIndex++;

		if (frameIndex >= frameCount) {
			frameIndex = 0;
		}

		frameUvBuffers[frameIndex].position(0);
		mesh.texCoords.buffer = frameUvBuffers[frameIndex];
		mesh.texCoords.updateSubData(frameUvBuffers[frameIndex], 0, 8, true);
		lastFrameTime = GameUtils.getTimerMillis();
	}

	@Override
	public void render(AndroidGL20 g, Camera camera, Light light) {
		// Built on the first render, because that is where the camera is first available.
		if (modifier == null) {
			modifier = new LookAtAnimation(camera, 0, 0, false, true);
		}

		modifier.update(transform);

		if (GameUtils.getTimerMillis() - lastFrameTime > frameInterval) {
			advanceFrame();
		}

		mesh.draw(g, material, transform, camera, light);
	}

}
