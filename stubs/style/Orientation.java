// Stand-in for the page-indicator library's Orientation (not served).
package style;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
