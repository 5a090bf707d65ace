package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the IP cameras, which are devices and not here. The app reaches them over P2P
 * through com.seldeto.api.NetCore, whose native library is played by {@link ShadowNetCore}.
 *
 * <h3>API for tests and other stand-ins</h3>
 * <ul>
 * <li>{@code Camera.add(id, password, battery)} makes a camera reachable over P2P (online), and
 * {@code Camera.get(id)} finds it. The app logs in to every camera with the password
 * {@link #APP_PASSWORD} (GzUtils sends that placeholder), so a camera with another password
 * refuses the app. {@code CloudServer.start()} empties the registry (a new run); the cloud
 * server's bindcamera only knows ids that are cameras here (model 1 for battery ones).</li>
 * <li>{@code setOnline(false)} takes a camera off the network: open sessions end (the app gets
 * message 0xf000), connects fail, the server's list shows it offline; {@code setOnline(true)}
 * brings it back (the app reconnects by itself).</li>
 * <li>Settings: a JSON store of sections. A 1218 command {@code getX} answers section X,
 * {@code setX} merges the request's data into section X (getimagparam/setimagparam share
 * "imagparam"). {@code section(X)} reads a section (a copy), {@code put(X, key, value)} writes
 * one value. Defaults: deviceinfo {name, model G7 (mains) / B1 (battery)}, batteryinfo
 * {batvalue, batstate} (battery cameras only; mains cameras answer getbatteryinfo with 404),
 * devicecab, imagparam, sdcardparam, wifiinfo, currenttime, motiondetectparam. getsysteminfo is
 * put together from them; modifyuserinfo {username admin, password} changes the camera's password.
 * An unknown get answers statuscode 404.</li>
 * <li>Commands with their own logic: {@code Camera.on("cmd", (camera, data, out) -> status)}
 * (fill {@code out}, the reply's data, and return the statuscode); it takes precedence over the
 * store. Text commands (NetCore ids other than 68/1218, e.g. 130 live, 842 replay):
 * {@code ShadowNetCore.on(id, (session, body) -> ...)}, answering with
 * {@code session.reply(type, data)} / {@code session.frame(...)}; 386 (snapshot, 0x0982 with
 * {@link #snapshot()}), 578, 754 and 756 are built in.</li>
 * <li>{@code received}: every command the camera got, as "cmdId body" (1218: the JSON text).</li>
 * <li>Pushing from the camera (alarms, streams): {@code send(msgType, data)} and
 * {@code sendFrame(channel, frame, frametype, time)} go to every open session;
 * {@code ShadowNetCore.sessionsOf(id)} gives the sessions themselves.</li>
 * </ul>
 */
public class Camera {
    /** The device password the app sends to every camera (a placeholder in GzUtils). */
    public static final String APP_PASSWORD = "<device-password>";

    /** A 1218 command with its own logic: fills out (the reply's data), returns the statuscode. */
    public interface Command {
        int answer(Camera camera, JsonObject data, JsonObject out);
    }

    private static final Map<String, Camera> cameras = new ConcurrentHashMap<>();
    private static final Map<String, Command> commands = new ConcurrentHashMap<>();

    static {
        on("getsysteminfo", (c, data, out) -> {
            copy(c.store, "wifiinfo", "ssid", out);
            copy(c.store, "sdcardparam", "freespace", out);
            copy(c.store, "sdcardparam", "sdstatus", out);
            copy(c.store, "imagparam", "flip", out);
            copy(c.store, "imagparam", "mirror", out);
            copy(c.store, "deviceinfo", "name", out);
            copy(c.store, "currenttime", "timezone", out);
            return 200;
        });
        // a new password for the admin user, the camera's one password (deviceSetPassword)
        on("modifyuserinfo", (c, data, out) -> {
            if (!data.has("username") || !"admin".equals(data.get("username").getAsString())) return 404;
            c.setPassword(data.get("password").getAsString());
            return 200;
        });
    }

    public final String id;
    public final boolean battery;
    private volatile String password;
    private volatile boolean online = true;
    private final JsonObject store = new JsonObject();
    private byte[] snapshot;
    /** Every command received, "cmdId body", in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private Camera(String id, String password, boolean battery) {
        this.id = id;
        this.password = password;
        this.battery = battery;
        put("deviceinfo", "name", id);
        put("deviceinfo", "model", battery ? "B1" : "G7");
        if (battery) {
            put("batteryinfo", "batvalue", 80);
            put("batteryinfo", "batstate", 0);
        }
        put("devicecab", "levelPtz", 100);
        put("devicecab", "verPtz", 1);
        put("imagparam", "mirror", 0);
        put("imagparam", "flip", 0);
        put("sdcardparam", "sdstatus", 1);
        put("sdcardparam", "freespace", 12000000);
        put("sdcardparam", "totalspace", 30000000);
        put("wifiinfo", "ssid", "HomeWiFi");
        put("currenttime", "timezone", "+00:00"); // the app shows "GMT" + this
        put("motiondetectparam", "enabled", 1);
    }

    /** A camera on the network with the given device id and password. */
    public static Camera add(String id, String password, boolean battery) {
        Camera c = new Camera(id, password, battery);
        cameras.put(id, c);
        return c;
    }

    public static Camera get(String id) {
        return id == null ? null : cameras.get(id);
    }

    static List<Camera> all() {
        return new ArrayList<>(cameras.values());
    }

    /** No camera any more: sessions end, the app's P2P devices of the earlier run are closed. */
    static void reset() {
        ShadowNetCore.reset();
        cameras.clear();
    }

    /** Gives a 1218 command its own logic (replaces an earlier one). */
    public static void on(String cmd, Command command) {
        commands.put(cmd, command);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean on) {
        online = on;
        if (!on) ShadowNetCore.drop(id);
    }

    public String password() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The camera's name (deviceinfo.name). */
    public String name() {
        return section("deviceinfo").get("name").getAsString();
    }

    /** The model text of getdeviceinfo: G7, W1, K6 (mains types 0, 2, 3) or B1 (battery). */
    public String model() {
        return section("deviceinfo").get("model").getAsString();
    }

    /** 1 while motion detection is on (motiondetectparam.enabled), else 0. */
    int motionDetection() {
        JsonObject md = section("motiondetectparam");
        return md.has("enabled") && md.get("enabled").getAsInt() == 1 ? 1 : 0;
    }

    /** A copy of a settings section (empty when there is none). */
    public synchronized JsonObject section(String name) {
        return store.has(name) ? store.getAsJsonObject(name).deepCopy() : new JsonObject();
    }

    /** Writes one value of a section (Number, Boolean, String or JsonElement). */
    public synchronized Camera put(String section, String key, Object value) {
        if (!store.has(section)) store.add(section, new JsonObject());
        JsonObject s = store.getAsJsonObject(section);
        if (value instanceof Number) s.addProperty(key, (Number) value);
        else if (value instanceof Boolean) s.addProperty(key, (Boolean) value);
        else if (value instanceof JsonElement) s.add(key, (JsonElement) value);
        else s.addProperty(key, String.valueOf(value));
        return this;
    }

    /** Answers one JSON command (NetCore 1218) as the camera does: {cmd, statuscode, data, msgid}. */
    String answer(String request) {
        JsonObject req;
        try {
            req = JsonParser.parseString(request).getAsJsonObject();
        } catch (RuntimeException e) {
            return "{\"statuscode\":400}";
        }
        String cmd = req.has("cmd") ? req.get("cmd").getAsString() : "";
        JsonObject data = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
        JsonObject out = new JsonObject();
        int status;
        synchronized (this) {
            Command c = commands.get(cmd);
            if (c != null) {
                status = c.answer(this, data, out);
            } else if (cmd.startsWith("get") && store.has(cmd.substring(3))) {
                out = section(cmd.substring(3));
                status = 200;
            } else if (cmd.startsWith("set") && cmd.length() > 3) {
                String name = cmd.substring(3);
                if (!store.has(name)) store.add(name, new JsonObject());
                merge(store.getAsJsonObject(name), data);
                status = 200;
            } else {
                status = 404;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("cmd", cmd);
        r.addProperty("method", "response");
        if (req.has("msgid")) r.add("msgid", req.get("msgid"));
        r.addProperty("statuscode", status);
        if (out.size() > 0) r.add("data", out);
        return r.toString();
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    private static void copy(JsonObject store, String section, String key, JsonObject out) {
        if (store.has(section) && store.getAsJsonObject(section).has(key)) {
            out.add(key, store.getAsJsonObject(section).get(key).deepCopy());
        }
    }

    /** The camera's current picture: a small JPEG (a colour of its own with its id written on). */
    public synchronized byte[] snapshot() {
        if (snapshot == null) {
            BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x404040 | (id.hashCode() & 0x7F7F7F)));
            g.fillRect(0, 0, 160, 90);
            g.setColor(Color.WHITE);
            g.drawString(id, 8, 50);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            snapshot = out.toByteArray();
        }
        return snapshot;
    }

    /** A message from the camera (e.g. an alarm clip, 0x088A) to every open session. */
    public void send(int msgType, byte[] data) {
        for (ShadowNetCore.Session s : ShadowNetCore.sessionsOf(id)) s.reply(msgType, data);
    }

    /** A video frame from the camera to every open session. */
    public void sendFrame(int channel, byte[] frame, int frametype, long time) {
        for (ShadowNetCore.Session s : ShadowNetCore.sessionsOf(id)) s.frame(channel, frame, frametype, time);
    }
}
