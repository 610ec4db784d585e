/*
 * Maps string keys to serialized objects held in a RecordFile opened with the given name and
 * format. save encodes the object with ObjectCodec into memory using the file's version; load
 * reads the bytes back and decodes them with the same version. load returns null when the key is
 * absent or decoding fails. remove writes null under the key, and listKeys returns the file's
 * names.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stores serialized objects under string keys.
 */
public class RecordStore {

	public final byte format;

	private final RecordFile store;

	@Override
	public String toString() {
		return "CLASS{95}";
	}

	public RecordStore(String name, byte format) {
		this.format = format;
		this.store = new RecordFile(name, format);
	}

	public void save(String key, StreamVisitor visitor) {
		byte[] data = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			DataWriter objWriter = new DataWriter(baos, store.version);
			ObjectCodec.writeObject(objWriter, visitor);
			baos.flush();
			data = baos.toByteArray();
		} catch (Exception e) {
			Log2.logException(this, e);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// A failed encode is logged and leaves the stored record unchanged.
		if (data != null) {
			store.write(key, data);
		}
	}

	/**
	 * Load a StreamVisitor from the record store.
	 */
	public StreamVisitor load(String key) {
		StreamVisitor result = null;
		byte[] data = store.read(key);
		if (data != null) {
			ByteArrayInputStream bais = null;
			try {
				bais = new ByteArrayInputStream(data);
				DataReader objReader = new DataReader(bais, store.version);
				result = ObjectCodec.readObject(objReader);
			} catch (Exception e) {
				Log2.logException(this, e);
			} finally {
				if (bais != null) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	public void remove(String key) {
		store.write(key, null);
	}

	public String[] listKeys() {
		return store.listNames();
	}
}
