/*
 * Plays three bundled music assets in a repeating rotation through one Android MediaPlayer.
 * playCurrentTrack picks the path through order and trackIndex and passes it to playTrack.
 * playTrack opens the asset via MainActivity.instance, prepares it asynchronously and starts it
 * from the prepared callback. startPlayback applies the stored volume and installs a completion
 * listener that resets the player and calls playNext, which advances trackIndex and plays again.
 * The paused flag is set by pause and cleared by startPlayback and reset, and it decides whether
 * playTrack resumes or reloads.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import start.MainActivity;

public class MusicPlayer {

	private MediaPlayer mediaPlayer;
	private boolean paused;
	private float volume;
	private List<String> playlist;
	/**
	 * Play order as indices into playlist; trackIndex walks this array, not playlist itself.
	 */
	private int [] order;
	private int trackIndex;

	public MusicPlayer() {
		try {
			mediaPlayer = new MediaPlayer();
			paused = false;
			volume = 0.75f;

			playlist = new ArrayList<String>();
			playlist.add("music" + File.separator + "music_1.ogg");
			playlist.add("music" + File.separator + "music_2.ogg");
			playlist.add("music" + File.separator + "music_3.ogg");
			order = new int [] {0, 1, 2};
			trackIndex = 0;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the player while it is playing or paused. playTrack creates a new player if the old
	 * one was released.
	 */
	public void stop() {
		try {
			if (mediaPlayer != null && (mediaPlayer.isPlaying() || paused)) {
				reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playTrack(final String path) {
		try {
			// A paused player still holds its prepared source, so it resumes instead of reloading
			// the asset.
			if (paused && mediaPlayer!=null) {        
				startPlayback();
			} else {


				// stop and release leave the field null, so a new player is made here before
				// loading.
				if (mediaPlayer == null) 
					mediaPlayer = new MediaPlayer();

				AssetManager assetManager = MainActivity.instance.getAssets();
				AssetFileDescriptor afd = assetManager.openFd(path);			

				mediaPlayer.setDataSource(
						afd.getFileDescriptor(),
						afd.getStartOffset(),
						afd.getLength());
				afd.close();

				// Preparation completes on a later callback, and that callback is what calls
				// startPlayback.
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						startPlayback();	

					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void setVolume(float volume) {
		try {
			if (mediaPlayer != null) {
				// With no player the call is ignored and the stored volume keeps its old value.
				this.volume = volume;	  	
				mediaPlayer.setVolume(this.volume, this.volume);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	private void startPlayback() {
		try {
			setVolume(volume);
			mediaPlayer.start();

			if (paused) 
				paused = false;

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						reset();
						playNext();					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playNext() {
		try {
			if (isPlaying()) {
				mediaPlayer.stop();
			}

			// round-robin
			trackIndex++;
			// With three entries, index 2 becomes 3 and wraps back to 0.
			if (trackIndex >= order.length)
				trackIndex = 0;

			playCurrentTrack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playCurrentTrack() {
		try {
			playTrack(playlist.get(order[trackIndex]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				paused = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		try {
			// reset after stop returns the player to its idle state, so playTrack can give it a
			// new data source.
			mediaPlayer.stop();
			mediaPlayer.reset();

			if (paused) 
				paused = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		try {
			reset();
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		try {
			if (mediaPlayer != null) {
				return mediaPlayer.isPlaying();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}     
}
