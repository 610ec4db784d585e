/*
 * Keeps the error log's path on external storage, the size cap that ErrorLogWriter checks before
 * each append, and one shared writer. readLogBytes drains the log: it reads the whole file into
 * memory and then deletes it.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

public class ErrorLog {
    /* Share of 1 MB (1048576 bytes) that maxLogBytes corresponds to */
    public static final float sizeRatio = 0.256f;

    /* File OS path */
    public static final String logFilePath = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "AdvertAppErrorLog.txt";

    /**
     * Returns null when the file is absent or the read throws. The array is sized from
     * available(), and the finally block tries to delete the file whether or not the read worked.
     */
    public static byte[] readLogBytes() {
        byte[] logBytes = null;
        FileInputStream logStream = null;

        File logFile = new File(logFilePath);
        if (logFile.exists()) {
            try {
                logStream = new FileInputStream(logFile);
                logBytes = new byte[logStream.available()];
                logStream.read(logBytes);
            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {
                if (logStream != null) {
                    try {
                        logStream.close();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    logFile.delete();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return logBytes;
    }

    /**
     * 0.256 of 1048576 bytes is 268435.456, cut down to 268435. ErrorLogWriter stops appending
     * once the file has reached this length.
     */
    public static final int maxLogBytes = 268435;

    public static final ErrorLogWriter writer = new ErrorLogWriter();
}
