package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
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
 * on the request's srctopic, computed from the request; a device session's commands other than
 * login and keepalive go to the camera stand-in, whose answer comes back. A verification code is
 * printed where a text message or mail would go.
 */
public class CloudServer {
    public static final String MAIN = "minimal/mainserver/pullmsg";
    public static final String REGISTER = "minimal/registerserver/pullmsg";
    private static CloudServer running;
    private static FileChannel lock;

    static class Account {
        String password, nickname = "", customimage = "", countrycode = "";
        String sessionid, topic;
    }

    static class Camera {
        String id, name, owner;
        /** uuid of the link point (server) the camera was moved to, null before any move */
        String linkpoint;
        int model;
        long payeffecttime;
        final List<String> shares = new ArrayList<>();
    }

    /** A cloud-storage order; id is the plan's paytype, so buying "the same again" takes it. */
    static class Order {
        String orderid, cameraid, user;
        int id, rectype, coverdays, validitydays, price, orderstate;
        long buytime, payeffecttime;
    }

    /** The cloud-storage plans on sale: paytype, rectype, coverdays, validitydays, price. */
    static final int[][] PLANS = {
            {1, 1, 7, 30, 2}, {2, 1, 7, 90, 5}, {3, 1, 7, 365, 20}, {4, 2, 7, 30, 1},
            {5, 1, 30, 30, 4}, {6, 1, 30, 90, 10}, {7, 1, 30, 365, 40}, {8, 1, 3, 30, 1}};

    final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<String, String> codes = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<String, Camera> cameras = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<String, String> linkpoints = new LinkedHashMap<>();
    /** Device sessions the server holds for the app (sessionid to camera id). */
    final Map<String, String> deviceSessions = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Random random = new Random();
    private final java.util.concurrent.ExecutorService sender = java.util.concurrent.Executors.newSingleThreadExecutor();
    private Server broker;
    private MqttClient client;

    /** Starts the broker and the responder once per process, with empty records. */
    public static synchronized CloudServer start() throws Exception {
        if (running == null) {
            machineLock();
            CloudServer s = new CloudServer();
            s.open();
            running = s;
        }
        running.reset();
        return running;
    }

    /** One test run per machine (broker and web ports): a second run waits here until the first one ends. */
    static synchronized void machineLock() throws java.io.IOException {
        if (lock == null) {
            lock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "gzcamera-cloud.lock"),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            lock.lock();
        }
    }

    /** The running server, as it is. */
    public static CloudServer get() {
        return running;
    }

    void reset() {
        accounts.clear();
        codes.clear();
        cameras.clear();
        orders.clear();
        linkpoints.clear();
        linkpoints.put(UUID.randomUUID().toString(), "Region one");
        linkpoints.put(UUID.randomUUID().toString(), "Region two");
        deviceSessions.clear();
        host.Camera.reset();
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

    /**
     * Sends from the server's own thread: a synchronous publish made on paho's callback thread
     * (inside receive) waits for a completion that only that same thread would deliver.
     */
    void publish(String topic, JsonObject msg) {
        sender.execute(() -> {
            try {
                client.publish(topic, msg.toString().getBytes(StandardCharsets.UTF_8), 0, false);
            } catch (Exception e) {
                System.out.println("[cloud] not sent to " + topic + ": " + e);
            }
        });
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
            // the app sends these three without a session
            case "getlinkpointlist": {
                JsonArray list = new JsonArray();
                for (String uuid : linkpoints.keySet()) list.add(linkpoint(uuid));
                out.add("linkpointlist", list);
                return reply(req, 200, out);
            }
            case "getlinkpoint": {
                Camera c = cameras.get(str(d, "cameraid"));
                if (c == null || c.linkpoint == null) return reply(req, 404, null);
                return reply(req, 200, linkpoint(c.linkpoint));
            }
            case "modifylinkpoint": {
                Camera c = cameras.get(str(d, "cameraid"));
                if (c == null || !linkpoints.containsKey(str(d, "uuid"))) return reply(req, 404, null);
                c.linkpoint = str(d, "uuid");
                return reply(req, 200, null);
            }
            default:
                break;
        }
        // requests of a logged-in user
        String u = user(req);
        if (u == null && cmd.equals("login")) return deviceLogin(req);
        if (u == null && cmd.equals("keepalive")) return keepalive(req);
        if (u == null && cmd.equals("loginout")) return null;
        if (u == null && req.has("cameraid")) return toCamera(req);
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
            case "getcamerainfolistfromuser":
                out.add("camerainfolist", cameraList(u));
                return reply(req, 200, out);
            case "getcamerainfo": {
                // the camera's record, with the key of its cloud recordings (host.BlobStore)
                Camera c = cameras.get(str(d, "cameraid"));
                if (c == null || !(u.equals(c.owner) || c.shares.contains(u))) return reply(req, 404, null);
                host.Camera p2p = host.Camera.get(c.id);
                out.addProperty("cameraid", c.id);
                out.addProperty("devicename", c.name);
                out.addProperty("devicemodel", c.model);
                out.addProperty("deviceonline", p2p != null && p2p.isOnline() ? 1 : 0);
                out.addProperty("payeffecttime", c.payeffecttime);
                out.addProperty("publickey", BlobStore.KEY);
                out.addProperty("accountname", BlobStore.ACCOUNT);
                out.addProperty("endpointsuffix", BlobStore.SUFFIX);
                return reply(req, 200, out);
            }
            case "bindcamera":
            case "addcamera": {
                String id = str(d, "cameraid");
                Camera c = cameras.get(id);
                host.Camera p2p = host.Camera.get(id);
                // only a camera that has come online and reported to the cloud can be bound
                if (p2p == null) return reply(req, 404, null);
                if (c != null && c.owner != null && !c.owner.equals(u)) {
                    out.addProperty("user", c.owner);
                    return reply(req, 408, out);
                }
                if (c == null) cameras.put(id, c = new Camera());
                c.id = id;
                c.owner = u;
                if (c.name == null) c.name = p2p.name();
                c.model = model(p2p);
                return reply(req, 200, null);
            }
            case "setdevicemodel": {
                Camera c = cameras.get(str(d, "cameraid"));
                if (c == null || !u.equals(c.owner)) return reply(req, 404, null);
                c.model = d.get("model").getAsInt();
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
                String share = str(d, "shareusername");
                if (c != null && !u.equals(share) && !u.equals(c.owner)) return reply(req, 403, null);
                return reply(req, c != null && c.shares.remove(share) ? 200 : 404, null);
            }
            case "sharedevice":
            case "deldevshareuser":
            case "getdevshareuserlist": {
                Camera c = cameras.get(str(d, "cameraid"));
                String to = str(d, "touser");
                if (c == null || !u.equals(c.owner)) return reply(req, 404, null);
                if (cmd.equals("sharedevice")) {
                    if (!accounts.containsKey(to) || to.equals(u)) return reply(req, 404, null);
                    if (c.shares.contains(to)) return reply(req, 407, null);
                    c.shares.add(to);
                } else if (cmd.equals("deldevshareuser") && !c.shares.remove(to)) {
                    return reply(req, 404, null);
                }
                out.add("shareuserlist", shareList(c));
                return reply(req, 200, out);
            }
            case "getpayplaninfolist": {
                JsonArray list = new JsonArray();
                for (int[] p : PLANS) {
                    JsonObject o = new JsonObject();
                    o.addProperty("paytype", p[0]);
                    o.addProperty("rectype", p[1]);
                    o.addProperty("coverdays", p[2]);
                    o.addProperty("validitydays", p[3]);
                    o.addProperty("paytypeenabled", 1);
                    o.addProperty("price", p[4]);
                    list.add(o);
                }
                out.add("paylist", list);
                return reply(req, cameras.containsKey(str(d, "cameraid")) ? 200 : 404, out);
            }
            case "submitorder": {
                String orderid = submitOrder(u, str(d, "cameraid"), d.has("paytype") ? d.get("paytype").getAsInt() : 0);
                if (orderid == null) return reply(req, 404, null);
                out.addProperty("orderid", orderid);
                return reply(req, 200, out);
            }
            case "getorderlist": {
                JsonArray list = new JsonArray();
                String cam = str(d, "cameraid");
                synchronized (orders) {
                    for (Order o : orders.values()) {
                        if (u.equals(o.user) && (cam.isEmpty() || cam.equals(o.cameraid))) list.add(order(o, false));
                    }
                }
                out.add("orderlist", list);
                return reply(req, 200, out);
            }
            case "getorderinfo": {
                Order o = orders.get(str(d, "orderid"));
                if (o == null || !u.equals(o.user)) return reply(req, 404, null);
                return reply(req, 200, order(o, true));
            }
            default:
                return reply(req, 404, null);
        }
    }

    /** A link point as the lists give it: uuid, location, the broker's address. */
    private JsonObject linkpoint(String uuid) {
        JsonObject l = new JsonObject();
        l.addProperty("uuid", uuid);
        l.addProperty("location", linkpoints.get(uuid));
        l.addProperty("linkpoint", "127.0.0.1");
        return l;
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
                host.Camera p2p = host.Camera.get(c.id);
                o.addProperty("isline", p2p != null && p2p.isOnline() ? 1 : 0);
                // the list carries the whole days left (a started day counts), not the expiry second
                o.addProperty("payeffecttime", Math.max(0, (c.payeffecttime - System.currentTimeMillis() / 1000 + 86399) / 86400));
                o.addProperty("username", c.owner);
                o.add("shareuserlist", shareList(c));
                list.add(o);
            }
        }
        return list;
    }

    /** The accounts a camera is shared with, as {touser} items. */
    private static JsonArray shareList(Camera c) {
        JsonArray shares = new JsonArray();
        for (String s : c.shares) {
            JsonObject so = new JsonObject();
            so.addProperty("touser", s);
            shares.add(so);
        }
        return shares;
    }

    private static JsonObject order(Order o, boolean detail) {
        JsonObject j = new JsonObject();
        j.addProperty("id", o.id);
        j.addProperty("orderid", o.orderid);
        j.addProperty("cameraid", o.cameraid);
        j.addProperty("rectype", o.rectype);
        j.addProperty("coverrectype", o.coverdays);
        j.addProperty("price", o.price);
        j.addProperty("orderstate", o.orderstate);
        j.addProperty("validitydays", o.validitydays);
        if (detail) {
            j.addProperty("buytime", o.buytime);
            j.addProperty("payeffecttime", o.payeffecttime);
        }
        return j;
    }

    /**
     * A new unpaid order of a plan for a camera the user owns or shares; its orderid, or null when
     * there is no such camera or plan.
     */
    public String submitOrder(String user, String cameraid, int paytype) {
        Camera c = cameras.get(cameraid);
        if (c == null || !(user.equals(c.owner) || c.shares.contains(user))) return null;
        for (int[] p : PLANS) {
            if (p[0] != paytype) continue;
            Order o = new Order();
            o.orderid = String.format("%d%03d", System.currentTimeMillis(), orders.size() % 1000);
            o.user = user;
            o.cameraid = cameraid;
            o.id = p[0];
            o.rectype = p[1];
            o.coverdays = p[2];
            o.validitydays = p[3];
            o.price = p[4];
            o.buytime = System.currentTimeMillis() / 1000;
            orders.put(o.orderid, o);
            return o.orderid;
        }
        return null;
    }

    /**
     * The payment provider's word that an order is paid (billing itself is not rebuilt): the
     * camera's cloud time is extended and the app is told on the order's topic.
     */
    public void markPaid(String orderid) throws Exception {
        Order o = orders.get(orderid);
        Camera c = cameras.get(o.cameraid);
        o.orderstate = 1;
        long from = Math.max(System.currentTimeMillis() / 1000, c.payeffecttime);
        o.payeffecttime = c.payeffecttime = from + o.validitydays * 86400L;
        JsonObject push = new JsonObject();
        push.addProperty("cmd", "pushpayinfo");
        push.addProperty("statuscode", 200);
        publish("minimal/" + orderid + "/pullmsg", push);
    }

    /** The order state as kept: 0 unpaid, 1 paid; -1 when there is no such order. */
    public int orderState(String orderid) {
        Order o = orders.get(orderid);
        return o == null ? -1 : o.orderstate;
    }

    /** The orderids of a user's orders, oldest first. */
    public List<String> orders(String user) {
        List<String> ids = new ArrayList<>();
        synchronized (orders) {
            for (Order o : orders.values()) if (user.equals(o.user)) ids.add(o.orderid);
        }
        return ids;
    }

    /** The device session: the server logs in to the camera on the app's behalf. */
    private JsonObject deviceLogin(JsonObject req) {
        String id = str(req, "cameraid");
        Camera c = cameras.get(id);
        host.Camera p2p = host.Camera.get(id);
        if (c == null || p2p == null || !p2p.isOnline()) return device(req, 404);
        JsonObject d = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
        // the app's user, or the camera's admin user (deviceSetPassword logs in as it with msgid changepw)
        String user = str(d, "username");
        if (!(user.equals("gzroot@u") || user.equals("admin")) || !p2p.password().equals(str(d, "password"))) {
            return device(req, 402);
        }
        JsonObject r = device(req, 200);
        JsonObject data = new JsonObject();
        String sessionid = UUID.randomUUID().toString();
        deviceSessions.put(sessionid, id);
        data.addProperty("sessionid", sessionid);
        data.addProperty("name", c.name);
        r.add("data", data);
        return r;
    }

    /** A device session lives while its camera is online; the app logs in again otherwise. */
    private JsonObject keepalive(JsonObject req) {
        return device(req, sessionCamera(req) != null ? 200 : 404);
    }

    /** The online camera of the request's device session, or null. */
    private host.Camera sessionCamera(JsonObject req) {
        String id = deviceSessions.get(str(req, "sessionid"));
        host.Camera p2p = host.Camera.get(id);
        return id != null && id.equals(str(req, "cameraid")) && p2p != null && p2p.isOnline() ? p2p : null;
    }

    /** Any other command of a device session goes to the camera, and the camera's answer back. */
    private JsonObject toCamera(JsonObject req) {
        host.Camera p2p = sessionCamera(req);
        if (p2p == null) return device(req, 404);
        JsonObject answer = JsonParser.parseString(p2p.answer(req.toString())).getAsJsonObject();
        JsonObject r = device(req, answer.get("statuscode").getAsInt());
        if (answer.has("data")) r.add("data", answer.get("data"));
        return r;
    }

    /** The app's devicemodel: 1 battery; mains by the camera's model G7 0, W1 2, K6 3. */
    static int model(host.Camera p2p) {
        if (p2p.battery) return 1;
        String m = p2p.model();
        return m.contains("W1") ? 2 : m.contains("K6") ? 3 : 0;
    }

    private JsonObject device(JsonObject req, int status) {
        JsonObject r = new JsonObject();
        r.addProperty("cmd", str(req, "cmd"));
        r.addProperty("method", "response");
        r.addProperty("msgid", str(req, "msgid"));
        r.addProperty("status", status);
        return r;
    }

    /** A camera bound to an account before this run, as bindcamera leaves it (it must be a Camera). */
    public void bindCamera(String id, String owner) {
        host.Camera p2p = host.Camera.get(id);
        Camera c = new Camera();
        c.id = id;
        c.owner = owner;
        c.name = p2p.name();
        c.model = model(p2p);
        cameras.put(id, c);
    }

    /** The owner shares a bound camera with another account. */
    public void shareCamera(String id, String user) {
        cameras.get(id).shares.add(user);
    }

    /** Who holds a camera on the server (null: unbound or unknown). */
    /** The location name of the link point the camera was moved to, or null. */
    public String cameraLinkpoint(String id) {
        Camera c = cameras.get(id);
        return c == null || c.linkpoint == null ? null : linkpoints.get(c.linkpoint);
    }

    public String cameraOwner(String id) {
        Camera c = cameras.get(id);
        return c == null ? null : c.owner;
    }

    /** The accounts a camera is shared with (empty when unknown). */
    public List<String> cameraShares(String id) {
        Camera c = cameras.get(id);
        return c == null ? new ArrayList<>() : new ArrayList<>(c.shares);
    }

    /** An account made as if it had registered before. */
    public void addAccount(String user, String password) {
        Account a = new Account();
        a.password = password;
        accounts.put(user, a);
    }

    /** The last code "sent" to an account, as a person reads it from a message. */
    public String code(String user) {
        return codes.get(user);
    }

    /** What the server keeps for an account: password, nickname, customimage; null if none. */
    public String[] profile(String user) {
        Account a = accounts.get(user);
        return a == null ? null : new String[]{a.password, a.nickname, a.customimage};
    }

    /** Sets an account's nickname and avatar (Base64), as another phone of the user would. */
    public void setProfile(String user, String nickname, String customimage) {
        Account a = accounts.get(user);
        a.nickname = nickname;
        a.customimage = customimage;
    }
}
