/*
 * Image view that clips its drawing to a rectangle with rounded corners. onLayout records the
 * view's size. onDraw then builds a path of four straight edges joined by quadratic curves, whose
 * control points are the view's corners. It clips the canvas to that path and lets the normal
 * image drawing run inside the clip.
 */
package com.sytalia.gzcamera.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.sytalia.gzcamera.Utils.DensityUtil;

public class CustomRoundAngleImageView extends AppCompatImageView {

    int radius;

    float width,height;


    public CustomRoundAngleImageView (Context context) {
        this(context, null);
        init(context, null);
    }

    public CustomRoundAngleImageView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init (context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < 18) {
            // Below API 18, hardware-accelerated canvases do not support clipPath, so the view
            // falls back to software rendering.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        radius = DensityUtil.dip2px(context, 10);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A view too small for the radius, or not yet laid out (size 0), is drawn without
        // clipping.
        if (width < radius || height <= radius){
            super.onDraw(canvas);
            return;
        }

        // Example with width 200, height 100 and radius 30: the top edge runs from (30,0) to
        // (170,0), then curves through control point (200,0) to (200,30), and each corner follows
        // the same pattern.
        Path path = new Path();
        path.moveTo (radius, 0);
        path.lineTo (width - radius, 0);
        path.quadTo(width, 0, width, radius);
        path.lineTo (width, height - radius);
        path.quadTo(width, height, width - radius, height);
        path.lineTo (radius, height);
        path.quadTo(0, height, 0, height - radius);
        path.lineTo (0, radius);
        path.quadTo(0, 0, radius, 0);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
