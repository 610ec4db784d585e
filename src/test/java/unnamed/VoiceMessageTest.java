/*
 * Drives VoiceMessage recording and playback under Robolectric, with DeviceMediaRecorder in place
 * of the recorder. Background work queues on a paused executor that each test runs by hand, so the
 * test decides when the recording task runs relative to the start, stop and read calls. The
 * microphone hears 2048 bytes of 7, and a recording is checked by its first bytes, since
 * DeviceMediaRecorder's stop appends more after them.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.DeviceMedia;
import stubs.DeviceMediaRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMediaRecorder.class)
public class VoiceMessageTest {
    private final PausedExecutorService background = new PausedExecutorService();
    private final byte[] heard = new byte[2048];
    private VoiceMessage voice;

    @Before
    public void setUp() {
        // The recorder's output file needs its folder to exist before prepare opens it.
        new File(VoiceConfig.RECORD_PATH).getParentFile().mkdirs();
        DeviceMedia.install(RuntimeEnvironment.getApplication());
        // AsyncTasks now wait on background until runAll, instead of running at once.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Arrays.fill(heard, (byte) 7);
        DeviceMediaRecorder.microphone = heard;
        voice = new VoiceMessage(-1, 1);
    }

    @Test
    public void recordingComesBackAndPlays() {
        voice.startRecording();
        background.runAll();
        byte[] recording = voice.readRecording(true);
        // Only the first 2048 bytes are the heard ones; stop appended the length after them.
        assertArrayEquals(heard, Arrays.copyOf(recording, heard.length));

        voice.playBytes(recording);
        // Idling the main looper lets pending main-thread work run before the player's state is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(DeviceMedia.isPlaying(VoiceConfig.PLAY_PATH));
    }

    @Test
    public void failedRecordingAllowsTheNext() {
        File blocker = new File(VoiceConfig.RECORD_PATH, "blocker");
        // A folder made inside RECORD_PATH turns that path into a directory, so prepare cannot
        // open it as the output file and this recording fails.
        blocker.mkdirs();
        voice.startRecording();
        background.runAll();
        assertNull(voice.readRecording(false));

        blocker.delete();
        voice.startRecording();
        background.runAll();
        assertArrayEquals(heard, Arrays.copyOf(voice.readRecording(true), heard.length));
    }

    @Test
    public void stopBeforeTheTaskRunsEndsTheRecording() throws InterruptedException {
        voice = new VoiceMessage(); // no limit: it records until stopped
        voice.startRecording();
        // stop comes before the task has run at all; the task must still finish, and join's 5 s
        // limit on a daemon thread keeps a hang from blocking the test run.
        voice.stopRecording();
        Thread task = new Thread(background::runAll);
        task.setDaemon(true);
        task.start();
        task.join(5000);
        assertNotNull(voice.readRecording(false));
    }

    @Test
    public void readRightAfterStopGetsTheFinishedRecordingOrNone() throws InterruptedException {
        voice = new VoiceMessage(); // no limit: it records until stopped
        voice.startRecording();
        Thread task = new Thread(background::runAll);
        task.start();
        // Waits until the heard bytes are in the file, so stop lands while the task is recording.
        while (new File(VoiceConfig.RECORD_PATH).length() < heard.length)
            Thread.sleep(5);
        voice.stopRecording();
        // This read does not wait for the task: it may see no finished recording yet, but never a
        // partial one.
        byte[] atOnce = voice.readRecording(false);
        task.join();
        byte[] finished = voice.readRecording(false);
        // Longer than the heard bytes because stop appended to them.
        assertTrue(finished.length > heard.length);
        assertTrue(atOnce == null || Arrays.equals(finished, atOnce));
    }
}
