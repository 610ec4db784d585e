/*
 * Reads back a log stored as a run of DataOutput UTF strings and returns them in file order.
 * FileOps builds, opens and closes the file and its streams, and readEntries opens, loops over
 * entries and closes, in that order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ErrorLogReader {
    private File logFile;
    private FileInputStream logStream;
    private DataInputStream logData;

    private List<String> entries;

    private FileOps fileOps;

    public ErrorLogReader() {
        try {
            fileOps = new FileOps();

        } catch (Exception ex) {

        }
    }

    /**
     * Returns an empty list for a missing file. Returns null if opening or reading throws, for
     * example when a final entry is cut short and readUTF throws.
     */
    public List<String> readEntries(String filePath) {
        try {
            entries = new ArrayList<String>();
            if (openLog(filePath)) {
                while (logData.available() > 0) {
                    String entry = logData.readUTF();
                    entries.add(entry);
                }
                closeLog();
            }
            return entries;

        } catch (Exception ex) {}
        return null;
    }

    /**
     * Keeps the file and both streams in fields so closeLog can close them. Returns false when the
     * file does not exist or opening throws.
     */
    private boolean openLog(String filePath) {
        try {
            logFile = fileOps.newFile(filePath);

            if (fileOps.exists(logFile)) {
                logStream = fileOps.openInputStream(logFile);
                logData = fileOps.wrapInput(logStream);
                return true;
            }
        } catch (Exception ex) {}
        return false;
    }

    private void closeLog() {
        try {
            fileOps.closeDataInput(logData);
            fileOps.closeInputStream(logStream);

        } catch (Exception ex) {}
    }
}
