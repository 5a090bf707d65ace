/*
 * Sets up process-wide state when the app starts. It wraps PreferencesService for the user and
 * server settings and exposes a static instance and context. It starts MQTT on a background thread
 * using the stored server. It tracks foreground and background state by counting started
 * activities. It installs itself as the default uncaught-exception handler that relaunches
 * SplashActivity and kills the process. It also configures the AiPN SDK and starts its network
 * check, receiving the results through onCheckStart and onCheckResult. The getters and save
 * methods only delegate to PreferencesService.
 */
package com.sytalia.gzcamera;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.AlbeLio.AiPNDataCenter;
import com.example.gzsdk.GzUtils;
import com.sytalia.gzcamera.Activity.SplashActivity;
import com.sytalia.gzcamera.Utils.PreferencesService;

import java.util.List;

public class GzApplication extends Application implements Thread.UncaughtExceptionHandler, AiPNDataCenter.checkNetworkAndSdkCbk {
    /**
     * Holds the application context assigned in onCreate.
     */
    private static Context context;
    /**
     * Null until onCreate runs; initMQTT's worker thread and restartApp read it.
     */
    public static GzApplication instance = null;
    public static String UUID;
    public static final String TAG = "GzApplication";
    /**
     * Counts activities that are started but not yet stopped. A value of 0 means no activity is
     * visible.
     */
    private int activityAount = 0;
    public static boolean isForeground = true;
    private PreferencesService Preferences;
    public static final String serverMQTT = "broker.videohub.example";
    public static final String serverMQTT2 = "broker2.videohub.example";
    public static String packageName = "";





    @Override
    public void onCreate() {
        super.onCreate();
        // Created before initMQTT because getServerIp reads from it.
        Preferences = new PreferencesService(this);
        // Assigned before initMQTT so the worker thread passes a non-null application to
        // GzUtils.initGz.
        instance=this;
        context=getApplicationContext();
        packageName = getPackageName();
        initMQTT();												//初始化MQTT

        Log.d(GzApplication.TAG, "onCreate");
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);			// 注册一个监听连接 activity 的生命周期
        // Replaces the default handler for every thread in the process, so any uncaught crash goes
        // to restartApp.
        Thread.setDefaultUncaughtExceptionHandler(this);		//程序崩溃重新启动
        AiPNDataCenter.getInstance().configAiPNSDK(context);
        // The callback is assigned before startCheckNet is called.
        AiPNDataCenter.getInstance().mcheckNetworkAndSdkCbk = this;  // 给类设置回调
        // 判断 aipn  p2p是否正常，如果不正常主动重连
        AiPNDataCenter.getInstance().startCheckNet();
    }
/**
 * 初始化MQTT(放入线程)
 * */
    public void initMQTT(){
        final String serverIp = getServerIp();									//获取服务器域名
        // A null or empty stored server skips MQTT setup entirely, and no thread is started.
        if(!TextUtils.isEmpty(serverIp)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 1883 is the standard port for unencrypted MQTT.
                    GzUtils.initGz(GzApplication.instance,serverIp,1883);			//初始化 MQTT
                }
            }).start();
        }
    }

    public static GzApplication getInstance() {
        return instance;
    }
    public  String getAppName() {
        return  getResources().getString(R.string.app_name);
    }


    /**
     * 获取用户数据
     * */
    public  String getPassword(){
        return  Preferences.getPassword();
    }
    public  String getUsername(){
        return  Preferences.getUsername();
    }
    public  String getUserHead(){
        return  Preferences.getUserHead();
    }
    public  String getNickname(){
        return  Preferences.getNickname();
    }
    public  String getCountryCode(){
        return  Preferences.getCountryCode();
    }
    public  String getCountryName(){
        return  Preferences.getCountryName();
    }
    public  String getRegionName(){
        return  Preferences.getRegionName();
    }
    public  String getServerIp(){
        return  Preferences.getServerIp();
    }
    /**
     * 保存用户数据
     * */
    public void savePassword(String password){
        Preferences.savePassword(password);
    }
    public void saveUsername(String username){
        Preferences.saveUsername(username);
    }
    public void saveNickname(String nickname){
        Preferences.saveNickname(nickname);
    }
    public void saveUserHead(String userhead){
        Preferences.saveUserHead(userhead);
    }
    public void saveCountryCode(String contrycode){
        Preferences.saveCountryCode(contrycode);
    }
    public void saveCountryNanme(String contryname){
        Preferences.saveCountryName(contryname);
    }
    public void saveRegionName(String regionname){
        Preferences.saveRegionName(regionname);
    }
    /**
     * Saving does not reconnect. The new value is used the next time initMQTT runs.
     */
    public void saveServerIp(String serverip){
        Preferences.saveServerIp(serverip);
    }



    /**
     * 注册一个监听连接 activity 的生命周期
     */
    ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The foreground flag changes only on the 0 to 1 transition, and only when the app was
            // marked as background.
            if (activityAount == 0) {
                if (!isForeground) {
                    isForeground = true;
                    Log.i("==>","==========前台");
                }
            }
            activityAount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityAount--;
            if (activityAount == 0) {
                if (isForeground) {
                    // The app is marked as background only if a running task still has this
                    // package as its top or base activity.
                    if (isRun(activity)) {
                        isForeground = false;

                        Log.i("==>","==========后台");

                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public boolean isRun(Context context) {
        boolean isRun = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Up to 100 running tasks are checked against the stored package name.
        List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(100);
        String curPackageName = packageName;
        for (ActivityManager.RunningTaskInfo runningTaskInfo : recentTasks) {
            if (runningTaskInfo.topActivity.getPackageName().equals(curPackageName) || runningTaskInfo.baseActivity.getPackageName().equals(curPackageName)) {
                isRun = true;
                break;
            }
        }
        return isRun;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        //uncaughtException是在发生异常时会回调的函数
        Log.e(TAG, "Uncaught exception in thread " + t.getName(), e);
        Log.i("==>","重新启动应用程序");
        restartApp();//发生崩溃异常时,重启应用

    }

    private void restartApp() {
        Intent intent = new Intent();
        Context context = GzApplication.getInstance();
        intent.setClass(context, SplashActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Besides the immediate start, a one-shot PendingIntent is scheduled through AlarmManager
        // to launch SplashActivity again 100 ms later.
        PendingIntent restartIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT
        );
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(
                AlarmManager.RTC,
                System.currentTimeMillis() + 100,
                restartIntent
        );
        // The process is killed right after the launches are requested. System.exit follows as a
        // second way to end it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onCheckStart(int num) {
        Log.w(TAG,String.format("检查 开始: %d",num));
    }
    @Override
    public void onCheckResult(int num,int code) {
        // Positive codes are logged at info level. Zero or negative codes are logged at debug
        // level as completions.
        if(code > 0)
            Log.i(TAG,String.format("检查 回调:%d  %d",num,code));
        else
            Log.d(TAG,String.format("检查 回调:%d   完成:%d ",num,code));
    }
}
