/*
 * Checks that an exception and a plain message written through ErrorLog.writer come back from
 * ErrorLogReader as two entries in writing order. It also checks that ErrorLog.readLogBytes hands
 * over the whole file and then deletes it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorLogTest {

    @Test
    public void loggedExceptionIsReadBackAndHandedOver() {
        File log = new File(ErrorLog.logFilePath);
        log.getParentFile().mkdirs();
        // This call also deletes the file, as the last assertion shows, so exactly two entries are
        // expected below.
        ErrorLog.readLogBytes(); // other tests' reports go to the same file
        ErrorLog.writer.logException(new IOException("disk full"));
        ErrorLog.writer.logMessage("retrying");

        List<String> entries = new ErrorLogReader().readEntries(ErrorLog.logFilePath);
        assertEquals(2, entries.size());
        assertTrue(entries.get(0).contains("java.io.IOException\ndisk full\n"));
        assertEquals("retrying", entries.get(1));

        // Java evaluates log.length() before readLogBytes runs, so the returned bytes must match
        // the file's full size from before it was deleted.
        assertEquals(log.length(), ErrorLog.readLogBytes().length);
        assertFalse(log.exists());
    }
}
