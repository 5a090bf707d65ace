/*
 * Start screen for the push app: on creation it lays out its views from the screen size, asks for
 * external storage permission, starts a network and SDK check through AiPNDataCenter, and copies
 * bundled PDF assets to app storage in the background. While the check runs, the check view is
 * shown and the main view hidden; the data center's callbacks update that view until a final
 * result swaps them back. The main view's switch turns global push on or off through AiPNSDK on a
 * worker thread, and lxDialog shows progress, confirmation and results, tagged with the message
 * ids below. Other buttons open the device list, rerun the check, open an introduction PDF or
 * share the log file.
 */
package mykj.stg.aipn.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.AlbeLio.AiPNDataCenter;
import com.AlbeLio.AiPNSDK;
import com.sytalia.gzcamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

import mykj.stg.aipn.lgUtil.lgUtil;
import mykj.stg.aipn.mView.lxBtn;
import mykj.stg.aipn.mView.lxDialog;
import mykj.stg.aipn.mView.lxStartView;
import mykj.stg.aipn.mView.lxVTextBtn;

public class ActStart extends AppCompatActivity implements AiPNDataCenter.checkNetworkAndSdkCbk, lxDialog.Callback, View.OnClickListener, lxVTextBtn.OnClick, lxStartView.StartViewCallback {
	private static final String TAG = "ActStart";
	public static final String eRetKey = "eRetKey";

	/**
	 * Request code for the storage permission; onRequestPermissionsResult matches on it to set
	 * ExternalEnable.
	 */
	private static final int eExternal_PermissionId = 1;
	/**
	 * Dialog message ids: 100 tags the confirm prompt for turning push off, 101 the loading dialog
	 * during a push change, 102 the success prompt after it.
	 */
	private static final int eMsgOffAipnState = 100;
	private static final int eMsgSetAipnIng = 101;
	private static final int eMsgSetAipnOk = 102;
	/**
	 * Request code for the device list activity; onActivityResult only reacts to this code.
	 */
	private static final int REQUEST_CODE = 1000;
	private lxStartView mStartV = null;
	private FrameLayout mMainV = null;
	private TextView TitleText = null;
	private lxBtn SwitchBt = null;
	private lxBtn LogBt = null;
	private lxVTextBtn DevBtn = null;
	private lxVTextBtn NetBtn = null;
	private lxVTextBtn AboutBtn = null;

	private boolean ExternalEnable = false;
	private boolean MicEnable = false;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long ExitTimeOut = 0;

	private boolean isNS = false;
	private float idleHeight = 0;
	private float textViewHeight = 0;
	private float BarH = 0;
	private float btnH = 0;
	private float titleTextHeight = 0;
	private float recyclerViewHeight = 0;
	private float textWidth = AdapterView.LayoutParams.WRAP_CONTENT;

	private lxDialog mDialog = lxDialog.getInstance();
	private MyHandler mHandler = new MyHandler(this);


	/**
	 * Returns true only if the permission is already granted. Otherwise it returns false and, when
	 * isAsk is set, starts the system request; the answer arrives later in
	 * onRequestPermissionsResult, not in this return value.
	 */
	public boolean RequestPower(String permission, int requestCode, boolean isAsk) {
		boolean ret = true;

		int hasPermission = ContextCompat.checkSelfPermission(this, permission);
		if (hasPermission != PackageManager.PERMISSION_GRANTED) {
			//没有权限状态下
			ret = false;
			if (isAsk) {
				ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
			}
		}

		return ret;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		boolean hasAllPermission = false;
		for (int i = 0; i < permissions.length; ++i) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				//用户同意授权
				hasAllPermission = true;
				break;
			}
		}

		// Only the storage request code updates state; any other granted request code is ignored.
		if (hasAllPermission) {
			switch (requestCode) {
				case eExternal_PermissionId:
					ExternalEnable = true;
					break;
			}
		} else {
			Log.e(TAG, "onRequestPermissionsResult: Fail");
			//用户拒绝授权
		}
	}

	/**
	 * Once ExternalEnable is true, no further check or request is made.
	 */
	private boolean checkExternalEnable() {
		if (!ExternalEnable) {
			ExternalEnable = RequestPower(Manifest.permission.WRITE_EXTERNAL_STORAGE, eExternal_PermissionId, true);
		}
		return ExternalEnable;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_start);
		// Registers with the application's activity list so that lgApplication's exit() can close
		// it; onDestroy removes it again.
		lgApplication.getInstance().addActivity(this);

		lgUtil.setAttributes(this, true);

		mStartV = findViewById(R.id.ActStartCheckView);
		mStartV.setCallback(this);
		mMainV = findViewById(R.id.ActStartMainView);
		TitleText = findViewById(R.id.ActStartTitleText);
		SwitchBt = findViewById(R.id.ActStartSwitchBtn);
		LogBt = findViewById(R.id.ActStartLogBtn);
		DevBtn = findViewById(R.id.ActStartBtnDevList);
		DevBtn.IsSelMode = false;
		NetBtn = findViewById(R.id.ActStartBtnNetCk);
		NetBtn.IsSelMode = false;
		AboutBtn = findViewById(R.id.ActStartBtnAbout);
		AboutBtn.IsSelMode = false;


		int norClr = ContextCompat.getColor(this, R.color.BtnNorColor);
		int selClr = ContextCompat.getColor(this, R.color.BtnSelColor);
		LogBt.Init(false, false, R.mipmap.log_icon_nor, R.mipmap.log_icon_sel);
		SwitchBt.Init(false, R.mipmap.icon_close, R.mipmap.icon_open);
		DevBtn.Set(R.mipmap.icon_list, R.mipmap.icon_list_pressed, R.string.startMainBtnDevList, norClr, selClr, 15, -1);
		NetBtn.Set(R.mipmap.icon_wifi, R.mipmap.icon_wifi_pressed, R.string.startMainBtnNetCk, norClr, selClr, 15, -1);
		AboutBtn.Set(R.mipmap.icon_on, R.mipmap.icon_on_pressed, R.string.startMainBtnAbout, norClr, selClr, 15, -1);

		// Runs after all findViewById calls, because it sizes each of those views.
		lgSetLayout();

		checkExternalEnable();
		// The check starts on every creation, so the check view is shown before the main view.
		onStartCheckNetwork();
		onCheckPdfFileCopy(this);
	}

	private void onStartCheckNetwork() {

		mStartV.onDefalutCfig();
		// The callback is registered before the check starts, so the first onCheckStart reaches
		// this activity.
		AiPNDataCenter.getInstance().mcheckNetworkAndSdkCbk = this;
		AiPNDataCenter.getInstance().startCheckNet();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Click handlers are attached only while resumed; onPause detaches them, so taps between
		// pause and resume do nothing.
		onSetInterface(true);
	}


	@Override
	protected void onPause() {
		onSetInterface(false);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onDestroy() {
		// Closes any open dialog and cancels a pending toast so neither outlives the activity.
		mDialog.close();
		lgUtil.lgMsgCancel();
		lgApplication.getInstance().finishActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		lgExitApp();
	}

	private void lgExitApp() {
		Log.d(TAG, String.format("lgExitApp: %d", (System.currentTimeMillis() - ExitTimeOut) > 2000 ? 1 : 0));
		// A press more than 2000 ms after the last hint shows the hint again and restarts the
		// window. A second press within 2000 ms exits the whole app. Example: presses at t=10000
		// and t=11500 exit; presses at t=10000 and t=12500 only show the hint twice.
		if (System.currentTimeMillis() - ExitTimeOut > 2000) {
			ExitTimeOut = System.currentTimeMillis();
			lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_DClickExit));
		} else {
			lgUtil.lgMsgCancel();
			lgApplication.getInstance().exit();
		}
	}

	private void onSetInterface(boolean enable) {
		SwitchBt.setOnClickListener(enable ? this : null);
		LogBt.setOnClickListener(enable ? this : null);
		DevBtn.Interface = enable ? this : null;
		NetBtn.Interface = enable ? this : null;
		AboutBtn.Interface = enable ? this : null;
	}

	private void lgSetLayout() {

		DisplayMetrics display = this.getResources().getDisplayMetrics();
		int mWidth = display.widthPixels;
		int mHeight = display.heightPixels;

		isNS = lgUtil.isNotchScreen(this);
		BarH = lgUtil.getBarHeight(this);

		float FullW = mWidth;
		// On notch screens the bar height is added, so layout covers the full display height
		// including the bar.
		float FullH = mHeight + (isNS ? BarH : 0);
		float x = 0;
		float y = 0;
		float w = 0;
		float h = 0;

		// check btn
		x = FullW * 0.1f;
		y = FullH * 0.4375f;
		w = FullW * 0.8f;
		h = FullH * 0.484375f;
		lgUtil.setViewFLayout(x, y, w, h, mStartV);

		// main view
		lgUtil.setViewFLayout(0, 0, FullW, FullH, mMainV);

		// Title
		w = FullW - FullH * 0.07f;
		h = FullH * 0.07f;
		x = h / 3;
		y = BarH;
		lgUtil.setViewFLayout(x, y, w, h, TitleText);

		// Log Btn
		x = FullW - h / 5 - h;
		y = BarH;
		lgUtil.setViewFLayout(x, y, h, h, LogBt);

		// Switch Btn
		w = Math.min((FullW - 80) / 3, 300) * 0.6f;
		h = w * 0.6f;
		x = (FullW - w) / 2;
		y = FullH - 1.7f * Math.min((FullW - 80) / 3, 300) - Math.min((FullW - 80) / 3, 300) / 2 - h;
		lgUtil.setViewFLayout(x, y, w, h, SwitchBt);


		// main Btn

		w = Math.min((FullW - 80) / 3, 300);
		h = w;

		// The gap between buttons is a quarter of the leftover width, capped at 80. At 1080 wide
		// it is min(45, 80) = 45, so the buttons start at x = 45, 390 and 735 on the row y = 1920
		// - 510 = 1410.
		x = FullW / 2 - 1.5f * w - Math.min((FullW - 3.0f * w) / 4, 80);

		y = FullH - 1.7f * w;
		lgUtil.setViewFLayout(x, y, w, h, DevBtn);

		x = FullW / 2 - w / 2;
		lgUtil.setViewFLayout(x, y, w, h, NetBtn);

		x = FullW / 2 + w / 2 + Math.min((FullW - 3.0f * w) / 4, 80);
		lgUtil.setViewFLayout(x, y, w, h, AboutBtn);

		float padding = w / 8;
		DevBtn.setTBPading(padding, padding, 0.5f);
		NetBtn.setTBPading(padding, padding, 0.5f);
		AboutBtn.setTBPading(padding, padding, 0.5f);

		TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FullH * 0.07f * 0.45f);
	}

	@Override
	public void onClick(View v) {

		int vId = v.getId();
		if (vId == R.id.ActStartSwitchBtn) {
			// When the switch is on, turning it off first needs confirmation through a prompt;
			// onlxDialogCommit then disables push. Turning it on happens at once.
			if (SwitchBt.getSel()) {
				mDialog.showPrompt(this, this, eMsgOffAipnState, getString(R.string.ShowMsg_OffAipnTip));
			} else {
				onSetPushEnable(true);
			}
		} else if (vId == R.id.ActStartLogBtn) {
			String logFilePath = "";
			File logFileDir = this.getExternalFilesDir(null);
			// getExternalFilesDir can return null when external storage is unavailable; the path
			// then stays empty and nothing is shared.
			if(logFileDir != null){
				logFilePath = logFileDir.getPath() + "/Log/";
			}
			if(!TextUtils.isEmpty(logFilePath)) {
				logFilePath += "StgLog.txt";
				Log.d(TAG, "导出日志: " + logFilePath);
				lgUtil.ShareFile(ActStart.this, logFilePath, getString(R.string.AlbumChooserTitle_Share));
			}
		}
	}

	@Override
	public void lxVTextBtnOnClick(lxVTextBtn btnV) {
		if (btnV == null) {
			return;
		}
		if (btnV == DevBtn) {
			// 设备列表
			Intent it = new Intent();
			it.setClass(this, ActDevLsit.class);
			// With these flags, an existing device list instance above this activity is reused
			// instead of a second one being created.
			it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(it,REQUEST_CODE);
		} else if (btnV == NetBtn) {
			// 网络检测
			onStartCheckNetwork();
		} else if (btnV == AboutBtn) {
			Intent it = new Intent(this, ActPdf.class);
			it.putExtra(ActPdf.ePdfNameKey, "CS2 AiPN Introduction");
			startActivity(it);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, String.format("onActivityResult:%d   requestCode:%d", resultCode, requestCode));

		if(requestCode == REQUEST_CODE){
			// The device list returning result code 1 triggers a new network check.
			if(resultCode == 1){
				onStartCheckNetwork();
			}
		}
	}

	// 网络检测回调
	@Override
	public void onCheckStart(int uid) {
		Log.w(TAG, String.format("检查 开始: %d", uid));
		// View changes are posted with runOnUiThread, so they run on the main thread whichever
		// thread the data center calls from.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMainV.setVisibility(View.GONE);
				mStartV.setVisibility(View.VISIBLE);
				mStartV.set(uid, 1, 0);
			}
		});
	}

	@Override
	public void onCheckResult(int uid, final int ret) {
		if (ret > 0) {
			Log.i(TAG, String.format("检查 回调:%d  %d", uid, ret));
		} else {
			Log.d(TAG, String.format("检查 回调:%d   完成:%d ", uid, ret));
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only a non-negative result for uid 4 ends the check: the check view is hidden
				// and the switch is synced to the SDK's push flag before the main view shows. A
				// negative result for any uid passes 3 to the view and resets its check button.
				// Other results pass 2 and leave the check view up.
				if (ret >= 0 && uid == 4) {
					mStartV.set(uid, 2, ret);
					mStartV.onDefalutCfig();
					mStartV.setVisibility(View.GONE);

					SwitchBt.setSel(AiPNDataCenter.getInstance().aipnSDK.isEnablePush);
					mMainV.setVisibility(View.VISIBLE);

				} else if (ret < 0) {
					mStartV.set(uid, 3, ret);
					mStartV.resetCheckButton();
					lgUtil.lgShowMsg(ActStart.this,"v1.1.5(24)");
				} else {
					mStartV.set(uid, 2, ret);
				}
			}
		});
	}


	/**
	 * Holds the activity through a WeakReference so a queued message does not keep a destroyed
	 * activity alive; handleMessage returns early once it has been collected.
	 */
	private static class MyHandler extends Handler {
		private static final String BundleBufKey = "lxBuf[]";
		private static final int elgFinishRefresh = 1;
		private static final int elgStartRefresh = 2;

		private WeakReference<ActStart> mObj = null;

		private MyHandler(ActStart obj) {
			super();
			mObj = new WeakReference<>(obj);
		}

		public void lxSendMessage(int what, int arg1, int arg2, Object obj, byte[] buf) {
			Message mS = new Message();
			mS.what = what;
			mS.arg1 = arg1;
			mS.arg2 = arg2;
			mS.obj = obj;
			if (buf != null && buf.length > 0) {
				Bundle bundle = new Bundle();
				bundle.putByteArray(BundleBufKey, buf);
				mS.setData(bundle);
			}
			mS.setData(new Bundle());

			sendMessage(mS);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			ActStart mA = mObj.get();
			if (mA == null) {
				return;
			}
			if (msg == null) {
				return;
			}
			{
				Log.d(TAG, String.format("handleMessage: 是否主线程:%d  msgWhat:%d",
						(Looper.myLooper() == Looper.getMainLooper()) ? 1 : 0,
						msg.what));
			}
			Bundle bundle = msg.getData();
			if (bundle != null) {
				byte[] buf = bundle.getByteArray(BundleBufKey);
			}

			switch (msg.what) {
				case elgFinishRefresh:
					break;
			}
		}
	}

	@Override
	public void onWillCheckNetwork() {
		onStartCheckNetwork();
	}

	@Override
	public void onlxDialogTimeOut(int msgId) {
		// Only a timeout on the push-change loading dialog shows the timeout hint. Any dialog that
		// times out is closed.
		if (msgId == eMsgSetAipnIng) {
			lgUtil.lgShowMsg(this, getString(R.string.ShowMsg_TimeOut));
		}
		mDialog.close();
	}

	@Override
	public void onlxDialogCommit(int msgId) {
		mDialog.close();
		if (msgId == eMsgOffAipnState) {
			onSetPushEnable(false);
		}
	}

	private void onSetPushEnable(final boolean enable) {

		// The loading dialog is shown with a 15000 ms timeout; onlxDialogTimeOut handles it if the
		// SDK call has not answered by then.
		mDialog.showLoad(this, this, eMsgSetAipnIng, 15000, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The SDK call runs off the main thread. On success with enable set, the
				// subscription check runs on the same worker thread before the UI is updated.
				final int iRet = AiPNSDK.getInstance().enablePush(enable);
				if (iRet >= 0 && enable) {
					AiPNDataCenter.getInstance().checkSubscrib();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The switch changes only on success, so after a failure it keeps its
						// previous state. The error text includes the return code and the SDK's
						// last error string.
						if (iRet >= 0) {
							SwitchBt.setSel(enable);
							mDialog.showPromptOk(ActStart.this, ActStart.this, eMsgSetAipnOk,
									getString(enable ? R.string.ShowMsg_OnPush : R.string.ShowMsg_OffPush));
						} else {
							mDialog.close();
							String str = getString(enable ? R.string.main_enable_global_push_failed : R.string.main_disable_global_push_failed);
							lgUtil.lgShowMsg(ActStart.this, String.format("%s: (%d)(%s)", str, iRet, AiPNDataCenter.getInstance().aipnSDK.lastErrorStr));
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onlxDialotChose(int msgId, Map.Entry<String, Integer> entry) {

	}

	@Override
	public void onlxDialogCancel(int msgId) {

	}

	@Override
	public void onlxDialogDismiss(int msgId) {

	}

	/**
	 * Each name in the list below is copied from assets into the app's helpPdf folder.
	 * copyAssetsFile skips files that already exist, so only missing PDFs are copied on a later
	 * launch.
	 */
	private void onCheckPdfFileCopy(final Context context) {
		if(context == null){
			return;
		}
		final String subName = "helpPdf";
		new Thread(new Runnable() {
			@Override
			public void run() {
				File subFile = context.getExternalFilesDir(subName);
				if(subFile == null){
					return;
				}
				Log.d(TAG, String.format("onCheckPdfFileCopy: %s", subFile.getAbsolutePath()));
				try{
					final String[] fileName = {
							"AiPN 3CS 技术白皮书.pdf"
							,"APNS p8 Key 制作流程.pdf"
							,"CS2 AiPN Introduction.pdf"
							,"DPS Technical White Paper.pdf"
							,"SPS Technical White Paper.pdf"
							,"AiPN 指令说明.pdf"
					};
					for(String name : fileName){
						String topath = subFile.getAbsolutePath() +"/"+ name;
						copyAssetsFile(context,name,topath);
					}

				}catch (Exception e){
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Returns -1 for a null context or empty names, otherwise 0 at once. The copy runs on its own
	 * thread, so 0 does not mean the file has been written.
	 */
	public int copyAssetsFile(final Context context, final String assetsFile, final String newPath) {
		if(context == null || TextUtils.isEmpty(assetsFile) || TextUtils.isEmpty(newPath)){
			return -1;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(newPath);
				// An existing directory or file at the target path ends the copy without changes.
				if(file.isDirectory()){
					return;
				}
				if (file.exists()) {
					Log.w(TAG,"已经存在,可以直接加载: assets/"+ assetsFile+" -> ["+file.isFile()+"]"+newPath);
					return;
				}

				try {
					long startTime = System.currentTimeMillis();

					InputStream inputStream = context.getAssets().open(assetsFile);
					FileOutputStream outputStream = new FileOutputStream(file);

					byte[] buffer = new byte[1024];
					int length;
					// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
					while ((length = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, length);
					}
					outputStream.flush();
					inputStream.close();
					outputStream.close();

					Log.i(TAG,String.format("拷贝成功: %dms   assets/%s -> %s",
							System.currentTimeMillis()-startTime,
							assetsFile,
							newPath));
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure is only logged, for example when opening an asset with that name
					// fails; the caller is not told.
					Log.e(TAG,String.format("拷贝失败(估计文件名错误): %s",newPath));
				}
			}
		}).start();

		return 0;
	}

}
