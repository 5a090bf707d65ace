/*
 * Callback taking the tapped ImageView and the tap's x and y.
 */
package mykj.stg.aipn.lgphotoview;

import android.widget.ImageView;

public interface OnPhotoTapListener
{

    void onPhotoTap(ImageView view, float x, float y);

}
