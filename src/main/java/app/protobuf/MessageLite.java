package app.protobuf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class MessageLite {

  /**
   * -1 marks the size as not yet computed; getCachedSize recomputes and overwrites it on every
   * call.
   */
  public volatile int memoizedSerializedSize = -1;

  /**
   * Serializes the message and writes it to {@code output}.
   */
  public void writeTo(CodedOutputStream output) throws IOException {
  }

  /**
   * Computes the number of bytes required to encode this message with
   * {@link #getSerializedSize()} and caches the result.
   */
  public final int getCachedSize() {
    return memoizedSerializedSize = getSerializedSize();
  }

  /**
   * Get the number of bytes required to encode this message.
   */
  public int getSerializedSize() {
    return 0;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return cloneInternal();
  }

  /** See {@link Object#clone()} */
  public MessageLite cloneInternal() throws CloneNotSupportedException {
    return (MessageLite) super.clone();
  }

  public static final void serializeTo(MessageLite message, byte[] flattened,
                                int offset) {
    try {
      final CodedOutputStream out = new CodedOutputStream(flattened, offset);
      message.writeTo(out);
      // The space from offset must exactly match what writeTo writes; leftover room is an error,
      // not padding.
      if (out.buffer.remaining() != 0) {
        throw new IllegalStateException(
                String.format("Did not write as much data as expected, %s bytes remaining.",
                        out.buffer.remaining()));
      }
    } catch (IOException e) {
      // The IOException is wrapped unchecked, so callers need no throws clause.
      throw new RuntimeException(
              "Serializing to a byte array threw an IOException "
                      + "(should never happen).",
              e);
    }
  }

  @Override
  public final String toString() {
    // Reflection errors come back as text instead of being thrown, so toString never throws them.
    StringBuffer buffer = new StringBuffer();
    try {
      ProtoPrinter.print(null, this, new StringBuffer(), buffer);
    } catch (IllegalAccessException e) {
      return "Error printing proto: " + e.getMessage();
    } catch (InvocationTargetException e) {
      return "Error printing proto: " + e.getMessage();
    }
    return buffer.toString();
  }

}
