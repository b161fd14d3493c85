// Stand-in for the Phenotype flag client's content observer (shipped obfuscated inside Play services;
// not served): drops app.protobuf.FlagLoader's cached flags when the provider's content changes.
package app.protobuf;

import android.database.ContentObserver;

public final class FlagLoaderObserver extends ContentObserver {
  private final FlagLoader loader;

  public FlagLoaderObserver(FlagLoader loader) {
    super(null);
    this.loader = loader;
  }

  @Override
  public void onChange(boolean selfChange) {
    synchronized (loader.lock) {
      loader.flagMap = null;
    }
  }
}
