/*
 * Controls music, sampled sounds, voice clips and one effect player, each turned on and off by its
 * own flag. Sounds and voice share one pool. Creating the pool also reads the name-to-path list
 * from the context, and each clip is loaded on its first play, with its id cached by name for
 * later plays. The pool is released only once neither sound nor voice needs it. Every public
 * method catches and prints its own exceptions, so a failure returns quietly.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import start.MainActivity;

public class SoundManager {
    private Context context;
    private MusicPlayer music;
    private SoundPoolPlayer pool;
    private WaterfallSoundPlayer effects;
    /**
     * Each start method builds its player only when its flag is off, and each stop method tears it
     * down only when the flag is on, so repeated calls do nothing.
     */
    private boolean musicOn;
    private boolean soundOn;
    private boolean voiceOn;
    private boolean paused;
    private Map<String, String> soundFiles;//file paths
    private Map<String, Integer> soundIds;//ids of loaded sounds

    public SoundManager(Context context, boolean musicOn, boolean soundOn, boolean voiceOn) {
        this.context = context;
        this.musicOn = musicOn;
        this.soundOn = soundOn;
        this.voiceOn = voiceOn;
        paused = false;
        initialize();
    }

    private void initialize() {
        try {
            if(musicOn)
                music = new MusicPlayer();
            // Sound and voice share the pool, so either flag is enough to build it.
            if(soundOn || voiceOn)
                createPool();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadSoundFiles() {
        try {
            SoundListParser parser = new SoundListParser();
            soundFiles = parser.readSoundPaths(context);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startMusic() {
        try {
            if(!musicOn) {
                music = new MusicPlayer();
                musicOn = true;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startSound() {
        try {
            if(!soundOn) {
                createPool();
                soundOn = true;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startVoice() {
        try {
            if(!voiceOn) {
                createPool();
                voiceOn =  true;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopMusic() {
        try {
            if(musicOn) {
                music.release();
                music = null;
                musicOn = false;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopSound() {
        try {
            if(soundOn) {
                // Voice still uses the shared pool, so the pool is kept until stopVoice runs as
                // well.
                if(!voiceOn)
                    releasePool();
                // The effect must be stopped before soundOn is cleared, because stopEffect does
                // nothing once sound is off.
                stopEffect("");
                soundOn = false;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopVoice() {
        try {
            if(voiceOn) {
                if(!soundOn)//don't release pool if sound is still in use
                    releasePool();
                voiceOn = false;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopAll() {
        try {
            // In this order stopSound keeps the pool while voice is on, and stopVoice then
            // releases it because sound is already off, so the pool is freed once.
            stopMusic();
            stopSound();
            stopVoice();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void resumeMusic() {
        try {
            // The music check and call are posted to the activity's UI thread, so musicOn is read
            // when that task runs, not when this method is called.
            MainActivity.instance.runOnUiThread(new Runnable() {
                public void run() {
                    if(musicOn && !music.isPlaying())
                        music.playCurrentTrack();
                }
            });
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setMusicVolume(float v) {
        try {
            if(musicOn)
                music.setVolume(v);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isMusicPlaying() {
        try {
            // Any failure during the check reads as not playing.
            if(musicOn && music.isPlaying())
                return true;
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void pauseMusic() {
        try {
            if(musicOn && music.isPlaying())
                music.pause();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void playSound(String sound, boolean loop, float volume) {
        try {
            // Names missing from the sound list are ignored. A loaded sound plays by its cached
            // id, and an unloaded one is loaded and started in one step by loadSound. One-shot
            // plays ignore the volume argument, and a one-shot first load uses 1.0.
            if(soundOn && soundFiles.containsKey(sound)) {
                if(soundIds.containsKey(sound)) {
                    if(loop)
                        pool.playWithPan(soundIds.get(sound), volume, false, false);
                    else
                        pool.play(soundIds.get(sound), true, true);
                }
                else {//sound isn't loaded yet
                    if(loop)
                        loadSound(sound, loop, volume, false, false);
                    else
                        loadSound(sound, loop, 1.0f, true, true);
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopSample(String sample) {
        try {
            if(soundFiles.containsKey(sample) && soundIds.containsKey(sample))
                pool.stopStream(pool.getStreamId(soundIds.get(sample)));
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setSoundVolume(String sound, float volume) {
        try {
            if(soundOn && soundFiles.containsKey(sound) && soundIds.containsKey(sound))
                pool.setStreamVolume(pool.getStreamId(soundIds.get(sound)), volume);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void playVoiceClip(String clipName) {
        try {
            if(voiceOn && soundFiles.containsKey(clipName)) {
                if(soundIds.containsKey(clipName))
                    pool.play(soundIds.get(clipName), false, false);
                else//sound isn't loaded yet
                    loadSound(clipName, false, 1.0f, false, false);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setEffectVolume(String effect, float volume) {
        try {
            if(soundOn) {
                // The effect player is built on first use and reused afterwards.
                if(effects == null)
                    effects = new WaterfallSoundPlayer();
                effects.play(volume);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startEffect(String effect) {
        try {
            if(soundOn && effects != null)
                effects.pause();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopEffect(String effect) {
        try {
            if(soundOn && effects != null)
                effects.stop();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateEffect(String effect, float volume) {
        try {
            if(effects != null)
                effects.setVolume(volume);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadSound(String sound, boolean loop, float volume, boolean stopCurrent, boolean setAsCurrentSound) {
        try {
            AssetManager assets = context.getAssets();
            Log.e("snd load", "name = " + sound);
            // Loading and playing happen in one pool call, and the id is cached only if that call
            // succeeds, so a failed load is tried again on the next play.
            int soundId = pool.loadAndPlay(assets.openFd(soundFiles.get(sound)), loop, volume, stopCurrent, setAsCurrentSound);
            soundIds.put(sound, soundId);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void unloadSound(String sound) {
        try {
            if(soundOn && soundIds.containsKey(sound)) {
                // Dropping the cached id makes the next play load the file again.
                pool.unload(soundIds.get(sound));
                soundIds.remove(sound);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearSounds() {
        try {
            // The pool is released and made anew with a new empty id map, so every sound
            // reloads on its next play.
            if(soundOn) {
                releasePool();
                createPool();
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopAllSounds() {
        try {
            if(soundOn || voiceOn) {
                // Streams stop for both sound and voice, and the startEffect call then pauses the
                // effect player.
                pool.stopAll();
                startEffect("");
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void togglePaused() {
        paused = !paused;
    }

    public boolean getPaused() {
        return paused;
    }

    public boolean getMusicOn() {
        return musicOn;
    }

    public boolean getSoundOn() {
        return soundOn;
    }

    public boolean getVoiceOn() {
        return voiceOn;
    }

    private void createPool() {
        try {
            // Building the pool only when none exists lets sound and voice share it and keep its
            // cached ids; a new pool starts with a freshly read file list and an empty id map.
            if(pool == null) {
                pool = new SoundPoolPlayer();
                loadSoundFiles();
                soundIds = new HashMap<String, Integer>();
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void releasePool() {
        try {
            // The file list and the id map are dropped with the pool, so the next createPool
            // rebuilds them together.
            if(pool != null) {
                pool.close();
                soundFiles = null;
                soundIds = null;
                pool = null;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
