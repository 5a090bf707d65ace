/*
 * Runs one background thread that wakes every 3 seconds, walks the HeartThread entries held by
 * DevTopicManager, and sends an MQTT keepalive for a device whose last send is more than a minute
 * old. The manager is a lazily created singleton. startHeartThread builds the polling thread, or
 * rebuilds it once it has terminated, and starts it. stopHeartThread clears the run flag and
 * interrupts the thread, while removedeviceThread only clears the flag, and only when no heartbeat
 * entries remain.
 */
package com.example.gzsdk.utils;

import com.example.gzsdk.mqtt.DevTopicManager;
import com.example.gzsdk.mqtt.HeartThread;
import com.example.gzsdk.mqtt.MqttRequest;

/**
 * mqtt建立后需要定时发送心跳包， 1分钟一次，但如果一直没有操作就不需要发送心跳，所有需要统一管理MQTT的心跳包
 */
public class HeartThreadManager {
    public static volatile HeartThreadManager instance;
    private heartbeatThread heartbeatThread;

    /**
     * 获取心跳管理类对象
     *
     * @return 管理类
     */
    public static HeartThreadManager getInstance() {
        if (instance == null) {
            synchronized (HeartThreadManager.class) {
                if (instance == null) {
                    instance = new HeartThreadManager();
                }
            }
        }
        return instance;
    }

    /** 开启心跳包线程 */
    public void startHeartThread() {
        // A terminated Thread cannot be started again, so a fresh heartbeatThread replaces one
        // that has finished.
        if (heartbeatThread == null || heartbeatThread.getState() == Thread.State.TERMINATED) {
            synchronized (HeartThreadManager.class) {
                if (heartbeatThread == null
                        || heartbeatThread.getState() == Thread.State.TERMINATED) {
                    heartbeatThread = new heartbeatThread();
                }
            }
        }
        // The isAlive check skips start when the thread is already running, because calling start
        // a second time throws IllegalThreadStateException.
        if (!heartbeatThread.isAlive()) {
            heartbeatThread.start();
        }
    }

    /** 停止心跳包线程 */
    public void stopHeartThread() {
        if (heartbeatThread != null) {
            heartbeatThread.setAlive(false);
            // The interrupt cuts the 3-second sleep short. The exception is only printed, so the
            // thread still finishes that polling pass and then exits when it sees the cleared
            // flag.
            heartbeatThread.interrupt();
            heartbeatThread = null;
        }
    }

    /** 移除心跳包设备 */
    public void removedeviceThread() {
        if (heartbeatThread != null
                && DevTopicManager.getInstance().getAllHeartThread().size() == 0) {
            // Without an interrupt, the thread ends only after its current sleep and one more
            // pass.
            heartbeatThread.setAlive(false);
            heartbeatThread = null;
        }
    }

    /**
     * mqtt建立后需要定时发送心跳包， 1分钟一次，但如果一直没有操作就不需要发送心跳.
     *
     * <p>所有需要统一管理MQTT的心跳包
     */
    public class heartbeatThread extends Thread {
        private int count;
        private boolean bLive;
        private static final long HEART_SLEEP = 3000;
        private static final long HEART_TIME = 60 * 1000;

        heartbeatThread() {
            init();
        }

        /** 初始化参数 */
        public void init() {
            setCount(0);
            setAlive(true);
        }

        /** 设置心跳包的轮询次数 */
        public void setCount(int count) {
            this.count = count;
        }

        /**
         * 设置线程是否继续运行
         *
         * @param bLive
         */
        public void setAlive(boolean bLive) {
            this.bLive = bLive;
        }

        @Override
        public void run() {
            while (bLive) {
                try {
                    sleep(HEART_SLEEP);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 为了管理多个设备心跳，所有进行轮询处理
                for (HeartThread heartThread : DevTopicManager.getInstance().getAllHeartThread()) {
                    long time = System.currentTimeMillis();
                    long lastTime = heartThread.getLastTime();
                    // A lastTime of 0 means the entry has not been timed yet, so it is stamped and
                    // nothing is sent. For example, if it is stamped at t, the first keepalive
                    // goes out on the first pass after t+60s, which is about 60 to 63 seconds
                    // later.
                    if (lastTime == 0) {
                        heartThread.setLastTime(time);
                    } else {
                        // 上次更新时间和当前时间大于1分钟就会轮询发送心跳
                        if (time - lastTime > HEART_TIME) {
                            MqttRequest.deviceKeepalive(
                                    "keepalive",
                                    heartThread.getSessionid(),
                                    heartThread.getSubscibeTopic(),
                                    heartThread.getPublishTopic(),
                                    heartThread.getDeviceid());
                            heartThread.setLastTime(time);
                            // The break ends the pass after one keepalive, so when several devices
                            // are due, each 3-second pass serves only one of them.
                            break;
                        }
                    }
                }
            }
        }
    }
}
