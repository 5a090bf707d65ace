/*
 * Shows and edits a camera's motion-detection schedule as one of two cards: all-day or a custom
 * period. The starting settings bean and camera id come from the launching intent. Each resume
 * registers this screen for SDK replies and asks the device for its current settings; setMessage
 * parses the JSON reply, replaces the bean and redraws through initData. Tapping the all-day card
 * sends a full-week 00:00–23:59 period straight away, while tapping the custom card opens
 * CustomHousekeepActivity with the bean and camera id. The two isCheck flags record the selected
 * card, and refresh() draws them.
 */
package com.sytalia.gzcamera.Activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.MotiondetectParamBean;
import com.sytalia.gzcamera.Bean.Time2;
import com.sytalia.gzcamera.Bean.Timesection;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * M：侦测时段类
 */
public class DetectionTimeActivity extends BaseActivity implements View.OnClickListener, LogCallBack, MessageCallBack {


    /**
     * Selection flags for the all-day (2) and custom (3) cards; refreshItem sets exactly one of
     * them to true.
     */
    private boolean isCheck2;
    private boolean isCheck3;
    private RelativeLayout ll_02;
    private RelativeLayout ll_03;
    private TextView textView1;
    private ImageView iv_detection_2;
    private ImageView iv_detection_3;
    private TextView tv_time_quantum;
    /**
     * Current detection settings, replaced whenever a successful getmotiondetectparam reply
     * arrives.
     */
    private MotiondetectParamBean motiondetectBean;
    private String cameraid;

    @Override
    public void initView() {
        isCheck2 = false;
        isCheck3 = false;
        textView1 = (TextView) findView(R.id.textView1);
        ll_02 = (RelativeLayout) findView(R.id.ll_02);
        ll_03 = (RelativeLayout) findView(R.id.ll_03);
        iv_detection_2 = (ImageView) findView(R.id.iv_detection_2);
        iv_detection_3 = (ImageView) findView(R.id.iv_detection_3);
        tv_time_quantum = (TextView) findView(R.id.tv_time_quantum);
        motiondetectBean = (MotiondetectParamBean) getIntent().getSerializableExtra("motiondetectBean");
        cameraid = getIntent().getStringExtra("cameraid");
        if (motiondetectBean == null) {
            finish();
        }
    }

    @Override
    public void initListener() {
        ll_02.setOnClickListener(this);
        ll_03.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callbacks are registered again on every resume, so replies reach this screen after
        // the user comes back from another one; the new fetch then shows the device's current
        // schedule.
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);
        ProgressDialogUitls.showDarkProgressDialog(this);
        GzUtils.deviceGetMotionDecetion(cameraid);
    }

    @Override
    public void initData() {
        textView1.setText(R.string.detection_time);
        // Draws the cards from the current flags before refreshItem picks one; on first display
        // both flags are false.
        refresh();
        Time2 time = motiondetectBean.getTime();
        Timesection timesection = time.getTimesection();
        Log.i("==>","=========="+"toBinaryString==="+Integer.toBinaryString(timesection.getCycle()));
        String cycle_str = getCycleStr(timesection.getCycle());
        String starttime_str = timesection.getStarttime();
        String endtime_str = timesection.getEndtime();
        
        // The all-day card is shown when the device flags all-day, or when the period covers the
        // whole week from 000000 to 235900; any other schedule shows the custom card.
        if (time.getAlldayenabled() == 1) {
            refreshItem(2);
        }else if ("000000".equals(starttime_str) && "235900".equals(endtime_str) && "1111111".equals(cycle_str)) {
            refreshItem(2);
        }else {
            refreshItem(3);
        }
        List<String> list=new ArrayList<>();
        list.add(getString(R.string.every_sunday));
        list.add(getString(R.string.every_monday));
        list.add(getString(R.string.every_tuesday));
        list.add(getString(R.string.every_wednesday));
        list.add(getString(R.string.every_thursday));
        list.add(getString(R.string.every_friday));
        list.add(getString(R.string.every_saturday));
        String str = "";
        // Characters map left to right onto the list above, Sunday first; cycle "0000101" lists
        // Thursday and Saturday.
        String[] split = cycle_str.split("");
        Log.i("==>","=======split=="+split.length);
        // some runtimes put an empty leading element before the characters
        int offset = split.length - cycle_str.length();
        for (int i = 0; i < split.length; i++) {
           if ("1".equals(split[i])){
               // With a leading empty element, offset is 1 and split[0] is "", so get(i-offset) is
               // never reached with -1.
               str = str+list.get(i-offset)+" ";
           }
        }
        // Each day name already ends in a space, so one more space goes before the time range.
        String time_str = str+ " "+starttime_str +"-"+endtime_str;
        // Any comma in the start or end time is shown as a colon.
        tv_time_quantum.setText(time_str.replace(",",":"));
      
    }

    /**
     * Keeps the low 7 bits of cycle as a 7-character string. The six zeros pad the result to at
     * least 7 characters, because toBinaryString returns at least one digit: cycle 5 gives "101",
     * then "000000101", then "0000101".
     */
    private String getCycleStr(int cycle) {
        String toBinaryString = "000000" + Integer.toBinaryString(cycle);
        String substring = toBinaryString.substring(toBinaryString.length() - 7);
        return substring;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_detection_time_layout;
    }

    public void onEventMainThread(EventBean eventBean) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_02:
                // The all-day card is marked before the device answers; setMessage reports the
                // result when the setmotiondetectparam reply arrives.
                refreshItem(2);
                ProgressDialogUitls.showDarkProgressDialog(this);
                GzUtils.deviceSetMotionDecetionPeriod(cameraid, "000000", "235900", "1111111");
                break;
            case R.id.ll_03:
                refreshItem(3);
                // The editor needs the bean, so no editor opens when none has loaded, though the
                // custom card stays selected.
                if (motiondetectBean==null){
                    return;
                }
                Intent intent = new Intent(this, CustomHousekeepActivity.class);
                intent.putExtra("motiondetectBean", motiondetectBean);
                intent.putExtra("cameraid", cameraid);
                IntentUtils.startActivity(this, intent);
                break;


        }
    }

    private void refreshItem(int item) {

        switch (item) {

            case 2:
                isCheck2 = true;
                isCheck3 = false;
                refresh();
                break;
            case 3:
                isCheck2 = false;
                isCheck3 = true;
                refresh();
                break;
        }

    }

    private void refresh() {

        // setElevation exists only from API 21; on older devices only the check icons show which
        // card is selected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ll_02.setElevation(isCheck2 ? 5 : 0);
            ll_03.setElevation(isCheck3 ? 5 : 0);
        }
        iv_detection_2.setVisibility(isCheck2 ? View.VISIBLE : View.GONE);
        iv_detection_3.setVisibility(isCheck3 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setMsg(String msg) {
        // Log callback: only messages that contain "timeout" close the progress dialog and warn
        // the user.
        if (msg.contains("timeout")) {
            ProgressDialogUitls.dismissDarkProgressDialog(this);
            showToast(getText(R.string.time_out));
        }
    }

    @Override
    public void setMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // Appending "" turns any JSON value into a string, so a numeric status 200 still
            // equals "200". A missing cmd or statuscode throws, and the reply is dropped in the
            // catch.
            String cmd = jsonObject.get("cmd") + "";
            String statuscode = jsonObject.get("statuscode") + "";
            String data = "";
            if (jsonObject.has("data")) {
                data = jsonObject.get("data") + "";
            }
            if ("setmotiondetectparam".equals(cmd)) {
                ProgressDialogUitls.dismissDarkProgressDialog(this);
                if ("200".equals(statuscode)) {
                    showToast(getText(R.string.set_alarm_param_succeed));
                } else {
                    showToast(getText(R.string.set_alarm_param_fail));
                }
            } else if ("getmotiondetectparam".equals(cmd)) {
                ProgressDialogUitls.dismissDarkProgressDialog(this);
                if ("200".equals(statuscode)) {
                    if (!TextUtils.isEmpty(data)) {
                        motiondetectBean = (MotiondetectParamBean) Utils.getGsonObjectbean(data, MotiondetectParamBean.class);
                        initData();
                    }
                } else {
                    showToast(getText(R.string.get_motiondetect_param_fail));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
