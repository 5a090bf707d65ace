/*
 * Plays back one camera's recordings for a chosen day, from either the SD card or the cloud.
 * loadDay clears the bar and starts the source's request. SD file names come back through
 * setMessage. Cloud blob names come from a CloudCallBack, after getcamerainfo has supplied the
 * key. Both pass through showNames, which keeps only names with 18 leading digits, sorts them and
 * draws them. Taps on the bar, the pause box and the record box all call play, stopPlay or record.
 * The playing flag guards these calls so that no stop or record command is sent without a stream.
 * Frame times from the SDK move the bar while playing is true.
 */
package com.sytalia.gzcamera.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.DevTimeCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.example.gzsdk.mqtt.RecCallBack;
import com.inewcam.ieaglecam.gzcloud.CloudCallBack;
import com.inewcam.ieaglecam.gzcloud.CloudTimeBack;
import com.sytalia.gzcamera.Bean.CameraInfoBean;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;
import com.sytalia.gzcamera.View.CalendarPW;
import com.sytalia.gzcamera.View.TimeTrackBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Plays back one day of recordings of a camera: from its SD card (P2P getrecordname / replay) or
 * from cloud storage (blob list / cloud stream, key = getcamerainfo publickey). Recordings are
 * drawn on the TimeTrackBar; dragging it plays from that time. Returns RESULT_OK, on which
 * DeviceLivePlayActivity2 restarts live view.
 * Names on the bar are "yyyyMMddHHmmss" + end "mmss" (+ "_m" for alarm clips), as TimeTrackBar reads them.
 */
public class RecordPlayActivity extends Activity implements MessageCallBack, DevTimeCallBack,
        TimeTrackBar.OnScaleChangeListener {

    private String did;
    /**
     * True for SD-card replay, false for cloud. The source radio group flips it after stopping the
     * old stream.
     */
    private boolean isSDCard;
    /**
     * The day on show, as yyyy-MM-dd. It is reloaded when the source changes.
     */
    private String day;
    /**
     * Cloud key from getcamerainfo. It is null until the first successful reply and then kept, so
     * later days skip the request.
     */
    private String apiKey;
    /**
     * True from the moment a start is sent until stopPlay. Stop, pause and record all depend on
     * it.
     */
    private boolean playing;
    /**
     * Sorted 18-digit names drawn on the bar. blobAt walks them in this order.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Maps each drawn cloud name to its full blob path, which the cloud player needs.
     */
    private final HashMap<String, String> blobs = new HashMap<>();

    private View layout_title;
    private TextView tv_date, tv_tip;
    private TextureView tv_player;
    private ProgressBar progressBar;
    private CheckBox cb_pause, cb_rec;
    private TimeTrackBar timeTrackBar;
    private final Handler handler = new Handler();
    /**
     * Hides the spinner. It is posted both as a 15-second fallback and when the first frame
     * arrives.
     */
    private final Runnable hideProgress = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_play);
        did = getIntent().getStringExtra("did");
        isSDCard = getIntent().getBooleanExtra("isSDCard", false);
        layout_title = findViewById(R.id.layout_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_player = (TextureView) findViewById(R.id.tv_player);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        cb_pause = (CheckBox) findViewById(R.id.cb_pause);
        cb_rec = (CheckBox) findViewById(R.id.cb_rec);
        timeTrackBar = (TimeTrackBar) findViewById(R.id.timeTrackBar);
        timeTrackBar.setOnScaleChangeListener(this);
        RadioGroup rg_source = (RadioGroup) findViewById(R.id.rg_source);
        // The initial radio state follows the intent flag.
        rg_source.check(isSDCard ? R.id.rb_sd : R.id.rb_cloud);
        rg_source.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stopping before the flag flips sends the stop to the source that is actually
                // playing.
                stopPlay();
                isSDCard = checkedId == R.id.rb_sd;
                loadDay(day);
            }
        });
        cb_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause(cb_pause.isChecked());
            }
        });
        cb_rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record(cb_rec.isChecked());
            }
        });
        GzUtils.setMessageCallBack(this);
        // Registers this activity as the DevTimeCallBack, so frame times reach showTime and new
        // streams reach newVideoStart.
        GzUtils.deviceReplayTime(did, this);
        // Today's date in Locale.US, so the digits in the request are always ASCII.
        loadDay(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }

    /** Clears the bar and asks for the recordings of day (yyyy-MM-dd). */
    private void loadDay(String day) {
        this.day = day;
        tv_date.setText(day);
        tv_tip.setVisibility(View.GONE);
        names.clear();
        blobs.clear();
        // Drawing the empty list wipes the previous day's marks before the new reply arrives.
        timeTrackBar.setColorStatus(names, day);
        timeTrackBar.setCurrentTime(day + " 00:00:00");
        showProgress();
        if (isSDCard) {
            // The SD request takes the day as yyyyMMdd, for example "2024-01-02" becomes
            // "20240102". Replies come back through setMessage.
            GzUtils.deviceGetSDRecordDateIndex(did, day.replace("-", ""));
        } else if (apiKey == null) {
            // With no cloud key yet, the day waits for the getcamerainfo reply, which then calls
            // loadCloudDay.
            GzUtils.deviceGetInfo(did);
        } else {
            loadCloudDay();
        }
    }

    private void loadCloudDay() {
        GzUtils.deviceGetCloudTimeIndex(did, day.replace("-", ""), apiKey, true, new CloudCallBack() {
            @Override
            public void sendData(ArrayList<String> list) {
                // blob "<starttime>-..." drawn as its digits, e.g. "20240102-103000-3500" -> "202401021030003500"
                blobs.clear();
                for (String blob : list) {
                    // Only the part after the last '/' is used, so the folder in the blob path
                    // never reaches the bar.
                    blobs.put(blob.substring(blob.lastIndexOf('/') + 1).replace("-", ""), blob);
                }
                // Key order in the map is not defined; showNames sorts the list.
                showNames(new ArrayList<>(blobs.keySet()));
            }

            @Override
            public void sendException(String msg) {
                progressBar.setVisibility(View.GONE);
                showTip(R.string.record_cloud_fail);
            }
        });
    }

    private void showNames(List<String> list) {
        progressBar.setVisibility(View.GONE);
        names.clear();
        for (String name : list) {
            // Anything without 18 leading digits is dropped. An SD name "20240102103000" followed
            // by "3500_m" passes, and so does the cloud key from the example above.
            if (name.length() >= 18 && name.substring(0, 18).matches("\\d{18}")) names.add(name);
        }
        Collections.sort(names);
        timeTrackBar.setColorStatus(names, day);
        if (names.isEmpty()) showTip(R.string.record_none_day);
    }

    @Override
    public void setMessage(final String msg) {
        // SDK replies may arrive off the UI thread, and the handling touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onReply(msg);
            }
        });
    }

    private void onReply(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            String cmd = json.optString("cmd");
            String status = json.optString("statuscode");
            if ("getfilenamefirst".equals(cmd) || "getfilenames".equals(cmd)) {
                // A reply without data.recordname throws and is only printed.
                JSONArray array = json.getJSONObject("data").getJSONArray("recordname");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getJSONObject(i).getString("filename"));
                }
                // getfilenames fills the bar. getfilenamefirst only starts playback of its first
                // name, and only when nothing is playing yet and the list is not empty.
                if ("getfilenames".equals(cmd)) {
                    showNames(list);
                } else if (!playing && !list.isEmpty()) {
                    // the latest recording of the day comes first: play it straight away
                    play((int) TimeTrackBar.getUTCSec(toTime(list.get(0))));
                }
            } else if ("getcamerainfo".equals(cmd) && !isSDCard) {
                // Only used on the cloud source. The data object is parsed into CameraInfoBean
                // only on status "200".
                CameraInfoBean bean = "200".equals(status)
                        ? (CameraInfoBean) Utils.getGsonObjectbean(json.get("data") + "", CameraInfoBean.class) : null;
                // A missing bean or key ends loading with the cloud failure tip, and apiKey stays
                // null, so the next loadDay asks again.
                if (bean != null && bean.getPublickey() != null) {
                    apiKey = bean.getPublickey();
                    loadCloudDay();
                } else {
                    progressBar.setVisibility(View.GONE);
                    showTip(R.string.record_cloud_fail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" from the first 14 digits of s, or null. */
    static String toTime(String s) {
        // Every non-digit is removed first. "20240102103000_m" gives "20240102103000", which
        // becomes "2024-01-02 10:30:00"; digits past the 14th are ignored.
        String d = s == null ? "" : s.replaceAll("\\D", "");
        if (d.length() < 14) return null;
        return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + " "
                + d.substring(8, 10) + ":" + d.substring(10, 12) + ":" + d.substring(12, 14);
    }

    @Override
    public void onScaleChange(final int currentValue, boolean isRealTime, final boolean haveData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (haveData) {
                    play(currentValue);
                } else {
                    ToastUtil.show(RecordPlayActivity.this, R.string.record_no_file);
                }
            }
        });
    }

    /** Plays from sec (epoch seconds): SD replay from that second, cloud from the clip holding it. */
    private void play(int sec) {
        // a running replay or cloud stream goes on from the new time: a stop sent first could reach the camera after the start
        cb_pause.setChecked(false);
        // A new start hides any earlier tip and moves the bar to the requested second at once.
        tv_tip.setVisibility(View.GONE);
        timeTrackBar.setCurrentScale(sec);
        if (isSDCard) {
            // Formatted in the phone's default time zone, for example "2024-01-02-10-30-00".
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(sec * 1000L));
            GzUtils.deviceStartReplay(did, time, tv_player, new RecCallBack() {
                @Override
                public void back(String deviceId, int cmd) {
                    progressBar.setVisibility(View.GONE);
                    // Any nonzero result ends the replay and shows the failure tip; zero leaves it
                    // running.
                    if (cmd != 0) {
                        stopPlay();
                        showTip(R.string.record_play_fail);
                    }
                }
            });
        } else {
            // A time after the last clip of the day has no blob, so nothing is started and playing
            // keeps its old value.
            String blob = blobAt(sec);
            if (blob == null) {
                ToastUtil.show(this, R.string.record_no_file);
                return;
            }
            GzUtils.deviceStartCloudPlay(did, blob, apiKey, tv_player, new CloudTimeBack() {
                @Override
                public void sendData(String time) {
                    showTime(time);
                }
            });
        }
        // Set right after the start call, before any frame, so a quick stop or record still
        // reaches the stream.
        playing = true;
        showProgress();
    }

    /** The cloud blob whose clip holds sec (or the first one after it); clip end = same hour, "mmss" at 14-17. */
    private String blobAt(int sec) {
        // Names are sorted, so the first clip whose end is at or after sec holds it or follows it.
        // For "202401021030003500", the end is taken from "2024010210" plus "3500", that is
        // 10:35:00, so 10:32 matches this clip. If the end reads earlier than the start, as when a
        // clip crosses the hour, the start is used instead.
        for (String name : names) {
            long start = TimeTrackBar.getUTCSec(toTime(name));
            long end = TimeTrackBar.getUTCSec(toTime(name.substring(0, 10) + name.substring(14, 18)));
            if (sec <= Math.max(start, end)) {
                return blobs.get(name);
            }
        }
        return null;
    }

    private void stopPlay() {
        // Without a stream no stop is sent, so calling this twice is harmless.
        if (!playing) return;
        // The local recording is ended first, while the stream it records still exists.
        if (cb_rec.isChecked()) {
            cb_rec.setChecked(false);
            record(false);
        }
        cb_pause.setChecked(false);
        if (isSDCard) {
            GzUtils.deviceStopReplay(did);
        } else {
            GzUtils.deviceStopCloudPlay(did);
        }
        // Cleared only after the stop call has gone out.
        playing = false;
        progressBar.setVisibility(View.GONE);
    }

    private void pause(boolean pause) {
        // If nothing is playing, a pause is refused, and so is an SD resume. A cloud resume falls
        // through to play from the saved bar position; this is the path after a cloud pause.
        if (!playing && (pause || isSDCard)) {
            cb_pause.setChecked(false);
        } else if (isSDCard) {
            if (pause) GzUtils.devicePauseReplay(did);
            else GzUtils.deviceContinueReplay(did);
        } else if (pause) {
            // the cloud stream cannot pause: stop it and start again from the same place
            int at = timeTrackBar.currentScale;
            stopPlay();
            timeTrackBar.setCurrentScale(at);
            cb_pause.setChecked(true);
        } else {
            play(timeTrackBar.currentScale);
        }
    }

    /** Local MP4 of what is being played, saved like a live recording (event 106 refreshes the album). */
    private void record(boolean start) {
        // A recording cannot start without a stream, so the box is unchecked again.
        if (!playing && start) {
            cb_rec.setChecked(false);
            return;
        }
        // Stopping here also closes the file, followed by a toast and event 106.
        GzUtils.deviceLocalVideo(did, start);
        if (!start) {
            ToastUtil.show(this, R.string.text_save_the_video);
            EventUtil.sendEvent(new EventBean(106));
        }
    }

    public void stop(View view) {
        // stopPlay returns early when nothing is playing, so the pause box is also cleared here.
        stopPlay();
        cb_pause.setChecked(false);
    }

    public void selectDate(View view) {
        final CalendarPW calendarPW = new CalendarPW(this);
        // The calendar popup is square, as wide as the title bar, and drops down below it.
        calendarPW.setWidth(layout_title.getWidth());
        calendarPW.setHeight(layout_title.getWidth());
        calendarPW.setOnItemClick(new CalendarPW.OnItemClick() {
            @Override
            public void onClick(String date) {
                calendarPW.dismiss();
                // The running stream is stopped before the bar is cleared for the new date.
                stopPlay();
                loadDay(date);
            }
        });
        calendarPW.showAsDropDown(layout_title);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // Each call restarts the 15-second timer, so an earlier timer cannot hide a newer spinner.
        handler.removeCallbacks(hideProgress);
        handler.postDelayed(hideProgress, 15000);
    }

    private void showTip(int text) {
        tv_tip.setText(text);
        tv_tip.setVisibility(View.VISIBLE);
    }

    /** Replay and cloud frames report their time; the bar follows it. */
    @Override
    public void showTime(final String s) {
        // Frame times may arrive off the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String time = toTime(s);
                // Unreadable times, and times arriving after a stop, leave the bar where it is.
                if (time != null && playing) timeTrackBar.setCurrentTime(time);
            }
        });
    }

    @Override
    public void newVideoStart(int num) {
        // The first frame of a new stream hides the spinner on the handler's thread.
        handler.post(hideProgress);
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        stopPlay();
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending spinner timers are dropped, so none runs after the views are gone; any stream
        // still running is then stopped.
        handler.removeCallbacksAndMessages(null);
        stopPlay();
    }
}
