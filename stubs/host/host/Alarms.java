package host;

import com.cs2.sps.SPS_API;
import com.google.gson.JsonObject;
import com.torbemex.ppcs_api.DPS_API;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A camera raising an alarm, with what the outside world does about it:
 * <ul>
 * <li>the AiPN/DPS server pushes it to every phone token subscribed to the camera
 * ({@link SPS_API#pushTokensFor}) as {title, content, custom_content}, custom_content being
 * base64(base64({t: epoch seconds, id, m, s, p})) as DPS_Service decodes it;</li>
 * <li>the camera's record goes to the Kafka topic named by its id (the REST proxy
 * {@link KafkaRest}): {deviceid, alarmtime "yyyy-MM-ddTHH:mm:ssZ" (UTC), alarmtype};</li>
 * <li>the camera keeps the alarm clip, which the app fetches over P2P: command 906
 * "pushvideo -time yyyyMMddHHmmss" (phone local time) is answered with message 0x088A, a 14-byte
 * name header (that time) followed by the mp4 bytes; a time without a clip gets no answer.</li>
 * </ul>
 * Alarm types: 1 motion, 16 / 32 SD card, 65 / 67 other kinds; m and s are the kind and sub-kind
 * the app keeps for them (1 gives 1/1, 16 2/1, 32 2/2, 65 3/1, 67 3/2, anything else 4/1).
 */
public final class Alarms {
    /** clip bytes by "id yyyyMMddHHmmss" */
    private static final Map<String, byte[]> clips = new ConcurrentHashMap<>();

    static {
        ShadowNetCore.on(906, (s, body) -> {
            String name = ShadowNetCore.arg(body, "time");
            byte[] clip = clips.get(s.camera.id + " " + name);
            if (clip == null || name.length() != 14) return;
            byte[] msg = new byte[14 + clip.length];
            System.arraycopy(name.getBytes(StandardCharsets.US_ASCII), 0, msg, 0, 14);
            System.arraycopy(clip, 0, msg, 14, clip.length);
            s.reply(0x088A, msg);
        });
    }

    private Alarms() {
    }

    /** Makes the cameras answer 906 (clips); call before the app connects. */
    public static void install() {
        clips.clear();
    }

    /** The camera raises an alarm of this type at this time (ms); returns its clip. */
    public static byte[] raise(String id, int alarmtype, long time) {
        int[] ms = kind(alarmtype);
        byte[] clip = clip(id, time);
        clips.put(id + " " + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time)), clip);

        JsonObject inner = new JsonObject();
        inner.addProperty("t", String.valueOf(time / 1000));
        inner.addProperty("id", id);
        inner.addProperty("m", ms[0]);
        inner.addProperty("s", ms[1]);
        inner.addProperty("p", "");
        Base64.Encoder b64 = Base64.getEncoder();
        String custom = b64.encodeToString(b64.encode(inner.toString().getBytes(StandardCharsets.UTF_8)));
        Camera camera = Camera.get(id);
        String title = camera != null ? camera.name() : id;
        for (String token : SPS_API.pushTokensFor(id)) {
            DPS_API.pushNotify(token, title, text(alarmtype), custom);
        }

        if (KafkaRest.get() != null) {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject value = new JsonObject();
            value.addProperty("deviceid", id);
            value.addProperty("alarmtime", iso.format(new Date(time)));
            value.addProperty("alarmtype", alarmtype);
            KafkaRest.get().produce(id, value);
        }
        return clip;
    }

    static int[] kind(int alarmtype) {
        switch (alarmtype) {
            case 1: return new int[]{1, 1};
            case 16: return new int[]{2, 1};
            case 32: return new int[]{2, 2};
            case 65: return new int[]{3, 1};
            case 67: return new int[]{3, 2};
            default: return new int[]{4, 1};
        }
    }

    private static String text(int alarmtype) {
        switch (alarmtype) {
            case 1: return "Motion detected";
            case 16:
            case 32: return "SD card alarm";
            default: return "Alarm " + alarmtype;
        }
    }

    /** A 120 kB mp4-like clip of its own for this alarm. */
    private static byte[] clip(String id, long time) {
        byte[] b = new byte[120 * 1024];
        new Random((id + time).hashCode()).nextBytes(b);
        byte[] head = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, b, 0, head.length);
        return b;
    }
}
