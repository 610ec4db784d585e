package stubs;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Stands in for the device's SoundPool under Robolectric (ShadowSoundPool loads no file
 * descriptors and gives every play stream 1): loads asset file descriptors and reports each load
 * on the main looper, as the device does, and gives each play its own stream, kept in streams
 * until it is stopped.
 */
@Implements(SoundPool.class)
public class DeviceSoundPool extends ShadowSoundPool {
    /** Streams playing, by stream id; a test clears it first. */
    public static final Map<Integer, Playback> streams = new HashMap<Integer, Playback>();
    private static int lastId;

    @RealObject
    private SoundPool pool;
    private SoundPool.OnLoadCompleteListener listener;

    @Implementation
    protected int load(final AssetFileDescriptor afd, int priority) {
        final int soundId = ++lastId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null)
                listener.onLoadComplete(pool, soundId, afd.getLength() > 0 ? 0 : 1);
        });
        return soundId;
    }

    @Implementation
    @Override
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        this.listener = listener;
        super.setOnLoadCompleteListener(listener);
    }

    @Override
    protected int _play(int soundId, float left, float right, int priority, int loop, float rate) {
        super._play(soundId, left, right, priority, loop, rate);
        // Streams take ids from the counter sounds use, where a device numbers them apart.
        streams.put(++lastId, new Playback(soundId, left, right, priority, loop, rate));
        return lastId;
    }

    @Implementation
    protected void stop(int streamId) {
        streams.remove(streamId);
    }
}
