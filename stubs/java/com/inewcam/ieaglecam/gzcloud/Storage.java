// Stand-in for the vendor "gzcloud" playback sink, which is not available here: takes the frames a
// CloudService reads from a recording blob and feeds the DeviceBean's playback queues the way the
// device playback does (video -> frame_video_rec with a time header in frames_head_rec, audio ->
// audio_rec as PCM).
// Blob format (big-endian records): 1 byte kind ('V' video, 'A' G.711 A-law audio, 'U' u-law),
// 1 byte frame flags (0x80 key frame, 0x01 config), 8 bytes time (ms since epoch), 4 bytes length,
// then the payload (H.264 access unit or G.711 samples).
package com.inewcam.ieaglecam.gzcloud;

import android.os.Handler;
import android.os.Looper;

import com.example.gzsdk.bean.DateContainer;
import com.example.gzsdk.bean.DeviceBean;
import com.example.gzsdk.video.Frame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

public class Storage {
    private static final int MAX_QUEUED = 200;

    private final DeviceBean deviceBean;
    private final G711Engine g711;
    private final CloudService cloudService;
    private final String containerName;
    private volatile CloudTimeBack handler;
    private volatile ArrayList<String> downLoadList = new ArrayList<>();
    private boolean announce;
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public Storage(DeviceBean deviceBean, G711Engine g711Engine, CloudService cloudService, String containerName) {
        this.deviceBean = deviceBean;
        this.g711 = g711Engine;
        this.cloudService = cloudService;
        this.containerName = containerName;
    }

    public CloudService getCloudService() {
        return cloudService;
    }

    public void setHandler(CloudTimeBack handler) {
        this.handler = handler;
    }

    /** The playlist: blobs played one after the other. */
    public void setDownLoadList(ArrayList<String> list) {
        downLoadList = list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** The blob after name in the download list, or null. */
    String nextBlob(String name) {
        ArrayList<String> list = downLoadList;
        int i = list.indexOf(name);
        return i >= 0 && i + 1 < list.size() ? list.get(i + 1) : null;
    }

    void blobStarted(String name) {
        announce = true;
    }

    /** Drops the frames queued and not yet played. */
    void drop() {
        DateContainer c = deviceBean.getDateContainerr();
        if (c == null) return;
        c.frame_video_rec.clear();
        c.frames_head_rec.clear();
        c.audio_rec.clear();
    }

    /** Queues one record; waits while the player is behind. Returns false if stopped meanwhile. */
    boolean put(int kind, int flags, long timeMs, byte[] data, BooleanSupplier running) throws InterruptedException {
        DateContainer c = deviceBean.getDateContainerr();
        if (c == null) return false;
        while (c.frame_video_rec.size() > MAX_QUEUED) {
            if (!running.getAsBoolean()) return false;
            Thread.sleep(20);
        }
        if (!running.getAsBoolean()) return false;
        if (kind == 'V') {
            String time = fmt.format(new Date(timeMs));
            c.frames_head_rec.add(time.getBytes());
            c.frame_video_rec.add(new Frame(3, data, data.length, timeMs * 1000, flags));
            final CloudTimeBack h = handler;
            if (announce && h != null) {
                new Handler(Looper.getMainLooper()).post(() -> h.sendData(time));
            }
            announce = false;
        } else if (kind == 'A') {
            c.audio_rec.add(g711.alaw2pcm(data, data.length));
        } else if (kind == 'U') {
            c.audio_rec.add(g711.ulaw2pcm(data, data.length));
        }
        return running.getAsBoolean();
    }
}
