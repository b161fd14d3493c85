// Stand-in for the page-indicator library's ThinWormAnimationValue (not served): the selected bar's
// start, end and thickness in one frame.
package values;

import animation.AnimationValue;

public class BarValue implements AnimationValue {
    public int rectStart;
    public int rectEnd;
    public int thickness;
}
