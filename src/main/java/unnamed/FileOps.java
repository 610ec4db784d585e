/*
 * Thin wrappers over java.io file and stream calls that print and swallow any exception, returning
 * null, false or -1 instead. This lets ErrorLogReader and ErrorLogWriter test return values rather
 * than catch. The open and wrap methods turn a null input into null, and the close methods skip
 * null, so closing after a failed open does nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileOps {
    public File newFile(String filePath) {
        try {
            return new File(filePath);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public boolean exists(File file) {
        try {
            if (file != null) return file.exists();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * A null file gives -1 through the caught NullPointerException, and a missing file gives 0
     * from File.length.
     */
    public int fileLength(File file) {
        try {
            return (int) file.length();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Append mode keeps existing entries and creates the file if it is missing, provided its
     * directory exists.
     */
    public FileOutputStream openAppendStream(File file) {
        try {
            if (file != null) return new FileOutputStream(file, true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public DataOutputStream wrapOutput(FileOutputStream stream) {
        try {
            if(stream != null) return new DataOutputStream(stream);

        } catch (Exception ex) {
            ex.printStackTrace();
        } return null;
    }

    /**
     * Flushes before closing. ErrorLogWriter closes the wrapping DataOutputStream first, which
     * already closes this stream, so this second close has no further effect.
     */
    public void closeOutputStream(FileOutputStream stream) {
        try {
            if (stream != null) {
                stream.flush();
                stream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void closeDataOutput(DataOutputStream stream) {
        try {
            if (stream != null) {
                stream.flush();
                stream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For a missing file, the FileNotFoundException is caught and null is returned.
     */
    public FileInputStream openInputStream(File file) {
        try {
            if (file != null) return new FileInputStream(file);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public DataInputStream wrapInput(FileInputStream stream) {
        try {
            if (stream != null) return new DataInputStream(stream);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void closeDataInput(DataInputStream stream) {
        try {
            if (stream != null) stream.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void closeInputStream(FileInputStream stream) {
        try {
            if (stream != null) stream.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
