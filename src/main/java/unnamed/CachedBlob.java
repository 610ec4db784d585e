package unnamed;

/**
 * A named byte array with the time it was created.
 */
class CachedBlob {

  final byte[] data;
  long created;
  final String key;

	public CachedBlob(String key, byte[] data) {
		this.key = key;
		this.data = data;
		// Creation time in epoch milliseconds, taken when the object is built.
		created = System.currentTimeMillis();
	}
}
