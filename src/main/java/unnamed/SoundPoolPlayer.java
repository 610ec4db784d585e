/*
 * Wraps one SoundPool of up to 16 streams for short effects, tracking which sound ids have
 * finished loading and which stream ids have been started. Loads are asynchronous: load and
 * loadAndPlay return the sound id at once. The load-complete callback adds it to loadedSounds,
 * which play and playWithPan check before starting. Volume, rate, pan and loop settings are stored
 * fields applied to each new play, with pan split into left and right gains. streamIds keeps the
 * latest stream per sound and currentStreamId the one marked current, so callers can stop or
 * adjust them later.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SoundPoolPlayer {

	private SoundPool soundPool;
	private int maxStreams;
	private int quality;
	private int priority;
	private int loopMode;
	/**
	 * -1 until the first load; afterwards the id returned by the most recent load call.
	 */
	private int lastSoundId;

	private float rate;
	private float volume;
	private float leftVolume;
	private float rightVolume;
	private float pan;
	private final float minRate = 0.1f;
	/**
	 * Pan runs from 0 to 2 here, so 1, not 0, is the centre where both channels are full.
	 */
	private final float centerPan = 1f;
	private final float maxRate = 2.0f;
	private final float minPan = 0f;
	private final float panRange = 2f;

	private Set<Integer> loadedSounds;
	private Map<Integer, Integer> streamIds = new HashMap<Integer, Integer>();//last stream of each sound
	private Set<Integer> startedStreams = new HashSet<Integer>();//every stream played since stopAll
	private int currentStreamId;
	private boolean enabled;

	public SoundPoolPlayer() {
		maxStreams = 16;
		quality = 0;
		priority = 1;
		loopMode = 0;
		lastSoundId = -1;

		rate = 1f;
		volume = 1f;
		leftVolume = 1f;
		rightVolume = 1f;
		pan = centerPan;

		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, quality);
		loadedSounds = new HashSet<Integer>();
		// -1 means no stream has been marked current yet.
		currentStreamId = -1;
		enabled = true;
	}

	public synchronized int load(AssetFileDescriptor afd) {
		try {
			// The pool has a single load listener, so this replaces any play-on-load listener set
			// by loadAndPlay.
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {			
				@Override
				public void onLoadComplete(SoundPool arg0, int soundId, int success) {
					loadedSounds.add(soundId);
				}
			});
			// If load throws, the previous lastSoundId is returned.
			lastSoundId = soundPool.load(afd, priority);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lastSoundId;
	}

	/**
	 * Plays the sound as soon as its load completes. The id is returned before that happens, and
	 * the listener, set before the load starts, replaces any earlier one.
	 */
	public synchronized int loadAndPlay(final AssetFileDescriptor afd, final boolean loop, final float volume, 
			final boolean stopCurrent, final boolean setAsCurrentSound) 
	{
		try {
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {						
				@Override
				public void onLoadComplete(SoundPool arg0, int soundId, int success) {
					loadedSounds.add(soundId);

					// loop picks playWithPan, which repeats forever at the given volume; otherwise
					// play uses the stored gains and loopMode.
					if (loop) 
						playWithPan(soundId, volume, stopCurrent, setAsCurrentSound);
					else
						play(soundId, stopCurrent, setAsCurrentSound);							
				}					
			});
			lastSoundId = soundPool.load(afd, priority);
			Log.e("sound", lastSoundId + " = " + afd);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return lastSoundId;
	}

	/**
	 * With stopCurrent set, the current stream is stopped first. Only setAsCurrentSound updates
	 * currentStreamId.
	 */
	public void play(int soundId, boolean stopCurrent, boolean setAsCurrentSound) {
		try {
			if (stopCurrent)
				soundPool.stop(currentStreamId);

			// A sound whose load has not completed is skipped silently, though the stop above has
			// already run.
			if (loadedSounds.contains(soundId)) {
				Log.v("playing", soundId+"");

				if (setAsCurrentSound)
					streamIds.put(soundId, currentStreamId = soundPool.play(soundId, leftVolume, rightVolume, priority, loopMode, rate));
				else 
					streamIds.put(soundId, soundPool.play(soundId, leftVolume, rightVolume, priority, loopMode, rate));
				startedStreams.add(streamIds.get(soundId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopAll() {
		try {
			// Only streams started since the last stopAll are stopped; streamIds and
			// currentStreamId keep their values.
			for (int streamId : startedStreams)
				soundPool.stop(streamId);
			startedStreams.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: volume 0.8 with pan 1.5 gives right 0.8 and left 0.4. With the default pan 1,
	 * volume 1 gives left 1 and right 1.
	 */
	public void setVolume(float volume) {
		try {
			this.volume = volume;
			// Pan below the centre keeps left full and scales right by pan; at or above it, right
			// stays full and left is scaled by 2 minus pan.
			if (pan < centerPan) {
				leftVolume = this.volume;
				rightVolume = this.volume * pan;
			} else {
				rightVolume = this.volume;
				leftVolume = this.volume * (panRange - pan);
			}	

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setRate(float rate) {
		try {
			this.rate = rate;
			// Clamped to 0.1 to 2.0; for example 3 becomes 2 and 0 becomes 0.1.
			if (this.rate < minRate)
				this.rate = minRate;

			if (this.rate > maxRate)
				this.rate = maxRate;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 	A value of 0.0 means left channel only.
	 *  A value of 1.0 means both channels at full volume.
	 *  A value of 2.0 means right channel only.
	 */
	public void setPan(float pan) {
		try {        	
			// Values outside 0 to 2 leave pan unchanged; a valid value at once recomputes both
			// gains from the stored volume.
			if (pan < minPan || pan > panRange) {
			} else {
				this.pan = pan;	
				setVolume(volume);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		

	public void unload(int soundId) {
		try {
			if (loadedSounds.contains(soundId)){
				soundPool.unload(soundId);
				loadedSounds.remove(soundId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		try {
			if (soundPool != null ) {
				soundPool.release();
				// The loaded set is replaced, so no earlier sound id passes the play checks after
				// release.
				loadedSounds = new HashSet<Integer>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLoop(int loop) {
		try {        	
			// loop counts total plays and becomes SoundPool's extra-repeat count: 3 gives 2, while
			// 1, 0 or any negative value give 0 (play once).
			this.loopMode = loop-1;
			if (loopMode < 0) 
				loopMode = 0;

		} catch (Exception e) {
			e.printStackTrace();
		}        	
	}

	public void close() {
		try {
			release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}	

	public void playWithPan(int soundId, float volume, boolean stopCurrent, boolean setAsCurrentSound) {
		try {
			if (stopCurrent)
				soundPool.stop(currentStreamId);

			if (loadedSounds.contains(soundId)) {				
				// Gains come from the argument volume and the stored pan, not from leftVolume and
				// rightVolume; loop -1 repeats until the stream is stopped.
				float[] stereoVolumes = computeStereoVolumes(volume);

				Log.v("playing", soundId+"");
				if (setAsCurrentSound) {
					streamIds.put(soundId, currentStreamId = soundPool.play(soundId, stereoVolumes[0], stereoVolumes[1], priority, -1, rate));
				} else 
					streamIds.put(soundId, soundPool.play(soundId, stereoVolumes[0], stereoVolumes[1], priority, -1, rate));
				startedStreams.add(streamIds.get(soundId));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Index 0 is the left gain and index 1 the right; pan 0.5 with volume 0.6 gives left 0.6 and
	 * right 0.3.
	 */
	private float[] computeStereoVolumes(float volume) {
		float[] volumes = null;		
		try {
			volumes = new float[2];

			if (pan < centerPan) {
				volumes[0] = volume;
				volumes[1] = pan * volume;
			} else {
				volumes[1] = volume;
				volumes[0] = (panRange - pan) * volume;
			}
		} catch (Exception e) {
			e.printStackTrace();
			volumes = null;
		}
		return volumes;
	}

	public void setStreamVolume(int streamId, float volume) {
		try {
			float[] stereoVolumes = computeStereoVolumes(volume);
			// Changes an already playing stream without touching the volume stored for later
			// plays.
			soundPool.setVolume(streamId, stereoVolumes[0], stereoVolumes[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * The stream that last played the sound, 0 (no stream) if it never played.
	 */
	public int getStreamId(int soundId) {
		Integer streamId = streamIds.get(soundId);
		return streamId == null ? 0 : streamId;
	}

	public void stopStream(int streamId) {
		try {
			soundPool.stop(streamId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
