/*
 * A checked IOException raised while parsing protocol messages. Each static factory returns a new
 * instance carrying a fixed message for one kind of failure: truncated input, a zero tag, a
 * general parse failure or invalid UTF-8.
 */
package app.protobuf;

import java.io.IOException;

/**
 * Thrown when a protocol message being parsed is invalid.
 */
public class InvalidProtocolBufferException extends IOException {

  public static final int NONE;

  static {
    NONE = 0;
  }

  /**
   * The description becomes the exception message, as for any IOException.
   */
  public InvalidProtocolBufferException(final String description) {
    super(description);
  }

  public static InvalidProtocolBufferException truncatedMessage() {
    return new InvalidProtocolBufferException(
      "While parsing a protocol message, the input ended unexpectedly "
        + "in the middle of a field.  This could mean either that the "
        + "input has been truncated or that an embedded message "
        + "misreported its own length.");
  }

  public static InvalidProtocolBufferException invalidTag() {
    return new InvalidProtocolBufferException(
      "Protocol message contained an invalid tag (zero).");
  }

  public static InvalidProtocolBufferException parseFailure() {
    return new InvalidProtocolBufferException("Failed to parse the message.");
  }

  public static InvalidProtocolBufferException invalidUtf8() {
    return new InvalidProtocolBufferException(
        "Protocol message had invalid UTF-8.");
  }
}
