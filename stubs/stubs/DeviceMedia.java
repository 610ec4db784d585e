package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stands in for the device's media playback under Robolectric (its ShadowMediaPlayer plays only
 * sources it is told about): names each asset file descriptor by its asset path, gives every
 * source a length of LENGTH_MS, and keeps the players made, so a test or Run sees what plays.
 */
public class DeviceMedia {
    public static final int LENGTH_MS = 1000;

    private static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    private static final Set<String> names = new LinkedHashSet<String>();

    /** Call before the program opens media. */
    public static void install(Context context) {
        final AssetManager assets = context.getAssets();
        players.clear();
        names.clear();
        DataSource.setFileDescriptorTransform((fd, offset) -> nameOf(assets, "", fd, offset));
        // The second argument is the preparation delay, here 0, so preparing finishes at once,
        // where a device takes time to read the source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Whether a source, named by its asset or file path, is playing. */
    public static boolean isPlaying(String name) {
        DataSource source = DataSource.toDataSource(name);
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED && source.equals(shadow.getDataSource()))
                return true;
        }
        return false;
    }

    /** The assets now playing. */
    public static List<String> playing() {
        List<String> playing = new ArrayList<String>();
        for (String name : names)
            if (isPlaying(name))
                playing.add(name);
        return playing;
    }

    /** The asset under dir that starts at offset in the package, else the descriptor itself. */
    private static String nameOf(AssetManager assets, String dir, FileDescriptor fd, long offset) {
        try {
            for (String child : assets.list(dir)) {
                String path = dir.isEmpty() ? child : dir + "/" + child;
                String name = nameOf(assets, path, fd, offset);
                if (!name.startsWith(fd.toString()))
                    return name;
                try (AssetFileDescriptor asset = assets.openFd(path)) {
                    if (asset.getStartOffset() == offset) {
                        names.add(path);
                        return path;
                    }
                } catch (IOException notStored) {
                }
            }
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        return fd.toString() + offset;
    }
}
