package mykj.stg.aipn.lgphotoview;

import android.widget.ImageView;

/**
 * Listener for taps that land outside the displayed photo's area.
 */
public interface OnOutsidePhotoTapListener
{

    /**
     * A callback for when the user taps outside the area of the photo, e.g. on the
     * <i>background</i>. See also {@link OnPhotoTapListener}.
     *
     * @param imageView - ImageView the user has tapped on.
     */
    void onOutsidePhotoTap(ImageView imageView);

}
