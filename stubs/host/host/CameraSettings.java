package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The camera's settings commands whose answers are not a plain copy of what was set (part of the
 * camera stand-in, {@link Camera}): the settings screens' reads answer with the camera's values,
 * so a setting made is the setting read back.
 * <ul>
 * <li>getalarmparam, getrecordparam, getaudiooutvol, getmotiondetectparam: the stored section, with
 * the factory values for what was never set (a camera always reports these).</li>
 * <li>getpirsensitivity answers {level} with what setpirsensitivity stored as {sensitivity}
 * (factory level 1, medium).</li>
 * <li>scanwifi answers {wifinumber, wifi[]{id}}: the networks in reach, section "scanwifi" key
 * "wifi" (a test puts a JsonArray of {id}), else the one the camera is on.</li>
 * <li>setsdcardformat: the card reports sdstatus 3 for {@link #FORMAT_READS} reads of
 * getsdcardparam, then 1 with all its space free.</li>
 * </ul>
 * Call {@link #install()} before the app talks to a camera (it is idempotent).
 */
public final class CameraSettings {
    /** getsdcardparam reads that still see the card formatting after setsdcardformat. */
    public static final int FORMAT_READS = 1;

    private static final Map<String, Integer> formatting = new ConcurrentHashMap<>();

    private CameraSettings() {
    }

    public static void install() {
        formatting.clear();
        withDefaults("alarmparam", "{pushalarmenabled:1,alarmrecordenabled:1,autotrackingenabled:0,"
                + "alarmaudiooutenabled:0,emailenabled:0}");
        withDefaults("recordparam", "{clarity:1,time:{alldayenabled:1,timesection:{starttime:'000000',"
                + "endtime:'235900',cycle:127,enabled:1}}}");
        withDefaults("audiooutvol", "{vol:16}");
        withDefaults("motiondetectparam", "{enabled:1,time:{alldayenabled:1,timesection:{starttime:'000000',"
                + "endtime:'235900',cycle:127,enabled:1}}}");
        Camera.on("getpirsensitivity", (c, data, out) -> {
            JsonObject pir = c.section("pirsensitivity");
            out.addProperty("level", pir.has("sensitivity") ? pir.get("sensitivity").getAsInt() : 1);
            return 200;
        });
        Camera.on("scanwifi", (c, data, out) -> {
            JsonObject scan = c.section("scanwifi");
            JsonArray wifi = scan.has("wifi") ? scan.getAsJsonArray("wifi") : new JsonArray();
            if (!scan.has("wifi") && c.section("wifiinfo").has("ssid")) {
                JsonObject own = new JsonObject();
                own.add("id", c.section("wifiinfo").get("ssid"));
                wifi.add(own);
            }
            out.addProperty("wifinumber", wifi.size());
            out.add("wifi", wifi);
            return 200;
        });
        Camera.on("setsdcardformat", (c, data, out) -> {
            c.put("sdcardparam", "sdstatus", 3);
            formatting.put(c.id, FORMAT_READS);
            return 200;
        });
        Camera.on("getsdcardparam", (c, data, out) -> {
            Integer left = formatting.get(c.id);
            if (left != null && left-- <= 0) {
                formatting.remove(c.id);
                c.put("sdcardparam", "sdstatus", 1);
                c.put("sdcardparam", "freespace", c.section("sdcardparam").get("totalspace"));
            } else if (left != null) {
                formatting.put(c.id, left);
            }
            copyInto(c.section("sdcardparam"), out);
            return 200;
        });
    }

    /** getX answers section X, first filling in the factory values of keys never set. */
    private static void withDefaults(String section, String factory) {
        JsonObject defaults = JsonParser.parseString(factory).getAsJsonObject();
        Camera.on("get" + section, (c, data, out) -> {
            JsonObject now = c.section(section);
            for (Map.Entry<String, JsonElement> e : defaults.entrySet()) {
                if (!now.has(e.getKey())) c.put(section, e.getKey(), e.getValue().deepCopy());
            }
            copyInto(c.section(section), out);
            return 200;
        });
    }

    private static void copyInto(JsonObject from, JsonObject out) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) out.add(e.getKey(), e.getValue());
    }
}
