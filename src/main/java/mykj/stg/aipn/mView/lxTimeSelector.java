/*
 * Builds a bottom-sheet dialog of five NumberPicker wheels from a parsed start, end and initial
 * time, all held as Calendars in the device's default zone. Only the year wheel follows the
 * allowed range; month, day, hour and minute always cover their full span. Whatever the wheels
 * show is therefore clamped into start..end only when the confirm button is pressed. Changes to
 * year or month resize the day wheel through onValueChange. Both buttons close the dialog, and
 * only the confirm button calls the handler.
 */
package mykj.stg.aipn.mView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

import org.feezu.liuli.timeselector.TimeSelector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date-time picker at the bottom of the screen with wheels for year, month, day, hour and minute,
 * limited to startDate..endDate and opened on initDate (all "yyyy-MM-dd HH:mm"). The confirm
 * button hands the chosen time, in the same format, to the TimeSelector.ResultHandler.
 */
public class lxTimeSelector implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    private static final String TAG = "lxTimeSelector";
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final TimeSelector.ResultHandler mHandler;
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private final Dialog mDialog;
    private final TextView mTitle;
    private final TextView mNextBtn;
    private final NumberPicker mYear, mMonth, mDay, mHour, mMinute;

    public lxTimeSelector(Context context, TimeSelector.ResultHandler handler, String startDate, String endDate, String initDate) {
        mHandler = handler;
        long now = System.currentTimeMillis();
        // A start that cannot be parsed becomes time 0, and an end that cannot be parsed becomes
        // the current moment. If the end comes out earlier than the start, it is raised to the
        // start, which leaves a range of a single instant.
        mStart.setTimeInMillis(parse(startDate, 0));
        mEnd.setTimeInMillis(parse(endDate, now));
        if (mEnd.before(mStart)) {
            mEnd.setTimeInMillis(mStart.getTimeInMillis());
        }
        Calendar init = Calendar.getInstance();
        // The initial time defaults to the end and is then clamped into the range. For example,
        // with a range ending at 2024-03-01 10:00 and an initDate of 2025-01-01 00:00, the wheels
        // open on 2024-03-01 10:00.
        init.setTimeInMillis(clamp(parse(initDate, mEnd.getTimeInMillis())));

        // The view is inflated with no parent; it is given to the dialog further down as its
        // content.
        View view = LayoutInflater.from(context).inflate(R.layout.lx_time_selector, null);
        mTitle = view.findViewById(R.id.lxTimeSelTitle);
        mNextBtn = view.findViewById(R.id.lxTimeSelNext);
        mYear = view.findViewById(R.id.lxTimeSelYear);
        mMonth = view.findViewById(R.id.lxTimeSelMonth);
        mDay = view.findViewById(R.id.lxTimeSelDay);
        mHour = view.findViewById(R.id.lxTimeSelHour);
        mMinute = view.findViewById(R.id.lxTimeSelMinute);
        view.findViewById(R.id.lxTimeSelCancel).setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        // For a start in 2020 and an end in 2024, the year wheel offers 2020..2024.
        setRange(mYear, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), init.get(Calendar.YEAR));
        // Calendar counts months from 0, while the wheel shows 1..12; the +1 here and the -1 in
        // onClick and onValueChange convert between the two.
        setRange(mMonth, 1, 12, init.get(Calendar.MONTH) + 1);
        // The number of days comes from the initial month. An initDate in February 2024 gives a
        // day wheel of 1..29.
        setRange(mDay, 1, init.getActualMaximum(Calendar.DAY_OF_MONTH), init.get(Calendar.DAY_OF_MONTH));
        setRange(mHour, 0, 23, init.get(Calendar.HOUR_OF_DAY));
        setRange(mMinute, 0, 59, init.get(Calendar.MINUTE));
        // Only year and month can change how many days a month has, so only these two wheels get
        // the listener.
        mYear.setOnValueChangedListener(this);
        mMonth.setOnValueChangedListener(this);

        mDialog = new Dialog(context, R.style.MyDialogStyle);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * false: the wheels stop at their ends instead of wrapping round.
     */
    public void setIsLoop(boolean loop) {
        for (NumberPicker p : new NumberPicker[]{mYear, mMonth, mDay, mHour, mMinute}) {
            p.setWrapSelectorWheel(loop);
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** Text of the confirm button. */
    public void setNextBtTip(String tip) {
        mNextBtn.setText(tip);
    }

    public void show() {
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The dialog closes for both buttons. The cancel button just closes it and never calls the
        // handler.
        mDialog.dismiss();
        if (v == mNextBtn && mHandler != null) {
            Calendar c = Calendar.getInstance();
            // clear() zeroes the seconds and milliseconds, so the result is exactly on a minute.
            c.clear();
            c.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue(), mHour.getValue(), mMinute.getValue());
            // a time outside the allowed range is moved to its nearest end
            String time = new SimpleDateFormat(FORMAT, Locale.ENGLISH).format(new Date(clamp(c.getTimeInMillis())));
            mHandler.handle(time);
        }
    }

    /** Keeps the day wheel within the days of the chosen month. */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The day of month is pinned to 1 so that the month itself cannot roll over before its
        // length is read. For example, moving from January 31 to February 2023 gives a max of 28,
        // and the day wheel moves to 28.
        c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(mDay.getValue(), max);
        mDay.setMaxValue(max);
        mDay.setValue(day);
    }

    /**
     * The bounds are set before the value, and the value is then forced into [min, max].
     */
    private static void setRange(NumberPicker p, int min, int max, int value) {
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(Math.max(min, Math.min(max, value)));
    }

    private long clamp(long ms) {
        return Math.max(mStart.getTimeInMillis(), Math.min(mEnd.getTimeInMillis(), ms));
    }

    /**
     * A null or malformed string throws inside parse and falls back to def, just like a null
     * result.
     */
    private static long parse(String time, long def) {
        try {
            Date d = new SimpleDateFormat(FORMAT, Locale.ENGLISH).parse(time);
            return (d == null) ? def : d.getTime();
        } catch (Exception e) {
            return def;
        }
    }
}
