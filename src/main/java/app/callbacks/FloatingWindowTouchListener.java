/*
 * Drives the collapsed bubble: dragging moves it, and a quick tap opens the expanded view in its
 * place. The press stores the bubble's window position and float touch point in this listener and
 * the integer start point on the service. Moves add the raw offset to the stored position, and the
 * release measures against the service's start point to tell a tap from a drag. The expanded view
 * is added with the bubble's windowParams, so it opens where the bubble was.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.ixlatra.pashtoenglishtranslator.CBTranslatorWatcherService;

public final class FloatingWindowTouchListener implements View.OnTouchListener {
    public final CBTranslatorWatcherService service;
    /**
     * Time of the last press; a tap must end less than 300 ms after it.
     */
    public long touchDownTime = 0;
    /**
     * Window position and float touch point at the press; every move is an offset from these.
     */
    public int windowX;
    public int windowY;
    public float touchRawX;
    public float touchRawY;

    public FloatingWindowTouchListener(CBTranslatorWatcherService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();

                windowX = this.service.windowParams.x;
                windowY = this.service.windowParams.y;

                touchRawX = event.getRawX();
                touchRawY = event.getRawY();

                this.service.touchStartX = x;
                this.service.touchStartY = y;
                break;

            case MotionEvent.ACTION_UP:
                this.service.overlayView.setVisibility(View.VISIBLE);

                int Xdiff = x - this.service.touchStartX;
                int Ydiff = y - this.service.touchStartY;

                // A short tap without movement swaps the bubble for the expanded view
                if (Math.abs(Xdiff) < 5 && Math.abs(Ydiff) < 5)
                {
                    if (System.currentTimeMillis() - touchDownTime < 300)
                    {
                        this.service.overlayView.setVisibility(View.VISIBLE);
                        this.service.windowManager.removeView(this.service.bubbleView);

                        // An expandedWidth of 0 means no width is stored yet, so the view opens at
                        // the left edge. Otherwise, for example, screen width 1080, x 700 and
                        // width 600 give 1300 > 1080, so x becomes 1080 − 600 = 480.
                        if (this.service.expandedWidth == 0)
                        {
                            this.service.windowParams.x = 0;

                        } else if (this.service.windowParams.x + this.service.expandedWidth > this.service.screenSize.x)
                        {
                            this.service.windowParams.x = this.service.screenSize.x - this.service.expandedView.getWidth();
                        }

                        this.service.windowManager.addView(this.service.expandedView, this.service.windowParams);
                        // The width stored here feeds the edge check on the next tap.
                        this.service.expandedWidth = this.service.expandedView.getWidth();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The offset is taken in float from the press point, not the last event, and cast
                // once, so rounding does not build up over a long drag.
                this.service.windowParams.x = windowX + (int) (event.getRawX() - touchRawX);
                this.service.windowParams.y = windowY + (int) (event.getRawY() - touchRawY);
                this.service.windowManager.updateViewLayout(this.service.bubbleView, this.service.windowParams);
                break;

            default:
                return false;
        }
        return true;
    }
}
