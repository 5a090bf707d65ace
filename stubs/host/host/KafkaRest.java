/*
 * Serves the consumer calls of the Kafka REST proxy from memory, with each topic one list of
 * records on a single partition; of the body that creates a consumer only name is read, so format,
 * auto.offset.reset and auto.commit.enable change nothing and every group starts a new topic at
 * its end and commits on each read, whatever the client asked for.
 */
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Confluent Kafka REST proxy beside the MQTT server (http://server_ip:8082; the
 * server names map to 127.0.0.1 in stubs/hosts), which the app's kafka/testLogin* classes call:
 * <ul>
 * <li>POST /consumers/G {name, format, auto.offset.reset, auto.commit.enable}: a consumer
 * instance G/name; 409 when it exists.</li>
 * <li>POST /consumers/G/instances/I/subscription {topics:[...]}: 204. A topic the group G never
 * read starts at its end (auto.offset.reset "latest").</li>
 * <li>GET /consumers/G/instances/I/records: the records of the subscribed topics after the
 * group's position, as [{topic, key, value, partition, offset}], and the position moves past them
 * (auto commit).</li>
 * <li>DELETE /consumers/G/instances/I: 204; the group keeps its positions.</li>
 * </ul>
 * Topics are camera ids; {@link #produce} adds a record (the camera stand-in's alarms). Every
 * request is recorded as "METHOD path".
 */
public final class KafkaRest {
    public static final int PORT = 8082;
    private static KafkaRest instance;

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, List<JsonObject>> topics = new HashMap<>();
    /** group -> topic -> position */
    private final Map<String, Map<String, Integer>> positions = new HashMap<>();
    /** "group/instance" -> subscribed topics */
    private final Map<String, List<String>> instances = new HashMap<>();

    private KafkaRest() {
    }

    /** Starts the proxy once per JVM; topics, groups and the request record are emptied on each call. */
    public static synchronized KafkaRest start() throws IOException {
        if (instance == null) {
            KafkaRest k = new KafkaRest();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
            server.createContext("/consumers/", k::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "kafka-rest");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            instance = k;
        }
        synchronized (instance) {
            instance.topics.clear();
            instance.positions.clear();
            instance.instances.clear();
            instance.requests.clear();
        }
        return instance;
    }

    public static KafkaRest get() {
        return instance;
    }

    /** A record with this value on the topic. */
    public synchronized void produce(String topic, JsonObject value) {
        topics.computeIfAbsent(topic, t -> new ArrayList<>()).add(value);
    }

    /** The group read these topics to their end in an earlier run (it gets what comes after). */
    public synchronized void readBefore(String group, String... topicNames) {
        for (String t : topicNames) positions.computeIfAbsent(group, g -> new HashMap<>()).put(t, size(t));
    }

    /** The recorded requests whose text contains the given part. */
    public List<String> requests(String part) {
        List<String> out = new ArrayList<>();
        synchronized (requests) {
            for (String r : requests) if (r.contains(part)) out.add(r);
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        requests.add(method + " " + path);
        String[] p = path.substring("/consumers/".length()).split("/");
        String body = read(ex.getRequestBody());
        int code;
        String reply = "";
        synchronized (this) {
            try {
                if (p.length == 1 && method.equals("POST")) {
                    String name = JsonParser.parseString(body).getAsJsonObject().get("name").getAsString();
                    String key = p[0] + "/" + name;
                    if (instances.containsKey(key)) {
                        code = 409;
                        reply = "{\"error_code\":40902,\"message\":\"Consumer instance with the specified name already exists.\"}";
                    } else {
                        instances.put(key, new ArrayList<String>());
                        code = 200;
                        reply = "{\"instance_id\":\"" + name + "\",\"base_uri\":\"http://" + ex.getRequestHeaders().getFirst("Host")
                                + "/consumers/" + p[0] + "/instances/" + name + "\"}";
                    }
                } else if (p.length >= 3 && p[1].equals("instances") && instances.containsKey(p[0] + "/" + p[2])) {
                    String group = p[0];
                    String key = group + "/" + p[2];
                    Map<String, Integer> pos = positions.computeIfAbsent(group, g -> new HashMap<>());
                    if (p.length == 3 && method.equals("DELETE")) {
                        instances.remove(key);
                        code = 204;
                    } else if (p.length == 4 && p[3].equals("subscription") && method.equals("POST")) {
                        List<String> subscribed = new ArrayList<>();
                        for (JsonElement t : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("topics")) {
                            subscribed.add(t.getAsString());
                            if (!pos.containsKey(t.getAsString())) pos.put(t.getAsString(), size(t.getAsString()));
                        }
                        instances.put(key, subscribed);
                        code = 204;
                    } else if (p.length == 4 && p[3].equals("records") && method.equals("GET")) {
                        JsonArray out = new JsonArray();
                        for (String t : instances.get(key)) {
                            List<JsonObject> records = topics.getOrDefault(t, Collections.<JsonObject>emptyList());
                            // Every record past the group's position comes back in this one reply,
                            // whereas the real proxy caps a fetch by its max_bytes parameter.
                            for (int i = pos.get(t); i < records.size(); i++) {
                                JsonObject r = new JsonObject();
                                r.addProperty("topic", t);
                                // The key is always null and the partition always 0, while the
                                // real proxy returns the key and partition each record was
                                // produced with.
                                r.add("key", null);
                                r.add("value", records.get(i).deepCopy());
                                r.addProperty("partition", 0);
                                r.addProperty("offset", i);
                                out.add(r);
                            }
                            pos.put(t, records.size());
                        }
                        code = 200;
                        reply = out.toString();
                    } else {
                        code = 404;
                        reply = "{\"error_code\":404,\"message\":\"HTTP 404 Not Found\"}";
                    }
                } else {
                    code = 404;
                    reply = "{\"error_code\":40403,\"message\":\"Consumer instance not found.\"}";
                }
            } catch (RuntimeException e) {
                code = 422;
                reply = "{\"error_code\":422,\"message\":\"Unprocessable entity\"}";
            }
        }
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.kafka.v2+json");
        if (code == 204) {
            ex.sendResponseHeaders(204, -1);
        } else {
            ex.sendResponseHeaders(code, b.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        }
        ex.close();
    }

    private int size(String topic) {
        List<JsonObject> records = topics.get(topic);
        return records == null ? 0 : records.size();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }
}
