/*
 * Android service that runs a background thread polling DPS_API for push messages and turns each
 * one into an alarm notification. onCreate and onStartCommand start the DPS_RecvNotify thread,
 * guarded by the shared RUN_THREAD flag. onDestroy clears that flag so the loop exits, and the
 * thread deinitializes DPS on the way out. The loop reads the token from SharedPreferences,
 * reinitializes DPS on selected error codes and hands message text to showNotice. showNotice
 * decodes the payload, drops alerts seven days old or more, shows a notification and invokes the
 * callback that a bound client set through MyBinder.
 */
package com.torbemex.ppcs_api;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Base64;

import com.sytalia.gzcamera.Utils.AlarmNotification;
import com.sytalia.gzcamera.Utils.NoticeUtil;
import com.sytalia.gzcamera.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class DPS_Service extends Service
{
    /**
     * Passed to DPS_RecvNotify. It is read from the DPS_TOKEN preference, and while it is empty
     * the loop re-reads it every second instead of receiving.
     */
    private String DPS_token = "";
    /**
     * Loop control: set true before readthread starts, and cleared by onDestroy or by return code
     * -12 so the loop exits at its next check.
     */
    private Boolean RUN_THREAD = false;
    private Thread readthread;

    private Intent gIntent;
    private PowerManager.WakeLock wakeLock = null;

    public static volatile Boolean reInitFlag = false;
    /**
     * Time the recovery branch last logged. DPS_Init and that branch log only when more than 30
     * seconds have passed since then; the value starts at -1 so the first check passes.
     */
    private static long logtime = -1;

    private String TAG = "DPS_Service";


    public interface Callback {
        void doback(String str, JSONObject ja);
    }
    /**
     * Set by a bound client through setCallback, and may stay null. showNotice calls it after
     * showing each notification.
     */
    private Callback callback = null;

    public class MyBinder extends Binder {
        public DPS_Service getService(){
            return DPS_Service.this;
        }
    }
    private MyBinder mybinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        Utils.log(1,TAG,"onBind");
        // The binder's getService hands this instance to the client, for example so it can call
        // setCallback.
        return this.mybinder;
    }

    /**
     * Each call runs DPS_Initialize on a new thread with server, port and key from NoticeUtil, so
     * callers return before initialization finishes. Exceptions are logged, not rethrown.
     */
    public static void DPS_Init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int nRet=0;
                    nRet = DPS_API.DPS_Initialize(NoticeUtil.dps_server, NoticeUtil.dps_port, NoticeUtil.dps_key, 0);
                    if(System.currentTimeMillis() - logtime > 30*1000)
                    Utils.log(1,"DPS_Service","DPS_Init() ret:"+nRet);
                } catch (Exception ex) {
                    Utils.log(4, "DPS_Service", " " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    private long threadTime = -1;
    @Override
    public void onCreate()
    {
        Utils.log(1,TAG,"onCreate into");

        try
        {
            // The polling thread started below deinitializes and initializes again as soon as it
            // runs.
            DPS_Init();

            SharedPreferences settings = getSharedPreferences(NoticeUtil.gAPP_Name, 0);
            DPS_token = settings.getString("DPS_TOKEN", "");

            // Set before the thread starts so the loop's first check passes and onStartCommand
            // does not start a second thread.
            RUN_THREAD = true;

            readthread = new Thread(DPS_RecvNotify);
            readthread.start();

            Utils.log(1,TAG,"onCreate out");
        }
        catch(Exception ex)
        {
            Utils.log(4, TAG, " " + ex.toString());
            for(int i=0; i < ex.getStackTrace().length; i++ ) {
                Utils.log(4,TAG," "+ex.getStackTrace()[i]);
            }
            ex.printStackTrace();
        }
        // Runs after the thread start, and also after an exception has been logged.
        super.onCreate();
    }


    private Runnable DPS_RecvNotify = new Runnable()
    {
        public void run()
        {
            try
            {
                threadTime = System.currentTimeMillis();

                byte[] recvBuf = new byte[1408];
                int[] recievLen = new int[1];
                int ret = -99;
                Utils.log(1,TAG,"DPS_DeInitialize into");
                // Resets DPS before polling. DPS_Init returns at once while initialization
                // continues on its own thread, so early receive calls may run before it completes.
                DPS_API.DPS_DeInitialize();
                DPS_Init();
                Utils.log(1,TAG,"DPS_DeInitialize out");


                for ( ; ; )
                {
                    // Checked once per pass, so a receive that is already waiting must return
                    // before the loop can exit.
                    if(!RUN_THREAD)
                    {
                        RUN_THREAD = false;
                        break;
                    }

                    try
                    {
                        // Clears the buffer and restores the length to the full 1408 each pass,
                        // because the previous receive may have set recievLen[0] lower.
                        Arrays.fill(recvBuf, (byte)0);
                        recievLen[0] = 1408;

                        // The token may be saved after the service starts, so while it is empty
                        // the loop re-reads it once per second without calling the receive.
                        if(DPS_token.length() == 0)
                        {
                            SharedPreferences settings = getSharedPreferences(NoticeUtil.gAPP_Name, 0);
                            DPS_token = settings.getString("DPS_TOKEN", "");
                            Utils.log(1,TAG,"Thread - Token length: " + DPS_token.length());
                            if(DPS_token.length() == 0) {
                                Thread.sleep(1000);
                                continue;
                            }
                        }
                        try {
                            Utils.log(1, TAG, "DPS_RecvNotify DPS_RecvNotify");
                            // If this throws, ret keeps its previous value (initially -99), and
                            // that value then chooses the branch below.
                            ret = DPS_API.DPS_RecvNotify(DPS_token, recvBuf, recievLen, 30000);
                            Utils.log(1, TAG, "DPS_RecvNotify ret:" + ret);
                        }catch (Exception ex) {
                            Utils.log(4, TAG, " " + ex.getMessage());
                        }
                        if (ret < 0)
                        {
                            // -12 stops the loop; -1, -8 and -7 reset DPS and wait 2 seconds; any
                            // other negative code retries at once.
                            if (ret == -12) {
                                RUN_THREAD = false;
                                continue;
                            }
                            else if (ret == -1 || ret == -8 || ret == -7) {
                                if(System.currentTimeMillis() - logtime > 30*1000) {
                                    Utils.log(1,TAG,"to  DPS_DeInitialize -- DPS_Init");
                                    logtime = System.currentTimeMillis();
                                }
                                DPS_API.DPS_DeInitialize();
                                DPS_Init();
                                Thread.sleep(2000);
                                continue;
                            }
                            else
                                continue;
                        }
                        Utils.log(1,TAG,"DPS_RecvNotify  ---4");
                        android.content.SharedPreferences settings = getSharedPreferences(NoticeUtil.gAPP_Name, 0);

                        // Messages are skipped only when PUSH_SWITCH is exactly "false"; a missing
                        // value counts as enabled.
                        String b_Show = settings.getString("PUSH_SWITCH", "");

                        if(b_Show.equals("false")){
                            continue;
                        }
                        Utils.log(1,TAG,"DPS_RecvNotify  ---5");
                        // Keeps only the received length, for example 200 of the 1408 bytes, so
                        // trailing zeros never reach the JSON parser.
                        byte[] buf = Arrays.copyOf(recvBuf, recievLen[0]);
                        String str = new String(buf);
                        showNotice(str);
                    }
                    catch (Exception e)
                    {
                        // Exceptions from one pass, including JSON and date parse errors in
                        // showNotice, are printed and the loop goes on.
                        try {
                            e.printStackTrace();
                        }catch (Exception ex){
                            ex.printStackTrace();
                            break;
                        }
                    }
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            // Runs whenever the loop ends or the outer try fails, so DPS is torn down once polling
            // stops.
            DPS_API.DPS_DeInitialize();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try {
            Utils.log(1, TAG, "onStartCommand");
            gIntent = intent;
            // Starts a new thread only when the flag is clear, for example after the loop ended on
            // -12. START_STICKY asks the system to recreate the service after it is killed.
            if (!RUN_THREAD)
            {
                RUN_THREAD = true;
                readthread = new Thread(DPS_RecvNotify);
                readthread.start();
            }
            // Android passes a null intent when it recreates a sticky service. It is only logged,
            // and the return value is the same.
            if(intent==null) {
                Utils.log(4, TAG, "intent==null");
                return START_STICKY;
            }
            return START_STICKY;
        }
        catch (Exception ex){
            Utils.log(4,TAG,"Error: "+ex.getMessage());
            ex.printStackTrace();
            return START_STICKY;
        }
    }

    @Override
    public void onDestroy()
    {
        Utils.log(1,TAG,"onDestroy() into");
        // Clearing the flag ends the loop at its next check; interrupt wakes the thread if it is
        // inside Thread.sleep.
        RUN_THREAD = false;
        readthread.interrupt();
        readthread = null;

        releaseWakeLock();
        Utils.log(1,TAG,"onDestroy() out");
        super.onDestroy();
    }

    private void releaseWakeLock() {
        if(wakeLock != null && wakeLock.isHeld()) {
            Utils.log(1,TAG,"call releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Expects JSON with title, content and custom_content. custom_content, or its payload field
     * when it mentions "payload", is Base64-decoded twice into a JSON object with keys t, id, m, s
     * and p, with a single decode tried if that fails. Missing keys throw back to the polling
     * loop.
     */
    private void showNotice(String str) throws Exception {
        Utils.log(1,TAG, str);
        JSONObject json = new JSONObject(str);

        // The result is discarded; the call only makes a missing "content" key throw JSONException
        // before anything is shown.
        json.getString("content");
        String title = json.getString("title");

        Utils.log(1,TAG,"DPS_RecvNotify  ---6");
        String content = json.getString("custom_content");
        JSONObject jb = null;
        try {
            if(content.contains("\"payload\"")){
                Utils.log(4,TAG,"custom_content："+content);
                JSONObject jb_content=new JSONObject(content);
                content=jb_content.getString("payload");
                Utils.log(4,TAG,"payload："+content);
            }

            //解析2次
            jb = new JSONObject(new String(Base64.decode(Base64.decode(content,Base64.DEFAULT),Base64.DEFAULT)));
        }catch (Exception ex){
            try {
                Utils.log(4,TAG,"js error  ---2次解析错误  进行单次解析："+content);
                jb = new JSONObject(new String(Base64.decode(content,Base64.DEFAULT)));
            }catch (Exception ex1){
                Utils.log(4,TAG,"js error  ---"+content);
                for(int i=0; i < ex.getStackTrace().length; i++ ) {
                    Utils.log(4,TAG,ex.getStackTrace()[i].toString());
                }
                ex.printStackTrace();
            }
        }
        Utils.log(1,TAG,"DPS_RecvNotify  ---7");

        //过滤过期的告警信息
        long t = 0 ;
        // t is either a 14-character yyyyMMddHHmmss local time or epoch seconds; for example
        // "1700000000" becomes 1700000000000 ms.
        String str_t = jb.getString("t");

        Utils.log(1,TAG,"DPS_RecvNotify  ---str_t:"+str_t);
        if(str_t.length()==14){
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = format.parse(str_t);
            t = date.getTime();
            Utils.log(1,TAG,"DPS_RecvNotify  -1--t:"+t);
        }else {
            t = Long.parseLong(str_t)*1000;
            Utils.log(1,TAG,"DPS_RecvNotify  -2--t:"+t);
        }

        Calendar cal = Calendar.getInstance();
        long l = cal.getTimeInMillis();
        long minuend = l - t;
        // 604800000 ms is 7 days, so an alert from 8 days ago returns here without a notification.
        if( minuend >= 604800000L){
            Utils.log(1,TAG,"DPS_RecvNotify  ---8 过期信息");
            return;
        }

        Date dt = new Date(t);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.format(dt);

        // The m, s and p values are unused; reading them makes a missing key throw and skip the
        // notification.
        String DeviceID = jb.getString("id");
        jb.getInt("m");
        jb.getInt("s");
        jb.getString("p");

        Utils.log(1,TAG,"--设备:" + DeviceID);

        // Passes the outer content text, the decoded object and the millisecond time; the callback
        // then gets the same title and object.
        AlarmNotification.show(this, title, json.getString("content"), jb, t);
        if(callback!=null)
            callback.doback(title,jb);
    }

}
