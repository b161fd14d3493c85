package app.protobuf;

/**
 * A {@link MessageInfoFactory} that supports none of its methods.
 */
public final class UnsupportedMessageInfo implements MessageInfoFactory {

  /**
   * Every method throws NoSuchMethodError, so this factory must never be called.
   */
  @Override
  public final int getKind() {
    throw new NoSuchMethodError();
  }

  @Override
  public final boolean isSupported() {
    throw new NoSuchMethodError();
  }

  @Override
  public final MessageLiteOrBuilder getDefaultInstance() {
    throw new NoSuchMethodError();
  }
}
