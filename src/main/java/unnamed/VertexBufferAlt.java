/*
 * Keeps float vertex data for OpenGL ES 2.0 in three forms: an optional float array with its
 * count, a direct native-order FloatBuffer sized to count floats, and a GL array buffer handle.
 * Callers allocate, fill the buffer through the put methods, then upload, which generates the
 * buffer, sends count floats with static usage and stores the renderer start count. release and
 * finalize queue the handle for deletion only when that stored count equals the current one.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexBufferAlt {
	public FloatBuffer buffer;
	public int count;
	public float[] data;
	private int handle = -1;
	private int contextId = -1;
	private int target = GLES20.GL_ARRAY_BUFFER;
	private int usage = GLES20.GL_STATIC_DRAW;
	private int floatSize = 4;

	public VertexBufferAlt() {
	}

	public VertexBufferAlt(int count) {
		this();
		this.count = count;
	}

	public VertexBufferAlt(float[] data) {
		this();
		this.data = data;
		count = this.data.length;
	}

	public void allocate() {
		// A count of zero throws; otherwise the size is count times 4 bytes, so 6 floats take 24
		// bytes.
		if (count == 0) {
			throw new RuntimeException("Cannot allocate zero-sized buffer.");
		}

		buffer = ByteBuffer.allocateDirect(count * floatSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public void upload() {
		if (buffer == null) {
			throw new RuntimeException("Buffer is null");
		}
		int[] buf = new int[1];
		GLES20.glGenBuffers(1, buf, 0);
		handle = buf[0];

		// GL never hands out 0 as a buffer name, so a handle of 0 or less ends the upload, and the
		// message includes that value.
		if (handle <= 0) {
			throw new RuntimeException("Error creating virtual buffer object. Handle is " + handle);
		}

		// Resets the position to 0 so the whole buffer is sent, even after puts have moved it.
		buffer.position(0);
		GLES20.glBindBuffer(target, handle);
		GLES20.glBufferData(target, count * floatSize, buffer, usage);
		// Recorded so that later deletion can tell whether the handle belongs to the current
		// context.
		contextId = GameRenderer.getStartCount();

		GLES20.glBindBuffer(target, 0);
	}

	public void bind() {
		GLES20.glBindBuffer(target, handle);
	}

	/**
	 * offset and length are in floats and are multiplied by 4; for example, offset 4 and length 4
	 * replace bytes 16 to 31. The call is skipped entirely when MeshBuffers2.useVbo is false.
	 */
	public void updateSubData(Buffer source, int offset, int length, boolean toUnbind) {
		if (MeshBuffers2.useVbo) {
			GLES20.glBindBuffer(target, handle);
			GLES20.glBufferSubData(target, floatSize * offset, floatSize * length, source);

			if (toUnbind) {
				GLES20.glBindBuffer(target, 0);
			}
		}
	}

	public void setPosition(int v) {
		buffer.position(v);
	}

	public void putFloats(float[] buffer) {
		this.buffer.put(buffer);
	}

	public void putBuffer(FloatBuffer buffer) {
		this.buffer.put(buffer);
	}

	public void putStoredData() {
		this.buffer.put(data);
	}

	public int getPosition() {
		return buffer.position();
	}

	public void clearData() {
		this.data = null;
	}

	public static void noOp() {
	}

	/**
	 * Queues the handle for deletion only when its stored start count is current, and always sets
	 * the handle to 0 afterwards so finalize will not queue it a second time.
	 */
	public void release() {
		data = null;
		buffer = null;

		if (handle != 0 && contextId == GameRenderer.getStartCount()) {
			GlDeleteQueue.queueBuffer(handle);
		}
		handle = 0;
	}

	@Override
	public void finalize() {
		try {
			super.finalize();

			if (handle != 0 && contextId == GameRenderer.getStartCount()) {
				GlDeleteQueue.queueBuffer(handle);
			}
		} catch (Throwable e) {
			Log.e("Buffer", "finalize(): " + e.getMessage());
		}
	}

}
