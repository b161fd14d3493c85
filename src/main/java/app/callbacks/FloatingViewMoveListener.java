/*
 * Drags the service's expanded floating window with the finger. A press stores the finger's screen
 * point and the window's position in fields on the service. Each move places the window at its
 * start position plus the finger's offset, and the release settles the vertical position inside
 * the screen. The touch start fields on the service are also written by the bubble's touch
 * listener.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixlatra.pashtoenglishtranslator.CBTranslatorWatcherService;

public final class FloatingViewMoveListener implements View.OnTouchListener {
    public final CBTranslatorWatcherService service;

    public FloatingViewMoveListener(CBTranslatorWatcherService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.service.expandedView.getLayoutParams();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                System.currentTimeMillis();
                this.service.touchStartX = x;
                this.service.touchStartY = y;
                this.service.windowStartX = layoutParams.x;
                this.service.windowStartY = layoutParams.y;
                break;

            case MotionEvent.ACTION_UP:
                // Only y is recomputed on release; x stays where the last move left it.
                int Ydiff = y - this.service.touchStartY;
                y = this.service.windowStartY + Ydiff;
                // The 25 dp allowance in pixels, rounded up: at density 2.75, 25 × 2.75 = 68.75
                // gives 69.
                int topMargin = (int) Math.ceil(25 * this.service.getApplicationContext().getResources().getDisplayMetrics().density);
                // Keep the view vertically inside the screen
                if (y < 0) {
                    y = 0;

                } else if (y + topMargin + this.service.expandedView.getHeight() > this.service.screenSize.y) {
                    y = this.service.screenSize.y - (topMargin + this.service.expandedView.getHeight());
                }
                // The clamped y is applied at once, so a window let go off the edge moves back.
                layoutParams.y = y;
                this.service.windowManager.updateViewLayout(this.service.expandedView, layoutParams);
                break;

            case MotionEvent.ACTION_MOVE:
                int xDiff = x - this.service.touchStartX;
                int yDiff = y - this.service.touchStartY;
                y = this.service.windowStartY + yDiff;
                layoutParams.x = this.service.windowStartX + xDiff;
                layoutParams.y = y;
                this.service.windowManager.updateViewLayout(this.service.expandedView, layoutParams);
                break;

            // Other actions return false and are left unconsumed; the three handled ones return
            // true, so the gesture keeps arriving here after the press.
            default:
                return false;
        }
        return true;
    }
}
