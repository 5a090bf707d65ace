/*
 * Broadcast receiver that handles a timer broadcast whose "msg" extra is "timer". It asks DPS_API
 * for the last alive time and shuts DPS down when that exceeds 40 seconds. Any action is logged,
 * and boot completion gets its own log line.
 */
package com.torbemex.ppcs_api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Alarm_Receiver extends BroadcastReceiver{
	
	private static final String TAG = "AiPN";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		//DPS TimeOut
		Bundle bundle = intent.getExtras();
		if(bundle != null && "timer".equals(bundle.get("msg")))
		{
			int[] ptime = new int[1];
			int nRt = DPS_API.DPS_GetLastAliveTime(ptime);
			if(nRt == 0) {
				Log.d(TAG, "Timer - DPS_GetLastAliveTime: " + ptime[0] + " sec\n");
				// For example, 41 triggers DPS_DeInitialize, while 40 does not.
				if(ptime[0] > 40) {
					DPS_API.DPS_DeInitialize();
				}
			}
		}
		
		String action = intent.getAction();
		if(action != null) {
			Log.v("Alarm_Receiver",action);
			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				Log.d(TAG, "Timer - ACTION_BOOT_COMPLETED\n");
			}
		}
	}
}
