/*
 * Callback receiving a scale factor plus a focus point's x and y.
 */
package mykj.stg.aipn.lgphotoview;

public interface OnScaleChangedListener
{
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
