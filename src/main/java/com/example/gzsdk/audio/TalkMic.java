/*
 * Captures 8 kHz mono 16-bit audio from the VOICE_COMMUNICATION source and sends it, in 320-byte
 * frames, to the P2P device whose id was given. The constructor builds the AudioRecord and
 * attaches an AcousticEchoCanceler to its session when the platform offers one. startRecord starts
 * capture, checks a first read and the recording state, then submits this Runnable to
 * ThreadManager. run reads one frame about every 20 ms and sends it with NetCore.NMTalkData;
 * stopRecord clears the loop flag and releases the recorder under the same lock that guards each
 * read.
 */
package com.example.gzsdk.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

import com.example.gzsdk.utils.P2pDevManager;
import com.example.gzsdk.utils.ThreadManager;
import com.sytalia.gzcamera.Utils.Utils;
import com.seldeto.api.NetCore;

import java.io.FileOutputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TalkMic implements Runnable {
    /**
     * Data type code passed with every frame to NetCore.NMTalkData.
     */
    public static final int TALK_DATA_TRANS = 2308;
    FileOutputStream fos_Stream1;
    private Lock lock;
    private boolean bStart = false;
    private boolean bThread = false;
    private AudioRecord mAudioRecord;
    /**
     * 320 bytes is 160 samples of 16 bits, which is 20 ms at 8000 Hz and matches the 20 ms sleep
     * in run.
     */
    private int framesize = 320;
    private byte[] audioData = new byte[framesize];
    private String id;
    /**
     * Only stored and returned; the capture path does not read it.
     */
    private int micDB = 1;

    String Tag = "TalkMic";
    /**
     * run skips reading while this is false; startRecord sets it after submitting the thread.
     */
    public boolean inputframe = false;
    private AcousticEchoCanceler acousticEchoCanceler;
    /**
     * Session of the current recorder, or -1 after unInitRecorder.
     */
    public int audioSessionId = -1;

    public TalkMic(String did) {
        this.id = did;
        lock = new ReentrantLock();
        initRecorder();
    }

    public void initRecorder() {
        if (mAudioRecord == null) {
            // The minimum buffer size for this format is used as the recorder buffer.
            int maxjitter = AudioRecord.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, maxjitter);
            // Saved so initAEC can bind the echo canceler to this recorder's session.
            audioSessionId = mAudioRecord.getAudioSessionId();
        }

        getInitAEC();
    }

    public void getInitAEC() {

        initAEC();
    }

    /**
     * Returns false if the trial read yields no data, if the state is not RECORDING (the recorder
     * is then released and nulled), or on any exception; returns true once the read thread is
     * submitted.
     */
    public Boolean startRecord() {
        //rebuild audiorecord
        try {
            // A new recorder is built only when the reference is null, which unInitRecorder
            // ensures after a stop.
            if (mAudioRecord == null) {
                int maxjitter = AudioRecord.getMinBufferSize(8000,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, maxjitter);
                audioSessionId = mAudioRecord.getAudioSessionId();
            }
            mAudioRecord.startRecording();
            // This trial frame checks that the microphone delivers data and is never sent.
            int value = mAudioRecord.read(audioData, 0, framesize);
            Utils.log(1, Tag, "start() value = " + value);
            if (value <= 0) {
                return false;
            }
            int isOk = mAudioRecord.getRecordingState();
            Utils.log(1, Tag, "start() isOk = " + isOk);
            if (isOk != AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.release();
                mAudioRecord = null;
                return false;
            } else {
                // The flag must be set before execute so the loop in run does not exit at once.
                bThread = true;
                ThreadManager.getInstance().execute(this);
                inputframe = true;
            }
            return true;
        } catch (Exception e) {
            Utils.log(4, Tag, "start() error");
            for (int i = 0; i < e.getStackTrace().length; i++) {
                Utils.log(4, Tag, "--" + e.getStackTrace()[i].toString());
            }
            return false;
        }
    }

    //aec initialization
    private void initAEC() {
        Log.i("==>", "==========================================AcousticEchoCanceler.isAvailable()=" + AcousticEchoCanceler.isAvailable());
        if (AcousticEchoCanceler.isAvailable()) {
            if (acousticEchoCanceler == null) {
                // create returns null when the effect cannot be made for this session, and that
                // case is only logged.
                acousticEchoCanceler = AcousticEchoCanceler.create(audioSessionId);
                Log.d(Tag, "initAEC: ---->" + acousticEchoCanceler + "\t" + audioSessionId);
                if (acousticEchoCanceler == null) {
                    Log.e(Tag, "initAEC: ----->AcousticEchoCanceler create fail.");
                } else {
                    acousticEchoCanceler.setEnabled(true);
                }
            }
        }
    }

    //aec remove
    public void unInitRecorder() {
        // Drops the canceler and recorder references and resets the session id, so the next
        // initRecorder or startRecord builds a fresh recorder and canceler.
        if (null != acousticEchoCanceler) {
            acousticEchoCanceler.setEnabled(true);
            acousticEchoCanceler = null;
        }

        audioSessionId = -1;
        mAudioRecord = null;
    }

    //线程停止
    public void stopRecord() {
        Utils.log(1, Tag, "====talk mic stopRecord ====");

        if (mAudioRecord == null) return;
        // Cleared before taking the lock so run exits at its next check instead of waiting for
        // another read.
        bThread = false;
        lock.lock();
        mAudioRecord.release();

        // The released recorder is nulled here only when no session id is recorded; otherwise
        // unInitRecorder clears the reference.
        if (audioSessionId == -1) {
            mAudioRecord = null;
        }
        lock.unlock();
    }

    @Override
    public void run() {
        while (bThread) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (!inputframe) continue;

            lock.lock();
            // A null recorder ends the loop, and the lock is released first.
            if (mAudioRecord == null) {
                lock.unlock();
                break;
            }
            int res = mAudioRecord.read(audioData, 0, framesize);
            // A short or failed read ends the thread through return, which skips the final log.
            if (res != framesize) {
                bStart = false;
                lock.unlock();
                return;
            }
            lock.unlock();

            // The device is looked up by id for every frame, so it must stay registered while
            // talking.
            NetCore.NMTalkData(P2pDevManager.getInstance().getDevice(id).getIndex(), TALK_DATA_TRANS, audioData, framesize);
        }
        Utils.log(1, Tag, "====talk thread over");
    }

    public void setMicDb(int db) {
        micDB = db;
    }

    public int getMicDb() {
        return micDB;
    }
}
