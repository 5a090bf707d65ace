/*
 * Wraps native libraries for peer-to-peer device sessions. Static native calls initialize or tear
 * down the library, connect to a device id, and send commands or talk data on a handle. The static
 * onRecieve methods route incoming audio and video to the listener registered for that id in a
 * static map shared by all instances.
 */
package com.seldeto.api;

import java.util.HashMap;

public class NetCore {

	static {
		// A load failure is only printed, so later native calls then throw UnsatisfiedLinkError.
		try {
			System.loadLibrary("PPCS_API");
			System.loadLibrary("Vscp");
			System.loadLibrary("NetCore");
		} catch (Throwable ue) {
			ue.printStackTrace();
		}
	}
	/* p2p操作 */
	public static native int NMSearch(Object localIp);
	public static native int NMInit();
	/**
	 * One listener per device id; adding again for the same id replaces the earlier listener.
	 */
	private static HashMap<String, ClientListener> sListners = new HashMap<String, ClientListener>();

	/**
	 * 初始化p2p库
	 */
	public static int initP2p() {
		return NMInit();
	}
	public static native int NMlogLevel(int level);
	public static native int NMDeInit();
	
	public static int unInitP2p() {
		return NMDeInit();
	}

	public static native int NMConnect(String id, Object localIp);
	public static native int NMConnect2(String id, int handle, Object localIp);
	public static native int NMDisConnect(int handle);

	/**
	 * The returned int is the handle that disconnectDev expects.
	 */
	public static int connectDev(String id, Object localIp){
		return NMConnect(id, localIp);
	}

	public static int disconnectDev(int handle){
		return NMDisConnect(handle);
	}

	public static native int AirKissSendData(String ssid, String pwd, String token);

	public static native int NMSendCmd(int handle, int cmd_id, String data, int data_len);
	public static native int NMTalkData(int handle, int channel, byte[] data, int data_len);
	
	public static interface ClientListener {

		public void onSessionChanged(String id, int ret);

		public void onRecieveAudio(String id, int Type, byte[] data);

		public void onRecieveVideo(String id, int Type, int width, byte[] data, long timeStamp);
		
		public void onRecieveCMD(String id, int cmdId, byte[] data);
	}

	public void addClientListener(String id, ClientListener listener) {
		sListners.put(id, listener);
	}

	public void removeClientListener(String id) {
		sListners.remove(id);
	}

	public static void onRecieveAudio(String id, int tType, byte[] data) {
		// An id with no entry, or one mapped to null, drops the data silently.
		if (sListners.containsKey(id)) {
			ClientListener lis = sListners.get(id);
			if (lis != null) {
				lis.onRecieveAudio(id, tType, data);
			}
		}
	}
	public static void onRecieveVideo(String id, int type, int width, byte[] data, long timeStamp) {
		if (sListners.containsKey(id)) {
			ClientListener lis = sListners.get(id);
			if (lis != null) {
				lis.onRecieveVideo(id, type, width, data, timeStamp);
			}
		}
	}
}
