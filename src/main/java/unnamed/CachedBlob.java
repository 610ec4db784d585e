package unnamed;

/**
 * A named byte array with the time it was created.
 */
class CachedBlob {

  final byte[] data;
  long created;
  final String key;

	public CachedBlob(String key2, byte[] data2) {
		key = key2;
		data = data2;
		// Creation time in epoch milliseconds, taken when the object is built.
		created = System.currentTimeMillis();
	}
}
