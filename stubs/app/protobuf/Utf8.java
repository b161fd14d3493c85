// Stand-in for protobuf-lite's Utf8 as shaded into Play services (package-private in the real library):
// UTF-8 validation of a byte range.
package app.protobuf;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

final class Utf8 {
  private Utf8() {
  }

  /** True if bytes[index, limit) is well-formed UTF-8. */
  static boolean isValid(byte[] bytes, int index, int limit) {
    try {
      StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes, index, limit - index));
      return true;
    } catch (CharacterCodingException e) {
      return false;
    }
  }
}
