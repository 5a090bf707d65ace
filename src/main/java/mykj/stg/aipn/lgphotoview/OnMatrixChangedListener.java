package mykj.stg.aipn.lgphotoview;

import android.graphics.RectF;

/**
 * Notified with the displayed drawable's new bounds whenever its matrix changes.
 */
public interface OnMatrixChangedListener
{

    /**
     * Callback for when the Matrix displaying the Drawable has changed. This could be because
     * the View's bounds have changed, or the user has zoomed.
     *
     * @param rect - Rectangle displaying the Drawable's new bounds.
     */
    void onMatrixChanged(RectF rect);

}
