/*
 * Callback receiving drag distances along x and y as floats.
 */
package mykj.stg.aipn.lgphotoview;

public interface OnViewDragListener
{
    void onDrag(float dx, float dy);
}
