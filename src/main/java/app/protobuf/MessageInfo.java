package app.protobuf;

/** An interface for querying the default instance of a message. */
public interface MessageInfo {
  /** Returns the default instance of the message. */
  MessageLiteOrBuilder getDefaultInstance();

  /**
   * Returns true if the message is proto2.
   */
  boolean isProto2();
}
