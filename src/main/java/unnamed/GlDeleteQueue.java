package unnamed;

import android.opengl.GLES20;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * OpenGL ES requires that delete method be called from the OpenGL context's
 * thread so we must put an opengl texture id on a queue to be deleted whenever
 * opengl render methods are being called.
 */
public class GlDeleteQueue {

	/**
	 * Concurrent queues let any thread queue ids while the GL thread drains them.
	 */
	private static ConcurrentLinkedQueue<Integer> textureIds = new ConcurrentLinkedQueue<Integer>();
	private static ConcurrentLinkedQueue<Integer> bufferIds = new ConcurrentLinkedQueue<Integer>();

	private GlDeleteQueue() {
	};

	/**
	 * Must run on the GL thread. Each queue is drained until empty, so ids added during the drain
	 * are deleted in this same call.
	 */
	public static void deleteQueued() {
		if (!textureIds.isEmpty()) {
			while (!textureIds.isEmpty()) {
				int textureId = textureIds.poll();
				int[] handle = new int[] { textureId };
				GLES20.glDeleteTextures(1, handle, 0);
			}
		}

		if (!bufferIds.isEmpty()) {
			while (!bufferIds.isEmpty()) {
				int bufferId = bufferIds.poll();
				int[] handle = new int[] { bufferId };
				GLES20.glDeleteBuffers(1, handle, 0);
			}
		}
	}

	public static void queueTexture(int textureId) {
		textureIds.add(textureId);
	}

	public static void queueModelTexture(SceneNode model) {
		int textureId = AppContext.getMaterialManager().getMaterial(model.getShaderState().getTextureId()).getTextureHandle();
		queueTexture(textureId);
	}

	public static void queueBuffer(int bufferId) {
		bufferIds.add(bufferId);
	}

	/**
	 * Discards the queued ids without deleting them on the GPU.
	 */
	public static void clearQueues() {
		textureIds.clear();
		bufferIds.clear();
	}
}
