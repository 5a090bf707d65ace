package host;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.inewcam.ieaglecam.gzcloud.G711Engine;

import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the stand-in cameras stream over P2P (see {@link Camera}, {@link ShadowNetCore}), and the
 * phone's picture and sound hardware that the streams end in.
 * <ul>
 * <li>{@code CameraStream.install()} (each test; idempotent) makes every camera answer:
 * 130 live ({@code vlive -act set -speed <type> -audio 1}: reply 0x0082, then H.264 on channel
 * 0x0884 and audio 0x08C4, 15 frames/s, until 134), 134 stop (0x0086), 258 talk (0x0102),
 * 842 replay from a time of an SD-card recording (0x034A result 0, then H.264 on 0x0B4C, a time
 * header 65535 {@code var time="yyyyMMddHHmmss";} before each frame, audio 0x0B5A; result 3330
 * when no recording is there), 846 stop (0x034E), 848 pause, 850 continue, and the 1218
 * {@code getrecordname} {starttime, endtime} with the SD-card names starting in that window.</li>
 * <li>The video is a real 2 s 320x180 H.264 clip (test resource host/camera-clip.h264, made
 * with x264, SPS and PPS before each IDR) played in a loop; frame types as the native library
 * reports them: 129 first key frame of a stream, 1 key frame, 0 other. The audio is a tone in
 * G.711 A-law, 40 ms a packet, which the library (played here) decodes to 16-bit PCM before it
 * hands it to the app.</li>
 * <li>SD card: {@code recording(camera, "yyyyMMddHHmmss", seconds)} adds a recording (name =
 * start + end "mmss", within the hour, as the app's TimeTrackBar reads it).</li>
 * <li>Hardware: the phone's video decoder counts the access units it got ({@link #decoded},
 * {@link #decodedKeyFrames}); the speaker counts the PCM bytes played ({@link #played}); the
 * camera counts the talk bytes it heard from the phone ({@link #heard}, fed by NMTalkData).
 * {@code showVideo(activity)} is the screen compositor: each TextureView on screen gets its
 * SurfaceTexture and its listener is told (Robolectric does not render TextureViews).</li>
 * </ul>
 */
public class CameraStream {
    static final int LIVE_VIDEO = 0x0884, LIVE_AUDIO = 0x08C4, REPLAY_VIDEO = 0x0B4C, REPLAY_AUDIO = 0x0B5A;
    static final int FPS = 15, AUDIO_MS = 40;

    public static final AtomicInteger decoded = new AtomicInteger(), decodedKeyFrames = new AtomicInteger();
    public static final AtomicLong played = new AtomicLong();
    private static final Map<String, AtomicLong> heard = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> talking = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> sdCards = new ConcurrentHashMap<>();
    private static final Map<Integer, Stream> live = new ConcurrentHashMap<>(), replay = new ConcurrentHashMap<>();
    static List<byte[]> clip;
    static byte[] tone;

    public static synchronized void install() {
        decoded.set(0);
        decodedKeyFrames.set(0);
        played.set(0);
        heard.clear();
        talking.clear();
        sdCards.clear();
        // The decoder registered here only counts the access units it is fed and writes nothing
        // into the output buffer, unlike a real AVC decoder, which fills that buffer with the
        // decoded picture.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(512 * 1024, 512 * 1024,
                (in, out) -> {
                    byte[] au = new byte[in.remaining()];
                    in.get(au);
                    decoded.incrementAndGet();
                    if (hasNal(au, 5)) decodedKeyFrames.incrementAndGet();
                }));
        ShadowAudioTrack.addAudioDataListener((AudioTrack track, byte[] data, AudioFormat format) -> played.addAndGet(data.length));
        if (clip == null) {
            clip = loadClip();
            tone = toneAlaw();
        }
        ShadowNetCore.on(130, (s, body) -> {
            s.reply(0x0082, "var result=\"0\";");
            start(live, new Stream(s, false, System.currentTimeMillis(), Long.MAX_VALUE));
        });
        ShadowNetCore.on(134, (s, body) -> {
            stop(live, s);
            s.reply(0x0086, "var result=\"0\";");
        });
        ShadowNetCore.on(258, (s, body) -> {
            talking.put(s.camera.id, "1".equals(ShadowNetCore.arg(body, "speech")));
            s.reply(0x0102, "var result=\"0\";");
        });
        ShadowNetCore.on(842, (s, body) -> {
            String at = ShadowNetCore.arg(body, "year") + two(body, "month") + two(body, "day")
                    + two(body, "hour") + two(body, "min") + two(body, "sec");
            long[] span = find(s.camera.id, at);
            if (span == null) {
                s.reply(0x034A, "var result=\"3330\";");
                return;
            }
            s.reply(0x034A, "var result=\"0\";");
            start(replay, new Stream(s, true, span[0], span[1]));
        });
        ShadowNetCore.on(846, (s, body) -> {
            stop(replay, s);
            s.reply(0x034E, "var result=\"0\";");
        });
        ShadowNetCore.on(848, (s, body) -> {
            Stream r = replay.get(s.handle);
            if (r != null) r.paused = true;
        });
        ShadowNetCore.on(850, (s, body) -> {
            Stream r = replay.get(s.handle);
            if (r != null) r.paused = false;
        });
        Camera.on("getrecordname", (c, data, out) -> {
            String from = data.has("starttime") ? data.get("starttime").getAsString() : "";
            String to = data.has("endtime") ? data.get("endtime").getAsString() : "";
            JsonArray names = new JsonArray();
            for (String name : sdCard(c.id)) {
                String start = name.substring(0, 14);
                if (start.compareTo(from) >= 0 && start.compareTo(to) < 0) {
                    JsonObject o = new JsonObject();
                    o.addProperty("filename", name);
                    names.add(o);
                }
            }
            out.add("recordname", names);
            return 200;
        });
    }

    /** An SD-card recording of the camera from start (yyyyMMddHHmmss), seconds long (kept in its hour). */
    public static void recording(Camera camera, String start, int seconds) {
        String name = start + endMmss(start, seconds);
        List<String> list = sdCard(camera.id);
        list.add(name);
        Collections.sort(list);
    }

    /** The end "mmss" of a recording from start (yyyyMMddHHmmss), seconds long, kept in its hour. */
    static String endMmss(String start, int seconds) {
        int end = Math.min(3599, Integer.parseInt(start.substring(10, 12)) * 60 + Integer.parseInt(start.substring(12, 14)) + seconds);
        return String.format(Locale.US, "%02d%02d", end / 60, end % 60);
    }

    /** The frame type as the native library reports it: 129 first key frame of a stream, 1 key frame, 0 other. */
    static int frameType(int frame, byte[] au) {
        return frame == 0 ? 129 : hasNal(au, 5) ? 1 : 0;
    }

    /** True while the camera's talk (258 speech 1) is open. */
    public static boolean talking(Camera camera) {
        return Boolean.TRUE.equals(talking.get(camera.id));
    }

    /** Talk audio bytes the camera got from the phone. */
    public static long heard(Camera camera) {
        AtomicLong n = heard.get(camera.id);
        return n == null ? 0 : n.get();
    }

    /** NMTalkData: the phone's microphone audio reached the camera. */
    static void talkData(ShadowNetCore.Session s, int len) {
        heard.computeIfAbsent(s.camera.id, k -> new AtomicLong()).addAndGet(len);
    }

    /** The compositor: every TextureView of the activity without a surface gets one, and its listener hears of it. */
    public static void showVideo(Activity activity) {
        if (activity != null) showVideo(activity.getWindow().getDecorView());
    }

    private static void showVideo(View v) {
        if (v instanceof TextureView) {
            TextureView tv = (TextureView) v;
            // Every TextureView found in the tree gets a surface here, even one that is hidden or
            // has no size, unlike Android, where a TextureView gets its SurfaceTexture only when
            // it is drawn in a hardware-accelerated window.
            if (!tv.isAvailable()) {
                SurfaceTexture st = new SurfaceTexture(0);
                tv.setSurfaceTexture(st);
                if (tv.getSurfaceTextureListener() != null) {
                    // The listener is given at least 320x180, so a view not yet laid out still
                    // reports a usable size, unlike Android, which passes the view's own width and
                    // height.
                    tv.getSurfaceTextureListener().onSurfaceTextureAvailable(st, Math.max(tv.getWidth(), 320), Math.max(tv.getHeight(), 180));
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) showVideo(((ViewGroup) v).getChildAt(i));
        }
    }

    private static List<String> sdCard(String id) {
        return sdCards.computeIfAbsent(id, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static String two(String body, String name) {
        String v = ShadowNetCore.arg(body, name);
        return v.length() == 1 ? "0" + v : v;
    }

    /** [start, end] in ms of the recording holding at (yyyyMMddHHmmss), from at; else the next one that day; else null. */
    private static long[] find(String id, String at) {
        synchronized (sdCard(id)) {
            for (String name : sdCard(id)) {
                String end = name.substring(0, 10) + name.substring(14, 18);
                if (end.compareTo(at) > 0 && name.substring(0, 8).equals(at.substring(0, 8))) {
                    String from = name.substring(0, 14).compareTo(at) > 0 ? name.substring(0, 14) : at;
                    return new long[]{millis(from), millis(end)};
                }
            }
        }
        return null;
    }

    static long millis(String yyyyMMddHHmmss) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(yyyyMMddHHmmss).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(yyyyMMddHHmmss);
        }
    }

    private static void start(Map<Integer, Stream> streams, Stream stream) {
        Stream old = streams.put(stream.session.handle, stream);
        if (old != null) old.stopped = true;
        Thread t = new Thread(stream, "camera-" + stream.session.camera.id + (stream.replay ? "-replay" : "-live"));
        t.setDaemon(true);
        t.start();
    }

    private static void stop(Map<Integer, Stream> streams, ShadowNetCore.Session s) {
        Stream old = streams.remove(s.handle);
        if (old != null) old.stopped = true;
    }

    /** One stream of a session: the clip in a loop, 15 frames/s, audio every 40 ms, from time `from` up to `until` (ms). */
    static class Stream implements Runnable {
        final ShadowNetCore.Session session;
        final boolean replay;
        final long from, until;
        volatile boolean stopped, paused;

        Stream(ShadowNetCore.Session session, boolean replay, long from, long until) {
            this.session = session;
            this.replay = replay;
            this.from = from;
            this.until = until;
        }

        @Override
        public void run() {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            G711Engine g711 = G711Engine.getG711Engine();
            int frame = 0, packet = 0;
            long clock = 0; // stream time in ms (stands still while paused)
            long last = System.currentTimeMillis();
            while (!stopped && session.camera.isOnline() && ShadowNetCore.sessionsOf(session.camera.id).contains(session)) {
                long now = System.currentTimeMillis();
                if (!paused) clock += now - last;
                last = now;
                while (!paused && frame * 1000L / FPS <= clock) {
                    long time = from + frame * 1000L / FPS;
                    if (time > until) return;
                    byte[] au = clip.get(frame % clip.size());
                    int type = frameType(frame, au);
                    if (replay) session.reply(65535, "var time=\"" + fmt.format(new Date(time)) + "\";");
                    session.frame(replay ? REPLAY_VIDEO : LIVE_VIDEO, au, type, time);
                    frame++;
                }
                while (!paused && packet * (long) AUDIO_MS <= clock) {
                    session.reply(replay ? REPLAY_AUDIO : LIVE_AUDIO, g711.alaw2pcm(tone, tone.length));
                    packet++;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** The clip's access units (Annex-B, a new unit at SPS or at a slice not after SPS/PPS). */
    private static List<byte[]> loadClip() {
        byte[] d;
        try (InputStream in = CameraStream.class.getResourceAsStream("/host/camera-clip.h264")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            d = out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException("no test clip host/camera-clip.h264", e);
        }
        List<byte[]> units = new ArrayList<>();
        int unitStart = 0;
        boolean header = false;
        for (int i = 0; i + 4 < d.length; i++) {
            if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 0 && d[i + 3] == 1) {
                int type = d[i + 4] & 0x1F;
                boolean begins = type == 7 || ((type == 1 || type == 5) && !header);
                if (begins && i > unitStart) {
                    units.add(java.util.Arrays.copyOfRange(d, unitStart, i));
                    unitStart = i;
                }
                header = type == 7 || type == 8;
            }
        }
        units.add(java.util.Arrays.copyOfRange(d, unitStart, d.length));
        return units;
    }

    static boolean hasNal(byte[] au, int nalType) {
        for (int i = 0; i + 3 < au.length; i++) {
            if (au[i] == 0 && au[i + 1] == 0 && au[i + 2] == 1 && (au[i + 3] & 0x1F) == nalType) return true;
        }
        return false;
    }

    /** 40 ms of a 440 Hz tone at 8 kHz in G.711 A-law. */
    private static byte[] toneAlaw() {
        byte[] out = new byte[8 * AUDIO_MS];
        for (int i = 0; i < out.length; i++) {
            out[i] = linearToAlaw((int) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        return out;
    }

    private static byte linearToAlaw(int pcm) {
        int sign = pcm >= 0 ? 0x80 : 0;
        int v = Math.min(Math.abs(pcm), 32635);
        int exp = 7;
        for (int mask = 0x4000; (v & mask) == 0 && exp > 0; mask >>= 1) exp--;
        int mant = exp == 0 ? (v >> 4) & 0x0F : (v >> (exp + 3)) & 0x0F;
        return (byte) ((sign | (exp << 4) | mant) ^ 0x55);
    }
}
