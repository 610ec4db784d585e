/*
 * Plays a single audio file from a fixed path with Android's MediaPlayer, creating the player
 * lazily and preparing it asynchronously. play works as a toggle: it starts, pauses, resumes or
 * restarts depending on state, and playback begins from the prepared callback. When a track ends
 * the player is reset, so the next play prepares the file again; release frees the player
 * entirely, so the next play builds a new one.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;

public class VoicePlayer {
    private String path;//path to sound file
    private MediaPlayer mediaPlayer;
    /**
     * This flag is needed because isPlaying is false both when paused and when idle after a reset;
     * only the flag tells a resume apart from a restart.
     */
    private boolean paused;

    public VoicePlayer(String path) {
        try {
            this.path = path;
            paused = false;
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void play() {
        try {
            if(mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                prepare();
            }
            else if(mediaPlayer.isPlaying())
                pause();
            else if(paused)
                startPlayback();
            else
                prepare();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void prepare() {
        try {
            // If the file is missing, the player stays unprepared and play produces no sound.
            if(fileExists(path)) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        startPlayback();
                    }
                });
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startPlayback() {
        try {
            mediaPlayer.start();
            paused = false;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // Completion resets the player to idle and clears its data source, which is
                    // why the last branch of play prepares again.
                    stop();
                }
            });
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void pause() {
        if(isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void resume() {
        if(mediaPlayer != null && !isPlaying() && paused)
            startPlayback();
    }

    public void stop() {
        if(mediaPlayer != null) {
            // The player is stopped only from a started or paused state; reset then returns it to
            // idle either way.
            if(isPlaying() || paused)
                mediaPlayer.stop();
            paused = false;
            mediaPlayer.reset();
        }
    }

    public void release() {
        try {
            if(mediaPlayer != null) {
                if(mediaPlayer.isPlaying() || paused)
                    mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean getPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    private boolean fileExists(String path) {
        if(path != null) {
            try {
                if(new File(path).exists())
                    return true;
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }
}
