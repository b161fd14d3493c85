/*
 * Reads key/value flag rows from a content provider URI into a map. Each loader holds its
 * resolver, its URI and an observer built around itself, and a static concurrent map is keyed by
 * URI.
 */
package app.protobuf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Loads the flags. */
public final class FlagLoader {
  public static final ConcurrentHashMap<Uri, FlagLoader> INSTANCES =
      new ConcurrentHashMap<>();
  /**
   * Column order matters: loadFlags reads index 0 as the key and index 1 as the value.
   */
  public static final String[] PROJECTION = {
    "key", "value",
  };
  public final ContentResolver resolver;
  public final Uri uri;
  public final FlagLoaderObserver observer;

  public final Object lock = new Object();

  public final Object listLock = new Object();

  public final ArrayList listeners = new ArrayList<>();

  /** Builds the flag loader. */
  public FlagLoader(ContentResolver resolver, Uri uri) {
    this.resolver = resolver;
    this.uri = uri;
    observer = new FlagLoaderObserver(this);
  }

  public volatile HashMap flagMap;

  /** Load the flags. */
  public final Map<String, String> loadFlags() {
    try {
      HashMap<String, String> map = new HashMap<>();

      Cursor cursor = resolver.query(uri, PROJECTION, null, null, null);
      try {
        // A null cursor yields an empty map, while a SecurityException or SQLiteException yields
        // null, so callers must handle both.
        if (cursor != null) {
          while (cursor.moveToNext()) {
            String key = cursor.getString(0);
            String value = cursor.getString(1);

            // A repeated key keeps the value from its last row.
            map.put(key, value);
          }
        }
        return map;
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    } catch (SecurityException | SQLiteException e) {
      Log.e("ConfigurationContentLoader", "PhenotypeFlag unable to load ContentProvider, using default values");
    }
    return null;
  }

}
