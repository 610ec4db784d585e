/*
 * Keeps a table of byte arrays by string key in memory and mirrors it in one file under the app's
 * files directory. open loads the table once, on the first call from any method. write saves the
 * whole table back after every change, as a count followed by each key, length and bytes. All four
 * methods are synchronized on the instance, so they share one table.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import start.MainActivity;

/**
 * Named byte records kept in one file of the app's files dir. version is the stream format of the
 * records.
 */
public class RecordFile {

    public final byte version;
    private final String name;
    private Hashtable<String, byte[]> records;

    public RecordFile(String name, byte version) {
        this.name = name;
        this.version = version;
    }

    /** Reads the records from the file; the other methods open it when needed. */
    public synchronized void open() {
        // records doubles as the loaded flag: once it is set, even after a failed read, the file
        // is not read again.
        if (records != null) return;
        records = new Hashtable<String, byte[]>();
        File file = new File(MainActivity.instance.getFilesDir(), name);
        if (!file.exists()) return;
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                // A file cut short ends in an IOException, which is logged; the records read
                // before it stay in the table.
                for (int count = in.readInt(); count > 0; count--) {
                    String key = in.readUTF();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    records.put(key, data);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log2.logException(this, e);
        }
    }

    /** The record under key, or null. */
    public synchronized byte[] read(String key) {
        open();
        return records.get(key);
    }

    /** Keeps data under key; null data removes the record. */
    public synchronized void write(String key, byte[] data) {
        open();
        // The caller's array itself is stored, not copied, so later changes to it show in read and
        // in the next save.
        if (data == null) records.remove(key);
        else records.put(key, data);
        File file = new File(MainActivity.instance.getFilesDir(), name);
        try {
            // The file is rewritten from the start with the whole table; Hashtable order is
            // unspecified, so the order of records in the file can change between saves.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.writeInt(records.size());
                for (String k : records.keySet()) {
                    out.writeUTF(k);
                    out.writeInt(records.get(k).length);
                    out.write(records.get(k));
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log2.logException(this, e);
        }
    }

    public synchronized String[] listNames() {
        open();
        return records.keySet().toArray(new String[0]);
    }
}
