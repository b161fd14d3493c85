/*
 * A random-access List whose mutability can be queried, switched off or copied.
 */
package app.protobuf;

import java.util.List;
import java.util.RandomAccess;

public interface ProtobufList<E> extends List<E>, RandomAccess {
  void makeImmutable();
  boolean isMutable();
  ProtobufList<E> mutableCopyWithCapacity(int minimumCapacity);
}
