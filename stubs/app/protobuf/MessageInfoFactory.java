// Stand-in for the shaded protobuf-lite interface that app.protobuf.UnsupportedMessageInfo implements
// (a shrunk message-info lookup; not served).
package app.protobuf;

public interface MessageInfoFactory {
  int getKind();

  boolean isSupported();

  MessageLiteOrBuilder getDefaultInstance();
}
