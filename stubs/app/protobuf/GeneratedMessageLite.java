// Stand-in for protobuf-lite's GeneratedMessageLite as shaded into Play services (its reflection helper,
// unknown fields and extensions are not public in the real library): the parts app.protobuf.TextPrinter
// reads.
package app.protobuf;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class GeneratedMessageLite implements MessageLiteOrBuilder {
  public UnknownFieldSetLite unknownFields;

  /** Calls a no-argument accessor; its own exceptions come back unwrapped. */
  public static Object invoke(Method method, Object object) {
    try {
      return method.invoke(object);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(
          "Couldn't use Java reflection to implement protocol message reflection.", e);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      } else if (cause instanceof Error) {
        throw (Error) cause;
      }
      throw new RuntimeException("Unexpected exception thrown by generated accessor method.", cause);
    }
  }

  /** A message that carries extensions. */
  public abstract static class ExtendableMessage extends GeneratedMessageLite {
    public final Set<Map.Entry<ExtensionDescriptor, Object>> extensions = new LinkedHashSet<>();
  }

  /** Describes one extension field. */
  public static final class ExtensionDescriptor {
  }
}
