/*
 * Image view whose content is clipped to a rounded rectangle with the corner radius
 * DensityUtil.dip2px returns for 5. Layout stores the current size. Each draw traces the outline,
 * with quadratic curves at the corners, clips the canvas to it, and then draws the image inside.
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

public class DevRoundAngleImageView extends AppCompatImageView {

    int radius;

    float width,height;


    public DevRoundAngleImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public DevRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public DevRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < 18) {
            // clipPath is not supported on hardware-accelerated canvases before API 18, so older
            // devices render this view in software.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        radius = DensityUtil.dip2px(context, 5);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips clipping when the view is narrower or shorter than the radius, including before
        // the first layout, when both sizes are 0.
        if (width < radius || height <= radius){
            super.onDraw(canvas);
            return;
        }

        // Example with width 120, height 80 and radius 10: the right edge runs from (120,10) down
        // to (120,70), then curves via control point (120,80) to (110,80).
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
