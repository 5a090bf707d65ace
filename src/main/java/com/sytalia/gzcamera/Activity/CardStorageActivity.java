/*
 * Shows the SD card status and capacity of one camera and lets the user format it. The SdCardBean
 * and camera id arrive as intent extras, initData renders them, and it runs again on each fresh SD
 * info reply. After confirmation in an AlertView, a format command is sent. Replies come back
 * through setMessage keyed by "cmd", and while the card reports status 3 another SD query is
 * scheduled 4 seconds after each reply on a shared Timer. When the status leaves 3, the activity
 * posts event 117, cancels the timer and finishes after one second, while timeouts arrive through
 * setMsg.
 */
package com.sytalia.gzcamera.Activity;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Bean.SdCardBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//SD卡存储
public class CardStorageActivity extends BaseActivity implements LogCallBack,MessageCallBack {


    private TextView textView1;
    private TextView tv_card_storage_2;
    private ProgressBar progressBar;
    private TextView tv_total_capacity;
    private TextView tv_remain_capacity;
    /**
     * Current card state, replaced by every successful getsdcardparam reply.
     */
    private SdCardBean sdCardBean;
    private String cameraid;

    @Override
    public void initView() {

        textView1 = (TextView) findView(R.id.textView1);
        tv_card_storage_2 = (TextView) findView(R.id.tv_card_storage_2);
        progressBar = (ProgressBar) findView(R.id.progressBar);
        tv_total_capacity = (TextView) findView(R.id.tv_total_capacity);
        tv_remain_capacity = (TextView) findView(R.id.tv_remain_capacity);

        if (getIntent()==null)finish();
        sdCardBean = (SdCardBean) getIntent().getSerializableExtra("sdCardBean");
        cameraid = getIntent().getStringExtra("cameraid");
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_card_storage_layout;
    }

    @Override
    public void initListener() {

        // Registers this activity for both command replies and log messages from GzUtils.
        GzUtils.setMessageCallBack(this);
        GzUtils.setLogCallBack(this);
    }

    @Override
    public void initData() {

        textView1.setText(R.string.card_storage);
        // Status 1 shows inserted and 3 shows formatting; any other value shows no card.
        if (sdCardBean.getSdstatus() == 1) {
            tv_card_storage_2.setText(R.string.card_inserted);
        } else if(sdCardBean.getSdstatus() == 3){
            tv_card_storage_2.setText(R.string.Formatting);
        } else {
            tv_card_storage_2.setText(R.string.no_card);
        }

        // The bar shows used space: total 8000 with free 3000 gives progress 5000 out of 8000.
        progressBar.setMax(sdCardBean.getTotalspace());
        progressBar.setProgress(sdCardBean.getTotalspace() - sdCardBean.getFreespace());
        int total = sdCardBean.getTotalspace();
        int free = sdCardBean.getFreespace();
        String tota = "";
        String fre = "";
        // Values above 1024 are shown in G using integer division, so 8000 becomes "7 G" because
        // 7.8 is truncated before Math.round sees it. Exactly 1024 stays "1024 MB".
        if(total>1024){
            tota = Math.round(total / 1024) + " G";
        }else{
            tota = total + " MB";
        }
        if(free>1024){
            fre = Math.round(free / 1024) + " G";
        }else{
            fre = free + " MB";
        }
        tv_total_capacity.setText(getString(R.string.total_capacity)+" "+tota);
        tv_remain_capacity.setText(getString(R.string.remain_capacity)+" "+fre);

    }

    /**
     * Shared by the format reply and the polling replies; it is created on the first confirmed
     * format.
     */
    Timer timer;
    public void format(View view) {

        new AlertView(getString(R.string.prompt), getString(R.string.is_format_sd_card), getString(R.string.cancel), new String[]{getString(R.string.confirm)}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the first of the other buttons, which is Confirm.
                if (position == 0) {

                    ProgressDialogUitls.showDarkProgressDialog(CardStorageActivity.this);

                    // setMessage schedules its delayed queries on this timer, so it must exist
                    // before the format reply arrives.
                    if (timer==null) {
                        timer = new Timer();
                    }

                    GzUtils.deviceFormatSDCard(cameraid); // 格式化SD卡
                }
            }
        }).setCancelable(true).show();

    }

    @Override
    public void setMsg(String msg) {

        // Any log message containing "timeout" closes the progress dialog and shows a toast; other
        // messages are ignored.
        if (msg.contains("timeout")) {
            ProgressDialogUitls.dismissDarkProgressDialog(this);
            showToast(getText(R.string.time_out));
        }
    }

    @Override
    public void setMessage(String msg) {
        try {

            JSONObject jsonObject1 = new JSONObject(msg);
            // Replies here are keyed by "cmd", not "msgid"; a missing cmd or statuscode throws,
            // and the catch below absorbs it.
            String msgid = jsonObject1.get("cmd") + "";
            String statuscode = jsonObject1.get("statuscode") + "";
            String data = "";
            if (jsonObject1.has("data")) {
                data = jsonObject1.get("data") + "";
            }

            if ("setsdcardformat".equals(msgid)) {

                if ("200".equals(statuscode)) {

                    // A 200 reply means the format has started, so the card is queried again after
                    // 4 seconds to follow its progress.
                    tv_card_storage_2.setText(R.string.Formatting);

                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Log.i("==>", "setsdcardformat");
                            GzUtils.deviceGetSDInfo(cameraid);
                        }
                    }, 4000L);

                } else {
                    showToast(getText(R.string.set_alarm_param_fail));
                }

            } else if ("getsdcardparam".equals(msgid)) {

                if ("200".equals(statuscode)) {

                    if (!TextUtils.isEmpty(data)) {

                        sdCardBean = (SdCardBean) Utils.getGsonObjectbean(data, SdCardBean.class);
                        int free = sdCardBean.getFreespace();
                        int totar = sdCardBean.getTotalspace();

                        // Integer division by 1024 happens before Math.round, so free 3000 becomes
                        // 2. initData then applies its own 1024 threshold to these reduced values.
                        int freeGb = free / 1024;
                        int totalGb = totar / 1024;

                        int intFree = Math.round(freeGb);
                        int intTotal = Math.round(totalGb);

                        sdCardBean.setFreespace(intFree);
                        sdCardBean.setTotalspace(intTotal);

                        initData();
                        // While the card still reports status 3, each reply schedules one more
                        // query 4 seconds later.
                        if (sdCardBean.getSdstatus() == 3) {
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Log.i("==>", "setsdcardformat");
                                    GzUtils.deviceGetSDInfo(cameraid);//等待4s读取sd卡信息
                                }
                            }, 4000L);
                        } else {
                            ProgressDialogUitls.dismissDarkProgressDialog(this);
                            EventUtil.sendEvent(new EventBean(117));
                            showToast(getText(R.string.set_alarm_param_succeed));
                            // A cancelled java.util.Timer cannot schedule further tasks; the
                            // screen closes one second later anyway.
                            timer.cancel();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                    }

                }

            }

        } catch (Exception e) {
            // Any parse or field error is only printed, so the progress dialog stays up in that
            // case.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any query still queued on the timer once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void onEventMainThread(EventBean event) {

    }
}
