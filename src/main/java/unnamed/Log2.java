/*
 * Sends error reports to ErrorLog.writer and warnings to the Android log, each tagged with the
 * simple class name of the object that reports them.
 */
package unnamed;

import android.util.Log;

/** Error reports: errors go to the error log (ErrorLog.writer), warnings to the Android log. */
public class Log2 {

    public static void logException(Object source, Exception e) {
        ErrorLog.writer.logMessageWithException(nameOf(source), e);
    }

    public static void error(Object source, Exception e, String message) {
        ErrorLog.writer.logMessageWithException(nameOf(source) + ": " + message, e);
    }

    public static void logError(Object source, String message) {
        ErrorLog.writer.logMessage(nameOf(source) + ": " + message);
    }

    public static void warn(Object source, String message) {
        Log.w(nameOf(source), message);
    }

    /** The class and text of a value, for a report. */
    public static String describe(Object value) {
        // Gives e.g. "Integer(5)" for the Integer 5, and "null" for null.
        return value == null ? "null" : value.getClass().getSimpleName() + "(" + value + ")";
    }

    private static String nameOf(Object source) {
        // Calls getClass on source, so source must be non-null; static callers have to pass some
        // instance.
        return source.getClass().getSimpleName();
    }
}
