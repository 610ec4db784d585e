/*
 * Keeps an encoded PNG or JPEG and the bitmap decoded from it, decoding each time new bytes arrive
 * from the constructor, loadAsset or read. The stream body is the mode byte, a count and then the
 * raw bytes, so write and read mirror each other exactly. isReady tells callers whether decoding
 * produced a bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image file (PNG or JPEG) and its decoded bitmap. It loads from an asset path (loadAsset) or
 * from a stream, where its body is its mode (which record file keeps it) and its bytes.
 */
public class ImageData implements ImageSource, ObjectSink, ModeHolder {

    /**
     * Null when the bytes could not be decoded; getWidth and getHeight dereference it, so callers
     * check isReady first.
     */
    public Bitmap bitmap;
    private byte[] bytes;
    private byte mode = MODE_PRIMARY;

    public ImageData() {
    }

    public ImageData(byte[] bytes) {
        setBytes(bytes);
    }

    private void setBytes(byte[] bytes) {
        this.bytes = bytes;
        // Every loader goes through here, so bytes and bitmap always change together.
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public boolean isReady() {
        return bitmap != null;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    /** Loads the image from the asset at path. */
    @Override
    public void loadAsset(String path) throws IOException {
        // Callers pass the path without a leading slash; it is added here.
        InputStream in = AssetLoader.openAsset("/" + path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the stream in 4096-byte chunks until read reports no more data.
            for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
            setBytes(out.toByteArray());
        } finally {
            // Closed in finally, so a failed read or decode still releases the asset stream.
            in.close();
        }
    }

    @Override
    public void write(DataWriter writer) throws IOException {
        writer.writeByte(mode);
        writer.writeCount(bytes.length);
        writer.write(bytes);
    }

    @Override
    public void read(DataReader reader) throws IOException {
        mode = reader.readByte();
        byte[] data = new byte[reader.readCount()];
        reader.readFully(data);
        setBytes(data);
    }

    @Override
    public void setMode(byte mode) {
        this.mode = mode;
    }

    @Override
    public byte getMode() {
        return mode;
    }
}
