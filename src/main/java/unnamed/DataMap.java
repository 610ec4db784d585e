/*
 * Stores persistable values under integer keys, turning String keys into ids with EventCodes.idOf
 * and wrapping raw strings, numbers and booleans in StreamVisitor value objects. write emits the
 * entry count and then key/value pairs, and read rebuilds the map in that same order. A static
 * template table lets entries hold a TemplateRef, which evaluate resolves before returning a deep
 * copy. The table is loaded from the "Template" RecordFile when the class initialises and extended
 * by saveTemplate. Stored records and deepCopy share one byte layout: the writer's header followed
 * by the encoded body.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Represents a map with a key-value structure for the purpose of persisting
 * data manually. When written, the number of entries is stored first.
 */
public class DataMap implements StreamVisitor {

	/**
	 * Shared by every instance; saveTemplate adds to it and evaluate reads it to resolve
	 * TemplateRef entries.
	 */
	private static final Map<TemplateRef, StreamVisitor> templates = new HashMap<TemplateRef, StreamVisitor>();
	private static RecordFile templateStore = new RecordFile("Template",
			Settings2.getDefault());

	private final Map<Integer, StreamVisitor> entries = new HashMap<Integer, StreamVisitor>();
	private boolean dirty = false;

	static {
		// Each record name is the decimal id of its template, and each record holds the header
		// followed by the body, as saveTemplate writes it. A record that fails with IOException is
		// skipped after its trace is printed.
		for (String name : templateStore.listNames()) {
			byte[] record = templateStore.read(name);
				try {
					DataReader reader = new DataReader(new
							ByteArrayInputStream(record)
								, Settings2.
									getDefault());
					reader.readHeader();
					templates.put(new TemplateRef(Integer.parseInt(name)), ObjectCodec.readObject(reader));
				} catch (IOException ex) {
					ex.printStackTrace();
				}
		}
	}

	/**
	 * Takes alternating key/value pairs. A key is an Integer id or a String converted by
	 * EventCodes.idOf. Values of other types, including null, are silently skipped; an odd count
	 * throws.
	 */
	public DataMap(final Object... params) {
		final int paramCount = params.length;
		if (paramCount % 2 == 1) {
			throw new IllegalArgumentException(
					"The number of parameters must be even");
		}
		// For example, DataMap(1, "a", "k", 5) stores StringValue "a" under 1 and IntValue 5 under
		// EventCodes.idOf("k"); a repeated key keeps the later value.
		for (int i = 0; i < paramCount; i += 2) {
			Object key = params[i];
			Object value = params[i + 1];
			Integer id;
			if (key instanceof Integer) {
				id = (Integer) key;
			} else if (key instanceof String) {
				id = EventCodes.idOf((String) key);
			} else {
				throw new IllegalArgumentException(
						"The parameter is incorrect. key=" + key);
			}

			if (value instanceof String) {
				putString(id, (String) value);
			} else if (value instanceof Number) {
				putNumber(id, (Number) value);
			} else if (value instanceof StreamVisitor) {
				putValue(id, (StreamVisitor) value);
			} else if (value instanceof Boolean) {
				putBoolean(id, (Boolean) value);
			}
		}
	}

	/**
	 * The in-memory entry is replaced before the record is written, so it stays even if writing
	 * fails. The record name is the template's value as a decimal string, which the static loader
	 * parses back.
	 */
	public static void saveTemplate(final TemplateRef template, final StreamVisitor body) {
			templates.put(template, body);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataWriter writer = new DataWriter(bytes, Settings2.
						getDefault());
				ObjectCodec.writeObject(writer, body);
				writer.finish();
				templateStore.write(Integer.toString(template.value), concatBytes(writer.getHeader(), bytes.toByteArray()));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
	}

	public static boolean hasTemplate(final TemplateRef template) {
		return templates.containsKey(template);
	}

	@Override
	public String toString() {
		return entries.toString();
	}

	/**
	 * Only when both inputs are non-null does this build a new array; for example, lengths 3 and 4
	 * give 7 bytes with arr2 starting at index 3. If one side is null the other array itself is
	 * returned, and two nulls give null.
	 */
	public static byte[] concatBytes(final byte[] arr1, final byte[] arr2) {
		if (arr1 != null) {
			if (arr2 != null) {
				byte[] r = new byte[arr1.length + arr2.length];
				System.arraycopy(arr1, 0, r, 0, arr1.length);
				System.arraycopy(arr2, 0, r, arr1.length, arr2.length);
				return r;
			} else {
				return arr1;
			}
		}
		return arr2;
	}

	/**
	 * Obtains a deep copy of a StreamVisitor object by writing it out and
	 * reading it back.
	 *
	 * @param obj StreamVisitor object
	 * @return Deep copy of object 'obj'.
	 */
	public static StreamVisitor deepCopy(final StreamVisitor obj) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataWriter writer = new DataWriter(bos, Settings2.
				getDefault());
		ObjectCodec.writeObject(writer, obj);
		writer.finish();
		// The header goes first because the reader consumes it with readHeader before readObject
		// decodes the body.
		DataReader reader = new DataReader(new ByteArrayInputStream(concatBytes(writer.getHeader(), bos.toByteArray())), Settings2.getDefault());
		reader.readHeader();
		return ObjectCodec.readObject(reader);
	}

	/**
	 * A TemplateRef is first swapped for the template it names, then an Expression is run and its
	 * Event result taken. A BaseComponent becomes an ErrorResult with its text; anything else is
	 * deep-copied, so the caller can change the Result without touching the map or a shared
	 * template.
	 */
	public Result evaluate(final Integer key, final TextElement node) {
		StreamVisitor val = entries.get(key);
		Result result;
		if (val instanceof TemplateRef) {
			val = templates.get(val);
		} 
		if (val instanceof Expression) {
			Event e = new Event();
			((Expression) val).evaluate(e);
			val = (StreamVisitor) e.result;
		}
		if (val instanceof BaseComponent) {
			result = new ErrorResult(((BaseComponent) val).toString(), node);
		} else {
			try {
				result = (Result) deepCopy(val);
			} catch (Exception ex) {
				ex.printStackTrace();
				result = new ErrorResult("?Exception?", node);
			}
		}
		return result;
	}

	public void clear() {
		entries.clear();
	}

	public DataMap putNumber(final String key, final Number value) {
		return putNumber(Integer.valueOf(EventCodes.idOf(key)), value);
	}

	public DataMap putBoolean(final String key, final boolean value) {
		return putBoolean(Integer.valueOf(EventCodes.idOf(key)), value);
	}

	public DataMap putString(final String key, final String value) {
		return putString(Integer.valueOf(EventCodes.idOf(key)), value);
	}

	public DataMap putValue(final String key, final StreamVisitor value) {
		return putValue(Integer.valueOf(EventCodes.idOf(key)), value);
	}

	/**
	 * Integer and Long keep their exact types; any other Number, such as Short 5 or Double 2.5, is
	 * narrowed to a FloatValue. An existing entry under the key is replaced.
	 */
	public DataMap putNumber(final Integer key, final Number value) {
		if (key == null || value == null) {
			throw new IllegalArgumentException();
		}
		if (value instanceof Integer) {
			entries.put(key, new IntValue(value.intValue()));
		} else if (value instanceof Long) {
			entries.put(key, new LongValue(value.longValue()));
		} else {
			entries.put(key, new FloatValue(value.floatValue()));
		}
		return this;
	}

	public DataMap putBoolean(final Integer key, final boolean value) {
		if (key == null) {
			throw new IllegalArgumentException();
		}
		entries.put(key, new BooleanValue(value));
		return this;
	}

	public DataMap putString(final Integer key, final String value) {
		if (key == null || value == null) {
			throw new IllegalArgumentException();
		}
		entries.put(key, new StringValue(value));
		return this;
	}

	public DataMap putValue(final Integer key, final StreamVisitor value) {
		if (key == null || value == null) {
			throw new IllegalArgumentException();
		}
		entries.put(key, value);
		return this;
	}

	public DataMap putNamedReference(final Integer key, final String name) {
		if (key == null) {
			throw new IllegalArgumentException();
		}
		entries.put(key, new TemplateRef(EventCodes.idOf(name)));
		return this;
	}

	public DataMap putReference(final Integer key, final int id) {
		if (key == null) {
			throw new IllegalArgumentException();
		}
		entries.put(key, new TemplateRef(id));
		return this;
	}

	@Override
	public void read(final DataReader reader) throws IOException {
		// Clearing first means keys absent from the stream do not survive from earlier contents.
		entries.clear();
		final int count = reader.readCount();
		for (int i = 0; i < count; i++) {
			final int key = reader.readInt();
			final StreamVisitor value = ObjectCodec.readObject(reader);
			entries.put(key, value);
		}
	}

	@Override
	public void write(final DataWriter writer) throws IOException {
		final Set<Map.Entry<Integer, StreamVisitor>> entrySet = entries.entrySet();
		// The count comes first so read knows how many pairs follow; pair order follows HashMap
		// iteration and is not fixed.
		writer.writeCount(entrySet.size());
		for (Map.Entry<Integer, StreamVisitor> entry : entrySet) {
			writer.writeInt(entry.getKey().intValue());
			ObjectCodec.writeObject(writer, entry.getValue());
		}
	}

	/**
	 * In this class dirty changes only through setDirty; no put or read call sets it.
	 */
	public boolean getDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
