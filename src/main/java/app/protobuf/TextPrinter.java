/*
 * Prints a generated lite message as indented text by reflection. printMessage finds zero-argument
 * get methods, sorted by name, and decides for each whether it is a list, a map or a single field
 * that is set. It hands each value, with a snake_case key, to printField, then prints extensions
 * and unknown fields. printField appends one line per value and calls back into printMessage for
 * nested messages, indenting each level by two more spaces.
 */
package app.protobuf;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

import textformat.TextFormatEscaper;

/** A dynamic printer for proto messages. */
public final class TextPrinter {

  /**
   * Puts an underscore before each uppercase letter and lowercases it, so fooBarBaz becomes
   * foo_bar_baz; a leading capital gives a leading underscore, so Foo becomes _foo.
   */
  public static final String toSnakeCase(String fieldName) {
    StringBuilder snakeCase = new StringBuilder();

    for (int i = 0; i < fieldName.length(); i++) {
      char currentChar = fieldName.charAt(i);
      if (Character.isUpperCase(currentChar)) {
        snakeCase.append("_");
      }
      snakeCase.append(Character.toLowerCase(currentChar));
    }

    return snakeCase.toString();
  }

  public static final void printField(
      StringBuilder buffer, int indentLevel, String key, Object object) {
    // A list prints each element under the same key, one line apiece, and a map prints each entry
    // as a block with key and value children.
    if (object instanceof List) {
      for (Object value : (List<?>) object) {
        printField(buffer, indentLevel, key, value);
      }
    } else if (object instanceof Map) {
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
        printField(buffer, indentLevel, key, entry);
      }
    } else {
      int i;

      buffer.append('\n');

      for (i = 0; i < indentLevel; i++) {
        buffer.append(' ');
      }

      buffer.append(key);

      // Strings are encoded as UTF-8 and escaped the same way as ByteString values, then quoted.
      if (object instanceof String) {
        buffer
            .append(": \"")
            .append(
                TextFormatEscaper.escapeBytes(
                    new LiteralByteString(((String) object).getBytes(Internal.UTF_8))))
            .append('"');
      } else if (object instanceof ByteString) {
        buffer
            .append(": \"")
            .append(
                TextFormatEscaper.escapeBytes((ByteString) object))
            .append('"');
      } else if (object instanceof GeneratedMessageLite) {
        buffer.append(" {");
        printMessage((GeneratedMessageLite) object, buffer, indentLevel + 2);
        buffer.append("\n");
        for (i = 0; i < indentLevel; i++) {
          buffer.append(' ');
        }
        buffer.append("}");
      } else if (object instanceof Map.Entry) {
        Map.Entry<?, ?> value = (Map.Entry<?, ?>) object;

        buffer.append(" {");
        TextPrinter.printField(buffer, indentLevel + 2, "key", value.getKey());
        TextPrinter.printField(buffer, indentLevel + 2, "value", value.getValue());
        buffer.append("\n");

        for (i = 0; i < indentLevel; i++) {
          buffer.append(' ');
        }
        buffer.append("}");
      } else {
        buffer.append(": ");
        // Any other value, such as a number or boolean, prints with its toString().
        buffer.append(object.toString());
      }
    }
  }

  /** Print a {@link MessageLiteOrBuilder}. */
  public static void printMessage(MessageLiteOrBuilder messageOrBuilder, StringBuilder buffer, int indent) {
    UnknownFieldSetLite unknownFields = null;

    Map<String, Method> getters = new HashMap<>();
    Map<String, Method> methods = new HashMap<>();
    TreeSet<String> fields = new TreeSet<>();
    // getDeclaredMethods sees only methods declared on the message's own class, and a later method
    // with the same name replaces an earlier one in both maps.
    for (Method method : messageOrBuilder.getClass().getDeclaredMethods()) {
      methods.put(method.getName(), method);
      if (method.getParameterTypes().length == 0) {
        getters.put(method.getName(), method);

        if (method.getName().startsWith("get")) {
          fields.add(method.getName());
        }
      }
    }

    for (String getterName : fields) {
      // For getFooList the suffix is FooList and the key is foo; getFooOrBuilderList and a bare
      // getList are not treated as lists.
      String suffix = getterName.replaceFirst("get", "");
      if (suffix.endsWith("List")
          && !suffix.endsWith("OrBuilderList")
          && !suffix.equals("List")) {
        String listName = suffix.substring(0, 1).toLowerCase() + suffix.substring(1, suffix.length() - 4);
        Method listGetter = getters.get(getterName);

        // Only a getter whose declared return type is exactly List counts; otherwise the name
        // falls through to the map and single-field checks.
        if (listGetter != null && listGetter.getReturnType().equals(List.class)) {
          printField(
              buffer,
              indent,
              toSnakeCase(listName),
              GeneratedMessageLite.invoke(listGetter, messageOrBuilder));
          continue;
        }
      }

      if (suffix.endsWith("Map") && !suffix.equals("Map")) {
        String mapName = suffix.substring(0, 1).toLowerCase() + suffix.substring(1, suffix.length() - 3);
        Method mapGetter = getters.get(getterName);

        // A map getter must declare exactly Map, be public and not be @Deprecated; getBarMap then
        // prints under the key bar.
        if (mapGetter != null
            && mapGetter.getReturnType().equals(Map.class)
            && !mapGetter.isAnnotationPresent(Deprecated.class)
            && Modifier.isPublic(mapGetter.getModifiers())) {
          printField(
              buffer,
              indent,
              toSnakeCase(mapName),
              GeneratedMessageLite.invoke(mapGetter, messageOrBuilder));
          continue;
        }
      }

      // A matching set method is the test for whether a get method belongs to a field at all.
      if (methods.get("set" + suffix) == null) {
        continue;
      }

      // When both getName and getNameBytes exist, only getName prints, so the value is not shown
      // twice.
      if (suffix.endsWith("Bytes")
          && getters.containsKey("get" + suffix.substring(0, suffix.length() - 5))) {
        continue;
      }

      String camelCase = suffix.substring(0, 1).toLowerCase() + suffix.substring(1);
      Method getter = getters.get("get" + suffix);
      Method hasser = getters.get("has" + suffix);
      if (getter != null) {
        Object value = GeneratedMessageLite.invoke(getter, messageOrBuilder);
        boolean printField = false;
        // Without a has method, a field prints only when its value differs from its type's
        // default: false, 0, 0.0, an empty string or bytes, the default instance, or the enum
        // constant at ordinal 0. Other types always print.
        if (hasser == null) {
          if (value instanceof Boolean) {
            printField = ((Boolean) value).booleanValue();
          } else if (value instanceof Integer) {
            printField = !((Integer) value).equals(0);
          } else if (value instanceof Float) {
            printField = ((Float) value).floatValue() != 0.0f;
          } else if (value instanceof Double) {
            printField = ((Double) value).doubleValue() != 0.0;
          } else if (value instanceof String) {
            printField = !value.equals("");
          } else if (value instanceof ByteString) {
            printField = !value.equals(ByteString.EMPTY);
          } else if (value instanceof MessageLiteOrBuilder) {
            printField =
                value != ((MessageLiteOrBuilder) value).getDefaultInstance();
          } else if (value instanceof Enum<?>) {
            printField = ((Enum<?>) value).ordinal() != 0;
          } else {
            printField = true;
          }
        } else {
          // A has method decides presence directly, so a set field still prints when it holds the
          // default value.
          printField = (boolean) GeneratedMessageLite.invoke(hasser, messageOrBuilder);
        }

        if (printField) {
          printField(buffer, indent, toSnakeCase(camelCase), value);
        }
      }
    }

    if (messageOrBuilder instanceof GeneratedMessageLite.ExtendableMessage) {
      Iterator<?> it =
          ((GeneratedMessageLite.ExtendableMessage) messageOrBuilder)
              .extensions
              .iterator();
      while (it.hasNext()) {
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
        // Every extension is printed under the key "[0]".
        Objects.requireNonNull((GeneratedMessageLite.ExtensionDescriptor) entry.getKey());
        printField(buffer, indent, "[0]", entry.getValue());
      }
    }
    // The cast requires every message passed here to be a GeneratedMessageLite, or it throws
    // ClassCastException.
    unknownFields = ((GeneratedMessageLite) messageOrBuilder).unknownFields;
    if (unknownFields != null) {
      for (int i = 0; i < unknownFields.count; i++) {
        // The field number is the tag without its three wire-type bits.
        printField(
            buffer, indent, String.valueOf(unknownFields.tags[i] >>> 3), unknownFields.objects[i]);
      }
    }
  }
}
