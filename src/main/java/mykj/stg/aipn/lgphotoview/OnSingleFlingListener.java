/*
 * Callback for a fling between two MotionEvents, returning a boolean to its caller.
 */
package mykj.stg.aipn.lgphotoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener
{
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
