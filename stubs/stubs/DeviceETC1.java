package stubs;

import android.opengl.ETC1;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's ETC1 codec under Robolectric, whose natives answer nothing: it reads
 * the PKM header (magic "PKM 10", then the padded and the real width and height, big-endian) as
 * ETC1Util asks, so the program's compressed texture loads run. Nothing is decoded.
 */
@Implements(ETC1.class)
public class DeviceETC1 {

    @Implementation
    protected static boolean isValid(Buffer header) {
        ByteBuffer b = (ByteBuffer) header;
        // Checks only magic and nonzero size; the device also checks format and padded size, and
        // allows zero.
        return b.get(0) == 'P' && b.get(1) == 'K' && b.get(2) == 'M' && b.get(3) == ' '
                && b.get(4) == '1' && b.get(5) == '0' && getWidth(header) > 0 && getHeight(header) > 0;
    }

    @Implementation
    protected static int getWidth(Buffer header) {
        return ((ByteBuffer) header).getShort(12) & 0xFFFF;
    }

    @Implementation
    protected static int getHeight(Buffer header) {
        return ((ByteBuffer) header).getShort(14) & 0xFFFF;
    }
}
