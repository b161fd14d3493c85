// Stand-in for protobuf-lite's ByteString as shaded into Play services (the real one cannot be
// subclassed outside com.google.protobuf): an immutable byte sequence with a cached hash.
package app.protobuf;

import com.google.protobuf.ByteOutput;

import java.io.IOException;
import java.nio.charset.Charset;

public abstract class ByteString {
  public static final ByteString EMPTY = new LiteralByteString(new byte[0]);

  /** Cached hash code; 0 until computed. */
  int hash = 0;

  public abstract byte byteAt(int index);

  public abstract int size();

  public abstract void writeTo(ByteOutput output) throws IOException;

  public abstract int partialHash(int h, int length);

  public abstract String decodeString(Charset charset);

  public abstract boolean isValidUtf8();

  @Override
  public final int hashCode() {
    int h = hash;
    if (h == 0) {
      int size = size();
      h = partialHash(size, size);
      if (h == 0) {
        h = 1;
      }
      hash = h;
    }
    return h;
  }
}
