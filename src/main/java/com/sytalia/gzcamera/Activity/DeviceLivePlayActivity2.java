package com.sytalia.gzcamera.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.bean.DeviceBean;
import com.example.gzsdk.bean.TopicBean;
import com.example.gzsdk.mqtt.DevCallBack;
import com.example.gzsdk.mqtt.DevTimeCallBack;
import com.example.gzsdk.mqtt.DevTopicManager;
import com.example.gzsdk.utils.P2pDevManager;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.ClickUtil;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;
import com.sytalia.gzcamera.View.SharpnessPW;
import com.sytalia.gzcamera.db.DeviceDao;
import com.sytalia.gzcamera.db.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DevTimeCallBack so that GzUtils.deviceReplayTime, called from onCreate with this
 * activity, can deliver newVideoStart and showTime to it.
 */
public class DeviceLivePlayActivity2 extends Activity  implements DevTimeCallBack {

    /**
     * Used as the log tag and as the wake lock tag passed to PowerManager.
     */
    public String Tag="LivePlayActivity";

    /**
     * Overwritten in onCreate with the "did" extra, which is null if that extra is absent; every
     * GzUtils command, the name lookup and the event filters compare against it.
     */
    private String did = "";
    /**
     * Result of the first deviceStartPlay in onCreate: 1 shows the clear label, 3 the fluent
     * label, and the value is handed to SharpnessPW when the popup is built. The restart in
     * onActivityResult does not refresh it.
     */
    private int liveType;
    /**
     * From "is_own", default true; false hides the settings icon.
     */
    private boolean isown;
    private boolean is_caution;
    /**
     * From "devicemodel", default false; true picks DeviceSetActivity for settings, hides the
     * sharpness label in landscape and marks the P2P device paused in onDestroy.
     */
    private boolean devicemodel;
    /**
     * From "model", default 0. Value 0 or 4 swaps the direction pad artwork, 3 leaves out the
     * direction page, 2 hides the pager and its tabs, and the value is forwarded to the settings
     * screen.
     */
    private int model;
    /**
     * Tracks whether local recording is on; set by both recording checkboxes and read by
     * defaultRec and onDestroy to decide whether a stop command is needed.
     */
    private boolean isRecording = false;
    private Context context;
    private RelativeLayout rl_play;
    private TextureView tv_player;
    private RelativeLayout rl_menu;
    private LinearLayout ll_recording;
    private TextView tv_net;
    private ProgressBar progressBar;
    private TextView progressBar2;
    private ImageView iv_battery;
    private CheckBox cb_voice;
    private ImageView img_full;
    private CheckBox cb_rec;
    private TextView tv_sharpness;
    private ImageView img_set;
    private View layout_title;
    private View layout_player;
    private TextView tv_title;
    private View layout_bottom;
    private String cameraName;
    private TextView tv_ptz;
    private TextView tv_spk;

    private LinearLayout ll_land_back;
    private LinearLayout ll_land_menu;
    private LinearLayout ll_shot;
    private TextView tv_land_id;
    private ImageView img_land_shot;
    private Button btn_land_speaker;
    private CheckBox cb_land_voice;
    private CheckBox cb_land_rec;
    private ImageView img_land_back;
    private ConstraintLayout cl_land_ptz;
    private RelativeLayout rl_land_ptz;
    private ImageView img_land_ptz_top;
    private ImageView img_land_ptz_left;
    private ImageView img_land_ptz_right;
    private ImageView img_land_ptz_bottom;
    private TextView iv_dump_energy;

    private ViewPager mViewPager;//页卡内容

    private RadioButton rb_low;
    private RadioButton rb_medium;

    /**
     * Pages of the bottom pager, filled in findView: the direction pad view2 first unless model is
     * 3, then the talk panel view1.
     */
    private List<View> mListViews;
    private View view1, view2;
    private RadioGroup rg_radiogroup;
    private Button btn_speaker;
    private RelativeLayout rl_ptz;
    private ImageView img_ptz_top, img_ptz_left, img_ptz_right, img_ptz_bottom;
    private LinearLayout ll_bottom;
    private ImageView iv_pg_speeker, iv_land_pg_speeker;
    private TextView tv_speeker_str;
    /**
     * Layout params rl_play had when findView ran; isLandscape puts them back in portrait after
     * landscape swaps in full-screen params.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Talk indicator animations, started in findView and stopped in onDestroy; they keep running
     * and are seen only while their image views are visible.
     */
    private AnimationDrawable animation, animation2;
    private LinearLayout ll_bottom_line;
    private boolean ptzenabled = true;

    /**
     * Keeps the screen bright while viewing; acquired with a timeout in onCreate and released in
     * onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Gate for both recording listeners: while false they ignore every check change. defaultRec
     * sets it false and only onActivityResult with RESULT_OK sets it back to true.
     */
    private boolean isChange = true;

    /**
     * Order matters here: findView must run before deviceStartPlay, which draws into tv_player,
     * and before isLandscape, which needs the saved layoutParams.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_live_play2);
        // Hides the status bar for the whole activity in both orientations.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.context = this;
        // Subscribes onEventMainThread to app events; onDestroy unsubscribes.
        EventUtil.register(this);
        if (getIntent() != null) {
            // Defaults when an extra is missing: owner true, devicemodel false, model 0.
            did = getIntent().getStringExtra("did");
            isown = getIntent().getBooleanExtra("is_own", true);
            is_caution = getIntent().getBooleanExtra("is_caution", true);
            devicemodel = getIntent().getBooleanExtra("devicemodel", false);
            model=getIntent().getIntExtra("model",0);
        }

        findView();
        // Starts the stream into tv_player; the returned type only picks the quality label below,
        // and any value other than 1 or 3 keeps the layout's text.
        liveType = GzUtils.deviceStartPlay(did, tv_player);
        if (liveType == 1) {
            tv_sharpness.setText(R.string.live_play_sharpness_clear);
        } else if (liveType == 3) {
            tv_sharpness.setText(R.string.live_play_sharpness_fluent);
        }

        // Applies the layout for the orientation the activity starts in, such as when it is
        // created already in landscape.
        isLandscape();

        if (!isown) {
            // INVISIBLE rather than GONE keeps the icon's space in the title bar.
            img_set.setVisibility(View.INVISIBLE);
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; ON_AFTER_RELEASE lets it
        // stay on a little longer after release.
        this.mWakeLock =pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, Tag);
        // 10 * 60 * 1000 = 600000 ms; once that lapses the lock ends by itself, even if the stream
        // is still shown.
        this.mWakeLock.acquire(10*60*1000L /*10 minutes*/);

        // Registers this activity for newVideoStart, which hides the loading views when playback
        // starts.
        GzUtils.deviceReplayTime(did,this);

        // Starts the loading percentage shown in progressBar2 until playback starts.
        doPos();

    }

    /**
     * Shows a battery icon from batvalue and batstate, both set from event 123. Levels 1 to 9 use
     * the 0 icon, below 25 the 25 icon, below 50 the 50 icon, below 75 the 75 icon, and 75 or more
     * the 100 icon; any nonzero batstate shows ic_device_quantity at every level. Example:
     * batvalue 30 with batstate 0 fails the tests for 10 and 25 and shows ic_device_battery_50.
     */
    private void showbat(){
        if(batvalue>0){
            iv_battery.setVisibility(View.VISIBLE);
            if (batvalue < 10) {
                iv_battery.setImageResource(batstate == 0 ? R.mipmap.ic_device_battery_0 : R.mipmap.ic_device_quantity);
            } else if (batvalue < 25) {
                iv_battery.setImageResource(batstate == 0 ? R.mipmap.ic_device_battery_25 : R.mipmap.ic_device_quantity);
            } else if (batvalue < 50) {
                iv_battery.setImageResource(batstate == 0 ? R.mipmap.ic_device_battery_50 : R.mipmap.ic_device_quantity);
            } else if (batvalue < 75) {
                iv_battery.setImageResource(batstate == 0 ? R.mipmap.ic_device_battery_75 : R.mipmap.ic_device_quantity);
            } else {
                iv_battery.setImageResource(batstate == 0 ? R.mipmap.ic_device_battery_100 : R.mipmap.ic_device_quantity);
            }
        }else{
            // A level of 0 or below hides the icon but keeps its space.
            iv_battery.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Battery level and state parsed from event 123 in onEventMainThread.
     */
    private int batvalue,batstate;
    /**
     * Loading percentage shown in progressBar2; the doPos thread raises it by 1 per second and
     * newVideoStart jumps it to 99 to end that loop.
     */
    private int status=0;
    /**
     * Created on the main thread, so the no-argument Handler runs handleMessage on the main
     * looper; the doPos worker thread goes through it to change views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String loading = getResources().getString(R.string.loading);
                    // Shows the loading string, a space and the count, e.g. status 42 gives the
                    // string followed by "42%".
                    progressBar2.setText(loading+" "+status+"%");
                    break;
            }
        }
    };
    /**
     * Time in ms of the last push-to-talk press that was accepted; shared by the portrait and
     * landscape speaker buttons, so a press on either blocks the other for 500 ms.
     */
    long period = 0;
    /**
     * Runs a plain thread that sleeps one second, adds 1 to status and posts message 1, until
     * status reaches 99. Left alone it counts from 1 to 99 over about 99 seconds; if newVideoStart
     * sets 99 during a sleep, the thread still adds 1, posts once more and then leaves the loop.
     */
    private void doPos() {
        Thread th = new Thread() {
            @Override
            public void run() {
                super.run();
                while (status<99) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    status++;
                    mHandler.sendEmptyMessage(1);
                }

            }
        };
        th.start();
    }

    /**
     * Runs when the activity handles an orientation change itself instead of being recreated;
     * re-applies the layout for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape();
    }

    /**
     * Switches between the two control sets by the current orientation. Landscape makes rl_play
     * fill its parent, hides the title, bottom panel and portrait voice box, and shows the
     * landscape back, menu, name, pad and, unless devicemodel, the quality label. Portrait
     * restores the saved params and reverses every one of these. An undefined orientation changes
     * nothing.
     */
    private void isLandscape() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            rl_play.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cb_voice.setVisibility(View.GONE);
            layout_title.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
            ll_land_back.setVisibility(View.VISIBLE);
            ll_land_menu.setVisibility(View.VISIBLE);
            tv_land_id.setVisibility(View.VISIBLE);
            tv_sharpness.setVisibility(devicemodel?View.GONE:View.VISIBLE);
            cl_land_ptz.setVisibility(View.VISIBLE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            rl_play.setLayoutParams(layoutParams);
            cb_voice.setVisibility(View.VISIBLE);
            layout_title.setVisibility(View.VISIBLE);
            layout_bottom.setVisibility(View.VISIBLE);
            ll_land_back.setVisibility(View.GONE);
            ll_land_menu.setVisibility(View.GONE);
            tv_land_id.setVisibility(View.GONE);
            tv_sharpness.setVisibility(View.GONE);
            cl_land_ptz.setVisibility(View.GONE);
        }
    }

    /**
     * Scans every stored device for the first whose id equals cid and returns its saved name; with
     * no match it falls back to the did field, which is the same as cid for the only caller,
     * findView.
     */
    private String getCameraName(String cid) {

        DeviceDao dao = new DeviceDao(this);
        List<DeviceInfo> infos = dao.findAll();
        for (DeviceInfo info : infos) {
            if (info.getDeviceId().equals(cid)) {
                return info.getDeviceName();
            }
        }
        return did;
    }

    /**
     * Binds all views, builds the two-page control pager and wires every touch and check listener.
     * It also reads the device name from the database for the portrait title and the landscape
     * label.
     */
    void findView() {
        tv_title = findViewById(R.id.tv_title);
        cameraName = getCameraName(did);
        tv_title.setText(cameraName);
        layout_title = findViewById(R.id.layout_title);
        layout_player = findViewById(R.id.layout_player);
        rl_play = (RelativeLayout) findViewById(R.id.rl_play);
        // Saved before any orientation handling so portrait can restore rl_play's layout from the
        // XML.
        layoutParams = rl_play.getLayoutParams();
        rl_menu = findViewById(R.id.rl_menu);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar2 = (TextView) findViewById(R.id.progressBar2);
        iv_battery = (ImageView) findViewById(R.id.iv_battery);
        tv_net = (TextView) findViewById(R.id.tv_net);
        ll_recording = (LinearLayout) findViewById(R.id.ll_recording);
        tv_player = findViewById(R.id.tv_player);
        cb_voice = findViewById(R.id.cb_voice);
        tv_sharpness = findViewById(R.id.tv_sharpness);
        layout_bottom = findViewById(R.id.layout_bottom);
        cb_rec = findViewById(R.id.cb_rec);
        ll_land_back = findViewById(R.id.ll_land_back);
        ll_land_menu = findViewById(R.id.ll_land_menu);
        ll_shot = findViewById(R.id.ll_shot);
        tv_land_id = findViewById(R.id.tv_land_id);
        tv_land_id.setText(cameraName);
        btn_land_speaker = findViewById(R.id.btn_land_speaker);
        cb_land_voice = findViewById(R.id.cb_land_voice);
        cb_land_rec = findViewById(R.id.cb_land_rec);
        img_land_back = findViewById(R.id.img_land_back);
        img_land_shot = findViewById(R.id.img_land_shot);
        cl_land_ptz = findViewById(R.id.cl_land_ptz);
        rl_land_ptz = findViewById(R.id.rl_land_ptz);
        img_land_ptz_top = findViewById(R.id.img_land_ptz_top);
        img_land_ptz_left = findViewById(R.id.img_land_ptz_left);
        img_land_ptz_right = findViewById(R.id.img_land_ptz_right);
        img_land_ptz_bottom = findViewById(R.id.img_land_ptz_bottom);
        iv_dump_energy = findViewById(R.id.iv_dump_energy);
        img_set = findViewById(R.id.img_set);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        iv_land_pg_speeker = (ImageView) findViewById(R.id.iv_land_pg_speeker);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        rg_radiogroup = (RadioGroup) findViewById(R.id.rg_radiogroup);

        rb_low = (RadioButton) findViewById(R.id.rb_low);
        rb_medium = (RadioButton) findViewById(R.id.rb_medium);
        tv_spk = (TextView) findViewById(R.id.tv_spk);
        tv_ptz = (TextView) findViewById(R.id.tv_ptz);
        ll_bottom_line = (LinearLayout) findViewById(R.id.ll_bottom_line);

        // Tabs drive the pager: rb_low shows page 0 and the tv_spk marker, rb_medium page 1 and
        // the tv_ptz marker; only one marker is visible at a time.
        rg_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_low:
                        mViewPager.setCurrentItem(0);
                        tv_ptz.setVisibility(View.INVISIBLE);
                        tv_spk.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_medium:
                        mViewPager.setCurrentItem(1);
                        tv_spk.setVisibility(View.INVISIBLE);
                        tv_ptz.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        LayoutInflater mInflater = getLayoutInflater();
        LayoutInflater mInflater1 = LayoutInflater.from(this);

        // Inflated without a parent; MyPageAdapter adds and removes these same two views as pages.
        view1 = mInflater1.inflate(R.layout.device_unit_live_play_control3, null);
        view2 = mInflater1.inflate(R.layout.device_unit_live_play_control4, null);

        btn_speaker = view1.findViewById(R.id.btn_speaker);
        iv_pg_speeker = (ImageView) view1.findViewById(R.id.iv_pg_speeker);
        tv_speeker_str = (TextView) view1.findViewById(R.id.tv_speeker_str);

        rl_ptz = (RelativeLayout) view2.findViewById(R.id.rl_ptz);
        img_ptz_top = (ImageView) view2.findViewById(R.id.img_ptz_top);
        img_ptz_left = (ImageView) view2.findViewById(R.id.img_ptz_left);
        img_ptz_right = (ImageView) view2.findViewById(R.id.img_ptz_right);
        img_ptz_bottom = (ImageView) view2.findViewById(R.id.img_ptz_bottom);
iv_dump_energy.setText("");

        // Both image backgrounds must be AnimationDrawable, or these casts throw
        // ClassCastException.
        animation = (AnimationDrawable) iv_pg_speeker.getBackground();
        animation2 = (AnimationDrawable) iv_land_pg_speeker.getBackground();
        animation.start();
        animation2.start();

        mListViews = new ArrayList<View>();
        // Example: model 3 gives a single page holding view1; any other model gives view2 at index
        // 0 and view1 at index 1.
        if(model!=3)mListViews.add(view2);
        mListViews.add(view1);

        PagerAdapter mPagerAdapter = new MyPageAdapter(mListViews);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps the tabs in step when the user swipes: page 0 checks rb_low and any later page
        // rb_medium, which runs the tab listener above.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        rg_radiogroup.check(R.id.rb_low);
                        break;
                    default:
                        rg_radiogroup.check(R.id.rb_medium);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        // Picks pad artwork: model 4 sets only the two pad backgrounds, model 0 sets the
        // backgrounds and all four direction images in both orientations, other models keep the
        // layout's images.
        if (model == 4) {
            rl_ptz.setBackgroundResource(R.mipmap.bg_ptz);
            rl_land_ptz.setBackgroundResource(R.mipmap.bg_ptz);
        } else if (model == 0) {
            rl_ptz.setBackgroundResource(R.mipmap.bg_ptz_left);
            img_ptz_top.setBackgroundResource(R.mipmap.bg_ptz_left);
            img_ptz_left.setBackgroundResource(R.mipmap.img_ptz_left2);
            img_ptz_right.setBackgroundResource(R.mipmap.img_ptz_right2);
            img_ptz_bottom.setBackgroundResource(R.mipmap.bg_ptz_left);
            rl_land_ptz.setBackgroundResource(R.mipmap.bg_ptz_left);
            img_land_ptz_top.setBackgroundResource(R.mipmap.bg_ptz_left);
            img_land_ptz_left.setBackgroundResource(R.mipmap.img_ptz_left2);
            img_land_ptz_right.setBackgroundResource(R.mipmap.img_ptz_right2);
            img_land_ptz_bottom.setBackgroundResource(R.mipmap.bg_ptz_left);
        }

        // Portrait direction pad. The touch point is mapped to a zone by fractions of the view:
        // top is 15% to 85% across and the upper 25%, bottom the same band and the lower 25%, left
        // is 15% to 85% down and the left 25%, right the same band and the right 25%. Zones are
        // tested top, bottom, left, right, so corners shared by two zones go to the first.
        rl_ptz.setOnTouchListener(new View.OnTouchListener() {
            // True between a DOWN that landed in a zone and the following UP or CANCEL.
            private boolean ptzMoving;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int width = view.getWidth();//x轴长度
                int height = view.getHeight();//y轴长度
                float x = motionEvent.getX();//x坐标
                float y = motionEvent.getY();//y坐标

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN://落下
                        ptzMoving = true;
                        // Example: on a 200 by 200 pad, DOWN at (100, 30) has 30 < x < 170 and y <
                        // 50, so the top image shows and code "8" is sent with true; DOWN at (40,
                        // 40) also fits the left zone, but top wins because it is tested first.
                        if (x > width * 0.15 && x < width * 0.85 && y < height * 0.25) {
                            img_ptz_top.setVisibility(View.VISIBLE);
                            GzUtils.devicePTZControl(did, "8", true);
                            ptzenabled = !ptzenabled;
                            // Saved so the stop on UP or CANCEL repeats the same direction code;
                            // it is null until the first press in a zone.
                            ptzType = "8";
                        } else if (x > width * 0.15 && x < width * 0.85 && y > height * 0.75) {
                            img_ptz_bottom.setVisibility(View.VISIBLE);
                            GzUtils.devicePTZControl(did, "6", true);
                            ptzenabled = !ptzenabled;
                            ptzType = "6";
                        } else if (y > height * 0.15 && y < height * 0.85 && x < width * 0.25) {
                            img_ptz_left.setVisibility(View.VISIBLE);
                            GzUtils.devicePTZControl(did, "2", true);
                            ptzenabled = !ptzenabled;
                            ptzType = "2";
                        } else if (y > height * 0.15 && y < height * 0.85 && x > width * 0.75) {
                            img_ptz_right.setVisibility(View.VISIBLE);
                            GzUtils.devicePTZControl(did, "4", true);
                            ptzenabled = !ptzenabled;
                            ptzType = "4";
                        } else {
                            ptzMoving = false;
                        }
                        Log.e("onTouch", "------------ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_MOVE://移动
                        // Moves are ignored, so sliding into another zone does not change the
                        // direction.
                        break;
                    // The stop command is sent when the finger lifts, wherever it lands, or when
                    // the gesture is cancelled. It always uses the code saved on ACTION_DOWN,
                    // whichever zone the lift lands in. A tap outside every zone sends nothing on
                    // DOWN or UP.
                    case MotionEvent.ACTION_CANCEL://移除
                    case MotionEvent.ACTION_UP://离开
                        if (x > width * 0.15 && x < width * 0.85 && y < height * 0.25) {
                            img_ptz_top.setVisibility(View.GONE);
                            img_ptz_left.setVisibility(View.GONE);
                            img_ptz_right.setVisibility(View.GONE);
                            img_ptz_bottom.setVisibility(View.GONE);
                            GzUtils.devicePTZControl(did, ptzType, false);
                        } else if (x > width * 0.15 && x < width * 0.85 && y > height * 0.75) {
                            img_ptz_top.setVisibility(View.GONE);
                            img_ptz_left.setVisibility(View.GONE);
                            img_ptz_right.setVisibility(View.GONE);
                            img_ptz_bottom.setVisibility(View.GONE);
                            GzUtils.devicePTZControl(did, ptzType, false);
                        } else if (y > height * 0.15 && y < height * 0.85 && x < width * 0.25) {
                            img_ptz_top.setVisibility(View.GONE);
                            img_ptz_left.setVisibility(View.GONE);
                            img_ptz_right.setVisibility(View.GONE);
                            img_ptz_bottom.setVisibility(View.GONE);
                            GzUtils.devicePTZControl(did, ptzType, false);
                        } else if (y > height * 0.15 && y < height * 0.85 && x > width * 0.75) {
                            img_ptz_top.setVisibility(View.GONE);
                            img_ptz_left.setVisibility(View.GONE);
                            img_ptz_right.setVisibility(View.GONE);
                            img_ptz_bottom.setVisibility(View.GONE);
                            GzUtils.devicePTZControl(did, ptzType, false);
                        } else {
                            img_ptz_top.setVisibility(View.GONE);
                            img_ptz_left.setVisibility(View.GONE);
                            img_ptz_right.setVisibility(View.GONE);
                            img_ptz_bottom.setVisibility(View.GONE);
                            if (ptzMoving) {
                                GzUtils.devicePTZControl(did, ptzType, false);
                            }
                        }
                        ptzMoving = false;
                        Log.e("onTouch", "------------" + (motionEvent.getAction() == MotionEvent.ACTION_UP ? "ACTION_UP" : "ACTION_CANCEL"));
                        break;
                    default:
                        Log.e("onTouch", "------------default");
                        break;
                }
                // Consuming every event keeps the MOVE, UP and CANCEL of the gesture coming to
                // this listener.
                return true;
            }
        });
        // Landscape direction pad, using the same zones, codes and shared ptzType as the portrait
        // pad. Every touch, of any action, restarts the three-second timer that hides rl_menu.
        rl_land_ptz.setOnTouchListener(new View.OnTouchListener() {
            private boolean ptzMoving;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Removing the pending message first means only the latest touch's timer counts.
                handler.removeMessages(HANDLER_WHAT_MENU);
                handler.sendEmptyMessageDelayed(HANDLER_WHAT_MENU, HANDLER_DELAY_MILLIS);
                int width = view.getWidth();//x轴长度
                int height = view.getHeight();//y轴长度
                float x = motionEvent.getX();//x坐标
                float y = motionEvent.getY();//y坐标

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN://落下
                        ptzMoving = true;
                        if (x > width * 0.15 && x < width * 0.85 && y < height * 0.25) {
                            img_land_ptz_top.setVisibility(View.VISIBLE);
                            GzUtils.devicePTZControl(did, "8", true);
                            ptzenabled = !ptzenabled;
                            ptzType = "8";
                            // The top image ends hidden while any direction is held, so in the top
                            // zone it is shown and hidden at once; UP and CANCEL show it again in
                            // every branch.
                            img_land_ptz_top.setVisibility(View.INVISIBLE);
                        } else if (x > width * 0.15 && x < width * 0.85 && y > height * 0.75) {
                            img_land_ptz_bottom.setVisibility(View.VISIBLE);
                            GzUtils.devicePTZControl(did, "6", true);
                            ptzenabled = !ptzenabled;
                            ptzType = "6";
                            img_land_ptz_top.setVisibility(View.INVISIBLE);
                        } else if (y > height * 0.15 && y < height * 0.85 && x < width * 0.25) {
                            img_land_ptz_left.setVisibility(View.VISIBLE);
                            GzUtils.devicePTZControl(did, "2", true);
                            ptzenabled = !ptzenabled;
                            ptzType = "2";
                            img_land_ptz_top.setVisibility(View.INVISIBLE);
                        } else if (y > height * 0.15 && y < height * 0.85 && x > width * 0.75) {
                            img_land_ptz_right.setVisibility(View.VISIBLE);
                            GzUtils.devicePTZControl(did, "4", true);
                            ptzenabled = !ptzenabled;
                            ptzType = "4";
                            img_land_ptz_top.setVisibility(View.INVISIBLE);
                        } else {
                            ptzMoving = false;
                        }
                        Log.e("onTouch", "------------ACTION_DOWN");
                        break;
                    // The zone tests again use the lift position. The stop command reuses the
                    // ptzType saved on DOWN, and is also sent when the lift or a cancel lands
                    // outside the zones.
                    case MotionEvent.ACTION_CANCEL://移除
                    case MotionEvent.ACTION_UP://离开
                        if (x > width * 0.15 && x < width * 0.85 && y < height * 0.25) {
                            img_land_ptz_top.setVisibility(View.GONE);
                            img_land_ptz_left.setVisibility(View.GONE);
                            img_land_ptz_right.setVisibility(View.GONE);
                            img_land_ptz_bottom.setVisibility(View.GONE);
                            GzUtils.devicePTZControl(did, ptzType, false);
                            img_land_ptz_top.setVisibility(View.VISIBLE);
                        } else if (x > width * 0.15 && x < width * 0.85 && y > height * 0.75) {
                            img_land_ptz_top.setVisibility(View.GONE);
                            img_land_ptz_left.setVisibility(View.GONE);
                            img_land_ptz_right.setVisibility(View.GONE);
                            img_land_ptz_bottom.setVisibility(View.GONE);
                            GzUtils.devicePTZControl(did, ptzType, false);
                            img_land_ptz_top.setVisibility(View.VISIBLE);
                        } else if (y > height * 0.15 && y < height * 0.85 && x < width * 0.25) {
                            img_land_ptz_top.setVisibility(View.GONE);
                            img_land_ptz_left.setVisibility(View.GONE);
                            img_land_ptz_right.setVisibility(View.GONE);
                            img_land_ptz_bottom.setVisibility(View.GONE);
                            img_land_ptz_top.setVisibility(View.VISIBLE);
                            GzUtils.devicePTZControl(did, ptzType, false);
                        } else if (y > height * 0.15 && y < height * 0.85 && x > width * 0.75) {
                            img_land_ptz_top.setVisibility(View.GONE);
                            img_land_ptz_left.setVisibility(View.GONE);
                            img_land_ptz_right.setVisibility(View.GONE);
                            img_land_ptz_bottom.setVisibility(View.GONE);
                            img_land_ptz_top.setVisibility(View.VISIBLE);
                            GzUtils.devicePTZControl(did, ptzType, false);
                        } else {
                            img_land_ptz_left.setVisibility(View.GONE);
                            img_land_ptz_right.setVisibility(View.GONE);
                            img_land_ptz_bottom.setVisibility(View.GONE);
                            img_land_ptz_top.setVisibility(View.VISIBLE);
                            if (ptzMoving) {
                                GzUtils.devicePTZControl(did, ptzType, false);
                            }
                        }
                        ptzMoving = false;
                        Log.e("onTouch", "------------" + (motionEvent.getAction() == MotionEvent.ACTION_UP ? "ACTION_UP" : "ACTION_CANCEL"));
                        break;
                    // ACTION_MOVE lands here on this pad and is only logged.
                    default:
                        Log.e("onTouch", "------------default");
                        break;
                }
                return true;
            }
        });
        // Set before the listener is attached, so nothing is sent to the device.
        cb_voice.setChecked(false);
        cb_voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each voice box acts only in its own orientation. Mirroring to the other box runs
                // that box's listener, which returns at its orientation test, so deviceVoice goes
                // out once and the two listeners do not call each other back and forth.
                boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if (!isPortrait) return;//不处于竖屏状态，不执行
                cb_land_voice.setChecked(b);
                GzUtils.deviceVoice(did, b);
            }
        });
        cb_land_voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same guard as the portrait box, with the roles swapped.
                boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (!isLandscape) return;//不处于横屏状态，不执行
                cb_voice.setChecked(b);
                GzUtils.deviceVoice(did, b);
            }
        });
        // Portrait record box; the landscape one below mirrors it with the orientation test
        // reversed.
        cb_rec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Skips changes made by defaultRec, which has already sent the stop itself.
                if(isChange==false)return;
                boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if (!isPortrait) return;//不处于竖屏状态，不执行

                // A press too soon after the previous one is undone: setChecked(!b) flips the box
                // back, which runs this listener again with the old value.
                if(ClickUtil.isFastClick()){
                    ToastUtil.show(context,R.string.text_operating_too_fast);
                    cb_rec.setChecked(!b);
                    return;
                }

                // The landscape box's listener returns at its orientation test, so the record
                // command below is sent once.
                cb_land_rec.setChecked(b);
                if (b) {
                    ll_recording.setVisibility(View.VISIBLE);
                } else {
                    ll_recording.setVisibility(View.GONE);
                }
                // Starts or stops local recording of this device's stream with the box's new
                // state.
                GzUtils.deviceLocalVideo(did, b);
                isRecording = b;
                if (!b) {
                    ToastUtil.show(context,R.string.text_save_the_video);
                    // Event 106 follows every stop of recording in this class and every screenshot
                    // callback.
                    EventUtil.sendEvent(new EventBean(106));
                }
            }
        });
        cb_land_rec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(isChange==false)return;

                boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (!isLandscape) return;//不处于横屏状态，不执行

                if(ClickUtil.isFastClick()){
                    ToastUtil.show(context,R.string.text_operating_too_fast);
                    cb_land_rec.setChecked(!b);
                    return;
                }

                cb_rec.setChecked(b);
                if (b) {
                    ll_recording.setVisibility(View.VISIBLE);
                } else {
                    ll_recording.setVisibility(View.GONE);
                }
                GzUtils.deviceLocalVideo(did, b);
                isRecording = b;
                if (!b) {
                    ToastUtil.show(context,R.string.text_save_the_video);
                    EventUtil.sendEvent(new EventBean(106));
                }
            }
        });
        // Tapping the video in landscape toggles the overlay menu; showing it starts the
        // three-second auto-hide. Portrait taps change nothing here, and returning false leaves
        // the event unconsumed.
        rl_play.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (isLandscape) {
                    if (rl_menu.getVisibility() == View.VISIBLE) {
                        rl_menu.setVisibility(View.GONE);
                    } else {
                        rl_menu.setVisibility(View.VISIBLE);
                        handler.removeMessages(HANDLER_WHAT_MENU);
                        handler.sendEmptyMessageDelayed(HANDLER_WHAT_MENU, HANDLER_DELAY_MILLIS);
                    }
                }
                return false;
            }
        });
        // Push-to-talk in portrait: DOWN starts talking and shows the indicator, UP or CANCEL
        // stops it.
        btn_speaker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(Tag, "按住事件1：" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        long current = System.currentTimeMillis();//当前时间
                        // Example: a press accepted at 10000 ms sets period to 10000; a new DOWN
                        // at 10300 is 300 ms later and is ignored, while one at 10600 is accepted.
                        if (current - period >= 500) {        //判断当前点击时间与上次点击时间间隔是否小于一定值
                            GzUtils.deviceTalk(did, true);
                            iv_pg_speeker.setVisibility(View.VISIBLE);
                            tv_speeker_str.setText(R.string.loosen_the_end);
                            period = current;
                            Log.i(Tag, "按住事件1：    下");
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // The stop is sent on every lift, including lifts after an ignored press.
                        GzUtils.deviceTalk(did, false);
                        iv_pg_speeker.setVisibility(View.GONE);
                        tv_speeker_str.setText(R.string.hold_down_the_talk);
                        Log.i(Tag, "按住事件1：    上");
                        break;
                }

                // Not consuming lets the button's own touch handling run as well.
                return false;
            }
        });
        // Landscape push-to-talk with the same 500 ms gate and shared period; each touch also
        // restarts the menu auto-hide timer.
        btn_land_speaker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(Tag, "按住事件2：" + event.getAction());
                handler.removeMessages(HANDLER_WHAT_MENU);
                handler.sendEmptyMessageDelayed(HANDLER_WHAT_MENU, HANDLER_DELAY_MILLIS);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        long current = System.currentTimeMillis();//当前时间
                        if (current - period >= 500) {//判断当前点击时间与上次点击时间间隔是否小于一定值
                            GzUtils.deviceTalk(did, true);
                            iv_land_pg_speeker.setVisibility(View.VISIBLE);
                            period = current;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        GzUtils.deviceTalk(did, false);
                        iv_land_pg_speeker.setVisibility(View.GONE);
                        break;
                }

                return false;
            }
        });

        // Final per-model layout: 2 hides the pager, tabs and divider line; 3 keeps its single
        // talk page visible but hides tabs and line and detaches the tab listener.
        if (model == 2) {
            ll_bottom_line.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            rg_radiogroup.setVisibility(View.GONE);
        } else if (model == 3) {
            ll_bottom_line.setVisibility(View.GONE);
            rg_radiogroup.setOnCheckedChangeListener(null);
            mViewPager.addOnPageChangeListener(null);
            rg_radiogroup.setVisibility(View.GONE);
        }
    }

    /**
     * Click dispatcher keyed on view id for the back, full-screen, screenshot, settings, quality,
     * recorded playback and landscape back controls.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_full:
                // Forces landscape; isLandscape then swaps the controls for the new orientation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.img_shot:
            case R.id.img_land_shot:
                Toast.makeText(this, R.string.live_play_shot, Toast.LENGTH_SHORT).show();
                // The callback broadcasts 106 whatever status and msg it receives.
                GzUtils.deviceGetScreenshot(did, new DevCallBack() {
                    @Override
                    public void setMsg(String msgDid, String status, String msg) {
                        EventUtil.sendEvent(new EventBean(106));
                    }
                });
                break;
            case R.id.img_set:
                // Opens settings first, then stops any recording, keeps the current frame if
                // playback had started, and stops the stream; onActivityResult restarts it on
                // RESULT_OK.
                toCameraSet();
                defaultRec();
                if (startPlaying) {
                    // TextureView.getBitmap returns a new bitmap of the current frame, shown later
                    // behind the player while it restarts.
                    bitmap = tv_player.getBitmap();
                }
                GzUtils.deviceStopPlay(did);
                break;
            case R.id.tv_sharpness:
                // The popup is built once, with this activity's handler and the first liveType,
                // and reused on later clicks.
                if (sharpnessPW == null) {
                    sharpnessPW = new SharpnessPW(this, handler, liveType);
                    sharpnessPW.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    sharpnessPW.setHeight(layout_player.getHeight());
                    // Drops below the title bar, shifted right by the player's width less the
                    // popup's width, with the height of the player.
                    sharpnessPW.showAsDropDown(layout_title, layout_player.getWidth()
                            - sharpnessPW.getWidth(), 0);
                } else {
                    sharpnessPW.showAsDropDown(layout_title, layout_player.getWidth()
                            - sharpnessPW.getWidth(), 0);
                }
                // Hides the landscape overlay menu while the popup is open.
                rl_menu.setVisibility(View.GONE);
                break;
            case R.id.img_record_play:
                defaultRec();
                // Request code 1 is shared with settings, so a RESULT_OK from either screen
                // restarts playback.
                Intent intent = new Intent(this, RecordPlayActivity.class);
                intent.putExtra("did", did);
                startActivityForResult(intent, 1);
                if (startPlaying) {
                    bitmap = tv_player.getBitmap();
                }
                GzUtils.deviceStopPlay(did);
                break;


            case R.id.img_land_back:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
    }

    /**
     * Stops local recording if it is on: both boxes are cleared, the stop command goes out once
     * directly, the indicator is hidden and event 106 is broadcast.
     */
    private void defaultRec() {
        if (isRecording) {
            // Cleared before the setChecked calls so the box listeners return at once instead of
            // sending a second stop and applying the fast-click test.
            isChange = false;
            cb_rec.setChecked(false);
            cb_land_rec.setChecked(false);
            isRecording = false;
            GzUtils.deviceLocalVideo(did, false);
            ll_recording.setVisibility(View.GONE);
            EventUtil.sendEvent(new EventBean(106));
        }
    }

    /**
     * Handles app events on the main thread: 112 for this device shows the spinner, 116 is
     * ignored, 123 for this device updates battery and name, 114 retitles, and 115 or 104 close
     * the screen whatever device they name. 112 and 116 match the device id against msg2, while
     * 123 and 114 match msgDid.
     */
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.getMsg() == 112 && eventBean.getMsg2().equals(did)) {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else if (eventBean.getMsg() == 116 && eventBean.getMsg2().equals(did)) {
            // 不处理
        }else if(eventBean.getMsg()==123&&eventBean.getMsgDid().equals(did)){
            // Level and state arrive as decimal strings in msg2 and msg3; Integer.parseInt throws
            // NumberFormatException on anything else.
            batvalue=Integer.parseInt(eventBean.getMsg2());
            batstate=Integer.parseInt(eventBean.getMsg3());
            showbat();

            // If the topic manager holds a non-empty name that differs from both the shown name
            // and the device id, it is saved to the database, broadcast as event 114 and shown in
            // the title.
            TopicBean device=DevTopicManager.getInstance().getDevice(did);
            if(device!=null&&!TextUtils.isEmpty(device.getName())){
                String newName=device.getName();
                if(!newName.equals(cameraName)&&!newName.equals(did)){
                    DeviceDao deviceDao = new DeviceDao(context);
                    deviceDao.updateName(did, newName);
                    EventUtil.sendEvent(new EventBean(114,did,newName));
                    cameraName=newName;
                    tv_title.setText(newName);
                }
            }
        }else if(eventBean.getMsg()==115){
            finish();
        } else if (eventBean.getMsg() == 114) {
            // Event 114 carries the device id in msgDid and the new name in msg2; this activity
            // also receives the 114 it sends above, which sets the same title again.
            String mdid=eventBean.getMsgDid();
            String name=eventBean.getMsg2();
            if(mdid.equals(did))tv_title.setText(name);
        } else if(eventBean.getMsg() == 104){
            finish();
        }
    }

    /**
     * Runs after settings or recorded playback, both started with request code 1. On RESULT_OK it
     * shows the saved frame behind the player, hides the loading views, re-enables the record
     * boxes, turns sound off and restarts the stream into the same TextureView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (bitmap != null)
                rl_play.setBackground(new BitmapDrawable(bitmap));
            // The spinner is hidden only when no quality change is still within its one-second
            // window, as tracked by proV.
            if (proV && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            progressBar2.setVisibility(View.GONE);

            isChange = true;
            // Unchecking the box of the current orientation sends deviceVoice false if it was on;
            // the other box is only updated.
            cb_voice.setChecked(false);
            cb_land_voice.setChecked(false);
            // The returned stream type is not stored, so liveType keeps its first value.
            GzUtils.deviceStartPlay(did, tv_player);
        }
    }

    /**
     * Each resume starts a new GetNetSpeed thread; onPause stops it through the StartGetNetSpeed
     * flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new GetNetSpeed().start();
    }

    /**
     * Posts HANDLER_WHAT_UPDATE_SPEED once per second while StartGetNetSpeed is true. The flag is
     * checked only after each sleep, so a thread may post one more update after onPause.
     */
    private class GetNetSpeed extends Thread {
        @Override
        public void run() {
            StartGetNetSpeed = true;
            while (StartGetNetSpeed) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(HANDLER_WHAT_UPDATE_SPEED);
            }
        }
    }

    /**
     * Clearing the flag ends the speed thread at its next check, so the network label stops
     * updating while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StartGetNetSpeed = false;

    }

    /**
     * Tears down in this order: stop listening for events, stop an active recording with its 106
     * broadcast, stop the stream, stop both animations, release the wake lock, recycle the saved
     * frame, then mark the P2P device paused when devicemodel is true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.unregister(this);
        if (isRecording) {
            GzUtils.deviceLocalVideo(did, false);
            EventUtil.sendEvent(new EventBean(106));
        }
        GzUtils.deviceStopPlay(did);
        /**
         * 取消动画的方式
         */
        if(animation!=null){
            animation.stop();
        }
        if(animation2!=null){
            animation2.stop();
        }

        // release throws if the timed hold from onCreate has already lapsed; the catch lets
        // teardown continue, and the field is cleared either way.
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
            }catch (Exception e){
                e.printStackTrace();
            }
            mWakeLock = null;
        }

        // Frees the frame kept for the return from settings or recorded playback.
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
            bitmap=null;
        }
        try {
        // The return leaves early only when no P2P device is known for this id; exceptions from
        // the lookup are printed and ignored.
        if(devicemodel){
            DeviceBean bean=P2pDevManager.getInstance().getDevice(did);
            if(bean==null)return;
            bean.setPause(true);
        }}catch (Exception e){e.printStackTrace();}
    }

    /**
     * Fixed-page adapter over the prebuilt views: pages are added to the pager when needed and
     * removed when dropped, but never recreated, so their state survives.
     */
    private class MyPageAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyPageAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Removes the page's view from the pager but keeps it in the list for reuse.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * The view itself serves as the page key.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1));
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity test is enough because instantiateItem returns the view as its key.
            return arg0 == (arg1);
        }

    }


    /**
     * Delay in ms before the landscape overlay menu hides itself after the last touch.
     */
    private static final int HANDLER_DELAY_MILLIS = 3000;
    /**
     * Message codes for handler; each selects one case in its handleMessage.
     */
    private static final int HANDLER_WHAT_MENU = -88;
    private static final int HANDLER_WHAT_UPDATE_SPEED = -1;
    private static final int HANDLER_WHAT_VIDEO_PLAYING = -3;
    private static final int HANDLER_WHAT_VIDEO_STREAM = 2;
    private static final int HANDLER_WHAT_VIDEO_ANIMATION = -100;
    private static final int HANDLER_WHAT_HIDE_PROGRESS = 66;

    /**
     * Last direction code sent on a pad DOWN, shared by both pads and reused for the stop.
     */
    private String ptzType;
    /**
     * False for one second after a quality change is requested; while false, onActivityResult does
     * not hide the spinner.
     */
    private boolean proV = true;
    /**
     * Last frame captured before leaving for settings or recorded playback; restored as the
     * background in onActivityResult and recycled in onDestroy.
     */
    private Bitmap bitmap = null;
    /**
     * Quality popup created on the first click of tv_sharpness; changeVideo dismisses it, so
     * quality messages must only come once it exists.
     */
    private SharpnessPW sharpnessPW;
    /**
     * Main-thread handler passed to SharpnessPW and used for every timed task of this screen
     * except the loading text.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // A quality message carries the stream type in arg1 and its label in obj; it switches the
        // stream, sets proV false and schedules proV back to true after 1000 ms. The speed message
        // refreshes tv_net, the two hide messages hide the spinner, and the menu message hides the
        // landscape overlay.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_VIDEO_STREAM:
                    changeVideo(msg.arg1, msg.obj + "");
                    proV = false;
                    // Example: a change at time t queues HIDE_PROGRESS from changeVideo and
                    // VIDEO_PLAYING here, both due about t + 1000 ms.
                    handler.sendEmptyMessageDelayed(HANDLER_WHAT_VIDEO_PLAYING, 1000);
                    break;
                case HANDLER_WHAT_UPDATE_SPEED:
                    String str = Utils.showNetSpeed(DeviceLivePlayActivity2.this);
                    tv_net.setText(str);
                    break;
                case HANDLER_WHAT_VIDEO_ANIMATION:
                    // Hides the spinner only when no quality change is pending.
                    if ((proV) && (progressBar.getVisibility() == View.VISIBLE)) {
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                case HANDLER_WHAT_HIDE_PROGRESS:
                    progressBar.setVisibility(View.GONE);
                    break;
                case HANDLER_WHAT_VIDEO_PLAYING:
                    proV = true;
                    break;
                case HANDLER_WHAT_MENU:
                    rl_menu.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Loop flag for GetNetSpeed, set true when a thread starts running and false in onPause.
     */
    private boolean StartGetNetSpeed=false;
    /**
     * Becomes true on the first newVideoStart with flag 1; frames are captured for the return only
     * after that.
     */
    private boolean startPlaying=false;
    /**
     * Callback from the device SDK. A flag of 1 marks playback as started, ends the loading
     * counter by setting status to 99 and hides both loading views; other flags are only logged.
     */
    @Override
    public void newVideoStart(int flg) {
        Log.i("==>", "===========================newVideoStart="+flg);
        if(flg==1){
            startPlaying=true;
            status=99;
            if(progressBar.getVisibility() == View.VISIBLE||progressBar2.getVisibility() == View.VISIBLE){
                progressBar.setVisibility(View.GONE);
                progressBar2.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void showTime(String s) {

    }

    /**
     * Opens DeviceSetActivity when devicemodel is true and CameraSetActivity otherwise, passing
     * isline 1, the camera id and model, with request code 1 so a RESULT_OK return restarts
     * playback.
     */
    private void toCameraSet() {
        Intent intent = null;
        if(devicemodel)intent = new Intent(this, DeviceSetActivity.class);
        else intent = new Intent(this, CameraSetActivity.class);

        intent.putExtra("isline", 1);
        intent.putExtra("cameraid", did);
        intent.putExtra("model", model);
        startActivityForResult(intent, 1);
    }

    /**
     * 切换视频类型
     */
    private void changeVideo(int staticType, String typeName) {
        // Called from handler for a quality message: closes the popup, shows the chosen label,
        // asks the device to switch stream type and shows the spinner, which HIDE_PROGRESS hides
        // after 1000 ms.
        sharpnessPW.dismiss();
        tv_sharpness.setText(typeName);
        GzUtils.deviceChangeLiveStream(did, staticType);
        progressBar.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(HANDLER_WHAT_HIDE_PROGRESS, 1000);
    }
}
