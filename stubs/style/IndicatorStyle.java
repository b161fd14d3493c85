// Stand-in for the page-indicator library's Indicator settings (not served): sizes, colours and
// orientation of the indicator.
package style;

public class IndicatorStyle {
    public int radius;
    public int unselectedColor;
    public int selectedColor;
    public Orientation orientation;

    public Orientation getOrientation() {
        if (orientation == null) {
            orientation = Orientation.HORIZONTAL;
        }
        return orientation;
    }
}
