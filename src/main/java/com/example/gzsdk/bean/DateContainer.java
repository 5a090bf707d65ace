/*
 * Holds the queues that producer and consumer threads share: video frames, header byte arrays and
 * audio chunks, each with a separate _rec queue used for recording. ConcurrentLinkedQueue lets
 * threads add and poll without outside locking. In the code shown, TalkLoud drains audio, and its
 * PlaybackThread moves chunks from audio_rec into audio.
 */
package com.example.gzsdk.bean;

import com.example.gzsdk.video.Frame;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DateContainer {

    String TAG = "DateContainer";
    //生产者消费者队列
    public ConcurrentLinkedQueue<Frame> frame_video = new ConcurrentLinkedQueue<>();

    //录像 录音
    public ConcurrentLinkedQueue<Frame> frame_video_rec = new ConcurrentLinkedQueue<>();

    public ConcurrentLinkedQueue<byte[]> frames_head = new ConcurrentLinkedQueue<>();

    public ConcurrentLinkedQueue<byte[]> frames_head_rec = new ConcurrentLinkedQueue<>();

    public ConcurrentLinkedQueue<byte[]> audio = new ConcurrentLinkedQueue<>();

    public ConcurrentLinkedQueue<byte[]> audio_rec = new ConcurrentLinkedQueue<>();

    /**
     * Empties all six queues one after another, so a producer can add to a queue that has already
     * been cleared before the method returns.
     */
    public void clear() {
        frame_video.clear();
        frame_video_rec.clear();
        frames_head.clear();
        frames_head_rec.clear();
        audio.clear();
        audio_rec.clear();
    }
}
