/*
 * Shared recording settings: the sample rate and bit rate for the recorder, and the external
 * storage files used for recording and for playback.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public class VoiceConfig {
    public static final int SAMPLE_RATE = 44100;
    public static final int BIT_RATE = 16;
    public static final String RECORD_PATH = Environment.getExternalStorageDirectory() + File.separator + "tmpRecVoice.twwk";
    public static final String PLAY_PATH = Environment.getExternalStorageDirectory() + File.separator + "tmpPlayVoice.twwk";
}
