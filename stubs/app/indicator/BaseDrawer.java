// Stand-in for the page-indicator library's BaseDrawer (not served), with the rect its worm drawers
// keep: the paint and style a drawer draws with.
package app.indicator;

import android.graphics.Paint;
import android.graphics.RectF;

import style.IndicatorStyle;

public class BaseDrawer {
    public final Paint paint;
    public final IndicatorStyle style;
    public final RectF rect = new RectF();

    public BaseDrawer(Paint paint, IndicatorStyle style) {
        this.paint = paint;
        this.style = style;
    }
}
