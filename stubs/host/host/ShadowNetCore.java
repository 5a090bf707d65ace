/*
 * Answers the app's NetCore calls from an in-memory registry of cameras rather than a network:
 * NMInit, NMDeInit and NMlogLevel do no native work and return 0, NMConnect2 ignores the handle it
 * is given and opens a fresh session as NMConnect does, and every reply reaches DeviceBean on one
 * daemon thread in the order it was queued.
 */
package host;

import com.example.gzsdk.bean.DeviceBean;
import com.example.gzsdk.utils.P2pDevManager;
import com.seldeto.api.NetCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the native P2P library behind com.seldeto.api.NetCore (libNetCore, libPPCS_API,
 * libVscp), which is not here, and for the network between the phone and the cameras. A session
 * is opened to a {@link Camera} of the registry; commands sent on it are answered by that camera,
 * and the answers are handed to the connecting object (the app's DeviceBean) through its
 * callBack methods on a thread of this library, as the native library's callback thread does.
 */
@Implements(NetCore.class)
public class ShadowNetCore {
    /** PPCS error codes the app may see: no such device / timed out / invalid session. */
    static final int ERR_NOT_ONLINE = -3, ERR_INVALID_SESSION = -11;

    /** One open P2P session: a handle, the camera, and the object that gets the callbacks. */
    public static class Session {
        public final int handle;
        public final Camera camera;
        final Object client;
        /** Set by a refused login: the camera then ignores the session's other commands. */
        volatile boolean refused;

        Session(int handle, Camera camera, Object client) {
            this.handle = handle;
            this.camera = camera;
            this.client = client;
        }

        /** A message (type, data) from the camera, as DeviceBean.callBack(int, byte[]) takes it. */
        public void reply(int msgType, byte[] data) {
            CALLBACK.execute(() -> ((DeviceBean) client).callBack(msgType, data));
        }

        public void reply(int msgType, String text) {
            reply(msgType, text.getBytes(StandardCharsets.UTF_8));
        }

        /** A video frame, as DeviceBean.callBack(channel, frame, frametype, time) takes it. */
        public void frame(int channel, byte[] frame, int frametype, long time) {
            CALLBACK.execute(() -> ((DeviceBean) client).callBack(channel, frame, frametype, time));
        }
    }

    /** What a camera does with a text command (an id other than 68 and 1218). */
    public interface TextCommand {
        void answer(Session session, String body);
    }

    private static final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private static final Map<Integer, TextCommand> textCommands = new ConcurrentHashMap<>();
    private static final AtomicInteger nextHandle = new AtomicInteger();
    /** The library's callback thread: every answer reaches the app from here, in order. */
    private static final ExecutorService CALLBACK = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NetCore-callback");
        t.setDaemon(true);
        return t;
    });

    static {
        // snapshot: the picture itself is the message
        on(386, (s, body) -> s.reply(0x0982, s.camera.snapshot()));
        // motion detection state (DeviceBean reads m1_enable)
        on(578, (s, body) -> s.reply(0x0242, "var m1_enable=\"" + s.camera.motionDetection() + "\";"));
        // activation with the app's server: get / set
        on(754, (s, body) -> s.reply(0x02F2, "var status=\"1\";"));
        on(756, (s, body) -> s.reply(0x02F4, "var result=\"0\";"));
    }

    /** Makes the cameras answer a text command id (e.g. 130 live, 842 replay) with the given code. */
    public static void on(int cmdId, TextCommand command) {
        textCommands.put(cmdId, command);
    }

    /** The open sessions to a camera (those the app has not disconnected). */
    public static List<Session> sessionsOf(String id) {
        List<Session> out = new ArrayList<>();
        for (Session s : sessions.values()) {
            if (s.camera.id.equals(id)) out.add(s);
        }
        return out;
    }

    /** The camera went away: its sessions end and each client is told the peer disconnected. */
    static void drop(String id) {
        for (Session s : sessionsOf(id)) {
            sessions.remove(s.handle);
            s.reply(0xf000, new byte[0]);
        }
    }

    /**
     * A new run of the phone: the app's P2P devices of an earlier run are closed, and no session
     * stays open.
     */
    static void reset() {
        P2pDevManager devices = P2pDevManager.getInstance();
        for (Session s : sessions.values()) {
            if (s.client instanceof DeviceBean) ((DeviceBean) s.client).disconnect();
        }
        sessions.clear();
        for (Camera c : Camera.all()) {
            DeviceBean b = devices.getDevice(c.id);
            if (b != null) b.disconnect();
        }
        devices.clearDeviceList();
    }

    @Implementation
    protected static int NMInit() {
        return 0;
    }

    @Implementation
    protected static int NMDeInit() {
        sessions.clear();
        return 0;
    }

    @Implementation
    protected static int NMlogLevel(int level) {
        return 0;
    }

    @Implementation
    protected static int NMConnect(String id, Object client) {
        Camera camera = Camera.get(id);
        if (camera == null || !camera.isOnline()) return ERR_NOT_ONLINE;
        int handle = nextHandle.getAndIncrement();
        sessions.put(handle, new Session(handle, camera, client));
        return handle;
    }

    @Implementation
    protected static int NMConnect2(String id, int handle, Object client) {
        return NMConnect(id, client);
    }

    @Implementation
    protected static int NMDisConnect(int handle) {
        return sessions.remove(handle) != null ? 0 : ERR_INVALID_SESSION;
    }

    @Implementation
    protected static int NMSendCmd(int handle, int cmdId, String data, int len) {
        Session s = sessions.get(handle);
        if (s == null || !s.camera.isOnline()) return ERR_INVALID_SESSION;
        String body = data == null ? "" : data;
        s.camera.received.add(cmdId + " " + body);
        if (cmdId == 68) {
            // authcfg -act checkuser -name gzroot@u -passwd <pw>: fields check and level
            boolean ok = "gzroot@u".equals(arg(body, "name")) && s.camera.password().equals(arg(body, "passwd"));
            s.refused = !ok;
            s.reply(0x44, ok ? "var check=\"0\"; var level=\"255\";" : "var check=\"257\";");
            return 0;
        }
        if (s.refused) return 0;
        if (cmdId == 1218) {
            s.reply(0x04C2, s.camera.answer(body));
        } else {
            TextCommand c = textCommands.get(cmdId);
            if (c != null) c.answer(s, body);
        }
        return 0;
    }

    @Implementation
    protected static int NMTalkData(int handle, int channel, byte[] data, int len) {
        Session s = sessions.get(handle);
        if (s != null) CameraStream.talkData(s, len);
        return s == null ? ERR_INVALID_SESSION : len;
    }

    /** The value after "-name " in a command line, or "" when absent. */
    static String arg(String body, String name) {
        Matcher m = Pattern.compile("-" + name + " (\\S*)").matcher(body);
        return m.find() ? m.group(1) : "";
    }
}
