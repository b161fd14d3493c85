// Stand-in for protobuf-nano's MessageNanoPrinter as shaded into Play services (its print is private in
// the real library): prints a MessageLite's public fields as text, nested messages between < and >.
package app.protobuf;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

import textformat.TextFormatEscaper;

final class ProtoPrinter {
  private ProtoPrinter() {
  }

  static void print(String name, Object object, StringBuffer indent, StringBuffer buf)
      throws IllegalAccessException, InvocationTargetException {
    if (object == null) {
      return;
    }
    if (object instanceof MessageLite) {
      int indentLength = indent.length();
      if (name != null) {
        buf.append(indent).append(TextPrinter.toSnakeCase(name)).append(" <\n");
        indent.append("  ");
      }
      for (Field field : object.getClass().getFields()) {
        String fieldName = field.getName();
        if (Modifier.isStatic(field.getModifiers()) || fieldName.equals("memoizedSerializedSize")
            || fieldName.startsWith("_") || fieldName.endsWith("_")) {
          continue;
        }
        Object value = field.get(object);
        // Repeated fields are arrays and print one entry per element; bytes is a single value.
        if (value != null && field.getType().isArray() && field.getType() != byte[].class) {
          for (int i = 0; i < Array.getLength(value); i++) {
            print(fieldName, Array.get(value, i), indent, buf);
          }
        } else {
          print(fieldName, value, indent, buf);
        }
      }
      if (name != null) {
        indent.setLength(indentLength);
        buf.append(indent).append(">\n");
      }
    } else {
      buf.append(indent).append(TextPrinter.toSnakeCase(name)).append(": ");
      // Strings are appended as they are, with no escaping. Protobuf-nano's printer escapes them.
      if (object instanceof String) {
        buf.append('"').append(object).append('"');
      } else if (object instanceof byte[]) {
        buf.append('"').append(TextFormatEscaper.escapeBytes(new LiteralByteString((byte[]) object))).append('"');
      } else {
        buf.append(object);
      }
      buf.append('\n');
    }
  }
}
