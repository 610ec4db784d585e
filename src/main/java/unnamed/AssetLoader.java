/*
 * Opens a bundled Android asset, dropping the name's first character before the lookup.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import start.MainActivity;

public abstract class AssetLoader {
  static Object lock = new Object();

  public static InputStream openAsset(String fileName) throws IOException {
    return MainActivity.instance.getAssets().open(fileName.substring(1));
  }
}
