/*
 * Loops one waterfall ambience asset through a MediaPlayer that is prepared on first play and then
 * reused. play either starts the prepared player directly, or sets the data source, prepares
 * asynchronously and starts looping in the prepared callback. The prepared flag picks between
 * these paths. stop releases the player and swaps in a fresh unprepared one, so the next play
 * loads the asset again.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;

import start.MainActivity;

public class WaterfallSoundPlayer {

	private final String path = "music" + File.separator + "l" + File.separator + "waterfall.ogg";
	private MediaPlayer player;
	private boolean prepared;

	public WaterfallSoundPlayer() {
		player = new MediaPlayer();
		prepared = false;
	}

	public void play(float volume) {
		try {
			if (prepared) 
				startPlayback(volume);
			else 				
				prepareAndPlay(volume);

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	private void prepareAndPlay(final float volume) {
		try {
			Log.e("loading started", "+++");

			AssetManager assetManager = MainActivity.instance.getAssets();

			try {
				AssetFileDescriptor afd = assetManager.openFd(path);
				// If opening the asset fails, the error is only printed and preparation is still
				// attempted.
				player.setDataSource(				
						afd.getFileDescriptor(),
						afd.getStartOffset(),
						afd.getLength());
			} catch (Exception e) {
				e.printStackTrace();
			}

			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {						
					Log.e("prepared", "+++");
					// Set only inside the callback, so a play call made before preparation
					// finishes takes the prepare path again.
					prepared = true;
					setVolume(volume);
					mp.setLooping(true);
					mp.start();	
				}
			});

			player.prepareAsync();
			Log.e("started async prepare", "+++");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void startPlayback(float volume) {
		try {
			Log.e("start", "+++");

			setVolume(volume);
			player.setLooping(true);			
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void pause() {
		try {
			player.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		try {
			player.stop();
			prepared = false;
			player.release();
			// A released MediaPlayer cannot be reused, so a new one replaces it.
			player = new MediaPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setVolume(float volume) {
		try {
			player.setVolume(volume, volume);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
