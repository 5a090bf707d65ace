/*
 * Hosts four tab fragments in fl_content behind a bottom bar of four LinearLayout buttons.
 * onCreate runs in a fixed order: status bar, EventUtil registration, Manager.refresh, init
 * (static list, two broadcast receivers, and a binding to DPS_Service when Manager.hasPush is
 * set), view lookup, click wiring, the first tab, then push enabling. Switching tabs takes two
 * steps: restartBotton greys every button, then initFragment hides all fragments, creates or shows
 * the chosen one and highlights its button. Intents sent back from DPS_Service select a tab and
 * may open AlarmMessageActivity, and EventBean code 118 shows a red dot that NoticeFragment's
 * callback hides. onDestroy undoes the receivers, binding, service and event registration.
 */
package com.sytalia.gzcamera.Activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.AlbeLio.AiPNSDK;
import com.torbemex.ppcs_api.DPS_Service;
import com.example.gzsdk.utils.Manager;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.Fragment.MainFragment1;
import com.sytalia.gzcamera.Fragment.MainFragment3;
import com.sytalia.gzcamera.Fragment.MainFragment4;
import com.sytalia.gzcamera.Fragment.NoticeFragment;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.Utils.IntentUtils;
import com.sytalia.gzcamera.Utils.NoticeUtil;
import com.sytalia.gzcamera.Utils.Utils;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Held as its concrete type because initFragment calls getData on it.
     */
    private NoticeFragment addressFragment;
    FrameLayout fl_content;
    private Fragment homeFragment;
    private Fragment friendFragment;
    private Fragment settingFragment;
    private LinearLayout ll_home;
    private LinearLayout ll_address;
    private LinearLayout ll_friend;
    private LinearLayout ll_setting;
    private ImageView iv_home;
    private ImageView iv_address;
    private ImageView iv_friend;
    private ImageView iv_setting;
    private TextView tv_home;
    private TextView tv_address;
    private TextView tv_friend;
    private TextView tv_setting;
    private ImageView iv_red_dot;
    /**
     * Filled from resources in initView and zero before that, so restartBotton and initFragment
     * give correct colours only after initView has run.
     */
    int color_unclick = 0;
    int color_click = 0;

    /**
     * When true, onDestroy ends the process with System.exit(0) after the normal teardown.
     */
    private boolean isExit;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        // Registration is what lets onEventMainThread receive EventBean posts; onDestroy removes
        // it.
        EventUtil.register(this);

        //刷新设备列表
        Manager.refresh();

        //初始化
        init();

        //加载对应页面
        initView();
        // initEvent and initFragment(0) must come after initView because they use the views it
        // looks up. initFragment(0) also needs color_click to be loaded already.
        initEvent();
        initFragment(0);

        AiPNSDK.getInstance().enablePush(true);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed attributes take effect only when they are handed back to the window.
        win.setAttributes(winParams);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        ll_home.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_friend.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
    }

    /**
     * 初始化每个控件
     */
    private void initView() {
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_friend = (LinearLayout) findViewById(R.id.ll_friend);
        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);

        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_address = (ImageView) findViewById(R.id.iv_address);
        iv_friend = (ImageView) findViewById(R.id.iv_friend);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);

        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_friend = (TextView) findViewById(R.id.tv_friend);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        iv_red_dot = findViewById(R.id.iv_red_dot);
        color_unclick = getResources().getColor(R.color.text_unclick);
        color_click = getResources().getColor(R.color.text_click);
    }

    String TAG = "MainActivity";

    /**
     * Static, so it is shared by all instances and survives recreation of the activity within the
     * same process.
     */
    public static ArrayList<Object> list;

    /**
     * Both callbacks only log. The binding matters only as a way to keep DPS_Service running while
     * the activity is bound to it.
     */
    ServiceConnection sconnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Utils.log(1, TAG, "notice onServiceConnected");
        }

        public void onServiceDisconnected(ComponentName name) {
            Utils.log(4, TAG, "notice onServiceDisconnected");
        }
    };

    /**
     * Set by initFragment to the last tab it was asked to show.
     */
    int fragmentIndex = 0;

    /**
     * True only when bindService succeeded; unService checks it so unbindService is never called
     * without a binding.
     */
    private boolean serviceBound = false;

    private void init() {
        Utils.log(1, TAG, "init()");
        try {
            // The null check keeps the existing contents when a new MainActivity is created in the
            // same process.
            if (list == null) {
                list = new ArrayList<Object>();
                Utils.log(1, TAG, "init do");
            }

            //监听按下Home键
            registerReceiver(mHomeKeyEventReceiver,
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            //监听锁屏
            registerReceiver(mScreenEventReceiver,
                    new IntentFilter(Intent.ACTION_SCREEN_OFF));
            Utils.log(1, TAG, "init() out");
        } catch (Exception e) {
            Utils.log(4, TAG, "Error:" + e.toString());
            e.printStackTrace();
        }
        // The service is bound only when push is enabled, and unService unbinds only if bound.
        if (Manager.hasPush){
            // hands AiPNSDK's DPS token to DPS_Service (DPS_TOKEN), whose receive loop waits for it
            NoticeUtil.getInstance(this, GzApplication.getInstance().getUsername());
            Intent intent1 = new Intent(this, DPS_Service.class);
            // A false result leaves serviceBound false, so unService skips the unbind but still
            // sends stopService.
            serviceBound = bindService(intent1, sconnection, BIND_AUTO_CREATE);
        }
    }

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This system broadcast carries a "reason" extra: "homekey" for a Home press and
            // "recentapps" for the recent-apps key. Both cases only log here or do nothing.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                    Utils.log(1, TAG, "doHomeKey");

                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //按了长按home键
                }
            }
        }
    };

    private BroadcastReceiver mScreenEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-off is only logged; no state changes.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Utils.log(1, TAG, "screen_off");
            }
        }
    };

    protected void onResume() {
        super.onResume();
        Utils.log(1, TAG, "onResume()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String from = intent.getStringExtra("from");
        // "DPS_Service" opens the notice tab, and opens the alarm screen too when m is 1.
        // "DPS_Service_MAIN" returns to the device tab. Any other or missing "from" value is
        // ignored. restartBotton runs first because initFragment only highlights the selected
        // button and never greys the others.
        if (from!=null&&from.equals("DPS_Service")) {
            restartBotton();
            initFragment(1);
            // A missing "m" reads as 0, so only an explicit 1 opens the alarm detail. A missing
            // time reads as 0.
            int m = intent.getIntExtra("m", 0);
            if (m == 1) {
                String id = intent.getStringExtra("id");
                long time = intent.getLongExtra("time", 0);
                Intent it = new Intent(this, AlarmMessageActivity.class);
                it.putExtra("deviceId", id);
                it.putExtra("type", 1);
                it.putExtra("time", time);
                IntentUtils.startActivity(this, it);
            }
        }else if (from!=null&&from.equals("DPS_Service_MAIN")) {
            restartBotton();
            initFragment(0);
        }
    }

    /**
     * Each fragment is created and added on its first visit and only shown on later visits, so its
     * state is kept across tab switches. hideFragment runs first so that exactly one fragment is
     * visible. An index outside 0 to 3 hides them all and highlights nothing. Callers are expected
     * to grey the buttons first.
     */
    private void initFragment(int index) {
        this.fragmentIndex = index;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new MainFragment1();
                    transaction.add(R.id.fl_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                iv_home.setImageResource(R.mipmap.icon_device_blue);
                tv_home.setTextColor(color_click);
                break;
            case 1:
                if (addressFragment == null) {
                    addressFragment = new NoticeFragment();
                    transaction.add(R.id.fl_content, addressFragment);
                    // The callback is registered once, when the fragment is created, and hides the
                    // red dot when the fragment reports a result.
                    addressFragment.getData(new NoticeFragment.CallBack() {
                        @Override
                        public void getResult() {
                            if(iv_red_dot.getVisibility()== View.VISIBLE) iv_red_dot.setVisibility(View.GONE);
                        }
                    });

                } else {
                    transaction.show(addressFragment);
                }
                iv_address.setImageResource(R.mipmap.icon_bell_blue);
                tv_address.setTextColor(color_click);
                break;
            case 2:
                if (friendFragment == null) {
                    friendFragment = new MainFragment3();
                    transaction.add(R.id.fl_content, friendFragment);
                } else {
                    transaction.show(friendFragment);
                }

                iv_friend.setImageResource(R.mipmap.icon_album_blue);
                tv_friend.setTextColor(color_click);
                break;
            case 3:
                if (settingFragment == null) {
                    settingFragment = new MainFragment4();
                    transaction.add(R.id.fl_content, settingFragment);
                } else {
                    transaction.show(settingFragment);
                }

                iv_setting.setImageResource(R.mipmap.icon_us_blue);
                tv_setting.setTextColor(color_click);
                break;
            default:
                break;
        }
        // 提交事务
        transaction.commit();

    }

    // 隐藏所有的布局
    private void hideFragment(FragmentTransaction transaction) {
        // Each null check is needed because fragments are created lazily, and tabs never visited
        // have nothing to hide.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (addressFragment != null) {
            transaction.hide(addressFragment);
        }
        if (friendFragment != null) {
            transaction.hide(friendFragment);
        }


        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // 先将所有的图片设置为灰色，文字全部设置灰色
        restartBotton();
        // Each of the four bar ids maps to tab index 0 to 3; any other id leaves every button grey
        // and the fragments unchanged.
        switch (v.getId()) {
            case R.id.ll_home:
                // 设置图片为蓝色
                initFragment(0);
                break;
            case R.id.ll_address:

                initFragment(1);
                break;
            case R.id.ll_friend:

                initFragment(2);
                break;
            case R.id.ll_setting:

                initFragment(3);
                break;
            default:
                break;
        }
    }


    /**
     * 初始化所有的按钮
     */
    private void restartBotton() {
        // 设置图片为灰色
        iv_home.setImageResource(R.mipmap.icon_device_gray);
        iv_address.setImageResource(R.mipmap.icon_bell_gray);
        iv_friend.setImageResource(R.mipmap.icon_album_gray);
        iv_setting.setImageResource(R.mipmap.icon_us_gray);

        // 文字颜色
        tv_home.setTextColor(color_unclick);
        tv_address.setTextColor(color_unclick);
        tv_friend.setTextColor(color_unclick);
        tv_setting.setTextColor(color_unclick);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing it, so this activity
        // and its fragments stay alive. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * serviceBound makes repeated calls safe: the unbind happens at most once per binding.
     * stopService is sent whether or not push was enabled.
     */
    public void unService() {
        //解绑
        if (sconnection != null && serviceBound) {
            unbindService(sconnection);
            serviceBound = false;
        }
        //停止服务
        Intent intent = new Intent(this, DPS_Service.class);
        stopService(intent);
    }

    /**
     * Because super is not called, the framework does not store fragment state here. After
     * recreation, initFragment builds the tabs anew.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    /**
     * Only code 118 reacts, by showing the red dot on the notice tab; every other code is ignored.
     */
    public void onEventMainThread(EventBean event) {
        if (event.getMsg() == 118) {
            iv_red_dot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        Utils.log(1, TAG, "onDestroy()");
        //取消监听
        unregisterReceiver(mHomeKeyEventReceiver);
        unregisterReceiver(mScreenEventReceiver);

        unService();

        EventUtil.unregister(this);
        super.onDestroy();
        // System.exit runs after super.onDestroy, so the activity's own teardown finishes first.
        if (isExit) {
            System.exit(0);
        }
    }
}
