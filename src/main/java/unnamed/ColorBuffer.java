/*
 * Wraps one stream of floats for OpenGL ES 2.0 as three copies: an optional host array, a direct
 * native-order FloatBuffer and a GL buffer object. Calls go in order: allocate creates the native
 * buffer, putStoredData or the put methods fill it, and upload copies it into a new buffer object
 * that bind and updateSubData then use. contextId keeps GameRenderer.getStartCount() from upload
 * time, and release and finalize pass the id to GlDeleteQueue only while that value still matches.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ColorBuffer {

    /**
     * Number of floats, not bytes or vertices; three RGBA colors give 12.
     */
    public int count;
    public float[] data;
    public FloatBuffer buffer;

    /**
     * Stays -1 until upload assigns a GL name; release sets it to 0, so finalize queues nothing a
     * second time.
     */
    private int bufferId = -1;
    private int contextId = -1;

    private int target = GLES20.GL_ARRAY_BUFFER;
    private int usage  = GLES20.GL_STATIC_DRAW;
    private int elementSize = 4; // bytes

    public ColorBuffer() {

    }

    public ColorBuffer(int count) {
        this();
        this.count = count;
    }

    public ColorBuffer(float[] data) {
        this();
        this.data = data;
        this.count = this.data.length;
    }

    public void allocate() {
        if (count == 0) {
            throw new RuntimeException("Cannot allocate zero-sized buffer.");
        }

        // GLES20 reads from direct memory in native byte order; 12 floats take 48 bytes.
        buffer = ByteBuffer
                .allocateDirect(count * elementSize)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
    }

    public void upload() {
        if (buffer == null) {
            throw new RuntimeException("Buffer is null");
        }

        int ids[] = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        this.bufferId = ids[0];

        if (this.bufferId <= 0) {
            throw new RuntimeException("Error creating virtual buffer object.");
        }

        // glBufferData reads from the buffer's current position, so earlier puts must be rewound
        // first.
        buffer.position(0);
        GLES20.glBindBuffer(target, bufferId);
        GLES20.glBufferData(target, count * elementSize, buffer, usage);

        contextId = GameRenderer.getStartCount();

        GLES20.glBindBuffer(target, 0);
    }

    public void bind() {
        GLES20.glBindBuffer(target, bufferId);
    }

    public void updateSubData(Buffer source, int offset, int count, boolean unbind) {
        if (MeshBuffers2.useVbo) {

            GLES20.glBindBuffer(target, bufferId);
            // offset and count are in floats: offset 3 and count 4 write 16 bytes starting at byte
            // 12. Nothing happens when MeshBuffers2.useVbo is false.
            GLES20.glBufferSubData(target, offset * elementSize, count * elementSize, source);

            if (unbind) {
                GLES20.glBindBuffer(target, 0);
            }
        }
    }

    public void setPosition(int position) {
        buffer.position(position);
    }

    public void putFloats(float[] data) {
        buffer.put(data);
    }

    public void putBuffer(FloatBuffer source) {
        buffer.put(source);
    }

    /**
     * Writes data at the current position and advances past it; writing more than the remaining
     * space throws BufferOverflowException.
     */
    public void putStoredData() {
        buffer.put(data);
    }

    public int getPosition() {
        return buffer.position();
    }

    public void clearData() {
        this.data = null;
    }

    public void release() {
        this.data = null;
        this.buffer = null;

        // The start count must still equal the one stored at upload for the id to be queued;
        // bufferId is zeroed either way.
        if (this.bufferId != 0 && contextId == GameRenderer.getStartCount()) {
            GlDeleteQueue.queueBuffer(this.bufferId);
        }
        this.bufferId = 0;
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
            if (bufferId != 0 && contextId == GameRenderer.getStartCount()) {
                GlDeleteQueue.queueBuffer(this.bufferId);
            }
        } catch (Throwable e) {
            Log.e("Buffer", "finalize(): " + e.getMessage());
        }
    }

    public static void initStatic() {

    }
}
