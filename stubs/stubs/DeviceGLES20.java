package stubs;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stands in for the device's OpenGL ES 2.0 driver under Robolectric, which has no renderer:
 * besides ShadowGLES20's shader, program and texture names, it hands out buffer object names
 * (1, 2, ...), as glGenBuffers does on a device, so the program's buffer uploads run. Nothing is
 * drawn.
 */
@Implements(GLES20.class)
public class DeviceGLES20 extends ShadowGLES20 {
    private static int bufferCount;

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        for (int i = 0; i < n; i++) {
            // A short array throws ArrayIndexOutOfBoundsException here; Android's binding throws
            // IllegalArgumentException.
            buffers[offset + i] = ++bufferCount;
        }
    }
}
