/*
 * Caches decoded images and other stream objects by name in a shared singleton whose constructor
 * starts a background request thread. getData normalizes the name and returns the cached entry;
 * otherwise it calls loadImage, which tries a bundled asset, then the record files, and otherwise
 * queues the name in pendingLoads. run moves queued names to loadQueue and dispatches a file
 * request event for each. readEntry later matches the reply against loadQueue, may persist its
 * bytes, and stores the object. Each entry carries a cost and a last-used tick, and evictStale
 * drops those untouched for more than one tick.
 */
package unnamed;

import Platform.Browser.C_Canvas;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ImageCache extends DataReceiver implements Runnable {
  public static final int LEVEL_COUNT = 7;
  static int loadIndex = 0;
  public static long imageBytes = 0L;
  public static long dataBytes = 0L;
  public static final ImageCache INSTANCE = new ImageCache();
  /**
   * Bounds for sizeBucket: a smaller screen side in [SIZE_THRESHOLDS[k], SIZE_THRESHOLDS[k+1])
   * maps to bucket k, and anything from 1000 up maps to bucket 6.
   */
  public static final int[] SIZE_THRESHOLDS = new int[] {0, 200, 295, 325, 440, 660, 1000};
  private RecordFile rmsFile;
  private RecordFile rmsFileIndex;
  private final Hashtable xentries = new Hashtable();
  private final Object lock = new Object();
  Vector pendingLoads = new Vector();
  Vector loadQueue = new Vector();
  /**
   * Budget derived from the canvas memory limit; within this class it is only reported through
   * getMaxCost.
   */
  long maxCost = C_Canvas.getMemoryLimit() / 3L + 100000L;
  long totalCost = 0L;
  int evictions = 0;
  /**
   * Generation counter advanced by evictStale; CacheEntry stamps it on creation and on each read.
   */
  private long tick = 0L;
  /**
   * Set by putEntry, so evictStale scans the table only after something new was stored.
   */
  boolean dirty = false;
  long unusedLong = 0L;
  /**
   * Names whose bundled asset failed to load; getData strips their leading '!' so lookups reach
   * the key stored from the record files or a remote reply.
   */
  Vector failedNames = new Vector();

  @Override
  public String toString() {
    return "CLASS{90}";
  }

  private ImageCache() {
    new Thread(this).start();
  }

  public void clearQueues() {
    this.pendingLoads.clear();
    this.loadQueue.clear();
  }

  public int pendingCount() {
    return this.pendingLoads.size() + this.loadQueue.size();
  }

  public int entryCount() {
    return this.xentries.size();
  }

  public long getTotalCost() {
    return this.totalCost;
  }

  public long getMaxCost() {
    return this.maxCost;
  }

  public long getTotalBytes() {
    return imageBytes + dataBytes;
  }

  public int getEvictions() {
    return this.evictions;
  }

  /**
   * Example: at tick 5, entries last used at tick 3 or earlier are removed and their cost
   * subtracted, while one used at tick 4 survives; the tick then becomes 6.
   */
  public void evictStale() {
    // Drops entries that were not used since the previous tick
    if (this.dirty) {
      this.dirty = false;
      Enumeration entries = this.xentries.elements();

      while(entries.hasMoreElements()) {
        CacheEntry entry = (CacheEntry)entries.nextElement();
        if (entry.lastUsed < this.tick - 1L) {
          this.xentries.remove(entry.key);
          this.totalCost -= entry.cost;
        }
      }
    }

    ++this.tick;
  }

  /**
   * Called from loadImage and readEntry; the new entry is stamped with the current tick.
   */
  private void putEntry(String key, StreamVisitor data, long cost) {
    this.dirty = true;
    this.totalCost += cost;
    this.xentries.put(key, new CacheEntry(key, data, cost));
  }

  public static int sizeBucket() {
    int w = C_Canvas.screenSize.width;
    int h = C_Canvas.screenSize.height;
    if (h >= w) {
      h = w;
    }

    // For a 480x800 screen, h becomes 480, which falls in [440, 660), giving bucket 4; a side of
    // 1000 or more matches no range and takes bucket 6.
    int sizeSlot = -1;

    for(int i = 1; i < SIZE_THRESHOLDS.length; ++i) {
      if (h >= SIZE_THRESHOLDS[i - 1] && h < SIZE_THRESHOLDS[i]) {
        sizeSlot = i - 1;
        break;
      }
    }

    if (sizeSlot < 0) {
      sizeSlot = SIZE_THRESHOLDS.length - 1;
    }

    return sizeSlot;
  }

  private StreamVisitor loadImage(String xsFileName, boolean load) {
    try {
      // '#' names resolve to a bucket-specific asset folder, so '#a.png' on bucket 4 becomes
      // '!img4/a.png'.
      if (xsFileName.charAt(0) == '#') {
        xsFileName = "!img" + sizeBucket() + "/" + xsFileName.substring(1);
      }

      StreamVisitor data;
      if (xsFileName.charAt(0) == '!') {
        // The camera frame is returned directly and never cached.
        if (xsFileName.charAt(1) == '!' && xsFileName.equals("!!Camera")) {
          return CameraCapture.getFrame();
        }

        data = ObjectCodec.createByFileExtension(xsFileName);
        try {
          if (data != null) {
            if (data instanceof ObjectSink) {
              ((ObjectSink)data).loadAsset(xsFileName.substring(1));
            } else {
              // AssetLoader drops the first character, so the '/' is what it removes and the path
              // without '!' is opened.
              InputStream is1 = AssetLoader.openAsset("/" + xsFileName.substring(1));
              data.read(new DataReader(is1, Settings2.getDefault()));
              is1.close();
            }
          }

          // Bundled assets are costed as 1000 bytes, so a non-Timed asset costs 2*1000+20 = 2020.
          this.putEntry(xsFileName, data, this.computeCost(data, 1000L));
          return data;
        } catch (Exception assetError) {
          // Bundled asset unavailable: fall back to the stored or remote copy
          this.failedNames.addElement(xsFileName);
          // From here on, the name without '!' is the key used for the record files, the request
          // and the cache.
          xsFileName = xsFileName.substring(1);
        }
      }

      if (connection != null) {
        this.openRms(connection.getVersion());
        // The primary record file is checked before the index file.
        byte[] bs = this.rmsFile.read(xsFileName);
        if (bs == null) {
          bs = this.rmsFileIndex.read(xsFileName);
        }

        if (bs != null) {
          ByteArrayInputStream bais = null;

          try {
            try {
              bais = new ByteArrayInputStream(bs);
              DataReader is = new DataReader(bais, connection.getVersion());
              // From version 17, a compressed record carries a leading flag byte, which is dropped
              // before the rest is decompressed and read again.
              if (connection.getVersion() >= 17 && is.isCompressed()) {
                bais.close();
                byte[] src = new byte[bs.length - 1];
                System.arraycopy(bs, 1, src, 0, src.length);
                byte[] dst = Compression.decompress(src);
                bais = new ByteArrayInputStream(dst);
                is = new DataReader(bais, connection.getVersion());
              }

              is.readHeader();
              // Version 18 streams carry a name string before the object; it is read here and
              // discarded.
              if (is.version >= 18) {
                is.readString();
              }

              data = ObjectCodec.readObject(is);
              // Cost uses the stored length, which for compressed records is the compressed size.
              this.putEntry(xsFileName, data, this.computeCost(data, bs.length));
            } finally {
              if (bais != null) {
                bais.close();
              }
            }

            return data;
          } catch (IOException readError) {
            readError.printStackTrace();
          }
        }
      }

      // Without load the miss only returns null; with it, the name waits for the background thread
      // to request it.
      if (load) {
        this.pendingLoads.addElement(xsFileName);
      }

      return null;
    } catch (Exception e) {
      Log2.error(this, e, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd. sFileName=" + xsFileName);
      return null;
    }
  }

  protected void clearPending() {
    this.pendingLoads.removeAllElements();
    this.loadQueue.removeAllElements();
  }

  /**
   * Timed objects are costed by their duration and others by twice the byte count plus 20, so 300
   * bytes cost 620.
   */
  private long computeCost(StreamVisitor data, long bytes) {
    return data instanceof Timed ? ((Timed)data).getDuration() : 2L * bytes + 20L;
  }

  public static boolean isImageTile(Tile tile) {
    // Returns false for any non-ImageTile; for an ImageTile, the check may itself queue its file
    // for loading.
    return tile instanceof ImageTile ? isLoaded(((ImageTile)tile).fileName) : false;
  }

  public static boolean isLoaded(String xsFileName) {
    ImageData image = INSTANCE.getImage(xsFileName, true);
    return image != null && image.isReady();
  }

  public ImageData getImage(String xsFileName, boolean loadIfNeeded) {
    ImageData image;
    try {
      image = (ImageData)this.getData(xsFileName, 0, loadIfNeeded);
    } catch (Exception e) {
      Log2.error(this, e, "Image xsFileName=" + xsFileName);
      image = null;
    }

    return image;
  }

  public StreamVisitor getData(String xsFileName, int id, boolean load) {
    // A '#' name is kept under its bucket folder's asset name, as loadImage stores it.
    if (xsFileName.charAt(0) == '#') {
      xsFileName = "!img" + sizeBucket() + "/" + xsFileName.substring(1);
    }
    // After a bundled asset has failed, the entry lives under the name without '!'.
    if (this.failedNames.contains(xsFileName)) {
      xsFileName = xsFileName.substring(1);
    }

    try {
      // Unsynchronized fast path; a miss is rechecked under lock so it cannot interleave with
      // readEntry, which stores under the same lock.
      CacheEntry entry = (CacheEntry)this.xentries.get(xsFileName);
      if (entry == null) {
        synchronized(this.lock) {
          entry = (CacheEntry)this.xentries.get(xsFileName);
          if (entry == null) {
            // A name already waiting for a reply is not loaded again, and the caller gets null
            // until readEntry stores it.
            if (!this.pendingLoads.contains(xsFileName) && !this.loadQueue.contains(xsFileName)) {
              return this.loadImage(xsFileName, load);
            }

            return null;
          }
        }
      }

      return entry.getData();
    } catch (Exception e) {
      Log2.error(this, e, "Data xsFileName=" + xsFileName);
      return null;
    }
  }

  @Override
  public void run() {
    // Runs for the life of the process; any exception escaping the inner loop is swallowed and the
    // loop restarts.
    while(true) {
      try {
        while(true) {
          try {
            // An extra pause while requests are outstanding slows the issuing of new ones.
            if (!this.loadQueue.isEmpty()) {
              Thread.sleep(30L);
            }
          } catch (Exception e) {
            Log2.error(this, e, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd. \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:");
          }

          // Move pending names to the load queue and request each file
          while(!this.pendingLoads.isEmpty()) {
            String name = (String)this.pendingLoads.elementAt(0);
            this.loadQueue.addElement(name);
            this.pendingLoads.removeElement(name);
            // The '!' prefix added here is what readEntry strips from version 18 replies.
            Event.root.dispatch(new Event(Event.root, EventCodes.RESOURCE_TARGET, EventCodes.REQUEST_FILE, new StringValue("!" + name)));
          }

          Thread.sleep(30L);
        }
      } catch (Exception e) {
      }
    }
  }

  private void openRms(byte version) {
    // Record files are recreated whenever the connection version changes; only the index file is
    // opened explicitly here.
    if (this.rmsFile == null || this.rmsFile.version != version) {
      this.rmsFile = new RecordFile("RMSFILE1", version);
    }

    if (this.rmsFileIndex == null || this.rmsFileIndex.version != version) {
      this.rmsFileIndex = new RecordFile("RMSFILE1X", version);
      this.rmsFileIndex.open();
    }

  }

  @Override
  protected void readEntry(byte[] bytes, DataReader stream) throws IOException {
    synchronized(this.lock) {
      String xsFileName;
      // Before version 18 a reply carries no name, so replies are matched to requests strictly in
      // queue order.
      if (stream.version < 18) {
        xsFileName = (String)this.loadQueue.elementAt(0);
        this.loadQueue.removeElementAt(0);
      } else {
        xsFileName = stream.readString();
        if (xsFileName == null) {
          throw new StreamFormatException("file name=null");
        }

        xsFileName = xsFileName.substring(1);
        if (this.loadQueue.contains(xsFileName)) {
          this.loadQueue.removeElement(xsFileName);
        } else {
          Log2.warn(this, "Input fileName=" + xsFileName + " vecNameLoad=" + this.loadQueue.toString());
          // An unrequested file's object is still read from the stream, then dropped without
          // caching.
          ObjectCodec.readObject(stream);
          return;
        }
      }

      StreamVisitor data = ObjectCodec.readObject(stream);
      if (data instanceof ModeHolder && connection != null) {
        this.openRms(connection.getVersion());
        // The raw reply bytes, not the decoded object, are persisted, to the primary or index file
        // according to the object's mode.
        if (((ModeHolder)data).getMode() == ModeHolder.MODE_PRIMARY) {
          this.rmsFile.write(xsFileName, bytes);
        } else {
          this.rmsFileIndex.write(xsFileName, bytes);
        }
      }

      this.putEntry(xsFileName, data, this.computeCost(data, bytes.length));
    }
  }

  class CacheEntry {
    public final String key;
    private final StreamVisitor data;
    public final long cost;
    /**
     * Tick of creation or of the last getData; evictStale compares it with the current tick.
     */
    public long lastUsed = 0L;

    public CacheEntry(String key, StreamVisitor data, long cost) {
      this.lastUsed = ImageCache.this.tick;
      this.key = key;
      this.data = data;
      this.cost = cost;
    }

    public StreamVisitor getData() {
      this.lastUsed = ImageCache.this.tick;
      return this.data;
    }
  }
}
