/*
 * Draws its own switch on a CompoundButton, so the checked state, clicks and listeners come from
 * the base class. The listener is also kept in a field so setCheckedNoEvent can detach it, change
 * the state and put it back. onMeasure asks for 50 by 28 dp plus padding, and onDraw paints the
 * track and knob from isChecked on every draw.
 */
package com.sytalia.gzcamera.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.sytalia.gzcamera.R;

/**
 * On/off switch drawn as a rounded track with a white knob: blue with the knob on the right when
 * checked, gray with the knob on the left when not. A tap toggles it, as for any CompoundButton.
 */
public class BlueSwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Copy of the listener given to the base class, needed because CompoundButton offers no getter
     * for it.
     */
    private OnCheckedChangeListener listener;

    public BlueSwitchButton(Context context) {
        this(context, null);
    }

    public BlueSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // No button drawable or text is drawn; the switch is painted in onDraw.
        setButtonDrawable(null);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets the state without calling the listener, for showing a value that came from the device.
     */
    public void setCheckedNoEvent(boolean checked) {
        // The base listener is cleared only around this one setChecked call and restored right
        // after it.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // There is no stateful drawable to redraw the view, so the new state is painted here.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wanted size unless the parent limits it; at density 2 the wanted
        // width is 100 px plus padding.
        int width = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // The radius is half the height, which makes both ends of the track semicircles.
        float radius = track.height() / 2;
        paint.setColor(getResources().getColor(isChecked() ? R.color.btn_blue : R.color.text_gray_shallow));
        canvas.drawRoundRect(track, radius, radius, paint);

        // The knob is a tenth of the height smaller than the track's half-height, e.g. a 56 px
        // track has radius 28 and knob radius 22.4, leaving a 5.6 px rim.
        float knob = radius - track.height() / 10;
        // The knob centre is one track radius in from the chosen end, so it sits centred in that
        // round end.
        float cx = isChecked() ? track.right - radius : track.left + radius;
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawCircle(cx, track.centerY(), knob, paint);
    }
}
