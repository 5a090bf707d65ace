/*
 * Runs the camera Wi-Fi setup screens end to end under Robolectric, with the Hotspot shadows
 * installed for the phone's radio and Wi-Fi. Screens are advanced by tapping the view whose
 * onClick attribute names a method, found by reflection, and tapOn first waits for the expected
 * activity, so every step follows the app's own asynchronous transitions. enterWifiAndJoin fills
 * the home network form and passes the hotspot screen. Each test then checks the screens, the
 * Hotspot's counts of login and setwifiinfo requests, and the network the phone ends on.
 */
package com.sytalia.gzcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.sytalia.gzcamera.Activity.AddBatteryActivity;
import com.sytalia.gzcamera.Activity.ApBatteryConnectActivity;
import com.sytalia.gzcamera.Activity.ApConfigActivity;
import com.sytalia.gzcamera.Activity.ApConnectActivity;
import com.sytalia.gzcamera.Activity.BatteryNetworkTypeActivity;
import com.sytalia.gzcamera.Activity.BatteryResetActivity;
import com.sytalia.gzcamera.Activity.DevNetworkTypeActivity;
import com.sytalia.gzcamera.Activity.InputWifiActivity;
import com.sytalia.gzcamera.Activity.MainActivity;
import com.sytalia.gzcamera.Activity.ResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import host.Camera;
import host.CloudServer;
import host.Hotspot;
import host.Phone;

/** A camera is put on the home Wi-Fi through its own hotspot, mains and battery. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Hotspot.Radio.class, Hotspot.Wifi.class})
public class WifiSetupTest {
    // MAINS serves the card and refused-login tests, BATTERY the battery add flow.
    static final String MAINS = "GZCA-100071-WXYZA", BATTERY = "GZCA-100072-WXYZB";

    /** Taps the visible view whose android:onClick names the method. */
    static void tap(Activity a, String method) {
        // A missing view fails here with the method and activity named, rather than as a
        // NullPointerException.
        View v = find(a.getWindow().getDecorView(), method);
        assertNotNull(method + " on " + a, v);
        v.performClick();
    }

    private static View find(View v, String method) {
        // isShown checks the whole ancestor chain, so a hidden subtree is skipped at its root and
        // only a view on screen can match.
        if (!v.isShown()) return null;
        View.OnClickListener l = shadowOf(v).getOnClickListener();
        if (l != null) {
            // A listener from android:onClick is matched by its mMethodName field; a listener set
            // in code lacks that field, throws, and is passed over while the search continues into
            // the children.
            try {
                Field f = l.getClass().getDeclaredField("mMethodName");
                f.setAccessible(true);
                if (method.equals(f.get(l))) return v;
            } catch (ReflectiveOperationException ignored) {
                // a listener set in code
            }
        }
        // Parent first, then children in order; the first match of this depth-first walk is the
        // one tapped.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), method);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the screen on top, then taps its button. */
    static Activity tapOn(Phone phone, Class<?> screen, String method) {
        // Waits up to 5 s; the failure names whatever screen is on top instead.
        assertTrue("not on " + screen.getSimpleName() + ": " + phone.top(),
                phone.runUntil(() -> screen.isInstance(phone.top()), 5000));
        Activity a = phone.top();
        tap(a, method);
        return a;
    }

    /** Types the home network into the form and goes on to the hotspot screen, then joins it. */
    static void enterWifiAndJoin(Phone phone, String password) {
        Activity form = phone.top();
        assertTrue(form instanceof InputWifiActivity);
        // The home network's name comes from Hotspot, and the password is the caller's, so a wrong
        // password can be tried.
        TestApp.type(form, R.id.et_wifi_name, Hotspot.HOME_SSID);
        TestApp.type(form, R.id.et_wifi_psw, password);
        // doNext on the form, then doNext on ApConfigActivity once it is on top.
        tap(form, "doNext");
        tapOn(phone, ApConfigActivity.class, "doNext");
    }

    // Reads one of the connect screens' step checkboxes, which mark progress.
    static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    // Resolves a string resource through the application for comparison with screen text and
    // toasts.
    static String text(int id) {
        return GzApplication.getInstance().getString(id);
    }

    @Test
    public void mainsCameraJoinsHomeWifiFromTheOfflineHelpOfItsCard() throws Exception {
        // The callback adds the camera named "Porch" and binds it to DeviceTest.USER before the
        // login runs.
        Phone phone = DeviceTest.loggedInWith(server -> {
            Camera.add(MAINS, Camera.APP_PASSWORD, false).put("deviceinfo", "name", "Porch");
            server.bindCamera(MAINS, DeviceTest.USER);
        });
        Hotspot hotspot = Hotspot.of(Camera.get(MAINS));
        // The card is found by that name and must show offline first, since the help link used
        // next belongs to the offline card.
        assertTrue(phone.runUntil(() -> DeviceTest.card(phone, "Porch") != null
                && DeviceTest.offline(DeviceTest.card(phone, "Porch")), 10000));
        DeviceTest.card(phone, "Porch").findViewById(R.id.tv_help).performClick();

        // Offline help, then the network type (Wi-Fi), then the reset instructions lead to the
        // Wi-Fi form.
        tapOn(phone, DevNetworkTypeActivity.class, "selectWifi");
        tapOn(phone, ResetActivity.class, "doNext");
        assertTrue(phone.runUntil(() -> phone.top() instanceof InputWifiActivity, 3000));
        enterWifiAndJoin(phone, Hotspot.HOME_PASSWORD);

        // Success text on ApConnectActivity and exactly one setwifiinfo sent to the hotspot; then
        // home again with the card online and the phone on the home network.
        assertTrue(phone.runUntil(() -> phone.top() instanceof ApConnectActivity
                && Phone.texts(phone.top()).contains(text(R.string.ap_connect_success)), 15000));
        assertEquals(1, hotspot.count("setwifiinfo"));
        assertTrue(phone.runUntil(() -> phone.top() instanceof MainActivity
                && !DeviceTest.offline(DeviceTest.card(phone, "Porch")), 15000));
        assertEquals(Hotspot.HOME_SSID, Hotspot.connected());
    }

    @Test
    public void batteryCameraThatHearsNothingTimesOutAndIsSetUpAgain() throws Exception {
        Phone phone = DeviceTest.loggedInWith(server -> Camera.add(BATTERY, Camera.APP_PASSWORD, true));
        Hotspot hotspot = Hotspot.of(Camera.get(BATTERY));
        // the scanner hands the code on to the battery add screen
        phone.launch(AddBatteryActivity.class, new Intent(GzApplication.getInstance(), AddBatteryActivity.class)
                .putExtra("scanResult", BATTERY).putExtra("password", Camera.APP_PASSWORD));
        // The add screen binds the scanned serial to the logged-in user on the server, and the
        // poll waits for that before any setup step.
        assertTrue(phone.runUntil(() -> DeviceTest.USER.equals(CloudServer.get().cameraOwner(BATTERY)), 5000));
        // Add, then reset instructions, then network type lead to the Wi-Fi form.
        tapOn(phone, AddBatteryActivity.class, "doNext");
        tapOn(phone, BatteryResetActivity.class, "doNext");
        tapOn(phone, BatteryNetworkTypeActivity.class, "selectWifi");
        assertTrue(phone.runUntil(() -> phone.top() instanceof InputWifiActivity, 3000));

        // a mistyped home password: the camera can't join, no datagram comes, the wait runs out
        enterWifiAndJoin(phone, "home-pass-2");
        // Despite the wrong password, the connect screen reaches step 2 within 8 s.
        assertTrue(phone.runUntil(() -> phone.top() instanceof ApBatteryConnectActivity
                && checked(phone.top(), R.id.cb_step2), 8000));
        Activity connect = phone.top();
        // Up to 50 s for the status area to appear, while step 3 stays unchecked.
        assertTrue(phone.runUntil(() -> connect.findViewById(R.id.ll_status).isShown(), 50000));
        assertFalse(checked(connect, R.id.cb_step3));
        // The phone is back on the home network, and the camera never came online.
        assertEquals(Hotspot.HOME_SSID, Hotspot.connected());
        assertFalse(Camera.get(BATTERY).isOnline());

        // choose the Wi-Fi again (125): back on the form, then the right password
        tap(connect, "selectWifi");
        assertTrue(phone.runUntil(() -> phone.top() instanceof InputWifiActivity, 3000));
        enterWifiAndJoin(phone, Hotspot.HOME_PASSWORD);
        assertTrue(phone.runUntil(() -> phone.top() instanceof MainActivity, 20000));
        // Both attempts sent setwifiinfo, the wrong password and the right one, so the count is 2.
        assertEquals(2, hotspot.count("setwifiinfo"));
        assertTrue(Camera.get(BATTERY).isOnline());
        assertTrue(phone.runUntil(() -> DeviceTest.card(phone, BATTERY) != null
                && !DeviceTest.offline(DeviceTest.card(phone, BATTERY)), 15000));
    }

    @Test
    public void emptyNetworkNameAndRefusedHotspotLoginSendNothing() throws Exception {
        // No login here: only the region and MQTT are set up, and the network type screen is
        // launched directly with the serial as "did".
        Phone phone = TestApp.withServer();
        // The camera's password differs from Camera.APP_PASSWORD, so its hotspot refuses the app's
        // login.
        Hotspot hotspot = Hotspot.of(Camera.add(MAINS, "another-password", false));
        phone.launch(DevNetworkTypeActivity.class, new Intent(GzApplication.getInstance(), DevNetworkTypeActivity.class)
                .putExtra("did", MAINS));
        tapOn(phone, DevNetworkTypeActivity.class, "selectWifi");
        tapOn(phone, ResetActivity.class, "doNext");
        // doNext on the empty form; after 200 ms the empty-name toast is shown and the form is
        // still on top.
        Activity form = tapOn(phone, InputWifiActivity.class, "doNext");
        phone.run(200);
        assertEquals(text(R.string.wifi_name_empty), TestApp.lastToast());
        assertTrue(phone.top() == form);

        // the camera refuses the device login: the app keeps trying and never sends the Wi-Fi
        enterWifiAndJoin(phone, Hotspot.HOME_PASSWORD);
        // Two login attempts within 12 s show that the app retries after the refusal.
        assertTrue(phone.runUntil(() -> hotspot.count("login") >= 2, 12000));
        Activity connect = phone.top();
        assertTrue(connect instanceof ApConnectActivity);
        // Step 1 is done and step 2 never is; no setwifiinfo is sent, and the phone stays on the
        // camera's hotspot network, whose name is built from the serial.
        assertTrue(checked(connect, R.id.cb_step1));
        assertFalse(checked(connect, R.id.cb_step2));
        assertEquals(0, hotspot.count("setwifiinfo"));
        assertEquals("0A-" + MAINS, Hotspot.connected());
    }
}
