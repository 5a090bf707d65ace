package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the vendor's cloud server, which is not to be had here. It is a real MQTT broker
 * (moquette) on 127.0.0.1:1883 that takes the app's user and password, plus a responder that keeps
 * accounts, verification codes, cameras, shares and link points in memory and answers each request
 * on the request's srctopic, computed from the request. A verification code is printed where a
 * text message or mail would go.
 */
public class CloudServer {
    public static final String MAIN = "minimal/mainserver/pullmsg";
    public static final String REGISTER = "minimal/registerserver/pullmsg";
    private static CloudServer running;

    static class Account {
        String password, nickname = "", customimage = "", countrycode = "";
        String sessionid, topic;
    }

    static class Camera {
        String id, name, owner;
        int model;
        final List<String> shares = new ArrayList<>();
    }

    final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<String, String> codes = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<String, Camera> cameras = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<String, String> linkpoints = new LinkedHashMap<>();
    private final Random random = new Random();
    private Server broker;
    private MqttClient client;

    /** Starts the broker and the responder once per process, with empty records. */
    public static synchronized CloudServer start() throws Exception {
        if (running == null) {
            running = new CloudServer();
            running.open();
        }
        running.reset();
        return running;
    }

    void reset() {
        accounts.clear();
        codes.clear();
        cameras.clear();
        linkpoints.clear();
        linkpoints.put(UUID.randomUUID().toString(), "Region one");
        linkpoints.put(UUID.randomUUID().toString(), "Region two");
    }

    private void open() throws Exception {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "1883");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(p), Collections.emptyList(), null,
                (clientId, user, pwd) -> "admin".equals(user) && pwd != null
                        && "password".equals(new String(pwd, StandardCharsets.UTF_8)), null);
        client = new MqttClient("tcp://127.0.0.1:1883", "cloud-server", new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setUserName("admin");
        o.setPassword("password".toCharArray());
        o.setAutomaticReconnect(true);
        client.connect(o);
        client.subscribe(new String[]{MAIN, REGISTER}, new int[]{0, 0},
                new org.eclipse.paho.client.mqttv3.IMqttMessageListener[]{this::receive, this::receive});
    }

    private void receive(String topic, org.eclipse.paho.client.mqttv3.MqttMessage m) {
        try {
            JsonObject req = JsonParser.parseString(new String(m.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject reply = answer(req);
            if (reply != null && req.has("srctopic")) publish(str(req, "srctopic"), reply);
        } catch (Exception e) {
            System.out.println("[cloud] bad request: " + e);
        }
    }

    void publish(String topic, JsonObject msg) throws Exception {
        client.publish(topic, msg.toString().getBytes(StandardCharsets.UTF_8), 0, false);
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private JsonObject reply(JsonObject req, int status, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("cmd", str(req, "cmd"));
        r.addProperty("method", "response");
        r.addProperty("msgid", str(req, "msgid"));
        r.addProperty("statuscode", status);
        if (data != null) r.add("data", data);
        return r;
    }

    /** The user of a session, or null when the session is not the user's current one. */
    private String user(JsonObject req) {
        String sid = str(req, "sessionid");
        synchronized (accounts) {
            for (Map.Entry<String, Account> e : accounts.entrySet()) {
                if (sid.equals(e.getValue().sessionid)) return e.getKey();
            }
        }
        return null;
    }

    JsonObject answer(JsonObject req) throws Exception {
        String cmd = str(req, "cmd");
        JsonObject d = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
        String name = str(d, "username");
        Account a = accounts.get(name);
        JsonObject out = new JsonObject();
        switch (cmd) {
            case "getregistrationcode":
            case "getresetpasswordcode":
            case "getupdateaccountcode": {
                boolean exists = a != null;
                if (cmd.equals("getresetpasswordcode") ? !exists : exists) {
                    return reply(req, exists ? 407 : 404, null);
                }
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(name, code);
                System.out.println("[cloud] verification code for " + name + ": " + code);
                return reply(req, 200, null);
            }
            case "registration":
            case "resetpassword": {
                if (!str(d, "registrationcode").equals(codes.get(name))) return reply(req, 406, null);
                if (cmd.equals("registration") == (a != null)) return reply(req, a != null ? 407 : 404, null);
                codes.remove(name);
                if (a == null) accounts.put(name, a = new Account());
                a.password = str(d, "password");
                return reply(req, 200, null);
            }
            case "modifyuserbindemail": {
                String old = str(d, "oldusername");
                if (!str(d, "registrationcode").equals(codes.get(name))) return reply(req, 406, null);
                if (a != null) return reply(req, 407, null);
                Account moved = accounts.remove(old);
                if (moved == null) return reply(req, 404, null);
                codes.remove(name);
                moved.sessionid = null;
                accounts.put(name, moved);
                synchronized (cameras) {
                    for (Camera c : cameras.values()) {
                        if (old.equals(c.owner)) c.owner = name;
                        Collections.replaceAll(c.shares, old, name);
                    }
                }
                return reply(req, 200, null);
            }
            case "loginmainserver": {
                if (a == null) return reply(req, 404, null);
                if (!a.password.equals(str(d, "password"))) return reply(req, 402, null);
                if (a.sessionid != null && a.topic != null && !a.topic.equals(str(req, "srctopic"))) {
                    // the account logged in elsewhere: the earlier session is told it is offline
                    JsonObject kick = new JsonObject();
                    kick.addProperty("cmd", "notifyoffline");
                    kick.addProperty("msgid", "notifyoffline");
                    kick.addProperty("statuscode", 401);
                    publish(a.topic, kick);
                }
                a.sessionid = UUID.randomUUID().toString();
                a.topic = str(req, "srctopic");
                out.addProperty("sessionid", a.sessionid);
                return reply(req, 200, out);
            }
            default:
                break;
        }
        // requests of a logged-in user
        String u = user(req);
        if (u == null && cmd.equals("login")) return deviceLogin(req);
        if (u == null && cmd.equals("keepalive")) return device(req, 200);
        if (u == null && cmd.equals("loginout")) return null;
        if (u == null) return reply(req, 401, null);
        a = accounts.get(u);
        switch (cmd) {
            case "loginoutmainserver":
                a.sessionid = null;
                return reply(req, 200, null);
            case "getuserinfofromusername":
                out.addProperty("username", u);
                out.addProperty("nickname", a.nickname);
                out.addProperty("customimage", a.customimage);
                return reply(req, 200, out);
            case "setuserinfofromusername":
                if (d.has("nickname")) a.nickname = str(d, "nickname");
                if (d.has("customimage")) a.customimage = str(d, "customimage");
                return reply(req, 200, null);
            case "modifyusrpasswd":
                if (!a.password.equals(str(d, "oldpassword"))) return reply(req, 402, null);
                a.password = str(d, "newpassword");
                return reply(req, 200, null);
            case "getlinkpointlist": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> e : linkpoints.entrySet()) {
                    JsonObject l = new JsonObject();
                    l.addProperty("uuid", e.getKey());
                    l.addProperty("location", e.getValue());
                    l.addProperty("linkpoint", "127.0.0.1");
                    list.add(l);
                }
                out.add("linkpointlist", list);
                return reply(req, 200, out);
            }
            case "modifylinkpoint":
                return reply(req, linkpoints.containsKey(str(d, "uuid")) && cameras.containsKey(str(d, "cameraid")) ? 200 : 404, null);
            case "getcamerainfolistfromuser":
                out.add("camerainfolist", cameraList(u));
                return reply(req, 200, out);
            case "bindcamera": {
                String id = str(d, "cameraid");
                Camera c = cameras.get(id);
                if (c != null && c.owner != null && !c.owner.equals(u)) {
                    out.addProperty("user", c.owner);
                    return reply(req, 408, out);
                }
                if (c == null) cameras.put(id, c = new Camera());
                c.id = id;
                c.owner = u;
                if (c.name == null) c.name = id;
                c.model = id.contains("BM1A3") ? 1 : 0;
                return reply(req, 200, null);
            }
            case "unbindcamera": {
                Camera c = cameras.get(str(d, "cameraid"));
                if (c == null || !u.equals(c.owner)) return reply(req, 404, null);
                c.owner = null;
                c.shares.clear();
                return reply(req, 200, null);
            }
            case "shareuserunbindcamera": {
                Camera c = cameras.get(str(d, "cameraid"));
                return reply(req, c != null && c.shares.remove(str(d, "shareusername")) ? 200 : 404, null);
            }
            default:
                return reply(req, 404, null);
        }
    }

    private JsonArray cameraList(String u) {
        JsonArray list = new JsonArray();
        synchronized (cameras) {
            for (Camera c : cameras.values()) {
                boolean own = u.equals(c.owner);
                if (!own && !c.shares.contains(u)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("cameraid", c.id);
                o.addProperty("cameraname", c.name);
                o.addProperty("devicemodel", c.model);
                o.addProperty("own", own ? 1 : 0);
                o.addProperty("push", 1);
                o.addProperty("newMessage", 0);
                o.addProperty("isline", 1);
                o.addProperty("payeffecttime", 0);
                o.addProperty("username", c.owner);
                JsonArray shares = new JsonArray();
                for (String s : c.shares) {
                    JsonObject so = new JsonObject();
                    so.addProperty("username", s);
                    shares.add(so);
                }
                o.add("shareuserlist", shares);
                list.add(o);
            }
        }
        return list;
    }

    /** The device session: the server logs in to the camera on the app's behalf. */
    private JsonObject deviceLogin(JsonObject req) {
        Camera c = cameras.get(str(req, "cameraid"));
        if (c == null) return device(req, 404);
        JsonObject r = device(req, 200);
        JsonObject data = new JsonObject();
        data.addProperty("sessionid", UUID.randomUUID().toString());
        data.addProperty("name", c.name);
        r.add("data", data);
        return r;
    }

    private JsonObject device(JsonObject req, int status) {
        JsonObject r = new JsonObject();
        r.addProperty("cmd", str(req, "cmd"));
        r.addProperty("method", "response");
        r.addProperty("msgid", str(req, "msgid"));
        r.addProperty("status", status);
        return r;
    }

    /** The last code "sent" to an account, as a person reads it from a message. */
    public String code(String user) {
        return codes.get(user);
    }
}
