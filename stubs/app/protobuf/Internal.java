// Stand-in for protobuf-lite's Internal as shaded into Play services (its charsets are package-private in
// the real library).
package app.protobuf;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

final class Internal {
  static final Charset UTF_8 = StandardCharsets.UTF_8;

  private Internal() {
  }
}
