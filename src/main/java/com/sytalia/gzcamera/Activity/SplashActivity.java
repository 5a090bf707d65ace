/*
 * Startup screen that either logs in automatically with stored credentials or goes through
 * permission requests and then routes to a login screen. With a stored username, password and
 * server IP and a working network, it calls GzUtils.accountLogin after 300 ms and opens
 * MainActivity when the "accountLogin" reply has status 200, with a 10 s handler message as
 * fallback to the login screens. Otherwise it runs a timeline through welHandler using what-codes
 * 1 to 3 and null Runnables. A Handler delivers a posted null Runnable to handleMessage with what
 * 0, so those reach the default branch, which routes through loginOrRegister while inter is still
 * true.
 */
package com.sytalia.gzcamera.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.mqtt.LogCallBack;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.sytalia.gzcamera.GzApplication;
import com.sytalia.gzcamera.R;
import com.sytalia.gzcamera.Utils.PermissionUtils;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.Utils.SharePreUtil;
import com.sytalia.gzcamera.Utils.ToastUtil;
import com.sytalia.gzcamera.Utils.Utils;

import org.json.JSONObject;

public class SplashActivity extends Activity implements View.OnClickListener, MessageCallBack, LogCallBack {

    /**
     * Assigned only in init(); case 1 of welHandler uses it and is scheduled only from init().
     */
    private ConstraintLayout whole_layout; // 欢迎界面UI
    /**
     * True until loginOrRegister first runs; after that the default handler branch does nothing.
     */
    private boolean inter = true;
    private String TAG = "SplashActivity";
    /**
     * The full permission set, always passed to PermissionUtils with code 2; results for it can
     * hold more than two entries, which the length > 2 test in onRequestPermissionsResult uses to
     * tell them from the two-permission storage request.
     */
    private String[] permissionArray = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.CHANGE_NETWORK_STATE",
            "android.permission.CHANGE_WIFI_MULTICAST_STATE",
            "android.permission.CAPTURE_AUDIO_OUTPUT",
            "android.permission.VIBRATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.INTERNET",
            "android.permission.READ_PHONE_STATE",
            "android.permission.RECORD_AUDIO",
            "android.permission.RECEIVE_BOOT_COMPLETED",
            "android.permission.WAKE_LOCK",
            "android.permission.WRITE_SETTINGS",
            "android.permission.DISABLE_KEYGUARD",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};
    private String msgid = "accountLogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //判断版本号
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
        }

        // Auto-login is tried only when all three stored values are non-empty; otherwise the
        // permission path runs.
        if (!TextUtils.isEmpty(GzApplication.getInstance().getUsername()) && !TextUtils.isEmpty(GzApplication.getInstance().getPassword()) && !TextUtils.isEmpty(GzApplication.getInstance().getServerIp())) {
            if (!Utils.netWorkIsAvailable(this)) {
                Utils.showToast(this, getText(R.string.network_error));
                // Without a network it routes to the login screens and finishes at once, skipping
                // both the login attempt and the permission requests.
                loginOrRegister();
                this.finish();
                return;
            } else {
                ProgressDialogUitls.showDarkProgressDialog(this);
                // The 300 ms delay defers the callback setup and login until after onCreate
                // returns; message 3 at 10 s then routes to the login screens unless a successful
                // reply has cleared it first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GzUtils.setMessageCallBack(SplashActivity.this);
                        GzUtils.setLogCallBack(SplashActivity.this);
                        GzUtils.accountLogin(GzApplication.getInstance().getUsername(), GzApplication.getInstance().getPassword());
                        welHandler.sendEmptyMessageDelayed(3, 10000); //10秒之后自动进入
                    }
                }, 300);
            }
        } else {
            // Per the inline comment, true means some permission is missing; a null Runnable
            // posted for 2 s then reaches the default branch and routes to login, while with
            // nothing missing init() starts the splash timeline.
            if (PermissionUtils.checkPermissionArray(SplashActivity.this, permissionArray, 2)) {// 判断是否缺少权限 true缺少 false不缺少
                welHandler.postDelayed(null, 2000);
            } else {
                init();
            }
        }
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // The bit is OR-ed in or masked out, so the other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Timeline: at 2 s message 2 runs the permission step, and at 5 s message 1 enables
     * tap-to-skip and schedules routing 30 s later.
     */
    protected void init() {
        whole_layout = (ConstraintLayout) findViewById(R.id.whole_layout);
        welHandler.sendEmptyMessageDelayed(1, 5000);
        welHandler.sendEmptyMessageDelayed(2, 2000);
    }

    Handler welHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // From here a tap on the layout routes through onClick; otherwise the null
                    // Runnable 30 s later reaches the default branch.
                    whole_layout.setOnClickListener(SplashActivity.this);
                    welHandler.postDelayed(null, 30000);
                    break;
                case 2:
                    // 判断版本是6.0 以上的 要动态权限获取
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getPermission();
                    } else {
                        welHandler.postDelayed(null, 3000);
                    }
                    break;
                case 3:
                    // The 10 s auto-login fallback; it routes without checking inter.
                    ProgressDialogUitls.dismissDarkProgressDialog(SplashActivity.this);
                    loginOrRegister();
                    break;
                default:
                    // 跳转到登录界面
                    if (inter) {
                        welHandler.removeMessages(1);
                        welHandler.removeMessages(2);
                        welHandler.removeMessages(3);
                        welHandler.removeCallbacks(null);
                        loginOrRegister();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The splash screen finishes after starting MainActivity, so back does not return here.
     */
    private void toMainAcitivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        //进入主页面，结束启动页面
        SplashActivity.this.finish();

    }

    //点击跳过启动页
    @Override
    public void onClick(View v) {
        loginOrRegister();
    }

    private void loginOrRegister() {
        // Cleared first so that a later default-branch message does not route a second time.
        inter = false;
        String serverIp = GzApplication.getInstance().getServerIp();
        // With no stored value the default true applies, and LoginOrRegisterActivity is chosen; an
        // empty server IP forces the same choice. LoginActivity opens only when isfirst is false
        // and a server IP is set.
        boolean isfirstLogin = SharePreUtil.getBoolean(SplashActivity.this, "isfirst", true);
        if (isfirstLogin || TextUtils.isEmpty(serverIp)) {
            Intent login = new Intent(this, LoginOrRegisterActivity.class);
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(login);
        } else {
            Intent login = new Intent(this, LoginActivity.class);
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(login);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back ends the whole process through System.exit(0) rather than finishing the
                // activity; all other keys return false without calling super.
                System.exit(0);
                break;
        }
        return false;
    }

    /**
     * Set true when both storage permissions are already granted or a result reports one granted;
     * together with the result size it picks the 3 s or 30 s delay in onRequestPermissionsResult.
     */
    boolean storage = false;

    private void getPermission() {
        // If either storage permission is missing: when a rationale should be shown for both, the
        // full array goes with code 2; otherwise only the two storage permissions go with code 1,
        // the code for which onRequestPermissionsResult opens app settings on denial.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtils.checkPermissionArray(SplashActivity.this,
                        permissionArray,
                        2);
            } else {
                Utils.log(1, TAG, "requestPermissions---１");
                PermissionUtils.checkPermissionArray(SplashActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        } else {
            storage = true;
        }
        // After either branch above, the full array is passed again with code 2 in every case.
        PermissionUtils.checkPermissionArray(SplashActivity.this,
                permissionArray,
                2);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        // Logs each rationale query, then returns the platform's answer unchanged.
        Utils.log(1, TAG, "shouldShowRequestPermissionRationale==" + permission);
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Utils.log(1, TAG, "onRequestPermissionsResult==" + requestCode + "----count:" + permissions.length);
        // Only the two storage permissions are examined; the switch skips every other entry in the
        // result.
        for (int i = 0; i < permissions.length; i++) {
            Utils.log(1, TAG, "requestPermissions---:" + permissions[i] + " -- " + grantResults[i]);
            switch (permissions[i]) {
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    //判读权限是否授予
                    if (i < grantResults.length) {
                        Utils.log(1, TAG, "onRequestPermissionsResult==EXTERNAL_STORAGE" + "=grantResults[i]:" + grantResults[i]);
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Utils.log(1, TAG, "onRequestPermissionsResult==" + "EXTERNAL_STORAGE" + "=finish:" + requestCode);
                            // Only a denial under request code 1 opens this app's details page in
                            // system settings; denials under code 2 are only logged.
                            if (requestCode == 1) {
                                try {
                                    Utils.log(1, TAG,"无法正常运行，请开启应用权限！==should get Permission");
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Utils.log(1, TAG,"跳转失败，请手动跳转进行权限设置..go to set error");
                                    Toast.makeText(SplashActivity.this, R.string.permission_goto_fail, Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // A granted storage permission sets storage and passes the full array
                            // again with code 2.
                            storage = true;
                            PermissionUtils.checkPermissionArray(SplashActivity.this,
                                    permissionArray,
                                    2);
                        }
                    }
                    break;
            }
        }
        Utils.log(1, TAG, "onRequestPermissionsResult==" + requestCode + "--finished");
        // Example: a full-array result with more than two entries and storage granted routes to
        // login 3 s later, while the two-entry code-1 result never exceeds two and waits 30 s even
        // when granted. Either way, the delayed null Runnable reaches the default branch.
        if (permissions.length > 2 && storage) {
            welHandler.removeCallbacks(null);
            welHandler.postDelayed(null, 3000);
        } else {
            welHandler.removeCallbacks(null);
            welHandler.postDelayed(null, 30000);
        }
    }


    @Override
    public void setMessage(String s) {
        Log.i("==>", "==setMessage==" + s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            String msgid = "";
            String errorcode;
            if (jsonObject.has("msgid"))
                msgid = msgid + jsonObject.get("msgid");
            errorcode = "" + jsonObject.get("statuscode");
            // Only the "accountLogin" reply is acted on; statuscode is compared as text, e.g. 200
            // becomes "200".
            if ("accountLogin".equals(msgid)) {
                if ("200".equals(errorcode)) {
                    // Clearing every pending handler message cancels the 10 s fallback, so it
                    // cannot route to login after MainActivity opens.
                    welHandler.removeCallbacksAndMessages(null);
                    toMainAcitivity();
                } else {
                    Toast.makeText(SplashActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
                    // Clearing the stored password makes the next launch fail the credentials
                    // check in onCreate and take the permission path.
                    GzApplication.getInstance().savePassword("");
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMsg(String s) {
        Log.i("==>", "=setMsg==" + s);
        // The progress dialog is dismissed for every log message, even ones that get no toast;
        // "connect failed" must match exactly, while any text containing "timeout" shows the
        // timeout toast.
        ProgressDialogUitls.dismissDarkProgressDialog(this);
        if (s.equals("connect failed")) {
            ToastUtil.show(this, "connect failed");
        } else if (s.contains("timeout")) {
            ToastUtil.show(this, getText(R.string.time_out));
        }
    }
}
