/*
 * Sorts a fling into a backward or forward swipe for SwipeActivity, or ignores it.
 */
package ir.privavik;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final SwipeActivity activity;

    SwipeGestureListener(SwipeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {

        // Flings that drift more than 250 pixels vertically are rejected. Otherwise, a horizontal
        // move of more than 120 pixels that is faster than minFlingVelocity counts; for example,
        // moving from x=400 to x=200 is right to left and calls onSwipeBackward.
        if (Math.abs(e1.getY() - e2.getY()) > 250) return false;

        // right to left swipe
        if(e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > activity.minFlingVelocity)
        {
            activity.onSwipeBackward();
            return true;
        }
        // left to right swipe
        else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX)>activity.minFlingVelocity)
        {
            activity.onSwipeForward();
            return true;
        }
        return false;
    }
}
