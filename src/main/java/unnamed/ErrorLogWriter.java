/*
 * Appends error reports to the shared log file as length-prefixed UTF strings that ErrorLogReader
 * reads back. Each public call builds a text, and writeEntry then opens the file for appending,
 * writes one entry and closes it, so no stream stays open between calls. An exception report holds
 * a separator, the optional message, each stack frame, the exception class and message, and a
 * timestamp. Writing stops once the file reaches ErrorLog.maxLogBytes.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorLogWriter {
    private File logFile;
    private FileOutputStream logStream;
    private DataOutputStream logData;

    /**
     * The last full report, held without its timestamp and compared with the next one to spot
     * repeats.
     */
    private String lastReport;

    private FileOps fileOps;
    private Date timestamp;
    private Format dateFormat;
    /**
     * Shared scratch buffer that buildReport empties after each report.
     */
    private StringBuilder buffer;

    public ErrorLogWriter() {
        try {
            fileOps = new FileOps();

            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            buffer = new StringBuilder();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logException(Exception exception) {
        try {
            writeEntry(buildReport(null, exception));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the text exactly as given, with no separator, stack or timestamp, and leaves repeat
     * detection untouched.
     */
    public void logMessage(String message) {
        try {
            writeEntry(message);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void logMessageWithException(String message, Exception exception) {
        try {
            writeEntry(buildReport(message, exception));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when exception is null, because getStackTrace runs first. The repeat test
     * compares texts before the timestamp is added, so two identical failures seconds apart still
     * match, and the second is written as "R ".
     */
    private String buildReport(String message, Exception exception) {
        try {
            StackTraceElement[] elements = exception.getStackTrace();
            buffer.append("\n=*=*=*=*=*=*=*=*=*=*=*=*=*=*=*=*=*=*=*=*=\n");

            if (message != null && message.length() > 0)
                buffer.append(message + "\n");

            int i = 0;
            while (i < elements.length) {
                buffer.append(elements[i] + "\n");
                i++;
            }
            buffer.append(exception.getClass() + "\n");

            buffer.append(exception.getMessage() + "\n");

            String report = buffer.toString();
            buffer.delete(0, buffer.length());

            /* A report equal to the previous one is only marked as repeated */
            if (lastReport != null && report.equals(lastReport))
                report = "R ";
            else {
                lastReport = report;
                report += dateFormat.format(timestamp = new Date()) + "\n";
            }
            return report;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The inner finally closes the streams even if writeUTF throws. Nothing is written when
     * openLog refuses the file.
     */
    private void writeEntry(String error) {
        try {
            if (openLog()) {
                try {
                    logData.writeUTF(error);
                } finally {
                    closeLog();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean openLog() {
        try {
            logFile = fileOps.newFile(ErrorLog.logFilePath);
            if (isLogWritable(logFile)) {
                logStream = fileOps.openAppendStream(logFile);
                logData = fileOps.wrapOutput(logStream);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void closeLog() {
        try {
            fileOps.closeDataOutput(logData);
            fileOps.closeOutputStream(logStream);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A missing file counts as writable. Example: a 268435-byte file is refused, while a
     * 268434-byte file still accepts one more entry of any length.
     */
    private boolean isLogWritable(File file) {
        try {
            if (fileOps.exists(file) && fileOps.fileLength(file) >=
                    ErrorLog.maxLogBytes)
                return false;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
}
