package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Records to VoiceConfig.RECORD_PATH through VoiceRecorderTask and plays VoiceConfig.PLAY_PATH
 * through VoicePlayer. There is one file of each, and each new one replaces the last.
 */
public class VoiceMessage {
    private int maxKilobytes;
    private int maxSeconds;
    private VoiceRecorderTask recorder;
    private VoicePlayer player;

    /**
     * Constructor
     *
     * @param maxSeconds maximum duration of the recording
     * @param maxKilobytes maximum filesize of the recording
     */
    public VoiceMessage(int maxSeconds, int maxKilobytes) {
        try {
            this.maxSeconds = maxSeconds;
            this.maxKilobytes = maxKilobytes;
            player = new VoicePlayer(VoiceConfig.PLAY_PATH);
            // Deletes any recording or playback file left over from before.
            clearAll();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Constructor
     *
     * All limits will be unlimited
     */
    public VoiceMessage() {
        // VoiceRecorderTask treats any limit of zero or less as no limit.
        this(-1, -1);
    }

    /**
     * Sets the max length of a recording
     *
     * @param max max seconds of the recording
     */
    public void setMaxSeconds(int max) {
        // Takes effect at the next startRecording, because limits are copied into the task when it
        // is created.
        maxSeconds = max;
    }

    /**
     * Sets the maximum filesize of a recording
     *
     * @param max max filesize in kilobytes of the recording
     */
    public void setMaxKilobytes(int max) {
        maxKilobytes = max;
    }

    /**
     * Starts recording user voice
     */
    public void startRecording() {
        try {
            // A new task is created for each recording. A call made while a recording is running
            // is ignored.
            if(recorder == null || recorder.getFinished()) {
                recorder = new VoiceRecorderTask(maxSeconds, maxKilobytes);
                recorder.execute();
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops recording user voice
     */
    public void stopRecording() {
        try {
            if(recorder != null && recorder.getRecording()) {
                // The task stops the recorder later on its own thread; hasRecording waits for it.
                recorder.stopRecording();
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads user's recorded voice from device's memory
     *
     * @param delete true if the recording should be cleared after it's read
     * @return array containing bytes of the recording
     */
    public byte[] readRecording(boolean delete) {
        try {
            if(hasRecording()) {
                File file = new File(VoiceConfig.RECORD_PATH);
                FileInputStream stream = new FileInputStream(file);
                int n = stream.available();
                byte[] data = new byte[n];
                stream.read(data, 0, n);
                stream.close();
                if(delete)
                    file.delete();
                return data;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        // Null when there is no finished recording or the read fails.
        return null;
    }

    /**
     * Deletes user's current recording
     */
    public void deleteRecording() {
        try {
            if(hasRecording())
                new File(VoiceConfig.RECORD_PATH).delete();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays an array of bytes as audio
     *
     * @param soundBytes audio data to play, or null to play the current playback file
     */
    public void playBytes(byte[] soundBytes) {
        try {
            // The player is released before the file is overwritten. With null, the current
            // playback file is played again. play() pauses instead if audio is already playing.
            if(soundBytes != null) {
                player.release();
                writePlaybackFile(soundBytes);
            }
            player.play();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes user's recording and playback file
     */
    public void clearAll() {
        try {
            deleteRecording();
            clearPlaybackFile();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes voice file that is being played
     */
    public void clearPlaybackFile() {
        try {
            // The player is released first so it no longer holds the file being deleted.
            player.release();
            File file = new File(VoiceConfig.PLAY_PATH);
            if(file.exists())
                file.delete();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void pausePlayback() {
        player.pause();
    }

    public void resumePlayback() {
        player.resume();
    }

    /**
     * Writes bytes to file, for playback
     *
     * @param soundBytes audio data to write
     */
    private void writePlaybackFile(byte[] soundBytes) {
        try {
            File file = new File(VoiceConfig.PLAY_PATH);
            if(file.exists())
                file.delete();
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(soundBytes);
            stream.flush();
            stream.close();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true if the user has recorded a message
     *
     * @return true if user has recorded a message or false if there's no recording
     */
    private boolean hasRecording() {
        try {
            // A recording counts only once the file exists and no task is still running.
            if(new File(VoiceConfig.RECORD_PATH).exists() && (recorder == null || recorder.getFinished()))
                return true;
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
