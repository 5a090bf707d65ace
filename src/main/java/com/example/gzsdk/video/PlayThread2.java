/*
 * Decodes H.264 frames queued in a shared DateContainer with MediaCodec on its own thread and
 * renders them to a SurfaceTexture. The owner builds it with the surface, the container, a stream
 * type and a device id, starts it, pauses it through setbLive and ends it with
 * setThreadLive(false). run() waits for 15 queued frames, then drains them one per step. Each step
 * is paced by sleepInt, which chang() resets from the device frame rate. Every frame goes to the
 * codec with timestamp 0, and at most one output buffer is rendered per step. For type 3, header
 * bytes from frames_head are posted to the handler on the main thread.
 */
package com.example.gzsdk.video;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.example.gzsdk.bean.DateContainer;
import com.example.gzsdk.bean.DeviceBean;
import com.example.gzsdk.mqtt.NetCoreCallBack;
import com.example.gzsdk.utils.Commond;
import com.example.gzsdk.utils.P2pDevManager;
import com.sytalia.gzcamera.Utils.MainHandler;
import com.sytalia.gzcamera.Utils.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class PlayThread2 extends Thread implements DeviceBean.FtpCallBack {

    private MediaCodec decoder;



    private int width;
    private int height;


    private String video = MediaFormat.MIMETYPE_VIDEO_AVC;    //h264
    private String audio = MediaFormat.MIMETYPE_AUDIO_AAC;    //AAC
    private SurfaceTexture surface;

    private DateContainer device;

    private DeviceBean deviceBean;
    private int playType;
    private String TAG = "PlayThread";
    /**
     * Volatile since setThreadLive runs on other threads; both loops test it, and the decoder is
     * released only after they exit.
     */
    private volatile boolean bLive = true;
    /**
     * true makes the outer loop idle in 500 ms sleeps without touching the queue.
     */
    private boolean pause = false;

    private NetCoreCallBack handler;
    private boolean bStartSend = false;
    /**
     * Becomes true on the first frame of this stream with flag bit 0 set and stays true; frames
     * before it are consumed without decoding.
     */
    private boolean bStartDecoder = false;
    private boolean bsend = false;
    /**
     * Delay per frame in milliseconds; starts at 60, then chang() and the frame-rate check set 60
     * or 30, and queue depth moves it within 20..75.
     */
    private int sleepInt = time1;

    private static final int time1 = 60;
    private static final int time2 = 30;

    public PlayThread2(SurfaceTexture data, DateContainer deviceparam, int type, String deviceId) {
        surface = data;
        device = deviceparam;
        playType = type;
        // The device bean for deviceId must be non-null, since setFtpCallBackt is called on it
        // here.
        deviceBean = P2pDevManager.getInstance().getDevice(deviceId);
        deviceBean.setFtpCallBackt(this);
    }

    //设置暂停
    public void setbLive(boolean bLive) {
        // Sets pause, not bLive: true pauses, false resumes; getbLive reads the same flag.
        pause = bLive;
    }

    public boolean getbLive() {
        return pause;
    }

    public void setHandler(NetCoreCallBack handler) {
        this.handler = handler;
    }

    public void setThreadLive(boolean bLive) {
        // false lets both loops finish their current step, after which run() stops and releases
        // the decoder.
        this.bLive = bLive;
        Log.d(TAG, "decoder setThreadLive");
    }

    @Override
    public void chang(int ftp) {
        if (ftp < 20) {
            sleepInt = time1;
        } else {
            sleepInt = time2;
        }
    }

    /**
     * 解码线程(相当于解码器的输出数据,显示到surface上)
     */
    @Override
    public void run() {

        Log.d(TAG, "decoder threadrun into--type:" + playType);

        try {
            // Exceptions inside createDeCodec are caught there, so a failure leaves decoder null
            // and run() returns at getInputBuffers below.
            createDeCodec();  //创建解码器

        } catch (Exception e) {
            Log.e(TAG, "createDeCodec() error!!!");
            e.printStackTrace();
            return;
        }
        ByteBuffer[] inputBuffers = null;  //解码器数据队列
        try {
            // Fetched once; every later inIndex points into this array.
            inputBuffers = decoder.getInputBuffers();  //输入输出队列得到
        } catch (Exception e) {
            Log.e(TAG, "decoder.getInputBuffers()" + "getOutputBuffers  error!!!");
            e.printStackTrace();
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int inIndex = -1;
        if (deviceBean != null) {
            if (playType == 3) {
                // Type 3 uses the device's recording frame rate, other types the live rate.
                sleepInt = deviceBean.getRecFtp() < 20 ? time1 : time2;
            } else {
                sleepInt = deviceBean.getLiveFtp() < 20 ? time1 : time2;
            }
        }

        // Stays false while a dequeued index is unused (null frame, wrong type, or decoding not
        // started), so that index is fed next time.
        boolean f1 = true;  //是否需要申请新的输入缓冲区

        // Header last posted; a repeat of it is not posted.
        byte[] lastHead = null;
        Log.d(TAG, "will into while()--blive:"+bLive+"--pause:"+pause);
        while (bLive) {
            if (pause) {
                try {
                    Thread.sleep(500);
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
            }
            // Nothing is decoded until 15 frames are queued; once started, the inner loop runs
            // until the queue empties.
            if (device.frame_video != null && device.frame_video.size() >= 15) {
                while (device.frame_video.size() > 0 && bLive) {

                    int temSize = device.frame_video.size();
                    // 30 or more frames: the queue is cleared, which also ends the inner loop.
                    if(temSize >= 30) {
                        device.frame_video.clear();
                        Log.i("==>","===============device.frame_video.clear()");
                        continue;
                    }
                    // 24 to 29 frames: eight are dropped, e.g. 25 leaves 17, then the size is
                    // checked again.
                    if(temSize >23) {
                        for(int k=0;k<8;k++){
                            device.frame_video.poll();
                        }
                        Log.i("==>","===============device.frame_video.poll()");
                        continue;
                    }
                    // Fewer than 12 frames add 1 ms, more than 18 remove 1 ms; the result is
                    // clamped, e.g. 76 becomes 75.
                    if (temSize < 12) {
                        sleepInt++;
                    }
                    if (temSize > 18) {
                        sleepInt--;
                    }
                    if (sleepInt < 20) {
                        sleepInt = 20;
                    }
                    if (sleepInt > 75) {
                        sleepInt = 75;
                    }
                    try {
                        Thread.sleep(sleepInt);
                    } catch (InterruptedException e) {

                    }
                    // dequeueInputBuffer(0) does not block; it yields -1 when all buffers are
                    // busy, and this step then skips feeding.
                    if (f1) {
                        try {
                            //拿到输入缓冲区,用于传送数据进行解码
                            inIndex = decoder.dequeueInputBuffer(0);
                        } catch (Exception e) {
                            // bLive is now false, so continue leaves the inner loop and the outer
                            // loop ends.
                            setThreadLive(false);
                            e.printStackTrace();
                            continue;
                        }
                    }

                    if (inIndex >= 0) {
                        Frame tempFrame = null;

                        //得到一个视频帧
                        tempFrame = device.frame_video.poll();
                        if (tempFrame == null) {
                            f1 = false;
                            continue;
                        }

                        //解码线程只处理接入的信流
                        if (tempFrame.getFrameType() != this.playType) {
                            Log.i("==>","=================串流="+this.playType+"==getFrameType()="+tempFrame.getFrameType());
                            f1 = false;
                            continue;
                        }
                        if (tempFrame != null) {
                            byte[] yuv = tempFrame.getFrameBuffer();    //取数据帧
                            MediaCodec.BufferInfo frameInfo = tempFrame.getFrameHeader(); //取数据帧头
                            int flags = frameInfo.flags;    //帧标识
                            if (bStartDecoder == false && tempFrame.getFrameType() == playType) { //需要解码的帧
                                if ((flags & 0x80) == 128) {  //关键帧标识
                                    bStartSend = true;
                                } else {
                                    bStartSend = true;
                                }
                            }
                            if (bStartSend) {
                                // The first frame with bit 0 set starts decoding and is fed; e.g.
                                // flags 0x01 qualify, 0x80 alone does not.
                                if ((flags & 1) == 1) {  //配置帧标识
                                    bStartDecoder = true;
                                }
                            }

                            if (bStartDecoder) {  //从配置帧开始解码
                                // Casting to java.nio.Buffer makes clear() bind to Buffer's method
                                // rather than ByteBuffer's override on newer Java levels; the
                                // position returns to 0 before put().
                                ByteBuffer inputBuffer = inputBuffers[inIndex];   //输入buffer数据肯定用于解码
                                ((Buffer) inputBuffer).clear();
                                inputBuffer.put(yuv, 0, yuv.length);  //数据放入buffer缓冲区
                                // The codec gets the full frame with presentation time 0 and no
                                // flags.
                                decoder.queueInputBuffer(inIndex, 0, yuv.length, 0,0);  //将数据放到输入缓冲区

                                if (3 == playType) {
                                    byte[] mheadTem = null;
                                    int tmpHeadSize = device.frames_head.size();

                                    if (tmpHeadSize > 0) {
                                        // Counted after this frame's poll, so it is the number of
                                        // frames still queued.
                                        int tmpDataSize = device.frame_video.size();
                                        mheadTem = device.frames_head.poll();

                                        if(lastHead == null || !Arrays.equals(lastHead, mheadTem)) {
                                            // With more than one spare header, extra headers are
                                            // polled until headers equal frames; e.g. 6 headers
                                            // and 3 frames: one polled above, 6-3-1 = 2 more, and
                                            // the last is posted.
                                            if (tmpHeadSize > tmpDataSize + 1) {
                                                mheadTem = null;
                                                for (int k = 0; k < tmpHeadSize - tmpDataSize - 1; k++) {
                                                    mheadTem = device.frames_head.poll();
                                                }
                                                // A final copy is needed because the anonymous
                                                // Runnable captures only effectively final locals.
                                                final byte[] finalHead = mheadTem;
                                                // Runs on the main thread; handler must already be
                                                // set with setHandler. The header bytes become a
                                                // String in the platform default charset and are
                                                // sent with what 65535.
                                                MainHandler.getInstance().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Message message = new Message();
                                                        message.what = 65535;
                                                        message.obj = new String(finalHead);
                                                        handler.sendMessage(message);
                                                    }
                                                });
                                                lastHead = mheadTem;
                                            } else if (tmpHeadSize >= tmpDataSize) {
                                                final byte[] finalHead = mheadTem;
                                                MainHandler.getInstance().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Message message = new Message();
                                                        message.what = 65535;
                                                        message.obj = new String(finalHead);
                                                        handler.sendMessage(message);
                                                    }
                                                });
                                                lastHead = mheadTem;
                                            }
                                        }
                                    }
                                }
                                // The index went to the codec, so a fresh input buffer is dequeued
                                // next step.
                                f1 = true;
                            } else {
                                // No bit-0 frame yet; the frame is gone but the index is kept.
                                f1 = false;
                            }
                        } else {
                            Log.v(TAG, " ----------------- can not get video (poll is empty)");
                            f1 = false;
                        }
                    }

                    //从解码器中得到解码后的数据(解码完成,送入surface中)
                    int outIndex = -3;
                    try {
                        outIndex = decoder.dequeueOutputBuffer(info, 0);
                    } catch (Exception e) {
                        Log.e(TAG, "decoder.dequeueOutputBuffer() error!!!");
                        // -3 equals INFO_OUTPUT_BUFFERS_CHANGED, so a failed call falls into the
                        // continue below instead of reaching releaseOutputBuffer.
                        outIndex = -3;
                    }

                    // No output ready yet; the step ends after logging, and output is checked
                    // again after the next frame.
                    if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Utils.log(0, TAG,
                                "----------- dequeueOutputBuffer timed out, try again later!");
                        continue;
                    }
                    // Buffer and format changes are skipped; the configured Surface shows the next
                    // output without further handling.
                    if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        continue;
                    }
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        continue;
                    }
                    // Releasing with render true draws this one buffer to the Surface; any further
                    // ready output waits for the next step.
                    decoder.releaseOutputBuffer(outIndex, true);
                    bsend = true;
                }
            }
        }

        //停止并释放解码器
        try {
            // Reached only when bLive turns false; stop, release, then the null stop further use
            // of the released codec.
            decoder.stop();
            decoder.release();
            decoder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "decoder threadrun  release and out");
    }


    //模拟循环读取数据,循环15次后结束
    private static boolean startPlay() {
        Boolean lv_stopFlag = true;
        //定义格式化格式
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        //定义一个计数器
        int n = 0;
        //定义终止标识

        Boolean flag_finish = false;
        while (flag_finish == false) {
            //计数器+1
            n++;

            //将当前时间转换为时间格式
            try {
                System.out.println(sdf1.format(new Date()) + "--循环执行第" + n + "次");

                if (n == 15)   //此时循环进行了15次，相当于读完了
                {
                    flag_finish = true;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //循环结束
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return flag_finish;
    }

    //创建h264解码器
    private void createDeCodec() {
        // Waits 200 ms and wraps the SurfaceTexture in a Surface. It sizes an AVC format from
        // Commond.GET_PIC_RECT and creates, configures and starts a decoder only when none exists.
        // Any exception is logged, leaving decoder null or not started.
        try {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
            Surface surfacetexture = new Surface(surface);   //将数据展示出来

            Log.d(TAG, "createDeCodec() into");
            int size;
            // Type 3 takes the device's recording image type as the size code; other types use 2.
            if (playType != 3) {
                size = 2;
            } else {
                size = deviceBean.getImageRecType();
            }
            width = Commond.GET_PIC_RECT(size).right;
            height = Commond.GET_PIC_RECT(size).bottom;

            Log.i("==>","=========width="+width+"=====height="+height);
            //创建视频格式为h.264的视频格式
            MediaFormat format = MediaFormat.createVideoFormat(video, width, height);   //创建视频格式

            if (decoder == null) {
                decoder = MediaCodec.createDecoderByType(video);  //创建解码器

                // The Surface given here receives decoded frames, which is why run() releases
                // output with render true.
                decoder.configure(format, surfacetexture, null, 0);

                decoder.start();  //启动解码器
            }

            Log.d(TAG, "decoder.start() createDeCodec() out ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "decoder.start() createDeCodec() error ");
        }
    }




}
