// Stand-in for protobuf-nano's CodedOutputByteBufferNano as shaded into Play services (its constructor
// and buffer are private in the real library): a writer over a byte array from an offset to its end.
package app.protobuf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CodedOutputStream {
  public final ByteBuffer buffer;

  public CodedOutputStream(byte[] array, int offset) {
    buffer = ByteBuffer.wrap(array, offset, array.length - offset);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
  }
}
