// Stand-in for the liuli TimeSelector library (org.feezu.liuli:timeselector), which is not served
// here: a dialog with a date picker and a 24-hour time picker limited to [startDate, endDate];
// the confirm button hands the chosen time to the ResultHandler as "yyyy-MM-dd HH:mm".
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSelector {
    public interface ResultHandler {
        void handle(String time);
    }

    public static final String FORMAT_STR = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance(), end = Calendar.getInstance(), selected = Calendar.getInstance();
    private String title, nextBtTip;
    private boolean loop = true;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this(context, resultHandler, startDate, endDate, null);
    }

    /** currentDate (may be null) is the time shown first; it defaults to endDate. */
    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate, String currentDate) {
        this.context = context;
        this.handler = resultHandler;
        start.setTime(parse(startDate, new Date(0)));
        end.setTime(parse(endDate, new Date()));
        selected.setTime(parse(currentDate, end.getTime()));
        clamp(selected);
    }

    private static Date parse(String s, Date fallback) {
        try {
            return s == null ? fallback : new SimpleDateFormat(FORMAT_STR, Locale.ENGLISH).parse(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    private void clamp(Calendar c) {
        if (c.before(start)) c.setTime(start.getTime());
        if (c.after(end)) c.setTime(end.getTime());
    }

    /** Whether the wheels wrap around; the platform pickers used here never wrap. */
    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNextBtTip(String tip) {
        nextBtTip = tip;
    }

    public void show() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        final DatePicker date = new DatePicker(context);
        date.setMinDate(start.getTimeInMillis());
        date.setMaxDate(end.getTimeInMillis());
        date.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        final TimePicker time = new TimePicker(context);
        time.setIs24HourView(true);
        time.setHour(selected.get(Calendar.HOUR_OF_DAY));
        time.setMinute(selected.get(Calendar.MINUTE));
        box.addView(date);
        box.addView(time);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(box)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(nextBtTip != null ? nextBtTip : context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                selected.set(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                                        time.getHour(), time.getMinute(), 0);
                                clamp(selected);
                                if (handler != null) {
                                    handler.handle(new SimpleDateFormat(FORMAT_STR, Locale.ENGLISH).format(selected.getTime()));
                                }
                            }
                        })
                .show();
    }
}
