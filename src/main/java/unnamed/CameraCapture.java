/*
 * On the first getFrame call, opens the device camera, starts a preview on a throwaway
 * SurfaceTexture and asks for one picture. The callback stores the image built from the picture
 * bytes and releases the camera. Every call returns the latest frame, which is null until the
 * callback has run.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * The device camera's picture, shown as the image "!!Camera". The first request takes a picture;
 * until it arrives there is none.
 */
public class CameraCapture {

    private static ImageData frame;
    private static boolean taking;

    public static synchronized ImageData getFrame() {
        if (!taking) {
            // Set before trying, so after a failed open, later calls return the null frame without
            // another attempt.
            taking = true;
            try {
                Camera camera = Camera.open();
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        frame = new ImageData(data);
                        camera.release();
                    }
                });
            } catch (IOException e) {
                Log2.logException(CameraCapture.class, e);
            } catch (RuntimeException e) {
                Log2.logException(CameraCapture.class, e);
            }
        }
        return frame;
    }
}
