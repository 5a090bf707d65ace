package host;

import com.cs2.sps.SPS_API;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-ins for the two AiPN web servers (stubs/hosts maps both names to 127.0.0.1):
 * <ul>
 * <li>https://aipn.example (port 443, a self-signed certificate made with keytool that the phone is
 * told to trust): /AiPN/sendto.php and /AiPN/query.php, the HTTP fallback of the SPS commands,
 * answered from the SPS stand-in's state; /AC/DIDCheck.php and /AC/DIDCheck_History.php, the
 * AI-service licence check, which refuses every customer id (no licence is issued here).</li>
 * <li>http://pay.aipn.example/myPay (port 80): price sets, and the WeChat, Alipay and PayPal order
 * requests; orders are recorded and stay unpaid, so a PayPal check answers "not paid".</li>
 * </ul>
 * Every request is recorded as "path?query body" for the tests.
 */
public final class AipnServer {
    private static AipnServer instance;

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int nextOrder = 1;
    private boolean holdLicence;

    private AipnServer() {
    }

    /** Starts both servers once per JVM; the record of requests is cleared on each call. */
    public static synchronized AipnServer start() throws Exception {
        if (instance == null) {
            CloudServer.machineLock();
            AipnServer s = new AipnServer();
            s.startAipn();
            s.startPay();
            instance = s;
        }
        instance.requests.clear();
        return instance;
    }

    /** While held, licence answers wait (a slow licence server); they are sent when released. */
    public synchronized void holdLicence(boolean hold) {
        holdLicence = hold;
        notifyAll();
    }

    private synchronized void waitLicence() {
        while (holdLicence) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The recorded requests whose path contains the given part. */
    public List<String> requests(String pathPart) {
        List<String> out = new ArrayList<>();
        synchronized (requests) {
            for (String r : requests) if (r.contains(pathPart)) out.add(r);
        }
        return out;
    }

    static final char[] PASS = "aipnstub".toCharArray();
    private static File certificate;
    private static KeyStore store;

    /**
     * The self-signed certificate of the HTTPS stand-ins (aipn.example and the blob storage), made
     * with keytool once per JVM; the phone trusts it (as a CA installed on it would).
     */
    static synchronized File certificate() throws Exception {
        if (certificate != null) return certificate;
        File ks = new File(System.getProperty("java.io.tmpdir"), "gzcamera-" + ProcessHandle.current().pid() + ".p12");
        ks.delete();
        ks.deleteOnExit();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASS),
                "-alias", "aipn", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=aipn.example",
                "-ext", "SAN=dns:aipn.example,dns:camstorage.blob.core.example").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, PASS);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        return certificate = ks;
    }

    private void startAipn() throws Exception {
        certificate();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(server));
        https.createContext("/", this::aipn);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    private void startPay() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::pay);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    private String record(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String q = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestURI().getPath() + (q == null ? "" : "?" + q) + " " + body);
        return body;
    }

    private void aipn(HttpExchange ex) throws IOException {
        String body = record(ex);
        String path = ex.getRequestURI().getPath();
        String reply;
        switch (path) {
            case "/AiPN/sendto.php":
                // the same command set as through SPS, answered from the same state
                reply = sps("PPCS-014136-WSXYB", body);
                break;
            case "/AiPN/query.php":
                reply = sps(body.startsWith("DID=") ? body.substring(4) : "", "{\"ACT\":\"GetServerInfo\"}");
                break;
            case "/AC/DIDCheck.php":
            case "/AC/DIDCheck_History.php":
                waitLicence();
                reply = "{\"RET\":\"ERR\",\"ErrDesc\":\"Invalid CID or CKey: no AI service licence\"}";
                break;
            default:
                send(ex, 404, "not found");
                return;
        }
        send(ex, 200, reply);
    }

    private static String sps(String did, String cmd) {
        byte[] buf = new byte[1280];
        int r = SPS_API.CS2_SPS_Upload(null, "http", did, null, 0, cmd, null, null, 0, buf, buf.length);
        if (r != 0) return "{\"RET\":" + r + ",\"Desc\":\"SPS error\"}";
        int n = 0;
        while (n < buf.length && buf[n] != 0) n++;
        return new String(buf, 0, n, StandardCharsets.UTF_8);
    }

    private void pay(HttpExchange ex) throws IOException {
        record(ex);
        String path = ex.getRequestURI().getPath();
        String reply;
        synchronized (this) {
            switch (path) {
                case "/myPay/priceSet/api/getPriceSets":
                    reply = "{\"retCode\":0,\"data\":["
                            + "{\"id\":1,\"name\":\"AI detection 30 days\",\"price\":\"4.99\",\"validDay\":\"30\"},"
                            + "{\"id\":2,\"name\":\"AI detection 365 days\",\"price\":\"49.99\",\"validDay\":\"365\"}]}";
                    break;
                case "/myPay/wxPay/api/wxPayRequest":
                    reply = "{\"retCode\":0,\"data\":{\"appId\":\"wx-stand-in\",\"paySign\":\"sign\",\"nonceStr\":\"nonce\","
                            + "\"packageStr\":\"Sign=WXPay\",\"timeStamp\":\"" + System.currentTimeMillis() / 1000
                            + "\",\"prepayid\":\"wx-order-" + (nextOrder++) + "\"}}";
                    break;
                case "/myPay/aliPay/api/aliPayRequest":
                    reply = "{\"retCode\":0,\"data\":{\"aliPayMsg\":\"out_trade_no=ali-order-" + (nextOrder++) + "\"}}";
                    break;
                case "/myPay/palPay/api/createOrder":
                    reply = "{\"retCode\":0,\"data\":{\"orderNo\":\"pal-order-" + (nextOrder++) + "\"}}";
                    break;
                case "/myPay/palPay/api/checkOrder":
                    reply = "{\"retCode\":1,\"message\":\"not paid\"}";
                    break;
                default:
                    send(ex, 404, "not found");
                    return;
            }
        }
        send(ex, 200, reply);
    }

    private static void send(HttpExchange ex, int code, String reply) throws IOException {
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return out.toByteArray();
    }
}
