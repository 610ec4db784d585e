package stubs;

import android.media.MediaRecorder;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stands in for the device's recorder under Robolectric (ShadowMediaRecorder writes no file): as
 * on the device, prepare opens the output file and fails where it can't, start writes what the
 * microphone hears, set in microphone, to it, and stop finishes the file with its last bytes (here
 * the length of what was heard).
 */
@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {
    public static byte[] microphone = new byte[0];

    @Implementation
    @Override
    protected void prepare() {
        try {
            new RandomAccessFile(getOutputPath(), "rw").close();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        super.prepare();
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        // The whole microphone array is written once, here, and the file closed, where a device
        // keeps writing audio until stop.
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(microphone);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getOutputPath(), true))) {
            out.writeInt(microphone.length);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
