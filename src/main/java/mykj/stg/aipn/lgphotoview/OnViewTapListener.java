/*
 * Callback taking the tapped View and the tap position as floats.
 */
package mykj.stg.aipn.lgphotoview;

import android.view.View;

public interface OnViewTapListener
{
    void onViewTap(View view, float x, float y);
}
