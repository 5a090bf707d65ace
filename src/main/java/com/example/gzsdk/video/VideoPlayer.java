/*
 * Shows one device's video on a SurfaceTexture by running a PlayThread that reads frames from the
 * shared DateContainer queues. For history playback (type 3), a PlaybackThread moves frames from
 * the rec queues into the live queues that PlayThread consumes. Every 5 seconds it checks the rec
 * backlog and asks the device to pause or continue sending. It also hands frames to Mp4Muxer while
 * recording. When the surface is destroyed the player thread is joined and dropped, and startFail
 * remembers whether playback was running so the next available surface restarts it with the stored
 * playType. playTime, isRecPause, muxering and did are written by the caller's thread and read
 * inside PlaybackThread.
 */
package com.example.gzsdk.video;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.util.Log;
import android.view.TextureView;

import com.example.gzsdk.bean.DateContainer;
import com.example.gzsdk.bean.DeviceBean;
import com.example.gzsdk.mqtt.NetCoreCallBack;
import com.example.gzsdk.utils.Mp4Muxer;
import com.example.gzsdk.utils.P2pDevManager;

public class VideoPlayer implements TextureView.SurfaceTextureListener {
    private SurfaceTexture surface;            //视频显示窗口
    private PlaybackThread playbackThread = null;
    private PlayThread mPlayer;                    //实时播放线程
    private DateContainer callBack;
    private NetCoreCallBack handler;//SDK回调接口

    /**
     * Stays -1 until startPlay runs; onSurfaceTextureAvailable replays this stored value when it
     * restarts playback.
     */
    private int playType = -1;                //播放的视频类型（3-历史）
    private long playTime;    //第一次获取历史帧的时间
    private boolean isRecPause = false;        //远程控制历史视频播放暂停/继续播放，false=播放，true=暂停
    private boolean startFail = false;        //启动播放失败，设备视频线程启动失败或窗口问题等
    private boolean playing = false;        //播放已启动且未被stop()停止
    private String deviceId;                //播放视频的设备
    boolean muxering = false;            //是否在录屏
    private String did;            //当前录屏的设备

    //参数是SKD层回调，设备Id，surface可见层是构造函数中赋值的。
    public VideoPlayer(SurfaceTexture surface, DateContainer callBack, NetCoreCallBack handler, String deviceId) {
        this.surface = surface;
        this.callBack = callBack;
        this.handler = handler;
        this.deviceId = deviceId;
    }

    //更改SDK回调
    public void setHandler(NetCoreCallBack handler) {
        this.handler = handler;
        if (mPlayer != null)
            mPlayer.setHandler(handler);
    }

    /**
     * 开始播放视频，类型为3时为历史视频流，并启动历史线程
     */
    public boolean startPlay(int type) {
        // The type is stored before the surface check so that a later available surface can retry
        // with the same type.
        playType = type;
        if (surface == null) {
            // Flags the retry that onSurfaceTextureAvailable performs once a surface arrives.
            startFail = true;
            Log.e("VideoPlayer", "surface is  null");
            return false;
        }
        // Each call builds a fresh PlayThread bound to the current surface and the shared
        // DateContainer.
        mPlayer = new PlayThread(surface, callBack, playType, deviceId);        //启动播放线程
        if (handler != null)
            mPlayer.setHandler(handler);
        mPlayer.start();
        startFail = false;
        playing = true;


        //视频类型为历史时。
        //判断是否启动 录制线程
        if (playType == 3) {
            playTime = System.currentTimeMillis(); //第一次获取历史帧时间
            isRecPause = false;        //远程控制历史视频播放暂停/继续播放标志，false=播放，true=暂停

            // A PlaybackThread that already exists is kept, because startPlaybackThread only
            // creates one when the field is null.
            startPlaybackThread();
        }
        return true;
    }

    public void setbLive(boolean live) {
        if (mPlayer != null) {

            // The same flag goes to PlaybackThread.setPause, so live=true holds the history relay
            // and live=false resumes it. Nothing happens if no player has been started.
            mPlayer.setbLive(live);
            if (playbackThread != null) {
                playbackThread.setPause(live);
                isRecPause = false;        //远程控制历史视频播放暂停/继续播放，false=播放，true=暂停
            }
        }
    }

    public boolean getbLive() {
        if (mPlayer != null) {
            return mPlayer.getbLive();
        }
        // Reports true when no player exists.
        return true;
    }

    //停止历史线程和播放线程
    public void stop() {
        // The history relay is stopped first so it stops feeding frames into the queues that are
        // cleared below. playing is cleared even when mPlayer is null, so a later surface loss
        // does not schedule a restart.
        stopPlaybackThread();
        playing = false;
        if (mPlayer == null)
            return;

        callBack.clear();
        mPlayer.setThreadLive(false);

        mPlayer.interrupt();
        Log.e("VideoPlayer", "===stop");
    }


    /*	视频显示的SurfaceTexture生命周期监听方法1	*/
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                          int width, int height) {

        Log.e("VideoPlayer", "onSurfaceTextureAvailable============" + startFail + playType);

        // A new surface is adopted only when none is held, and playback restarts only if the last
        // start failed or was cut off by a destroyed surface.
        if (this.surface == null) {
            this.surface = surface;
            if (startFail) {
                startPlay(playType);
            }
        }

    }

    /*	changed方法 	*/
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                            int width, int height) {

    }

    /*	视频显示的SurfaceTexture生命周期监听方法2	*/
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e("VideoPlayer", "onSurfaceTextureDestroyed============");

        if (mPlayer != null) {
            mPlayer.setThreadLive(false);

            try {
                // join blocks this callback until the player thread has finished, so decoder
                // teardown completes before the surface reference is dropped.
                mPlayer.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //释放掉视频线程，包括解码器等。
            mPlayer = null;        //释放视频线程
        }

        this.surface = null;
        // If playback was running, marks the start as failed so the next available surface restarts playback.
        startFail = playing;
        // Returning false tells TextureView not to release the SurfaceTexture itself; release is
        // left to the client.
        return false;
    }

    /*	update方法	*/
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    //启动历史线程
    public void startPlaybackThread() {
        if (playbackThread == null) {
            playbackThread = new PlaybackThread();
            playbackThread.start();
        }
    }


    //停止历史线程
    public void stopPlaybackThread() {
        // setAlive(false) only makes the loop exit at its next check. The thread is not joined, so
        // it may finish its current iteration after the field is cleared.
        if (playbackThread != null) {
            playbackThread.setAlive(false);
            playbackThread = null;
        }
    }

    //历史视频线程
    private class PlaybackThread extends Thread {
        private boolean recLive;
        /**
         * 1000 / 15 in integer arithmetic gives 66 ms per loop, about 15 frames per second. time1
         * and time2 both equal this value.
         */
        private int sleepTime = 66;

        private static final int time1 = 1000 / 15;        //15帧初始休眠时间
        private static final int time2 = 1000 / 15;        //15帧追播放时休眠时间

        private boolean recPause;
        private DeviceBean deviceBean;        //设备对象

        PlaybackThread() {
            init();
        }

        //初始化历史线程
        public void init() {
            // Both loop flags are set here, before start, so run() begins in the running, unpaused
            // state.
            setPause(false);
            setAlive(true);

            // deviceBean stays null if the device is unknown; run() then treats history transfer
            // as off.
            deviceBean = P2pDevManager.getInstance().getDevice(deviceId);

            if (deviceBean != null) {
                deviceBean.getRecFtp();        //获取真实历史视频FTP
                sleepTime = time1;
            }

        }

        public void setPause(boolean pause) {
            recPause = pause;
        }

        public void setAlive(boolean alive) {
            recLive = alive;

        }

        @Override
        public void run() {
            while (recLive) {
                // While paused, the thread wakes every 300 ms and moves no frames, leaving them
                // queued in frame_video_rec.
                if (recPause) {
                    try {
                        Thread.sleep(300);    //如果暂停背景接收将播放暂停
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }

                Frame frame_data = callBack.frame_video_rec.poll();
                // The header is polled separately from the frame and is forwarded only when one is
                // present.
                byte[] frames_head = callBack.frames_head_rec.poll();

                if (frame_data != null) {
                    callBack.frame_video.add(frame_data);    //历史播放将帧数据给了实时队列，得到视频数据，进入解码等过程
                    if (frames_head != null) {
                        callBack.frames_head.add(frames_head);
                    }

                    // An unknown device counts as history transfer being off.
                    boolean isRecPlay = deviceBean != null && deviceBean.isRecPlay();        //判断真实历史视频FTP状态
                    if (isRecPlay) {	//历史视频FTP正常
                        long t = System.currentTimeMillis();
                        //当前时间超过第一帧5秒，统计和显示一下历史帧数量
                        if (t - playTime > 5000) {//每5秒更新一次
                            playTime = t;

                            int wl = callBack.frame_video_rec.size() / 1;

                            // Hysteresis keeps the device from toggling. With 600 queued frames
                            // and no pause active, a pause is requested. With 200 queued and a
                            // pause active, continue is requested. Between 250 and 500 nothing
                            // changes.
                            if (wl > 500 && !isRecPause) {//缓冲区数据大于500帧时暂停
                                if (deviceBean != null) {
                                    isRecPause = true;
                                    deviceBean.getRecPause();
                                }
                            } else {
                                if (wl < 250 && isRecPause) {//缓冲区数据少于250帧时继续
                                    if (deviceBean != null) {
                                        isRecPause = false;
                                        deviceBean.geRecContinue();
                                    }
                                }
                            }
                        }
                    } else {        //历史视频FTP已关闭
                        sleepTime = time1;
                    }

                    // Recording needs both flags. stopMuxer ends recording here by clearing did,
                    // while muxering stays true.
                    if (muxering && did != null) {        //当前设备在录屏
                        byte[] buf = frame_data.getFrameBuffer();
                        MediaCodec.BufferInfo bufinfo = frame_data.getFrameHeader();
                        if(deviceBean != null && deviceBean.isRecPlay()) {
                            // Wall-clock milliseconds times 1000 gives microseconds, so 1,500 ms
                            // becomes 1,500,000.
                            long wl = System.currentTimeMillis() * 1000;
                            Mp4Muxer.getInstance(did).putVideo(buf, bufinfo.flags, wl);
                        }
                        else {
                            long wl = System.currentTimeMillis() * 1000;
                            Mp4Muxer.getInstance(did).putVideo(buf, bufinfo.flags, wl);
                        }
                    }
                }

                try {
                    // One frame is relayed per loop, so this sleep sets the relay rate.
                    sleep(sleepTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //获取当前播放大类的类型：实时  历史
    public int getPlayType() {
        return playType;
    }


    //设置当前录屏的设备id
    public void setMuxerDid(String mdid) {
        did = mdid;
    }


    /**
     * 开始录屏
     */
    public void startMuxer() {
        // setMuxerDid must be called first, because without a device id this call does nothing.
        if (did != null) {
            muxering = true;
        }
    }

    /**
     * 停止录屏
     */
    public void stopMuxer() {
        if (did != null) {
            did = null;
        }
    }
}
