/*
 * Plays 8 kHz mono 16-bit PCM chunks from the shared container's audio queue through an
 * AudioTrack. startPlay builds the track if needed, starts it and launches a LoudThread, which
 * waits for a backlog of more than 50 chunks and then drains it, dropping chunks when the backlog
 * grows too large. In play type 3, a PlaybackThread also moves chunks from audio_rec into audio
 * and can pass them to an Mp4Muxer. stopPlay ends both loops, clears the queue and releases the
 * track while holding the object lock that writePlay also takes, so a write and a release never
 * run at once.
 */
package com.example.gzsdk.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.example.gzsdk.bean.DateContainer;
import com.example.gzsdk.utils.Mp4Muxer;

public class TalkLoud {
    public String TAG = "TalkLoud";

    private final int SAMPLING_RATE = 8000;

    private DateContainer container;
    /**
     * Loop flag for LoudThread; the thread sets it true when it starts and stopPlay clears it.
     */
    private volatile boolean playloud = false;

    /**
     * Each startPlay replaces this with a new runner, and an older runner exits at its next check
     * because its loops require loudthread == this.
     */
    private volatile LoudThread loudthread;
    private PlaybackThread playbackThread = null;
    private AudioTrack mAudioTrack;
    /**
     * Gates only the write; LoudThread keeps polling while this is false, so chunks are discarded
     * instead of piling up.
     */
    private boolean isPlayloud = false;

    /**
     * Set by setbLive; while true, LoudThread sleeps 500 ms per check instead of polling.
     */
    private boolean pause = false;
    private int playType;
    /**
     * -1 means no session was supplied, so the track is built without a session id.
     */
    private int audioSessionId = -1;
    private String did;
    /**
     * PlaybackThread muxes only while this is true and did is non-null; stopMuxer clears did,
     * which is what ends muxing.
     */
    private boolean muxering = false;

    public TalkLoud(DateContainer container, int audioSessionId) {
        this.container = container;
        this.audioSessionId = audioSessionId;
    }

    //打开扬声器
    public void startPlay(int playType) {
        this.playType = playType;
        if (mAudioTrack == null) {
            // The smallest buffer the platform accepts for this rate and format is used as the
            // track buffer.
            int minBufferSize = AudioTrack.getMinBufferSize(SAMPLING_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

            if (audioSessionId == -1)
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLING_RATE,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
            else
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLING_RATE,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM, audioSessionId);
        }
        // Called on every startPlay, including when an existing track is reused.
        mAudioTrack.play();

        // Replacing the field retires any previous LoudThread, as described at the field.
        loudthread = new LoudThread();
        new Thread(loudthread).start();

        // play type 3 also feeds the recorded audio queue into playback
        if (playType == 3)
            startPlaybackThread();
    }

    public boolean getIsPlayLoud() {
        return isPlayloud;
    }

    public void setPlayLoud(boolean isPlaysound) {
        this.isPlayloud = isPlaysound;
    }

    /**
     * Does nothing until startPlay has created a LoudThread; true pauses both the playback loop
     * and the record-to-play mover.
     */
    public void setbLive(boolean bLive) {
        if (loudthread != null) {
            pause = bLive;
            if (playbackThread != null) {
                playbackThread.setRecPause(bLive);
            }
        }
    }

    public void stopPlay() {
        // The mover is stopped first so it does not keep refilling audio after the clear below.
        stopPlaybackThread();
        playloud = false;
        container.audio.clear();

        synchronized (this) {
            // Returns early if the track is already released, so repeated stopPlay calls are
            // harmless.
            if (mAudioTrack == null) return;
            mAudioTrack.pause();
            mAudioTrack.flush();
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    private class LoudThread implements Runnable {
        @Override
        public void run() {
            playloud = true;
            pause = false;
            container.audio.clear();
            // Polls without sleeping while 50 or fewer chunks are queued.
            while (playloud && loudthread == this) {
                if (pause) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Playback begins only after more than 50 chunks are buffered, and the inner loop
                // then runs until the queue is empty, so each burst rebuilds this cushion.
                if (container.audio.size() > 50) {
                    while (container.audio.size() > 0 && playloud && loudthread == this) {
                        int size = container.audio.size();
                        // Example: 80 queued chunks, so 25 are dropped, leaving 55, which are then
                        // played one at a time; at 100 or more the whole queue is cleared; exactly
                        // 75 plays normally.
                        if (size > 75 && size < 100) {
                            //掉帧播放
                            for (int i = 0; i < 25; i++) {
                                container.audio.poll();
                            }
                            continue;
                        } else if (size >= 100) {
                            //清空队列
                            container.audio.clear();
                            continue;
                        }
                        byte[] data = container.audio.poll();
                        if (data != null && data.length > 0) {
                            // The chunk is consumed whether or not it is written.
                            if (isPlayloud)
                                writePlay(data);
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized with stopPlay's release block; writes only while the track is PLAYING, and
     * chunks arriving in any other state are dropped.
     */
    private synchronized void writePlay(byte[] data) {
        if (mAudioTrack == null) return;
        if (data == null || data.length <= 0) return;
        if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.write(data, 0, data.length);
        }
    }

    //playthread
    private class PlaybackThread extends Thread {
        /**
         * recBLive keeps the loop running and recBause makes it sleep 500 ms per check; both are
         * set only through the setters below.
         */
        private boolean recBLive;
        private boolean recBause;

        /**
         * Starts unpaused and alive.
         */
        PlaybackThread() {
            init();
        }

        public void init() {
            setRecPause(false);
            setRecAlive(true);
        }

        private void setRecPause(boolean bPause) {
            recBause = bPause;
        }

        private void setRecAlive(boolean bAlive) {
            recBLive = bAlive;
        }

        @Override
        public void run() {
            // Moves at most one chunk every 20 ms, which is about 50 chunks per second.
            while (recBLive) {
                if (recBause) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                try {
                    sleep(20);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                byte[] data = container.audio_rec.poll();
                if (data != null) {
                    container.audio.add(data);
                    // Chunks are muxed only after startMuxer, and only while a did is set.
                    if (muxering && did != null)
                        Mp4Muxer.getInstance(did).putAudio(data);
                }
            }
        }
    }

    /**
     * Only one mover exists at a time; stopPlaybackThread nulls the field so the next type-3
     * startPlay creates a fresh one.
     */
    private void startPlaybackThread() {
        if (playbackThread == null) {
            playbackThread = new PlaybackThread();
            playbackThread.start();
        }
    }

    /**
     * Only signals the loop to end and does not wait for the thread to finish.
     */
    private void stopPlaybackThread() {           //停止音频录放线程
        if (playbackThread != null) {
            playbackThread.setRecAlive(false);
            playbackThread = null;
        }
    }

    public void setMuxerDid(String did) {
        this.did = did;
    }

    /**
     * Has effect only if setMuxerDid was called first.
     */
    public void startMuxer() {
        if (did != null) {
            muxering = true;
        }
    }

    public void stopMuxer() {
        if (did != null) {
            did = null;
        }
    }
}
