/*
 * Base activity that turns horizontal flings into onSwipeBackward and onSwipeForward calls through
 * a GestureDetector and SwipeGestureListener.
 */
package ir.privavik;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class SwipeActivity extends AdvancedActivity
{

    private GestureDetector gestureDetector;
    int minFlingVelocity;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {

        // The detector sees each event before the child views do; an event it reports as handled,
        // such as a recognized swipe, is not passed on to them.
        if (gestureDetector != null) {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, new SwipeGestureListener(this));
        // Scaled to screen density; SwipeGestureListener reads it as the minimum horizontal speed
        // for a swipe.
        minFlingVelocity = ViewConfiguration.get(this).getScaledMinimumFlingVelocity();
    }

    protected abstract void onSwipeBackward();

    protected abstract void onSwipeForward();

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {

        return gestureDetector.onTouchEvent(evt);
    }
}
