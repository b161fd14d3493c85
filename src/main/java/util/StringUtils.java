package util;

/**
 * Text helpers shared by the screens.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * The one-line form of a history text shown in a list row: line breaks and runs of spaces
     * become one space and the ends are trimmed. Null gives "".
     */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        // \s+ also matches tabs, so "a \n\t b " gives "a b".
        return text.replaceAll("\\s+", " ").trim();
    }
}
