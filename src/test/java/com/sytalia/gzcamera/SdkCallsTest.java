/*
 * Calls SDK methods directly, without any screen, after logging in with two cameras bound and a
 * third known only to the camera host. Each call passes a callback that stores the reply string;
 * call waits for that reply and parses it as JSON. Device commands are checked by their "status"
 * field and user-session commands by "statuscode". The test ends by checking that none of these
 * calls changed the screen.
 */
package com.sytalia.gzcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.example.gzsdk.GzUtils;
import com.example.gzsdk.bean.TopicBean;
import com.example.gzsdk.mqtt.DevTopicManager;
import com.example.gzsdk.mqtt.MessageCallBack;
import com.example.gzsdk.utils.MessageManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytalia.gzcamera.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import host.Camera;
import host.Phone;

/** The SDK's calls that no screen makes, by a caller after the app's login with two cameras bound. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    /**
     * Reuses DeviceTest's camera ids, so the cameras set up here are the same ones those helpers
     * know.
     */
    static final String PORCH = DeviceTest.PORCH, GARAGE = DeviceTest.GARAGE, SHED = DeviceTest.SHED;

    /**
     * A call that takes the callback and may throw, so a lambda or method reference fits whichever
     * SDK method is used.
     */
    interface Call {
        void run(MessageCallBack cb) throws Exception;
    }

    /** Makes the call and waits for the reply its callback hears. */
    static JsonObject call(Phone phone, Call call) throws Exception {
        // The callback may run off the test thread, so the reply is held in an atomic reference.
        AtomicReference<String> reply = new AtomicReference<>();
        call.run(reply::set);
        // Up to twenty seconds; a call that never answers fails here rather than in the parse of a
        // null string.
        assertTrue(phone.runUntil(() -> reply.get() != null, 20000));
        return JsonParser.parseString(reply.get()).getAsJsonObject();
    }

    /**
     * True once the SDK's topic manager holds the device with a non-empty session id, which the
     * device commands below need.
     */
    static boolean session(String id) {
        TopicBean t = DevTopicManager.getInstance().getDevice(id);
        return t != null && !TextUtils.isEmpty(t.getSessionid());
    }

    @Test
    public void serverAndCamerasAnswerTheCallsNoScreenMakes() throws Exception {
        // Setup runs with the server before login: two cameras bound to the user, and the third
        // created but left unbound for accountAddDevice2 below.
        Phone phone = DeviceTest.loggedInWith(server -> {
            for (String id : new String[]{PORCH, GARAGE}) {
                Camera.add(id, Camera.APP_PASSWORD, false);
                server.bindCamera(id, DeviceTest.USER);
            }
            Camera.add(SHED, Camera.APP_PASSWORD, false);
        });
        // Waits until both bound cameras have sessions before any device command is sent.
        assertTrue(phone.runUntil(() -> session(PORCH) && session(GARAGE), 10000));

        // device-session commands: the server hands them to the camera
        assertEquals(200, call(phone, cb -> GzUtils.deviceSetWDR(PORCH, true, cb)).get("status").getAsInt());
        // After WDR is switched on, reading it back returns 1.
        assertEquals(1, call(phone, cb -> GzUtils.deviceGetWDR(PORCH, cb)).getAsJsonObject("data").get("wdr").getAsInt());
        assertEquals(200, call(phone, cb -> GzUtils.deviceSetTemperatureInfo(PORCH, false, 1, 38.5, 2, 1, 1, 1, 0, cb))
                .get("status").getAsInt());
        assertEquals(JsonParser.parseString("{alarmparam:{enable:1,alarmtemp:38.5},ctrlparam:{tempdrift:2,tempcontrol:1,"
                + "tempdisplay:1},osdenable:1,maskenable:0}"), call(phone, cb -> GzUtils.deviceGetTemperatureInfo(PORCH, cb)).get("data"));
        assertEquals(200, call(phone, cb -> GzUtils.deviceSetHomePoint(PORCH, cb)).get("status").getAsInt());

        // the camera's password: changed, the old one then no longer logs in (the SDK reports a timeout)
        assertEquals(200, call(phone, cb -> GzUtils.deviceSetPassword(GARAGE, Camera.APP_PASSWORD, "new12345", cb))
                .get("status").getAsInt());
        // The camera host now holds the new password.
        assertEquals("new12345", Camera.get(GARAGE).password());
        assertEquals("timeout", call(phone, cb -> GzUtils.deviceSetPassword(GARAGE, Camera.APP_PASSWORD, "other123", cb))
                .get("cmd").getAsString());

        // user-session commands
        assertEquals(200, call(phone, cb -> GzUtils.setdevicemodel(PORCH + "-BM1A3", cb)).get("statuscode").getAsInt());
        assertEquals(1, call(phone, cb -> GzUtils.deviceGetInfo(PORCH, cb)).getAsJsonObject("data").get("devicemodel").getAsInt());
        // SHED was never bound; after this call the server answers deviceGetInfo for it with its
        // own id.
        assertEquals(200, call(phone, cb -> GzUtils.accountAddDevice2(SHED, cb)).get("statuscode").getAsInt());
        assertEquals(SHED, call(phone, cb -> GzUtils.deviceGetInfo(SHED, cb)).getAsJsonObject("data").get("cameraid").getAsString());
        // The uuid of the second link point, so the read below can tell it apart from the first.
        String two = call(phone, GzUtils::getLinkPointList).getAsJsonObject("data").getAsJsonArray("linkpointlist")
                .get(1).getAsJsonObject().get("uuid").getAsString();
        assertEquals(200, call(phone, cb -> GzUtils.setmodifylinkpoint("", two, PORCH, cb)).get("statuscode").getAsInt());
        assertEquals("Region two", call(phone, cb -> {
            // getLinkPoint takes no callback, so the callback is registered with the message
            // manager under the "getlinkpoint" key before the call.
            MessageManager.getInstance().addMessageCallBack("getlinkpoint", cb);
            GzUtils.getLinkPoint(PORCH);
        }).getAsJsonObject("data").get("location").getAsString());
        // None of these calls opened a screen, so the main activity is still on top.
        assertTrue(phone.top() instanceof MainActivity);
    }
}
