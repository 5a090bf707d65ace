/*
 * Splits its height into one equal row per entry of LETTERS and paints each letter centred in its
 * row, the chosen one bold and blue. dispatchTouchEvent maps the touch's y to a row. choose
 * remembers the last reported row, so a slide reports each letter once. Lifting or cancelling
 * clears choose and hides the overlay. The overlay TextView and the listener are both optional and
 * set from outside.
 */
package com.sytalia.gzcamera.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

/**
 * Vertical A-Z index bar beside a sorted list. Touching or sliding over a letter reports it to the
 * listener once per letter and shows it large in the overlay TextView until the finger lifts.
 */
public class SideBar extends View {
    /**
     * "#" is the group of names that do not start with a letter.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index into LETTERS of the letter under the finger, or -1 while no touch is active.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The overlay that shows the touched letter; it is hidden when the touch ends.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float cell = (float) getHeight() / LETTERS.length;
        // Text is 80% of a row but no more than 12 sp, e.g. a 540 px bar has 20 px rows and gets
        // 16 px text unless 12 sp is smaller.
        paint.setTextSize(Math.min(cell * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < LETTERS.length; i++) {
            boolean selected = i == choose;
            paint.setColor(getResources().getColor(selected ? R.color.btn_blue : R.color.text_french_gray));
            paint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float x = (width - paint.measureText(LETTERS[i])) / 2;
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // until the glyphs are centred vertically in row i.
            float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Row from the touch's y, e.g. y 310 on a 540 px bar gives 310/540*27 = 15.5, cut to 15,
        // the letter P. The cast truncates toward zero, so a point just above the top still counts
        // as A; only touches further past an end give an index outside 0 to 26.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Moves within the same row and out-of-range indexes are skipped, so the listener
                // and overlay update once per letter.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the whole gesture coming here; the super method is
        // not called, so onTouchEvent and touch listeners never see it.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
