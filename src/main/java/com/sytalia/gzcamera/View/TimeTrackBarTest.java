/*
 * Draws a horizontal timeline bar that maps epoch seconds to pixels around a centred pointer. It
 * paints tick marks with HH:mm labels, a full date-time label for the centre and translucent
 * rectangles for recorded periods, and it turns one-finger drags and two-finger pinches into time
 * moves and zoom changes. The drawing and touch code share currentScale (seconds at the centre),
 * perSec (seconds per column of perW pixels), showScale (columns across the view), startSec
 * (seconds at the left edge) and wholeSec (seconds spanned by the width). The setColorStatus
 * variants parse 18-character time strings into Period objects that onDraw paints. After a drag
 * ends, a Timer reports the centre time, and whether it lies inside a period, to the listener
 * after moveDelay milliseconds.
 */
package com.sytalia.gzcamera.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sytalia.gzcamera.Bean.JsonBeanSDcardTimeTrack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class TimeTrackBarTest extends View {
    public static final String TAG="TimeTrackBar";
    public int bgColor = 0xED4A4A4A;
    public int pointerColor = 0xFF476BFD;
    public int scaleColor = Color.WHITE;
    public int textColor = 0xFF9F9F9F;
    public int scaleColor_type1 = 0x4D4A90E2;
    public int scaleColor_type2 = 0x80FF344D;
    public int scaleSize = 30;
    public int midScaleSize = 40;
    public int pointWidth = 50;
    public int pointLineWidth = 5;
    public int maxScale = 360;
    public int colorArry[] = new int[360];
    /**
     * Pixel offset added to every drag delta before it is scaled by perSec.
     */
    public int dt = 0;
    /**
     * Epoch seconds shown under the centre pointer; startSec is derived from it.
     */
    public int currentScale = 0;
    public int textCor = 20;
    public int textTopMargin = 15;
    public int textPadding = 10;
    /**
     * Column count across the view; it starts at 180 and is replaced by mWidth / perW once
     * setPerWidth or setPerSec runs.
     */
    public int showScale = (int) (360 / 2);
    public int perW = 1;
    public int period1 = 60;
    public int period2 = 600;
    public int period3 = 3600;
    String midScale = "";
    Paint bgPaint, p, tp, mtp, pointerPaint, paint_scale1, paint_scale2;
    /**
     * Height in pixels of the strip under the bar; the tick labels and the centre time label are
     * drawn there, not on the bar.
     */
    int bottomHeight = 60;
    OnScaleChangeListener onScaleChangeListener;
    int halfShowScale = 1;
    int mode = 1;
    /**
     * Stays 10 until the first measure; onMeasure runs initResouce only while perSec still equals
     * exactly 10.
     */
    double perSec = 10;
    JsonBeanSDcardTimeTrack jsonBeanSDcardTimeTrack;
    /**
     * bx is the x of the last qualifying move and -1 after ACTION_DOWN, so the first move only
     * records a position. fabx is the finger span at the last applied zoom step.
     */
    float bx = -1, fabx = 0;
    private int style = 0;
    boolean isSDcard = false;
    int startSec = 0;
    int wholeSec = 0;
    /**
     * In the drag check, zero means no bound on that side; getMaxLimit replaces a zero maxLimit
     * with the current time on every draw.
     */
    int maxLimit = 0;
    int minLimit = 0;
    public int SEC_5DAY = 60 * 60 * 24 * 5;
    public int SEC_1DAY = 60 * 60 * 24;
    public int SEC_12HOUR = 60 * 60 * 12;
    public int SEC_8HOUR = 60 * 60 * 8;
    public int SEC_6HOUR = 60 * 60 * 6;
    public int SEC_4HOUR = 60 * 60 * 4;
    public int SEC_2HOUR = 60 * 60 * 2;
    public int SEC_1HOUR = 60 * 60;
    public int SEC_30MIN = 60 * 30;
    public int SEC_20MIN = 60 * 20;
    public int SEC_12MIN = 60 * 12;
    public int SEC_10MIN = 60 * 10;
    public int SEC_5MIN = 60 * 5;
    public int SEC_4MIN = 60 * 4;
    public int SEC_6MIN = 60 * 6;
    public int SEC_2MIN = 60 * 2;
    public int SEC_1MIN = 60 * 1;
    /**
     * 60 * 150 / 60 evaluates to 150, so this is a 150-second step.
     */
    public int SEC_150SEC = 60 * 150 / 60;
    public int SEC_30SEC = 30 * 1;
    public int SEC_15SEC = 30 / 1;
    public int SEC_6SEC = 6 * 1;
    public int SEC_1SEC = 1;
    public float minScalePerc = 0.85f;
    public float midScalePerc = 0.7f;
    public float maxScalePerc = 0.5f;
    /**
     * Pinch zoom keeps the visible span strictly between 240 seconds and five days.
     */
    public int MIN_WHOLE_SEC = 4 * 60 * 1;
    public int MAX_WHOLE_SEC = 5 * SEC_1DAY;
    /**
     * Minor, middle and major tick spacings in seconds; drawScale overwrites all three on each
     * draw according to wholeSec.
     */
    int minScakeSec = SEC_1HOUR;
    int midScakeSec = SEC_12HOUR;
    int maxScakeSec = SEC_1DAY;
    /**
     * Seconds from startSec to the first minor tick, recomputed in drawScale.
     */
    int firstHourSecFromZore = 0;
    /**
     * While true, the public setCurrentScale calls are ignored so external updates cannot pull the
     * timeline away from a finger or a pending callback.
     */
    boolean lock = false;
    private float lastX1 = 0;
    //最近一次双指缩放的时间
    private long touchTime = 0L;
    private int mWidth;
    private int mHeight;
    private List<Period> periodList;
    private Timer timer;
    /**
     * Strings already added by the appending setColorStatus(List), used to skip duplicates.
     */
    private Set<String> set;
    /**
     * Delay in milliseconds between the end of a drag and the listener call.
     */
    public int moveDelay = 2000;

    public TimeTrackBarTest(Context context) {
        super(context);
        initPaint();
    }

    public TimeTrackBarTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TimeTrackBarTest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //这里先判断宽高模式，精确值的分支返回真实的宽高值，其他模式，取默认值
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        //这里处理view的宽度
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            // With EXACTLY the parent's size is used directly; AT_MOST and UNSPECIFIED both fall
            // back to the fixed defaults below.
            mWidth = widthSpecSize;
        } else {
            //默认宽度
            mWidth = 1000;
        }

        //这里处理view的高度
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            mHeight = heightSpecSize;
        } else {
            //默认高度
            mHeight = 250;
        }
        setMeasuredDimension(mWidth, mHeight);
        // A perSec other than 10 means the scale was already set up, so later re-measures keep the
        // current zoom and time.
        if (perSec == 10) {
            initResouce();
        }
    }

    /**
     * The paints copy the colour and size fields at construction, so changing those public fields
     * later does not affect drawing unless initPaint is called again.
     */
    public void initPaint() {
        bgPaint = getPaint(3, bgColor, Paint.Style.FILL);
        pointerPaint = getPaint(1, pointerColor, Paint.Style.FILL_AND_STROKE);
        p = getPaint(2, scaleColor, Paint.Style.FILL);
        tp = getPaint(1, textColor, Paint.Style.FILL);
        tp.setTextSize(scaleSize);
        mtp = getPaint(1, scaleColor, Paint.Style.FILL);
        mtp.setTextSize(midScaleSize);
        paint_scale1 = getPaint(1, scaleColor_type1, Paint.Style.FILL);
        paint_scale2 = getPaint(1, scaleColor_type2, Paint.Style.FILL);
    }

    private Paint getPaint(float stroke, int color, Paint.Style FILL) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeWidth(stroke);
        p.setColor(color);
        p.setAntiAlias(true);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStyle(FILL);
        return p;
    }

    public void setIsSDcard(boolean isSDcard) {
        this.isSDcard = isSDcard;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBG(canvas);
        // Called for its side effect: a zero maxLimit becomes the current time before any drag
        // compares against it.
        getMaxLimit();
        drawScale(canvas);
        //绘制文字
        drawScaleText(canvas);
        //绘制指针
        drawPointer(canvas);
        if (isSDcard) {
            // Periods are drawn last, as translucent fills over the ticks and the pointer.
            drawStatusScale3(canvas);
        } else drawStatusScale3(canvas);
    }

    void drawBG(Canvas canvas) {
        Rect f = new Rect();
        // The background covers only the bar; the bottomHeight strip below it stays unpainted for
        // labels.
        f.set(0, 0, mWidth, mHeight - bottomHeight);
        canvas.drawRect(f, bgPaint);
    }

    public long dateToStamp(String s) {
        long ts = 0;
        // Parses a "yyyy-MM-dd" day in the device's default zone, so the result is that day's
        // local midnight in milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ts = date.getTime();
        return ts;
    }

    public void setColorStatus2(JsonBeanSDcardTimeTrack jsonBeanSDcardTimeTrack) {
        this.jsonBeanSDcardTimeTrack = jsonBeanSDcardTimeTrack;
        isSDcard = true;
        invalidate();
    }

    public void setColorStatus(List<String> data, String curdate) {
        isSDcard = true;
        //限制在当天范围内
        long curtimestamp = dateToStamp(curdate);
        // Limits become the local day's midnight and the next midnight in epoch seconds, so a drag
        // stays strictly inside that day.
        setMinLimit((int) (curtimestamp / 1000));
        setMaxLimit((int) ((curtimestamp + (60 * 60 * 24 * 1000)) / 1000));
        if (periodList == null) {
            periodList = new ArrayList<>();
        } else {
            periodList.clear();
        }
        // Replaces all periods. Each string needs at least 18 characters, and a string containing
        // "_m" gets colour 1, which is drawn with paint_scale2.
        for (int i = 0; i < data.size(); i++) {
            String sss = data.get(i);
            int start = (int) getUTCSec(getStartTime(sss));
            int end = (int) getUTCSec(getEndTime(sss));
            periodList.add(new Period(start, end, sss.contains("_m") ? 1 : 0));
        }
        invalidate();
    }

    /**
     * Same parsing as the day-limited variant, but the drag limits are left unchanged.
     */
    public void setColorStatus3(List<String> data) {
        isSDcard = true;
        if (periodList == null) {
            periodList = new ArrayList<>();
        } else {
            periodList.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            String sss = data.get(i);
            int start = (int) getUTCSec(getStartTime(sss));
            int end = (int) getUTCSec(getEndTime(sss));
            periodList.add(new Period(start, end, sss.contains("_m") ? 1 : 0));
        }
        invalidate();
    }

    public void setColorStatus(List<String> data) {
        isSDcard = true;
        // If either the list or the set is missing, both are recreated, so periods loaded by the
        // replacing variants are dropped on the first call here.
        if (periodList == null || set == null) {
            periodList = new ArrayList<>();
            set = new HashSet<>();
        }
        for (int i = 0; i < data.size(); i++) {
            String sss = data.get(i);
            // Set.add returns false for a string already seen, so a repeated entry adds no second
            // Period.
            if (set.add(sss)) {
                int start = (int) getUTCSec(getStartTime(sss));
                int end = (int) getUTCSec(getEndTime(sss));
                periodList.add(new Period(start, end, sss.contains("_m") ? 1 : 0));
            }
        }
        invalidate();
    }

    void drawStatusScale3(Canvas canvas) {
        if (periodList != null)
            for (int i = 0; i < periodList.size(); i++) {
                Period period = periodList.get(i);
                int start = period.startSec;
                int end = period.endSec;
                int type = period.color;
                int as = startSec;
                int sw = wholeSec;
                int width = mWidth;
                // With start ≤ end this keeps any period that overlaps the window [startSec,
                // startSec + wholeSec]; parts outside the view are clipped by the canvas.
                if ((start >= as || end >= as) && (start <= as + sw || end <= as + sw)) {
                    // Seconds map linearly to pixels. With wholeSec 7000 and width 1000, a period
                    // from startSec + 700 to startSec + 1400 spans x 100 to 200.
                    float st = (float) (start - as) / sw * width;
                    float ed = (float) (end - as) / sw * width;
                    // Very short periods are widened to one pixel so they stay visible.
                    if ((ed - st) < 1) {
                        ed = st + 1;
                    }
                    canvas.drawRect(st, 0, ed, mHeight - bottomHeight, type == 1 ? paint_scale2 : paint_scale1);
                }
            }
    }


    private String getStartTime(String sss) {
        // Characters 0–13 are read as year, month, day, hour, minute and second and rebuilt as
        // "yyyy-MM-dd HH:mm:ss" for getUTCSec.
        String st = sss.substring(0, 4) + "-" + sss.substring(4, 6) + "-" +
                sss.substring(6, 8) + " " + sss.substring(8, 10) + ":" +
                sss.substring(10, 12) + ":" + sss.substring(12, 14);
        return st;
    }

    private String getEndTime(String sss) {
        // The end time reuses the start's date and hour and takes its minute and second from
        // characters 14–17.
        String end = sss.substring(0, 4) + "-" + sss.substring(4, 6) + "-" +
                sss.substring(6, 8) + " " + sss.substring(8, 10) + ":" +
                sss.substring(14, 16) + ":" + sss.substring(16, 18);
        return end;
    }

    void drawPointer(Canvas canvas) {

        Path p = new Path();
        // Traces a symmetric outline: pointWidth-wide ends at the top and bottom of the bar,
        // narrowing to a pointLineWidth stem over the outer 10% of the bar height at each end.
        p.moveTo(mWidth / 2 + pointWidth / 2, 0);
        p.lineTo(mWidth / 2 - pointWidth / 2, 0);
        p.lineTo(mWidth / 2 - pointLineWidth / 2, (mHeight - bottomHeight) * 0.1f);
        p.lineTo(mWidth / 2 - pointLineWidth / 2, (mHeight - bottomHeight) - (mHeight - bottomHeight) * 0.1f);
        p.lineTo(mWidth / 2 - pointWidth / 2, mHeight - bottomHeight);
        p.lineTo(mWidth / 2 + pointWidth / 2, mHeight - bottomHeight);
        p.lineTo(mWidth / 2 + pointLineWidth / 2, (mHeight - bottomHeight) - (mHeight - bottomHeight) * 0.1f);
        p.lineTo(mWidth / 2 + pointLineWidth / 2, (mHeight - bottomHeight) * 0.1f);
        p.close();
        canvas.drawPath(p, pointerPaint);
    }

    private void setPerWidth(int per) {
        // A width below one pixel per column is ignored and leaves the previous scale in place.
        if (per < 1) return;
        perW = per;
        showScale = mWidth / per;
        halfShowScale = (int) (showScale / 2);
        log("perW:" + per);
        log("showScale:" + showScale);
        log("halfShowScale:" + halfShowScale);
        log("perSec:" + perSec);
    }

    public void setWholeSec(int sec) {
        // sec / showScale is integer division before widening to double. With a 1000-pixel width,
        // 7200 / 1000 gives perSec 7, so wholeSec becomes 7000 rather than 7200.
        double aaa = sec / showScale;
        setPerSec(aaa);
    }


    public int getStartSec() {
        return startSec;
    }

    /**
     * 一个像素是几秒
     *
     * @param sec
     */
    private void setPerSec(double sec) {
        perSec = sec;
        // Recomputing startSec from currentScale keeps the centre time fixed while zooming. With
        // showScale 1000 and perSec 7, halfShowScale is 500, startSec is currentScale − 3500 and
        // wholeSec is 7000.
        showScale = mWidth / perW;
        halfShowScale = (int) (showScale / 2);
        startSec = (int) (currentScale - halfShowScale * perSec);
        wholeSec = (int) (showScale * perSec);
        invalidate();
    }

    public void setCurrentScale(int s) {
        if (!lock) {
            currentScale = s;
            startSec = (int) (currentScale - halfShowScale * perSec);
            invalidate();
        }
    }

    public void setCurrentScale() {
        if (!lock) {
            // Advances the centre by one second and scrolls the window with it.
            currentScale++;
            startSec = (int) (currentScale - halfShowScale * perSec);
            invalidate();
        }
    }

    /**
     * Not gated by lock, so drag handling can move the timeline while the view is locked.
     */
    private void setCurrentScale2(int s) {
        currentScale = s;
        startSec = (int) (currentScale - halfShowScale * perSec);
        invalidate();
    }

    public void setCurrentTime(String time) {
        // Reads a local "yyyy-MM-dd HH:mm:ss" string; on a parse failure getUTCSec yields -1,
        // which becomes the centre. This ignores lock.
        currentScale = (int) getUTCSec(time);
        startSec = (int) (currentScale - halfShowScale * perSec);
        invalidate();
    }

    public void setMaxLimit(int limit) {
        maxLimit = limit;
    }

    public int getMaxLimit() {
        if (maxLimit == 0) {
            Date d = new Date();
            maxLimit = (int) (d.getTime() / 1000);
        }
        return maxLimit;
    }

    public void setMinLimit(int limit) {
        minLimit = limit;
    }

    private void initResouce() {
        // With no time set yet, both the centre and the upper drag limit become the current time,
        // and the view starts at one pixel per column with roughly a two-hour span.
        if (currentScale == 0) {
            Date d = new Date();
            maxLimit = currentScale = (int) (d.getTime() / 1000);
        }
        setPerWidth(1);
        setWholeSec(SEC_2HOUR);
    }

    void drawScaleText(Canvas canvas) {
        // getUTCTime returns "" when formatting fails, and that case skips the label.
        if (!(midScale = getUTCTime((long) (currentScale) * 1000, 0)).equals("")) {
            // A rounded box padded by textPadding on all sides sits behind the text, starting
            // textTopMargin below the bar.
            RectF f = new RectF(mWidth / 2 - mtp.measureText(midScale) / 2f - textPadding,
                    mHeight - bottomHeight + textTopMargin - textPadding,
                    mWidth / 2 + mtp.measureText(midScale) / 2f + textPadding, mHeight - bottomHeight + midScaleSize + textPadding);
            canvas.drawRoundRect(f, textCor, textCor, bgPaint);
            canvas.drawText(midScale, mWidth / 2 - mtp.measureText(midScale) / 2f, mHeight - bottomHeight + midScaleSize, mtp);
        }
    }

    void drawScale(Canvas canvas) {
        // Spacings are picked from the span. Wider views get coarser ticks; for example, wholeSec
        // 7000 falls in the over-one-hour band, giving 60 s minor, 600 s middle and 1200 s major
        // ticks.
        if (wholeSec > SEC_1DAY) {
            minScakeSec = SEC_1HOUR;
            midScakeSec = SEC_12HOUR;
            maxScakeSec = SEC_1DAY;
        } else if (wholeSec > SEC_8HOUR) {
            minScakeSec = SEC_12MIN;
            midScakeSec = SEC_2HOUR;
            maxScakeSec = SEC_4HOUR;
        } else if (wholeSec > SEC_2HOUR) {
            minScakeSec = SEC_6MIN;
            midScakeSec = SEC_1HOUR;
            maxScakeSec = SEC_2HOUR;
        } else if (wholeSec > SEC_1HOUR) {
            minScakeSec = SEC_1MIN;
            midScakeSec = SEC_10MIN;
            maxScakeSec = SEC_20MIN;
        } else if (wholeSec > SEC_20MIN) {
            minScakeSec = SEC_30SEC;
            midScakeSec = SEC_5MIN;
            maxScakeSec = SEC_10MIN;
        } else if (wholeSec > SEC_10MIN) {
            minScakeSec = SEC_15SEC;
            midScakeSec = SEC_150SEC;
            maxScakeSec = SEC_5MIN;
        } else {
            minScakeSec = SEC_6SEC;
            midScakeSec = SEC_1MIN;
            maxScakeSec = SEC_1MIN;
        }

        // Offset from startSec to the next multiple of minScakeSec, in the range 1 to minScakeSec.
        // When startSec is already a multiple, the first tick lands one full step in.
        firstHourSecFromZore = minScakeSec - (startSec % minScakeSec);
        // One minor tick per step across the span, e.g. 7000 / 60 = 116 ticks.
        int count = (int) (wholeSec / minScakeSec);
        for (int i = 0; i < count; i++) {
            float p = (float) (i * minScakeSec + firstHourSecFromZore) / wholeSec;
            float x = mWidth * p;
            float x1 = mWidth * p;
            // Minor ticks rise from 85% of the bar height down to its bottom; middle ticks start
            // at 70% and major ones at 50%, so larger ticks are taller.
            float y = (int) ((mHeight - bottomHeight) * minScalePerc);
            float y1 = mHeight - bottomHeight;
            int curMinScale = i * minScakeSec + firstHourSecFromZore;
            int second = curMinScale + startSec;
            // Divisibility is tested on epoch seconds, so ticks fall on UTC-aligned multiples
            // while labels are formatted in the device zone.
            if (second % midScakeSec == 0) {
                y = (int) ((mHeight - bottomHeight) * midScalePerc);
                String middleScale = getUTCTime((long) (second) * 1000, 1);
                // Pixel gap between a middle and a major tick; the middle label is drawn only when
                // that gap exceeds 1.5 times its text width. With 600 s of gap, a 7000 s span and
                // a 1000 px width, the gap is about 85.7 px.
                double per = (float) (maxScakeSec - midScakeSec) / wholeSec * mWidth;
                double s = tp.measureText(middleScale);
                if (per > s * 1.5f) {
                    canvas.drawText(middleScale, x1 - tp.measureText(middleScale) / 2f, y1 + scaleSize, tp);
                }
            }
            if (second % maxScakeSec == 0) {
                // Every major spacing here is a multiple of the middle one, so a major tick also
                // passes the middle test and its label is drawn twice at the same spot. When both
                // spacings are equal, the middle-label gap is 0, so only this label appears, at
                // middle height.
                y = (int) ((mHeight - bottomHeight) * (maxScakeSec == midScakeSec ? midScalePerc : maxScalePerc));
                String maxScale = getUTCTime((long) (second) * 1000, 1);
                canvas.drawText(maxScale, x1 - tp.measureText(maxScale) / 2f, y1 + scaleSize, tp);
            }
            canvas.drawLine(x, y, x1, y1, this.p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            //双指 锁定
            lock = true;
            // Horizontal finger distance only; the 5-pixel bands around fabx keep jitter from
            // changing the zoom.
            float x = Math.abs(event.getX(0) - event.getX(1));
            if (x > fabx + 5) {
                // Fingers spreading shrink perSec by 2% to zoom in, e.g. 7 to 6.86 s, which gives
                // a 6860 s span at 1000 columns. The step is refused if the span would drop to 240
                // s or below.
                double psec = perSec - perSec * 0.02f;
                double sa = showScale * psec;
                if ((int) sa > MIN_WHOLE_SEC) {
                    fabx = x;
                    setPerSec(psec);
                }
            } else if (x < fabx - 5) {
                // Fingers pinching raise perSec by 2%, refused once the span would reach five
                // days. fabx moves only when a step is applied.
                double psec = perSec + perSec * 0.02f;
                double sa = showScale * psec;
                if ((int) sa < MAX_WHOLE_SEC) {
                    fabx = x;
                    setPerSec(psec);
                }
            }
            // Stamped on every two-finger event so that a one-finger release within one second is
            // not treated as the end of a drag.
            touchTime = System.currentTimeMillis();
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
                //手抬起 解除锁
                lock = false;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // bx > 0 means at least one qualifying move happened since ACTION_DOWN; a
                    // plain tap only unlocks.
                    if (bx > 0) {
                        //滑动
                        long nowTime = System.currentTimeMillis();
                        //刚结束双指缩放时不回调
                        if (nowTime <= touchTime + 1000) {
                            return super.onTouchEvent(event);
                        }
                        if (onScaleChangeListener != null) {
                            // Each new drag end cancels the pending report, so only the last drag
                            // within moveDelay reaches the listener.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    boolean isPlay = false;
                                    if (periodList != null)
                                        for (int i = 0; i < periodList.size(); i++) {
                                            if (periodList.get(i).startSec <= currentScale && periodList.get(i).endSec >= currentScale) {
                                                isPlay = true;
                                                break;
                                            }
                                        }
                                    lock = false;
                                    onScaleChangeListener.onScaleChange(currentScale, true, isPlay);
                                }
                            }, moveDelay);
                        } else {
                            lock = false;
                        }
                    } else {
                        lock = false;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Locks external updates for the whole gesture and records the start position
                    // for the 5-pixel move threshold.
                    lock = true;
                    bx = -1;
                    lastX1 = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves smaller than 5 pixels from the last accepted position are ignored.
                    if (event.getX() - lastX1 > 5 || lastX1 - event.getX() > 5) {
                        if (bx > 0) {
                            // Dragging right gives a positive delta, which moves the centre to
                            // earlier times. For example, 10 px at perSec 7 moves 70 seconds back.
                            double dScale = (int) (event.getX() - bx) + dt;
                            double offsetX = dScale * perSec;
                            // A nonzero shift under one second is rounded to a full second so slow
                            // drags still move at high zoom.
                            if (Math.abs(offsetX) < 1) {
                                if (offsetX > 0) offsetX = 1;
                                else offsetX = -1;
                            }
                            double newScale = (int) (currentScale - offsetX);
                            // Both limits are exclusive, and a zero limit means no bound. A
                            // rejected move leaves lastX1 unchanged, while bx still advances.
                            if ((maxLimit == 0 || newScale < maxLimit) && (minLimit == 0 || newScale > minLimit)) {
                                lastX1 = event.getX();
                                setCurrentScale2((int) newScale);
                            }
                        }
                        bx = event.getX();
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnScaleChangeListener(OnScaleChangeListener onScaleChangeListener) {
        this.onScaleChangeListener = onScaleChangeListener;
    }

    public interface OnScaleChangeListener {
        void onScaleChange(int current, boolean isByUI, boolean isPlay);
    }

    public boolean getLog = true;

    private void log(String message) {
        if (getLog) {
            Log.e(TAG, message);
        }
    }

    //UTC标准时间转换成本地时间方法
    public static String getUTCTime(long utcTime, int type) {
        {
            try {
                SimpleDateFormat outputformat;
                switch (type) {
                    case 0:
                        // Formats epoch milliseconds in the device's default zone. Type 0 gives
                        // the full date and time; every other type gives hours and minutes.
                        outputformat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        break;
                    case 1:
                        outputformat = new SimpleDateFormat("HH:mm");
                        break;
                    default:
                        outputformat = new SimpleDateFormat("HH:mm");
                        break;
                }
                outputformat.setTimeZone(TimeZone.getDefault());
                return outputformat.format(utcTime);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }


    //本地时间(设备时间)转UTC标准时间秒数
    public static long getUTCSec(String timeStr) {
        // The result is in seconds because the parsed milliseconds are divided by 1000.
        long timeStamp = -1;
        try {
            // The string is read in the device zone's current offset and turned to a UTC string,
            // then parsed back as UTC to get epoch seconds. Daylight saving in effect now is
            // included. Failure returns -1.
            String localTime = getUTCTime(timeStr);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Date date = simpleDateFormat.parse(localTime);
            timeStamp = date.getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }


    //本地时间(设备时间)转UTC标准时间字符串数据
    public static String getUTCTime(String timeStr) {
        String utcTime = "";
        try {
            // Uses a fixed "GMT±hh:mm" offset for the current moment, not the zone's rules, so the
            // offset active now applies to every date parsed.
            String timeZoneStr = getCurrentTimeZone();
            TimeZone timeZone = TimeZone.getTimeZone(timeZoneStr);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(timeZone);
            // The input is read at that offset and then written in GMT. At +08:00, a time of
            // 12:00:00 becomes 04:00:00 on the same day. A failure returns "".
            Date date = simpleDateFormat.parse(timeStr);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            utcTime = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utcTime;
    }

    //获取设备的当前时区
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // The offset includes any daylight-saving shift in effect at this instant.
        String createGmtOffsetString = createGmtOffsetString(true, true,
                tz.getOffset(System.currentTimeMillis()));
        return createGmtOffsetString;
    }

    public static String createGmtOffsetString(boolean includeGmt,
                                               boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division drops any seconds in the offset. A negative offset is made positive and
        // the sign kept apart, so -12600000 ms gives -210 minutes and "GMT-03:30".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // Nine characters is the length of "GMT+hh:mm", the longest form built here.
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    private static void appendNumber(StringBuilder builder, int count,
                                     int value) {
        String string = Integer.toString(value);
        // Left-pads with zeros up to count digits, so 5 becomes "05"; longer values are appended
        // in full.
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    /**
     * One recorded interval in epoch seconds, bounds inclusive when the drag-end check tests the
     * centre. Colour 1 marks strings containing "_m" and is drawn with paint_scale2; 0 uses
     * paint_scale1.
     */
    class Period {
        public int startSec = 0;
        public int endSec = 0;
        public int color = 0;

        Period(int s, int e, int co) {
            startSec = s;
            endSec = e;
            color = co;
        }
    }
}
