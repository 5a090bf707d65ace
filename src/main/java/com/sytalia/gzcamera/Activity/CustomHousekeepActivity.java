/*
 * Loads the current motion period from the MotiondetectParamBean extra into two time labels and
 * seven checkboxes, lets the user change them, and sends them to the camera. Times are kept as
 * six-digit HHmmss strings. The weekdays go to and from a 7-bit cycle. save sends the command and
 * shows a progress dialog. onSetReply runs on the UI thread, dismisses the dialog only for a
 * setmotiondetectparam reply, and closes the screen on status 200.
 */
package com.sytalia.gzcamera.Activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.MotiondetectParamBean;
import com.sytalia.gzcamera.Bean.Time2;
import com.sytalia.gzcamera.Bean.Timesection;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Custom motion-detection period: start and end time (HHmmss) and the weekdays, sent with
 * deviceSetMotionDecetionPeriod. The weekday string has Sunday first, as DetectionTimeActivity
 * reads it back ("1000001" = Sunday and Saturday); that screen re-reads the setting on resume.
 */
public class CustomHousekeepActivity extends BaseActivity {

    /**
     * Checkbox i matches character i of the cycle string, with index 0 as the leftmost bit.
     */
    private static final int[] DAY_IDS = {R.id.cb_day_0, R.id.cb_day_1, R.id.cb_day_2, R.id.cb_day_3,
            R.id.cb_day_4, R.id.cb_day_5, R.id.cb_day_6};

    private String cameraid;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private CheckBox[] cb_days = new CheckBox[7];
    /**
     * The defaults stay when the extra has no section or its times have fewer than four digits.
     */
    private String starttime = "000000";
    private String endtime = "235900";

    @Override
    public int getLayoutResID() {
        return R.layout.activity_custom_housekeep_layout;
    }

    @Override
    public void initView() {
        cameraid = getIntent().getStringExtra("cameraid");
        tv_start_time = findView(R.id.tv_start_time);
        tv_end_time = findView(R.id.tv_end_time);
        for (int i = 0; i < 7; i++) {
            cb_days[i] = findView(DAY_IDS[i]);
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // 127 sets all seven bits, so every day is checked when no saved section exists.
        int cycle = 127;
        MotiondetectParamBean bean = (MotiondetectParamBean) getIntent().getSerializableExtra("motiondetectBean");
        Time2 time = bean == null ? null : bean.getTime();
        Timesection section = time == null ? null : time.getTimesection();
        if (section != null) {
            starttime = toHHmmss(section.getStarttime(), starttime);
            endtime = toHHmmss(section.getEndtime(), endtime);
            cycle = section.getCycle();
        }
        // Pads to at least 7 binary digits and keeps the last 7. For cycle 65 that is "1000001",
        // which checks boxes 0 and 6. Bits above the seventh are ignored.
        String days = "000000" + Integer.toBinaryString(cycle);
        days = days.substring(days.length() - 7);
        for (int i = 0; i < 7; i++) {
            cb_days[i].setChecked(days.charAt(i) == '1');
        }
        showTimes();
    }

    /** The digits of a device time as HHmmss, or def when there are fewer than four. */
    private static String toHHmmss(String value, String def) {
        // Non-digits are stripped: "08:30" becomes "0830" and then "083000". "8:30" gives only
        // three digits, so def is used.
        String digits = value == null ? "" : value.replaceAll("\\D", "");
        if (digits.length() < 4) return def;
        return (digits + "00").substring(0, 6);
    }

    private void showTimes() {
        // Only HH:mm is shown. The seconds are kept but not displayed.
        tv_start_time.setText(starttime.substring(0, 2) + ":" + starttime.substring(2, 4));
        tv_end_time.setText(endtime.substring(0, 2) + ":" + endtime.substring(2, 4));
    }

    public void pickStart(View view) {
        pickTime(true);
    }

    public void pickEnd(View view) {
        pickTime(false);
    }

    /**
     * The picker opens at the current value in 24-hour mode.
     */
    private void pickTime(final boolean start) {
        String current = start ? starttime : endtime;
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Seconds are always 00 for a picked time.
                String value = String.format(Locale.US, "%02d%02d00", hour, minute);
                if (start) {
                    starttime = value;
                } else {
                    endtime = value;
                }
                showTimes();
            }
        }, Integer.parseInt(current.substring(0, 2)), Integer.parseInt(current.substring(2, 4)), true).show();
    }

    public void save(View view) {
        // Built in checkbox order, the same order initData reads the days in.
        StringBuilder cycle = new StringBuilder();
        for (CheckBox cb : cb_days) {
            cycle.append(cb.isChecked() ? '1' : '0');
        }
        // With no day checked, nothing is sent and the screen stays open.
        if (cycle.indexOf("1") < 0) {
            showToast(getText(R.string.period_no_day));
            return;
        }
        ProgressDialogUitls.showDarkProgressDialog(this);
        // The callback may arrive off the UI thread, hence runOnUiThread before views are touched.
        GzUtils.deviceSetMotionDecetionPeriod(cameraid, starttime, endtime, cycle.toString(), new MessageCallBack() {
            @Override
            public void setMessage(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSetReply(msg);
                    }
                });
            }
        });
    }

    private void onSetReply(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            // Replies to other commands are ignored, and the progress dialog stays up for the
            // matching one.
            if (!"setmotiondetectparam".equals(json.get("cmd") + "")) return;
            ProgressDialogUitls.dismissDarkProgressDialog(this);
            // Compared as text, so a numeric or a string 200 both count as success.
            if ("200".equals(json.get("statuscode") + "")) {
                showToast(getText(R.string.set_alarm_param_succeed));
                finish();
            } else {
                showToast(getText(R.string.set_alarm_param_fail));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Required by BaseActivity's event-bus registration; this screen reacts to no event. */
    public void onEventMainThread(EventBean event) {
    }
}
