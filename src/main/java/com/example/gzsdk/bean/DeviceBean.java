/*
 * Manages one remote camera: its connection, login, command sending and the media it sends back. A
 * background SendCmd worker waits on cmdLock for codes posted through setCmd. Code 1 connects
 * through NetCore and logs in, and code 2 disconnects and schedules a reconnect unless paused. The
 * two callBack overloads receive device replies and frames. They update status, fill the shared
 * DateContainer queues, save snapshots and pushed clips, and post Messages to the internal
 * Handler, which forwards them to NetCoreCallBack or DevCallBack. The index returned by connectDev
 * is the session handle that the no-argument wrappers pass to the inherited CmdUtil commands.
 */
package com.example.gzsdk.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;

import com.Engine.nsEngine.WebRtcNS;
import com.example.gzsdk.audio.TalkLoud;
import com.example.gzsdk.audio.TalkMic;
import com.example.gzsdk.mqtt.DevCallBack;
import com.example.gzsdk.mqtt.MessageUtil;
import com.example.gzsdk.mqtt.NetCoreCallBack;
import com.example.gzsdk.mqtt.RecCallBack;
import com.example.gzsdk.utils.CmdUtil;
import com.example.gzsdk.utils.Commond;
import com.example.gzsdk.utils.FileUtils;
import com.example.gzsdk.utils.Manager;
import com.example.gzsdk.utils.Mp4Muxer;
import com.example.gzsdk.utils.P2pDevManager;
import com.example.gzsdk.video.Frame;
import com.example.gzsdk.video.VideoPlayer;
import com.sytalia.gzcamera.Utils.MainHandler;
import com.inewcam.ieaglecam.gzcloud.Storage;
import com.seldeto.api.NetCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Inherits the index-taking command senders from CmdUtil; the wrappers below fill in the current
 * index field.
 */
public class DeviceBean extends CmdUtil {
	private String TAG = "DeviceBean";
	private Storage Storage;
	private DateContainer dateContainer;
	private String id = "";
	private String psw = "";
	private String type = "";

	/**
	 * callBack queries activation after login only while this is 0, and nothing shown changes it.
	 */
	private int activateType = 0;
	/**
	 * CONNECT_OFF and CONNECT_ON double as Message.what codes that the handler forwards unchanged
	 * to netCoreCallBack.
	 */
	public static final int CONNECT_OFF = -1, CONNECT_ON = 1, FRAME_STYPE_LIVE = 2,
			FRAME_STYPE_REC = 3;
	/**
	 * Initial loginStatus and the what code connect() posts. Because loginStatus always starts
	 * here, both constructors take the readyConnect branch.
	 */
	private static final int CONNECT_INIT = -2;
	private NetCoreCallBack netCoreCallBack;
	/**
	 * Becomes 0 after a failed connect or a disconnect, and CONNECT_ON once a login reply yields a
	 * parsed result.
	 */
	private int loginStatus = CONNECT_INIT;
	private boolean isSetWifi = false;
	private boolean status_md_detect = false;// 运动检测开关状态
	/**
	 * -1 after disconnect or failure; the login reply sets 2, 3 or 5. Connect requests are ignored
	 * while it is 3 or 4.
	 */
	private int status;// 设备状态
	private SendCmd sendThread;
	/**
	 * Pending command for the worker, 0 meaning none; read and written only under cmdLock.
	 */
	private int cmd = 0;
	private DevLock cmdLock;
	private DevCallBack devCallBack;
	private boolean isLivePlay = false;
	private boolean isRecPlay = false;

	public boolean isRecPlay() {
		return isRecPlay;
	}

	public void setRecPlay(boolean isRecPlay) {
		this.isRecPlay = isRecPlay;
	}

	/**
	 * Connection handle from NetCore.connectDev; -1 whenever there is no connection.
	 */
	private int index = -1;
	private String preViewPath;
	private String alarmVideoPath;
	private VideoPlayer player;
	private TalkMic talkMic;
	private WebRtcNS webRtcNS;// 降噪
	private TalkLoud talkloud;
	private TextureView textureView;
	private FileOutputStream devicePVfos;// 推送视频存储fos
	private RecCallBack recCallBack;

	/**
	 * liveFtp and liveCount drive the one-shot live measurement in setLiveFtp, where liveCount -1
	 * and -2 act as markers; recFtp and recCount are the rolling recorded-stream counterpart.
	 */
	private int liveFtp = 15;
	private int liveCount = 0;
	private int recFtp = 15;
	private int recCount = 0;

	private Mp4Muxer mp4Muxer;

	/**
	 * Read by the reconnect timer tasks both when scheduling and when firing, so pausing also
	 * cancels an already scheduled retry.
	 */
	public boolean pause = false;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private FtpCallBack ftpCallBack;

	public interface FtpCallBack {
		void chang(int ftp);
	}

	public String getId() {
		return id;
	}

	public void clearDateContainer() {
		if (dateContainer != null) {
			dateContainer.clear();
		}
	}

	public DateContainer getDateContainerr() {
		return dateContainer;
	}

	public NetCoreCallBack getNetCoreCallBack() {
		return netCoreCallBack;
	}

	public void setDevCallBack(DevCallBack devCallBack) {
		this.devCallBack = devCallBack;
	}

	public void setNetCoreCallBack(NetCoreCallBack netCoreCallBack) {
		this.netCoreCallBack = netCoreCallBack;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	private int imageLiveType = 2;
	private int imageRecType = 1;

	public int getImageRecType() {
		return imageRecType;
	}

	/**
	 * Creates noise reduction at 8000 Hz and starts the worker, which idles until a command such
	 * as setCmd(1) from connect() or setPause(false) arrives.
	 */
	public DeviceBean(NetCoreCallBack netCoreCallBack, String id, String psw, DateContainer container) {
		this.netCoreCallBack = netCoreCallBack;
		this.id = id;
		this.psw = psw;
		dateContainer = container;
		webRtcNS = WebRtcNS.getWebRtcNS();
		webRtcNS.NoiseReductionCreate(8000);//参数为采样率设置，单位hz
		status = -1;
		cmdLock = new DevLock();
		if (loginStatus == CONNECT_ON) {
			getUpHouse(index);
			shoot(index);
		} else {
			readyConnect();
		}
	}

	public int getImageLiveType() {
		return imageLiveType;
	}

	public void setImageLiveType(int imageLiveType) {
		this.imageLiveType = imageLiveType;
	}

	/**
	 * With isSetWifi true a successful connect skips tologin, so the session stays
	 * unauthenticated.
	 */
	public DeviceBean(NetCoreCallBack netCoreCallBack, String id, String psw, DateContainer container,
			boolean isSetWifi) {
		this.netCoreCallBack = netCoreCallBack;
		this.id = id;
		this.psw = psw;
		this.dateContainer = container;
		this.isSetWifi = isSetWifi;
		webRtcNS = WebRtcNS.getWebRtcNS();
		webRtcNS.NoiseReductionCreate(8000);
		status = -1;
		cmdLock = new DevLock();
		if (loginStatus == CONNECT_ON) {
			getUpHouse(index);
			shoot(index);
		} else {
			readyConnect();
		}
	}

	/**
	 * Clearing netCoreCallBack makes the handler drop connection notices. Removing queued messages
	 * also cancels a CONNECT_INIT still pending from connect(). The worker keeps running until
	 * close() stops it.
	 */
	public void release() {
		netCoreCallBack = null;
		if (webRtcNS != null) {
			webRtcNS.NoiseReductionDestroy();// 降噪关闭
			webRtcNS = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * The flag records that a command was posted, so a notify issued before the worker waits is
	 * not lost.
	 */
	public class DevLock {
		boolean flag = false;
	}

	/**
	 * cmd and the pending flag are written under the lock before notify, so a command sent while
	 * the worker is busy is picked up when it next checks the flag.
	 */
	public void setCmd(int tmp) {
		synchronized (cmdLock) {
			cmd = tmp;
			cmdLock.flag = true;
			cmdLock.notify();
		}
	}

	public void setStatus(int status) {
		// Motion detection counts as on for every status except -1 and 2; for example setStatus(3)
		// sets it true.
		status_md_detect = status == -1 || status == 2 ? false : true;
		this.status = status;
	}

	public void setFtpCallBackt(FtpCallBack ftpCallBack) {
		this.ftpCallBack = ftpCallBack;
	}

	private class SendCmd extends Thread {
		DevLock cmdLock;
		DeviceBean ipc;
		/**
		 * Cleared by close(); the loop checks it only after finishing the current command.
		 */
		boolean bAlive;

		public void setAlive(boolean alive) {
			bAlive = alive;
		}

		SendCmd(DeviceBean dIpc, DevLock lock) {
			this.ipc = dIpc;
			this.cmdLock = lock;
			bAlive = true;
		}

		/**
		 * Each command is taken and cmd reset to 0 under the lock. A wake-up with cmd 0, as sent by close(), only
		 * re-checks bAlive. Once the loop ends, the connection is dropped, index and status are
		 * reset, and the retry timer is cancelled.
		 */
		@Override
		public void run() {
			int ret = 0;
			// One timer per worker; its tasks call setCmd from the timer thread to queue a retry.
			Timer connectTimer = new Timer();
			while (bAlive) {
				int curCmd;
				synchronized (cmdLock) {
					try {
						// Waiting on the flag rather than a single wait also absorbs spurious
						// wake-ups.
						while (!cmdLock.flag) {
							cmdLock.wait();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					cmdLock.flag = false;
					// Only the latest code is kept: two setCmd calls before the worker wakes run
					// just the second.
					curCmd = cmd;
					cmd = 0;
				}
				if (curCmd == 0) {
					continue;
				}
				try {
					switch (curCmd) {
					case 1:
						if (status != 3 && status != 4) {
							// Drops any earlier session before a fresh connectDev, so two sessions
							// never stay open for one device.
							NetCore.NMDisConnect(getIndex());
							ret = NetCore.connectDev(id, ipc);
							// A negative handle means failure. A retry of command 1 is queued 1500
							// ms later unless paused.
							if (ret < 0) {
								setStatus(-1);
								setIndex(-1);
								if (!pause) {
									connectTimer.schedule(new TimerTask() {
										@Override
										public void run() {
											if (!pause) {
												setCmd(1);
											}
										}
									}, 1500);
								}
								// CONNECT_OFF is posted only on the change into state 0, so a run
								// of failed retries reports one disconnect.
								if (loginStatus != 0) {
									Message msg = new Message();
									msg.what = CONNECT_OFF;
									msg.obj = id;
									handler.sendMessage(msg);
								}
								loginStatus = 0;
							} else {
								Log.i("==>", "连接成功Index=" + ret + "+id=" + id);
								// The index is stored before CONNECT_ON is posted and before
								// login, so wrappers called from the callback already target the
								// new session.
								setIndex(ret);
								Message msg = new Message();
								msg.what = CONNECT_ON;
								msg.obj = id;
								handler.sendMessage(msg);
								if (!isSetWifi) {// 登录
									// A refused login resets the connection without scheduling a
									// retry; a later setCmd(1) is needed.
									if (tologin(ret, psw) < 0) {
										NetCore.NMDisConnect(getIndex());
										setStatus(-1);
										setIndex(-1);
									}
								}
							}
						}
						break;
					case 0x02:
						NetCore.NMDisConnect(getIndex());
						// Statuses 2 and 5 come from the login reply and survive the disconnect,
						// while other states fall back to -1.
						if (status != 2 && status != 5) {
							setStatus(-1);
						}
						setIndex(-1);
						if (!pause) {
							connectTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									Log.i("==>", "断开重连0");
									if (!pause) {
										setCmd(0x01);
									}
								}
							}, 1000);
						}
						if (loginStatus != 0) {
							Message msg = new Message();
							msg.what = CONNECT_OFF;
							msg.obj = id;
							handler.sendMessage(msg);
						}
						loginStatus = 0;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs after close(): the session is always torn down and queued retries are cancelled
			// so the timer thread ends.
			NetCore.NMDisConnect(getIndex());
			setStatus(-1);
			setIndex(-1);
			connectTimer.cancel();
		}
	}

	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that constructs
	 * the bean; worker and callback threads reach listeners through it.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Message m;
			switch (msg.what) {
			case CONNECT_INIT:
				// Arrives 100 ms after connect() and starts the connect command on the worker.
				setCmd(0x01);
				break;
			case CONNECT_OFF:
				if (netCoreCallBack != null) {
					m = new Message();
					m.what = CONNECT_OFF;
					m.obj = msg.obj;
					netCoreCallBack.sendMessage(m);
				}
				break;
			case CONNECT_ON:
				if (netCoreCallBack != null) {
					m = new Message();
					m.what = CONNECT_ON;
					m.obj = msg.obj;
					netCoreCallBack.sendMessage(m);
				}
				break;
			case 0x04C2:
				if (netCoreCallBack != null) {
					m = new Message();
					m.what = 0x04C2;
					// Pairs the raw reply text with this device id before passing it on.
					CmdDataBean bean = new CmdDataBean(id, msg.obj + "");
					m.obj = bean;
					netCoreCallBack.sendMessage(m);
				}
				break;
			case 0x034E:
				if (devCallBack != null) {
					// arg1 holds the callback msgType, so the listener receives its decimal text;
					// for example 0x034E becomes "846".
					devCallBack.setMsg((String)msg.obj, ""+msg.arg1, "");
				}
				break;
			case 0x088A:
				if (devCallBack != null) {
					m = new Message();
					m.what = 0x088A;
					m.obj = msg.obj;
					// Fetches the registered bean for the id in msg.obj and reads the clip path
					// that callBack stored.
					DeviceBean db = P2pDevManager.getInstance().getDevice((String) msg.obj);
					devCallBack.setMsg((String)msg.obj, db.getAlarmVideoPath(), "alarmVideo succeed");
				}
				break;
			case 0x0982:
				if (devCallBack != null) {
					m = new Message();
					m.what = 0x0982;
					m.obj = msg.obj;
					DeviceBean db = P2pDevManager.getInstance().getDevice((String) msg.obj);
					devCallBack.setMsg((String)msg.obj, db.getPreviewPath(), "preview succeed");
				}
				break;
			case 68:
				if (netCoreCallBack != null) {
					m = new Message();
					m.what = 68;
					m.obj = msg.obj;
					// arg1 carries the state that callBack chose for the snapshot notice: 3 with
					// motion detection on, otherwise loginStatus.
					m.arg1 = msg.arg1;
					netCoreCallBack.sendMessage(m);
				}
				break;
			case 129:
				if (netCoreCallBack != null) {
					m = new Message();
					m.what = 129;
					m.obj = msg.obj;
					netCoreCallBack.sendMessage(m);
				}
				break;
			case 65535:
				if (netCoreCallBack != null) {
					m = new Message();
					m.what = 65535;
					m.obj = msg.obj;
					m.arg1 = msg.arg1;
					netCoreCallBack.sendMessage(m);
				}
				break;
			}
		}
	};

	/**
	 * Recorded audio (0x0B5A) is only queued, while live audio (0x08C4) is also fed to the muxer
	 * during recording.
	 */
	private void addData(int subCmd, byte[] video) {
		if (subCmd == 0x0B5A) {
			dateContainer.audio_rec.add(video);
		} else if (subCmd == 0x08C4) {
			dateContainer.audio.add(video);
			if(muxering){
				mp4Muxer.putAudio(video);
			}
		}
	}

	/**
	 * Measures the live rate once per live request. After 0x0082 sets liveCount to -1, the first
	 * type-1 frame resets the count to 0, and type-0 frames count up. The next type-1 frame, say
	 * after 15, stores 15, reports chang(15) and sets -2. After that, type-0 frames no longer
	 * count and type-1 frames change nothing. Meanwhile liveFtp is briefly -1.
	 */
	private void setLiveFtp(int ftp) {
		if (ftp == 1) {
			if (liveCount != -1) {
				if (liveCount != -2) {
					liveFtp = liveCount;
					liveCount = -2;
					if (ftpCallBack != null) {
						ftpCallBack.chang(liveFtp);
					}
				}
			} else {
				liveFtp = liveCount;
				liveCount = 0;
			}
		} else if (ftp == 0) {
			if (liveCount >= 0) {
				liveCount++;
			}
		}
	}

	public int getLiveFtp() {
		return liveFtp;
	}

	/**
	 * Unlike the live count this runs continuously. Each type-1 frame stores the number of type-0
	 * frames since the previous one; for example 1, twelve 0s, 1 gives 12.
	 */
	private void setRecFtp(int ftp) {
		if (ftp == 1) {
			recFtp = recCount;
			recCount = 0;
		} else if (ftp == 0) {
			recCount++;
		}
	}

	public int getRecFtp() {
		return recFtp;
	}

	/**
	 * Dispatches device replies by message type; most reply bodies are text parsed with
	 * Commond.GET_CMD_RESULT.
	 */
	public void callBack(int msgType, byte[] data) {
		Message m;
		switch (msgType) {
		case 0xf000:
			// Queues command 2 so the worker disconnects and schedules a reconnect.
			setCmd(2);
			Log.i("==>", "对端断开连接");
			break;

		case 0x02:
			Log.i("==>", "断开现有连接");
			break;
		case 0x44:
			String s1 = new String(data);
			ArrayList<String> resultList = Commond.GET_CMD_RESULT(s1, s1.length());
			if (resultList.size() == 0) {
				break;
			}
			// The first field is a code: 257 sets status 2, and 258 or 259 sets 5. Any other code
			// reads a second field, where 0xff sets 3 and 3 sets 2.
			int res1 = Integer.parseInt(resultList.get(0));
			if(res1==257){
				setStatus(2);
			} else if (res1==258 || res1==259) {
				setStatus(5);
			} else {
				int result =-1;
				try {
					result = Integer.parseInt(resultList.get(1));
				}catch (Exception e){
					e.printStackTrace();
				}
				if (result == 0xff) {
					setStatus(3);
				} else if (result == 3) {
					setStatus(2);
				}
				// A parsed second field marks the login as done. A snapshot is always requested,
				// the live stream again only if one was active, and an activation query only when
				// a server address is known.
				if (result != -1) {
					loginStatus = CONNECT_ON;
					if (isLivePlay) {
						getLiveVideo(index, getImageLiveType(),1);
						shoot(index);
						if (activateType == 0 && !TextUtils.isEmpty(MessageUtil.servaddr)) {
							getActive(index);
						}
					} else {
						shoot(index);
						if (activateType == 0 && !TextUtils.isEmpty(MessageUtil.servaddr)) {
							getActive(index);
						}
					}
				}
			}
			Log.i("==>", "==登录=" + s1);
			break;
		case 0x0082:
			// Arms the one-shot live measurement in setLiveFtp.
			liveCount = -1;
			Log.i("==>", "请求直播=" + new String(data));
			break;
		case 0x0086:
			clearDateContainer();
			Log.i("==>", "停止直播" + new String(data));
			break;
		case 0x0102:
			String s2 = new String(data);
			// Only the first result field is checked; code 1024 is just logged.
			if (Integer.parseInt(Commond.GET_CMD_RESULT(s2, s2.length()).get(0)) == 1024) {
				Log.i("==>", "直播语音开启过多");
			}
			break;
		case 0x04C2:
			Log.i("==>", "请求CMD=" + new String(data));
			m = new Message();
			m.what = 0x04C2;
			m.obj = new String(data);
			handler.sendMessage(m);
			break;
		case 65535:
			if (dateContainer != null) {
				// Stored as header data for the recorded stream rather than as a frame.
				dateContainer.frames_head_rec.add(data);
			}
			break;
		case 0x0982:
			// Saves the snapshot, then posts two notices: 68 with a state in arg1 for
			// netCoreCallBack, and 0x0982 so devCallBack gets the file path.
			setPreviewPath(FileUtils.writePic(id, data));
			Log.i("==>", "==预览图");
			m = new Message();
			m.what = 68;
			m.obj = id;
			if (status_md_detect) {
				m.arg1 = 3;
			} else {
				m.arg1 = loginStatus;
			}
			handler.sendMessage(m);
			Message msg = new Message();
			msg.what = 0x0982;
			msg.obj = id;
			handler.sendMessage(msg);
			break;
		case 0x08C4:
		case 0x0B5A:
			if (webRtcNS != null) {
				try {
					// Noise reduction writes into a fresh buffer of the same length; if it throws,
					// that chunk is dropped rather than queued unfiltered.
					byte[] encode = new byte[data.length];
					webRtcNS.NoiseReductionDispose(data, data.length, encode);
					addData(msgType, encode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				addData(msgType, data);
			}
			break;
		case 0x0242://查看MD通知
			try {
				JSONObject jsonObject = GET_CMD_RESULT(data);
				if (jsonObject.getString("m1_enable") != null) {
					// m1_enable "1" turns the motion flag on, and any other value turns it off.
					status_md_detect = jsonObject.getString("m1_enable").equals("1") ? true : false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 0x034A:
			String s3 = new String(data);
			Log.i("==>", "请求回放视频=" + s3);
			ArrayList<String> recList = Commond.GET_CMD_RESULT(s3, s3.length());
			int recType = 0;
			// Only replies of at most 20 characters are read as a code; longer replies report code
			// 0. Each reply is passed to recCallBack.
			if (s3.length() <= 20) {
				recType = Integer.parseInt(recList.get(0));
				if (recType == 0x0109) {
					Log.i("==>", "用户过多");
				}
				if (recType == 0x0D03) {
					Log.i("==>", "sd卡被操作");
				}
				if (recType == 0x0D02) {
					Log.i("==>", "视频播放结束");
				}
			}
			final int finalRecType = recType;
			// report the playback result on the main thread
			MainHandler.getInstance().post(new Runnable() {
				@Override
				public void run() {
					if (recCallBack != null) {
						recCallBack.back(id, finalRecType);
					}
				}
			});
			break;
		case 0x034E:
			// Stopping playback clears queued media before devCallBack is told.
			clearDateContainer();
			m = new Message();
			m.what = 0x034E;
			m.obj = id;
			m.arg1 = msgType;
			handler.sendMessage(m);
			Log.i("==>", "停止回放视频");
			break;
		case 0x02F2:
			Log.i("==>", "查询激活=" + new String(data));
			// Any reply without status="1" triggers activation with the current server address.
			if (!(new String(data).contains("status=\"1\""))) {
				setActive(index, MessageUtil.servaddr);
			}
			break;
		case 0x02F4:
			Log.i("==>", "激活=" + new String(data));
			break;
		case 0x038A:
			String s4 = new String(data);
			Log.i("==>", "==短视频流1=" + s4);
			break;
		case 0x088A:
			Log.i("==>", "==短视频流2");
			// 14-byte file name header followed by the video data
			int headLength = 14;
			byte[] utf8 = new byte[headLength];
			byte[] remainLen = new byte[data.length - headLength];
			System.arraycopy(data, 0, utf8, 0, headLength);
			System.arraycopy(data, headLength, remainLen, 0, data.length - headLength);

			String szUTF8 = new String(utf8);
			// The header bytes become the file name; for example a name containing "../" could
			// resolve outside Path_push and is rejected below.
			String path = Manager.Path_push + File.separator + szUTF8 + ".mp4";
			try {
				try {
					if (!isInsideDir(new File(Manager.Path_push + File.separator), new File(path))) {
						throw new IOException("push file name not in push folder: " + szUTF8);
					}
					devicePVfos = new FileOutputStream(path);
					devicePVfos.write(remainLen);
					Log.i("==>", "==推送视频存储成功");
					setAlarmVideoPath(path);
					Message msg1 = new Message();
					msg1.what = 0x088A;
					msg1.obj = id;
					handler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The stream is closed whether the write succeeded or failed; only a
					// successful write updates the alarm path and notifies.
					if (devicePVfos != null) {
						devicePVfos.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. Adding the separator stops prefix
	 * matches on sibling folders; for example base /x/push must not accept /x/push2/a.mp4.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	public void setMuxer(Mp4Muxer mp4Muxer) {
		this.mp4Muxer = mp4Muxer;
	}

	/**
	 * The muxer is started before the flag is set, so frames are fed only to a started muxer.
	 */
	public void startMuxer() {
		if(mp4Muxer != null){
			mp4Muxer.startMuxer();
			muxering = true;
		}
	}

	/**
	 * Clearing the flag first stops frame callbacks from feeding it. The reference is then
	 * dropped, so setMuxer is needed before the next startMuxer.
	 */
	public void stopMuxer() {
		if(mp4Muxer != null){
			muxering = false;
			mp4Muxer.stopMuxer();
			mp4Muxer = null;
		}
	}

	private boolean muxering = false;

	/**
	 * Frame type 129 clears all queues and notifies listeners before the frame is added, so each
	 * queue restarts with that frame.
	 */
	public void callBack(int channel, byte[] myframe, int frametype, long datetime) {
		if(dateContainer == null){
			return;
		}
		if (frametype == 129) {
			clearDateContainer();
			Log.i("==>", "=起始I帧=" + frametype);
			Message msg = new Message();
			msg.what = 129;
			msg.obj = id;
			handler.sendMessage(msg);
		}
		// Channel 0x0B4C goes to the recorded queue with Frame type 3, and 0x0884 to the live
		// queue with type 2, which also feeds the muxer.
		if (channel == 0x0B4C) {
			dateContainer.frame_video_rec.add(new Frame(3, myframe, myframe.length, datetime, frametype));
			setRecFtp(frametype);
		} else if (channel == 0x0884) {
			dateContainer.frame_video.add(new Frame(2, myframe, myframe.length, datetime, frametype));
			setLiveFtp(frametype);
			if(muxering){
				mp4Muxer.putVideo(myframe, frametype, datetime);
			}
		}
	}

	public void readyConnect() {
		try {
			sendThread = new SendCmd(this, cmdLock);
			sendThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connection starts on the handler thread after 100 ms instead of immediately.
	 */
	public void connect() {
		try {
			Message m = new Message();
			m.what = CONNECT_INIT;
			handler.sendMessageDelayed(m, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void login() {
		login(index, psw);
	}

	public void getUpHouse() {
		getUpHouse(index);
	}

	public void shoot() {
		shoot(index);
	}

	/**
	 * Setting isLivePlay makes a later login reply request the live stream again.
	 */
	public void getLiveVideo(int status,int authority) {
		isLivePlay = true;
		getLiveVideo(index, status,authority);
	}

	public void stopLiveVideo() {
		isLivePlay = false;
		stopLiveVideo(index);
	}

	public void openTalk() {
		openTalk(index);
	}

	public void closeTalk() {
		closeTalk(index);
	}

	public void getRecPause() {
		getRecPause(index);
	}

	public void geRecContinue() {
		geRecContinue(index);
	}

	public void alarmVideo(long time) {
		alarmVideo(index, time);
	}

	public void getRecStart(String filetype, String start, String end, String file, String user, String chanel, RecCallBack recCallBack) {
		// Kept so the 0x034A playback reply can be reported to this listener.
		this.recCallBack = recCallBack;
		getRecStart(index, filetype, start, end, file, user, chanel);
	}

	public void setPause(boolean pause) {
		Log.i("==>","==============getIndex()="+getIndex()+"==did="+id+"==pause="+pause);
		// With pause set first, command 2 disconnects without queuing a retry. Clearing it queues
		// a connect at once.
		if (pause) {
			this.pause = true;
			setCmd(2);
		} else {
			this.pause = false;
			setCmd(1);
		}
	}

	public void getRecStop() {
		getRecStop(index);
	}

	/**
	 * Both disconnect paths set loginStatus 0 first, then stop the worker and release resources.
	 */
	public void setWifiDisconnect() {
		loginStatus = 0;
		close();
		release();
	}

	public void disconnect() {
		loginStatus = 0;
		close();
		release();
	}

	public void close() {
		// Does nothing when readyConnect never created a worker.
		if (sendThread != null) {
			sendThread.setAlive(false);
			setCmd(0);
		}
	}

	public VideoPlayer getPlayer() {
		return player;
	}

	public void setPlayer(VideoPlayer player) {
		this.player = player;
	}

	public TalkLoud getTalkLoud() {
		return talkloud;
	}

	public void setTalkLoud(TalkLoud talkloud) {
		this.talkloud = talkloud;
	}

	public String getPreviewPath() {
		return preViewPath;
	}

	public void setPreviewPath(String preViewPath) {
		this.preViewPath = preViewPath;
	}

	public String getAlarmVideoPath() {
		return alarmVideoPath;
	}

	public void setAlarmVideoPath(String alarmVideoPath) {
		this.alarmVideoPath = alarmVideoPath;
	}

	public TextureView getTextureView() {
		return textureView;
	}

	public void setTextureView(TextureView textureView) {
		this.textureView = textureView;
	}

	public TalkMic getTalkMic() {
		return talkMic;
	}

	public void setTalkMic(TalkMic talkMic) {
		this.talkMic = talkMic;
	}

	public boolean getStatusMdDetect() {
		return status_md_detect;
	}

	public void setStatusMdDetect(boolean status_md_detect) {
		this.status_md_detect = status_md_detect;
	}

	public Storage getStorage() {
		return Storage;
	}

	public void setStorage(Storage Storage) {
		this.Storage = Storage;
	}

	public void setCloudPlay(boolean cloudPlay) {
		// the value is not stored
	}

	private boolean cloudPlay = false;

	public boolean getCloudPlay() {
		return cloudPlay;
	}
}
