/*
 * Draws a bar-style page indicator in two layers. When given a BarValue, it first paints a circle
 * at (x, y) in the unselected color, then a rounded bar on top in the selected color. The bar lies
 * along the orientation axis from rectStart to rectEnd and is centred across it with the given
 * thickness.
 */
package app.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import animation.AnimationValue;
import style.IndicatorStyle;
import style.Orientation;
import values.BarValue;

public final class IndicatorCircleDrawer extends BaseDrawer {
    public IndicatorCircleDrawer(Paint paint, IndicatorStyle indicatorStyle) {
        super(paint, indicatorStyle);
    }

    public final void drawIndicator(Canvas canvas, AnimationValue value, int x, int y) {
        if (!(value instanceof BarValue)) {
            // Any animation value other than a BarValue draws nothing.
            return;
        }
        BarValue barValue = (BarValue) value;
        int startRect = barValue.rectStart;
        int endRect = barValue.rectEnd;
        int thickness = barValue.thickness;
        // Integer division rounds down, so a thickness of 5 gives 2 and a bar 4 px across, centred
        // on y or x.
        int halfThickness = thickness / 2;
        IndicatorStyle indicatorStyle = this.style;
        int radius = indicatorStyle.radius;
        int unselectedColor = indicatorStyle.unselectedColor;
        int selectedColor = indicatorStyle.selectedColor;
        RectF rectF = this.rect;
        if (indicatorStyle.getOrientation() == Orientation.HORIZONTAL) {
            rectF.left = startRect;
            rectF.right = endRect;
            rectF.top = y - halfThickness;
            rectF.bottom = y + halfThickness;
        } else {
            rectF.left = x - halfThickness;
            rectF.right = x + halfThickness;
            rectF.top = startRect;
            rectF.bottom = endRect;
        }
        // The circle is painted before the bar, so the selected bar overlays it, with corners
        // rounded by the same radius.
        this.paint.setColor(unselectedColor);
        canvas.drawCircle(x, y, radius, this.paint);
        this.paint.setColor(selectedColor);
        canvas.drawRoundRect(this.rect, radius, radius, this.paint);
    }
}
