/*
 * Zoomable image view driven by three matrices: a base matrix that fits the picture centred in the
 * view, a supplementary matrix that holds the user's zoom and pan, and their product, which is
 * used for drawing. Touch events feed a ScaleGestureDetector for pinches and a GestureDetector for
 * panning, double taps and single taps. Each handler changes the supplementary matrix and then
 * calls applyMatrix, which corrects the position and pushes the result to the ImageView. Changing
 * the picture or the view size resets both matrices, so zoom never carries over between pictures.
 */
package mykj.stg.aipn.lgphotoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view and lets the user zoom it (pinch or double tap),
 * move it while zoomed, and tap it. While zoomed it keeps the parent pager from taking the drag.
 */
public class PhotoView extends ImageView {
    /**
     * Zoom limits relative to the fitted size; a double tap toggles between MIN_SCALE and
     * MID_SCALE.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.5f;
    private static final float MAX_SCALE = 4.0f;

    /**
     * Base fit, user zoom and pan, and their combination; getDrawMatrix rebuilds mDrawMatrix each
     * time it is needed.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, so every caller gets the same object, and the next call overwrites
     * it.
     */
    private final RectF mDisplayRect = new RectF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    private OnPhotoTapListener mPhotoTapListener = null;
    private OnOutsidePhotoTapListener mOutsideTapListener = null;
    private OnViewTapListener mViewTapListener = null;
    private OnScaleChangedListener mScaleChangeListener = null;
    private OnMatrixChangedListener mMatrixChangeListener = null;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Zooming in is allowed below MAX_SCALE and zooming out above MIN_SCALE, and the
                // factor is then clamped so the result lands inside the limits. Example: at scale
                // 3.5 a factor of 1.5 becomes 4.0 / 3.5 ≈ 1.14, ending exactly at 4.0.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                    // Scaling around the pinch focus keeps the point between the fingers in place.
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    if (mScaleChangeListener != null) {
                        mScaleChangeListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
                    }
                    applyMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At fit size panning is ignored, because onTouchEvent already let the parent
                // pager intercept the drag.
                if (getScale() <= MIN_SCALE) return false;
                // dx and dy are the distance scrolled since the last event, opposite to the
                // finger's motion, hence the negation; applyMatrix then keeps the picture over the
                // view.
                mSuppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below MID_SCALE a double tap zooms to MID_SCALE around the tap; otherwise it
                // returns to fit. From 1.0 the factor is 2.5, from 2.5 it is 0.4, and from 3.0 it
                // is 1/3.
                float target = (getScale() < MID_SCALE) ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                if (mScaleChangeListener != null) {
                    mScaleChangeListener.onScaleChange(factor, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This runs only after the double-tap window has passed without a second tap, so a
                // double tap never also reports a single tap. Photo taps give the position as
                // fractions of the drawn picture: a tap at x 300 on a picture drawn from 100 with
                // width 800 gives 0.25.
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (mPhotoTapListener != null) {
                        mPhotoTapListener.onPhotoTap(PhotoView.this,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    }
                } else if (mOutsideTapListener != null) {
                    mOutsideTapListener.onOutsidePhotoTap(PhotoView.this);
                }
                // The view tap listener fires for every confirmed tap, inside or outside the
                // picture.
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        mOutsideTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        mScaleChangeListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    /** Current zoom, 1 when the picture just fits. */
    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        // Only the x scale is read; every scaling here is uniform, so it equals the y scale.
        return v[Matrix.MSCALE_X];
    }

    /** Where the picture is drawn now, in view coordinates (null without a picture). */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the picture's intrinsic bounds through the base matrix, then the user matrix.
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture the view behaves like a plain ImageView.
        if (getDrawable() == null) return super.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        // The intercept decision is made once per gesture, on the first touch, from the zoom at
        // that moment.
        if (parent != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // a zoomed picture keeps the drag; at fit size the pager may turn the page
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /** Fits the picture centred in the view and drops any zoom. */
    private void resetMatrix() {
        // the ImageView constructor may set a picture before the fields exist
        if (mSuppMatrix == null) return;
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        // The fit area excludes padding.
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Until the view is measured, or when the picture has no intrinsic size, the base matrix
        // stays identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            // CENTER scales uniformly to fit and centres the picture: a 2000x1000 picture in a
            // 1000x1500 area is drawn at 0.5 as 1000x500, 500 px from the top.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture over the view (centred when smaller) and draws it. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float vw = getWidth(), vh = getHeight();
            float dx = 0, dy = 0;
            // Each axis is handled alike: a picture narrower than the view is centred, and a wider
            // one is pushed back so no gap shows at either edge. Example on a 1000 px wide view:
            // width 800 at left 50 moves by 50 to left 100, and width 2000 at left 30 moves by -30
            // to left 0.
            if (rect.width() <= vw) dx = (vw - rect.width()) / 2 - rect.left;
            else if (rect.left > 0) dx = -rect.left;
            else if (rect.right < vw) dx = vw - rect.right;
            if (rect.height() <= vh) dy = (vh - rect.height()) / 2 - rect.top;
            else if (rect.top > 0) dy = -rect.top;
            else if (rect.bottom < vh) dy = vh - rect.bottom;
            // The correction goes into the user matrix itself, so later gestures start from the
            // corrected position.
            mSuppMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(getDrawMatrix());
        if (mMatrixChangeListener != null && rect != null) {
            // The listener receives the shared display rect, recomputed after the correction.
            mMatrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }
}
