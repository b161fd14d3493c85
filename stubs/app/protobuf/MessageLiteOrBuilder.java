// Stand-in for protobuf-lite's MessageLiteOrBuilder as shaded into Play services (the real interface
// returns a com.google.protobuf.MessageLite, which these shaded messages are not): a message that knows
// its default instance.
package app.protobuf;

public interface MessageLiteOrBuilder {
  MessageLiteOrBuilder getDefaultInstance();
}
