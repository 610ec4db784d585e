/*
 * Records microphone audio to the shared recording path as AAC in a 3GPP file on a background
 * thread. onPreExecute prepares the recorder on the calling thread and arms the recording flag.
 * doInBackground then polls every 50 ms until another thread clears the flag or a time or size
 * limit is reached, and finally stops and releases the recorder. getFinished reports when that
 * cleanup, or a failure, has completed.
 */
package unnamed;

import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

public class VoiceRecorderTask extends AsyncTask<Void, Void, Void> {
    private MediaRecorder recorder;
    private File outputFile;
    private long maxMillis;
    private long maxBytes;
    private boolean hasLimit;
    private boolean prepared;
    /**
     * This field is volatile because stopRecording is called from another thread while
     * doInBackground polls it.
     */
    private volatile boolean recording;
    private boolean finished;

    public VoiceRecorderTask(int maxSeconds, int maxKilobytes) {
        try {
            prepared = false;
            recording = false;
            finished = false;
            // Non-positive limits become -1, meaning no limit. maxSeconds 30 gives 30000 ms and
            // maxKilobytes 512 gives 524288 bytes; the long literals keep each product out of int
            // overflow.
            if(maxSeconds > 0)
                maxMillis = maxSeconds * 1000L;
            else
                maxMillis = -1;
            if(maxKilobytes > 0)
                maxBytes = maxKilobytes * 1024L;
            else
                maxBytes = -1;
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prepares audio encoder, formatter, and other variables for recording
     */
    private void prepareRecorder() {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioEncodingBitRate(VoiceConfig.BIT_RATE);
            recorder.setAudioSamplingRate(VoiceConfig.SAMPLE_RATE);
            // The output file must be chosen before setOutputFile and prepare; deleting the old
            // file keeps the size check measuring only this recording.
            createOutputFile();
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            // hasLimit lets the polling loop skip both checks when neither limit is set.
            if(maxMillis > 0 || maxBytes > 0)
                hasLimit = true;
            else
                hasLimit = false;
            // Set only if every step above succeeded. Otherwise doInBackground does nothing.
            prepared = true;
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createOutputFile() {
        try {
            outputFile = new File(VoiceConfig.RECORD_PATH);
            if(outputFile.exists())//clears previous recording
                outputFile.delete();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean getPrepared() {
        return prepared;
    }

    public boolean getRecording() {
        return recording;
    }

    public boolean getFinished() {
        return finished;
    }

    public void stopRecording() {
        recording = false;
    }

    @Override
    protected void onPreExecute() {
        try {
            Log.i("voice recorder pre-execute", "+");
            if(!prepared)
                prepareRecorder();
            // Set before the task runs, so a stop that comes before doInBackground is kept.
            recording = prepared;
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Log.i("voice recorder execute", "+");
            if(prepared) {
                recorder.start();
                Log.i("record starts", "+");
                long startTime = System.currentTimeMillis();
                long time = startTime;
                long fileSize = 0;
                int debugSeconds = 0;
                while(recording) {
                    time = System.currentTimeMillis() - startTime;
                    fileSize = outputFile.length();
                    // Either limit ends the recording: the elapsed time reaches maxMillis, or the
                    // file on disk grows to maxBytes. Stopping goes through the same flag, so the
                    // loop exits on its next check.
                    if(hasLimit && (maxMillis > 0 && time >= maxMillis || maxBytes > 0 && fileSize >= maxBytes))
                        stopRecording();
                    else {
                        // Logs once each time the elapsed whole second changes; for example, 2999
                        // ms and 3000 ms fall in seconds 2 and 3.
                        if(time / 1000 != debugSeconds) {
                            debugSeconds = (int)(time / 1000);
                            Log.i("rec time " + debugSeconds, "time => " + time + " file size KB => " + (fileSize / 1024));
                        }
                        // The 50 ms sleep bounds how late a stop request or a limit is noticed.
                        Thread.sleep(50);
                    }
                }
                // Stop, reset and release free the MediaRecorder's resources, and prepared is
                // cleared because the recorder is gone.
                recorder.stop();
                Log.i("record stops " + (time / 1000), "time => " + time + " file size KB => " + (fileSize / 1024) + "(KB) and " + fileSize + "(B)");
                recorder.reset();
                recorder.release();
                recorder = null;
                prepared = false;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            // After a failure the recorder is still released, so its resources are not held.
            if(recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
        // Set last, so hasRecording sees a recording only after the recorder is released, and
        // also after a failure, so startRecording can try again.
        finished = true;
        return null;
    }
}
