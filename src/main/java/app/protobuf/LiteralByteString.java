/*
 * Wraps a byte array as a ByteString and implements reading, writing, comparison, hashing,
 * decoding and UTF-8 checks directly on it. Every range it touches starts at getOffsetIntoBytes()
 * and spans size() bytes, so a subclass that overrides the offset shifts all of them together.
 */
package app.protobuf;

import com.google.protobuf.ByteOutput;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A {@link ByteString} backed by a byte array.
 */
public class LiteralByteString extends ByteString {
  public LiteralByteString(final byte[] bytes) {
    // The array is stored as given, not copied, so later writes to it by the caller change this
    // string.
    this.bytes = bytes;
  }

  @Override
  public byte byteAt(final int index) {
    return bytes[index];
  }

  @Override
  public int size() {
    return bytes.length;
  }

  // =================================================================
  // ByteString -> ByteOutput

  @Override
  public final void writeTo(final ByteOutput output) throws IOException {
    output.write(bytes, getOffsetIntoBytes(), size());
  }

  // =================================================================
  // Equals

  @Override
  public final boolean equals(final Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof ByteString)) {
      return false;
    }

    // Sizes must match before any byte is read, and two empty strings are equal with no further
    // work.
    if (size() != ((ByteString) other).size()) {
      return false;
    }
    if (size() == 0) {
      return true;
    }

    if (other instanceof LiteralByteString) {
      LiteralByteString otherAsLiteral = (LiteralByteString) other;
      // If both hashes are set, test for inequality.
      int thisHash = hash;
      int thatHash = otherAsLiteral.hash;
      if (thisHash != 0 && thatHash != 0) {
        if (thisHash != thatHash) {
          return false;
        }
      }

      int length = size();
      if (length > otherAsLiteral.size()) {
        throw new IllegalArgumentException("Length too large: " + length + size());
      }
      if (length > otherAsLiteral.size()) {
        throw new IllegalArgumentException(
            "Ran off end of other: 0, " + length + ", " + otherAsLiteral.size());
      }

      byte[] thisBytes = bytes;
      byte[] otherBytes = otherAsLiteral.bytes;
      int thisLimit = getOffsetIntoBytes() + length;
      // Walks both arrays in step, each from its own offset, and returns false at the first
      // differing byte.
      for (int thisIndex = getOffsetIntoBytes(), otherIndex =
              otherAsLiteral.getOffsetIntoBytes();
          (thisIndex < thisLimit); ++thisIndex, ++otherIndex) {
        if (thisBytes[thisIndex] != otherBytes[otherIndex]) {
          return false;
        }
      }
      return true;
    } else {
      // Any other ByteString kind decides equality itself, with this literal as the argument.
      return other.equals(this);
    }
  }

  /**
   * Folds length bytes into h as result*31+byte, with bytes signed; for h=1 and bytes {2, 3}:
   * 1*31+2=33, then 33*31+3=1026.
   */
  @Override
  public final int partialHash(final int h, final int length) {
    byte[] thisBytes = bytes;
    int offset = getOffsetIntoBytes();
    int result = h;
    for (int i = offset; i < offset + length; i++) {
      result = result * 31 + thisBytes[i];
    }
    return result;
  }

  public int getOffsetIntoBytes() {
    return 0;
  }

  // =================================================================
  // UTF-8 decoding

  @Override
  public final String decodeString(final Charset charset) {
    return new String(bytes, getOffsetIntoBytes(), size(), charset);
  }

  // =================================================================
  // UTF-8 validation

  @Override
  public final boolean isValidUtf8() {
    int offset = getOffsetIntoBytes();
    // Utf8.isValid takes an end index, not a length, hence offset plus size.
    return Utf8.isValid(bytes, offset, offset + size());
  }

  /** The bytes of the array. Do not modify. */
  public final byte[] bytes;
}
