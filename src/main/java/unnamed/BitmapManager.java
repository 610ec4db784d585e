/*
 * Decodes and creates bitmaps and tracks them in a set, along with byte counters. Bitmaps flagged
 * h are counted in hMemoryAllocated, kept in hBitmaps and reported to the MemoryAllocator;
 * unflagged ones add to pendingBytes. recycle undoes the h bookkeeping. checkLeaks recycles
 * everything still tracked and logs the counters when either is non-zero.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class BitmapManager {

    private static long pendingBytes = 0;

    private static long hMemoryAllocated = 0;

    private static MemoryAllocator allocator = new MemoryAllocator();

    private static Set<Bitmap> bitmaps = new HashSet<Bitmap>();

    private static Set<Bitmap> hBitmaps = new HashSet<Bitmap>();

    public static Bitmap decodeStream(InputStream is) {
        return decodeStream(is, null, null, true);
    }

    public static Bitmap decodeStream(InputStream is, boolean h) {
        return decodeStream(is, null, null, h);
    }

    public static Bitmap decodeStream(InputStream is, Rect rect, BitmapFactory.Options options) {
        return decodeStream(is, rect, options, true);
    }

    public static Bitmap decodeStream(InputStream is, Rect rect, BitmapFactory.Options options, boolean h) {
        Bitmap retval = BitmapFactory.decodeStream(is, rect, options);
        // Data that is no image decodes to no bitmap, which is neither counted nor tracked.
        if (retval == null) {
            return null;
        }

        // The size is row bytes times height; for example, a 512x256 ARGB_8888 bitmap has
        // 2048-byte rows, giving 524288 bytes. The product is computed in int before widening to
        // long.
        long bitmapSize = retval.getRowBytes() * retval.getHeight();
        if (h) {
            hMemoryAllocated += bitmapSize;

            allocator.free(bitmapSize + bitmapSize);
            hBitmaps.add(retval);
        } else {
            pendingBytes += bitmapSize;
        }

        if (retval != null) {
            bitmaps.add(retval);
        }
        return retval;
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return createBitmap(width, height, config, true);
    }

    public static void logMemory(String str) {
        Log.v("BitmapManager", str + " External allocated memory: " + allocator.getAllocatedBytes());
    }

    public static void logMemory() {
        logMemory("");
    }

    /**
     * Bitmap.createBitmap throws on a non-positive width or height, so such a call stops before
     * anything is counted.
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config, boolean h) {
        Bitmap retval = Bitmap.createBitmap(width, height, config);

        long bitmapSize = retval.getRowBytes() * retval.getHeight();
        if (h) {
            hMemoryAllocated += bitmapSize;

            allocator.free(bitmapSize + bitmapSize);
            hBitmaps.add(retval);
        } else {
            pendingBytes += bitmapSize;
        }

        if (retval != null) {
            bitmaps.add(retval);
        }
        return retval;
    }

    /**
     * The size is read before recycling. A bitmap in hBitmaps leaves that set, has its size
     * subtracted from hMemoryAllocated and passed to allocator.allocate; any other bitmap adds its
     * size to pendingBytes. The argument must be non-null.
     */
    public static void recycle(Bitmap bitmap) {
        long bitmapSize = bitmap.getRowBytes() * bitmap.getHeight();

        bitmap.recycle();
        if (hBitmaps.contains(bitmap)) {
            allocator.allocate(bitmapSize);
            hBitmaps.remove(bitmap);
            hMemoryAllocated -= bitmapSize;
        } else {
            pendingBytes += bitmapSize;
        }

        bitmaps.remove(bitmap);
    }

    public static void releaseExternal(long size) {
        allocator.free(size);
    }

    public static void checkLeaks() {
        // Iterates over a copy because recycle removes entries from bitmaps, and removing from the
        // set while iterating it directly would throw ConcurrentModificationException.
        LinkedList<Bitmap> bitmapsCopy = new LinkedList<Bitmap>(bitmaps);

        Iterator<Bitmap> iter = bitmapsCopy.iterator();
        while (iter.hasNext()) {
            Bitmap bitmap = iter.next();
            BitmapManager.recycle(bitmap);
        }

        if (pendingBytes != 0 || hMemoryAllocated != 0) {
            Log.i("BitmapManager", "Something gone wrong. BitmapSize = " + pendingBytes
                    + ", hMemory = " + hMemoryAllocated);
        }
    }
}
