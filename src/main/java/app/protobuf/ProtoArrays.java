package app.protobuf;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Helpers for array manipulation.
 */
public final class ProtoArrays {
  public static final Object LOCK;

  static {
    // The charsets are looked up but not kept.
    Charset.forName("UTF-8");
    Charset.forName("ISO-8859-1");
    LOCK = new Object();
  }

  /**
   * Determines if two int arrays are equal.
   */
  public static boolean intArraysEqual(final int[] field1, final int[] field2) {
    // A null array and an empty one count as equal, so a null field matches an empty field.
    if (field1 == null || field1.length == 0) {
      return field2 == null || field2.length == 0;
    }
    return Arrays.equals(field1, field2);
  }

  public static boolean longArraysEqual(final long[] field1, final long[] field2) {
    if (field1 == null || field1.length == 0) {
      return field2 == null || field2.length == 0;
    }
    return Arrays.equals(field1, field2);
  }

  /**
   * Null elements are skipped on both sides, so {x, null} equals {null, x}, and a null array
   * equals an empty one.
   */
  public static boolean objectArraysEqual(final Object[] a, final Object[] b) {
    final int alength = a == null ? 0 : a.length;
    final int blength = b == null ? 0 : b.length;
    int apos = 0;
    int bpos = 0;

    while (true) {
      // Skip nulls.
      while (apos < alength && a[apos] == null) {
        apos++;
      }
      while (bpos < blength && b[bpos] == null) {
        bpos++;
      }
      final boolean aFinished = apos >= alength;
      final boolean bFinished = bpos >= blength;

      if (aFinished && bFinished) {
        return true; // Both arrays are exhausted.
      }

      if (aFinished != bFinished) {
        return false; // How can one be exhausted and the other isn't?
      }

      // Compare the element.
      if (!a[apos++].equals(b[bpos++])) {
        return false;
      }
    }
  }

  /**
   * Computes the hash code of an array of objects.
   */
  public static int objectArrayHashCode(final Object[] a) {
    // Null elements add nothing, as in objectArraysEqual, so {x} and {null, x} give the same hash.
    int result = 0;

    int length = a == null ? 0 : a.length;
    for (int i = 0; i < length; ++i) {
      if (a[i] != null) {
        result = 31 * result + a[i].hashCode();
      }
    }

    return result;
  }

}
