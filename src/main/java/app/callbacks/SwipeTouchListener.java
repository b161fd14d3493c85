/*
 * Turns touches on a view into horizontal swipe callbacks. onTouch hands every event to a
 * GestureDetector, and SwipeGestureListener reads completed flings from it. A mostly horizontal
 * fling to the right calls showPrevious, one to the left calls showNext, and vertical flings are
 * measured but lead to no action.
 */
package app.callbacks;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
    public GestureDetector gestureDetector;

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true for the down event makes the detector keep tracking the gesture;
            // otherwise it would never report the fling.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return super.onDoubleTap(motionEvent);
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            super.onLongPress(motionEvent);
        }


        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return super.onSingleTapUp(motionEvent);
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // A swipe needs more than 100 px of travel and more than 100 px/s of speed on
                    // the dominant axis; dx -150, dy 30, vx -400 is horizontal and leftward, so
                    // showNext runs.
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            showPrevious();
                        } else {
                            showNext();
                        }
                    }
                } else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        // downward swipes are ignored
                    } else {
                        // upward swipes are ignored
                    }
                }

            } catch (Exception exception) {
                // Any exception from the distance checks or the two callbacks is printed and
                // swallowed, so the fling still ends by returning false.
                exception.printStackTrace();
            }
            return false;
        }
    }

    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    public void showNext() {
        throw null;
    }

    public void showPrevious() {
        throw null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector's result is passed back, so the true from onDown keeps this view receiving
        // the rest of the gesture.
        return gestureDetector.onTouchEvent(motionEvent);
    }
}
