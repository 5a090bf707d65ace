/*
 * Fakes a camera's hotspot and the phone's Wi-Fi for Robolectric tests: the static inRange map and
 * connected field are the state shared by the camera's HTTP handler, the Radio shadow that joins a
 * hotspot and the Wifi shadow that reports which network the phone is on.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.NetworkSpecifier;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a camera in hotspot (AP) mode, which is a device and not here, and for the Wi-Fi
 * around the phone (the radio, played by the shadows {@link Radio} and {@link Wifi}).
 *
 * <p>{@code Hotspot.of(camera)} takes the camera off the network and opens its hotspot "0A-<id>":
 * an HTTP server on 127.0.0.1 that plays the camera's http://192.168.10.1:8564 (the app's
 * DevLogin/DevSetWiFi read the address from the system property {@link #URL_PROPERTY}, set when
 * the phone joins the hotspot). It answers {@code login} (the device user {@link #USER} and the
 * camera's password) with data.sessionid, and {@code setwifiinfo} with that session. Told the home
 * network's name and password ({@link #HOME_SSID}, {@link #HOME_PASSWORD}), the camera joins it
 * (2 s), sends its id in a UDP datagram to 127.0.0.1:6000 (a few times, as UDP may be lost) and
 * comes online over P2P; told anything else it stays in hotspot mode. {@code received} holds
 * every request, "cmd json".
 *
 * <p>The phone starts on the home network. A WifiNetworkSpecifier request (ConnectivityManager
 * .requestNetwork) joins the hotspot whose SSID it matches, after 0.5 s: the connection info names
 * the hotspot, onAvailable is called, and 0.5 s later the sticky NETWORK_STATE_CHANGED broadcast
 * says so; with no such hotspot, onUnavailable. Releasing the request (unregisterNetworkCallback) brings the phone back
 * to the home network. Tests use the shadows with
 * {@code @Config(shadows = {Hotspot.Radio.class, Hotspot.Wifi.class})}. One camera is in hotspot
 * mode at a time: {@code of} puts the phone back home and closes earlier hotspots.
 */
public class Hotspot {
    public static final String HOME_SSID = "HomeWiFi", HOME_PASSWORD = "home-pass-1";
    /** The device user the app logs in with (a placeholder in GzUtils). */
    public static final String USER = "<device-user>";
    public static final String URL_PROPERTY = "gzsdk.ap.url";
    static final int UDP_PORT = 6000;

    private static final Map<String, Hotspot> inRange = new ConcurrentHashMap<>();
    /** The network the phone is on (no quotes), and the request that holds it on a hotspot. */
    private static volatile String connected = HOME_SSID;
    private static ConnectivityManager.NetworkCallback heldBy;
    private static int nextNetId = 100;

    public final Camera camera;
    public final String ssid;
    /** Every request the camera got, "cmd json". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private volatile String sessionid;

    private Hotspot(Camera camera) throws IOException {
        this.camera = camera;
        this.ssid = "0A-" + camera.id;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The camera, reset to hotspot mode: off the network, its hotspot in range of the phone. */
    public static Hotspot of(Camera camera) throws IOException {
        for (Hotspot h : inRange.values()) h.off();
        connected = HOME_SSID;
        heldBy = null;
        camera.setOnline(false);
        Hotspot h = new Hotspot(camera);
        inRange.put(h.ssid, h);
        return h;
    }

    /** The network the phone is on. */
    public static String connected() {
        return connected;
    }

    public long count(String cmd) {
        synchronized (received) {
            return received.stream().filter(s -> s.startsWith(cmd + " ")).count();
        }
    }

    private void off() {
        inRange.remove(ssid);
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        String cmd = req.get("cmd").getAsString();
        JsonObject data = req.getAsJsonObject("data");
        received.add(cmd + " " + body);
        JsonObject reply = new JsonObject();
        reply.addProperty("cmd", cmd);
        reply.addProperty("method", "response");
        reply.addProperty("msgid", cmd);
        if (cmd.equals("login") && USER.equals(data.get("username").getAsString())
                && camera.password().equals(data.get("password").getAsString())) {
            sessionid = UUID.randomUUID().toString();
            JsonObject out = new JsonObject();
            out.addProperty("sessionid", sessionid);
            reply.add("data", out);
        } else if (cmd.equals("setwifiinfo") && req.has("sessionid")
                && req.get("sessionid").getAsString().equals(sessionid)) {
            String ssid = data.get("ssid").getAsString(), password = data.get("password").getAsString();
            if (HOME_SSID.equals(ssid) && HOME_PASSWORD.equals(password)) joinHome();
        } else {
            ex.sendResponseHeaders(401, -1);
            ex.close();
            return;
        }
        reply.addProperty("statuscode", 200);
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The camera leaves hotspot mode, joins the home network, tells the phone and comes online. */
    private void joinHome() {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(2000);
                off();
                byte[] id = camera.id.getBytes(StandardCharsets.UTF_8);
                try (DatagramSocket s = new DatagramSocket()) {
                    for (int i = 0; i < 5; i++) {
                        s.send(new DatagramPacket(id, id.length, InetAddress.getLoopbackAddress(), UDP_PORT));
                        if (i == 0) camera.setOnline(true);
                        Thread.sleep(1000);
                    }
                }
            } catch (IOException | InterruptedException e) {
                System.out.println("[hotspot] " + e);
            }
        }, "hotspot-" + camera.id);
        t.setDaemon(true);
        t.start();
    }

    /** The phone's Wi-Fi now is ssid: connection info and the sticky state broadcast say so. */
    private static void announce(String ssid) {
        connected = ssid;
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    /** The phone's ConnectivityManager: network requests join hotspots in range. */
    @Implements(ConnectivityManager.class)
    public static class Radio extends ShadowConnectivityManager {
        @Implementation
        @Override
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
            super.requestNetwork(request, callback);
            NetworkSpecifier spec = request.getNetworkSpecifier();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!getNetworkCallbacks().contains(callback)) return;
                for (Hotspot h : inRange.values()) {
                    // Only the SSID pattern is matched, and the specifier's passphrase and BSSID
                    // are ignored; a real phone first asks the user to approve the network and
                    // fails to join it with a wrong passphrase.
                    if (spec instanceof WifiNetworkSpecifier
                            && ((WifiNetworkSpecifier) spec).ssidPatternMatcher.match(h.ssid)) {
                        heldBy = callback;
                        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + h.http.getAddress().getPort());
                        connected = h.ssid;
                        callback.onAvailable(ShadowNetwork.newInstance(nextNetId++));
                        // A phone delivers the (sticky) state broadcast to a receiver after its
                        // registration returns; Robolectric would deliver a sticky one inside
                        // registerReceiver, so it goes out a little after onAvailable.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> announce(h.ssid), 500);
                        return;
                    }
                }
                callback.onUnavailable();
            }, 500);
        }

        @Implementation
        @Override
        protected void unregisterNetworkCallback(ConnectivityManager.NetworkCallback callback) {
            super.unregisterNetworkCallback(callback);
            if (callback == heldBy) {
                heldBy = null;
                announce(HOME_SSID);
            }
        }
    }

    /** The phone's WifiManager: the connection info names the network the phone is on. */
    @Implements(WifiManager.class)
    public static class Wifi extends ShadowWifiManager {
        @Implementation
        @Override
        protected WifiInfo getConnectionInfo() {
            // Location permission is never checked here, whereas on recent Android versions a real
            // WifiManager hides the SSID from apps that lack it.
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(connected);
            return info;
        }
    }
}
