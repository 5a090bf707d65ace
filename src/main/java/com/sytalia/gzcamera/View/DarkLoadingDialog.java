/*
 * Shows a loading layout in a dialog themed with dialogNeed. Any key press closes it and cancels
 * the Timer passed to the four-argument constructor.
 */
package com.sytalia.gzcamera.View;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.example.gzsdk.R;

import java.util.Timer;

public class DarkLoadingDialog extends Dialog{

	Context mcontext;
	Timer timer;
	int recLen;
	public DarkLoadingDialog(Context context) {
		this(context, R.style.dialogNeed);
	}

	public DarkLoadingDialog(Context context,int themeResId,int recLen,Timer timer) {
		this(context, R.style.dialogNeed);
		mcontext = context;
		this.timer = timer;
		this.recLen = recLen;
	}

	public DarkLoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
		// 设置布局
		this.setContentView(R.layout.dialog_dark_loading_wait);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The timer is null when the one- or two-argument constructor was used.
		if (timer!=null){
			timer.cancel();
		}
		recLen = 15;
		dismiss();
		// After dismissing, the key event still goes on to Dialog's default handling.
		return super.onKeyDown(keyCode, event);
	}
}
