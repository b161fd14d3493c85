package app.protobuf;

/**
 * Produces slices of a byte array.
 */
public interface ByteSlicer {

  /**
   * Returns a slice of {@code bytes}, given a start offset and length.
   */
  byte[] slice(byte[] bytes, int offset, int length);

}
