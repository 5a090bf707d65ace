/*
 * Sets the app up the way its own start would, so tests begin from a chosen region, running MQTT
 * and, when wanted, a completed login. withServer resets the progress guard, starts CloudServer,
 * saves the server address and region, starts MQTT, and returns a Phone. loggedIn builds on
 * withServer by adding the account to that server and saving the credentials before SplashActivity
 * is launched. The remaining helpers read the latest toast and type or tap text in views and
 * dialogs.
 */
package com.sytalia.gzcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sytalia.gzcamera.Activity.MainActivity;
import com.sytalia.gzcamera.Activity.SplashActivity;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;

import host.CloudServer;
import host.Phone;

/** Test setup through the app's own start: a region chosen, an account, a login. */
public final class TestApp {
    /**
     * Saved as the server address by withServer before MQTT is started.
     */
    public static final String SERVER = "mqtt.server-one.example";

    private TestApp() {
    }

    /** The region is chosen (server_ip saved) and MQTT is started as LoginOrRegister does. */
    public static Phone withServer() throws Exception {
        // a new app process: the progress dialog's guard against repeated loads starts unset
        java.lang.reflect.Field last = ProgressDialogUitls.class.getDeclaredField("lastTime");
        // The field is static, so it is set through a null instance.
        last.setAccessible(true);
        last.setLong(null, 0L);
        CloudServer.start();
        GzApplication app = GzApplication.getInstance();
        app.saveServerIp(SERVER);
        app.saveRegionName("Region one");
        // The address and region are saved first, as a region choice would do, and MQTT is started
        // after them.
        app.initMQTT();
        return new Phone();
    }

    /** The text of the last toast, plain or in the app's own toast view. */
    public static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // The app's own toast layout puts its text in tv_toast; a plain toast has no custom view,
        // so its text comes from ShadowToast.
        if (t.getView() != null) {
            TextView tv = t.getView().findViewById(R.id.tv_toast);
            if (tv != null) return tv.getText().toString().trim();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types text into an EditText of the activity. */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the first visible view showing the text in the latest dialog (the AlertView's buttons). */
    public static void tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails with the wanted text when there is no dialog at all, or when no shown view carries
        // exactly that text.
        if (d == null || !tap(d.getWindow().getDecorView(), text)) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
    }

    private static boolean tap(View v, String text) {
        // Only shown views with exactly that text match, and the click's result is returned: a
        // match without a click handler makes performClick return false, so the search goes on to
        // the next sibling.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A registered user whose saved login makes the splash screen open MainActivity. */
    public static Phone loggedIn(String user, String password) throws Exception {
        Phone phone = withServer();
        // The account goes to the server that withServer started just above.
        CloudServer.get().addAccount(user, password);
        GzApplication.getInstance().saveUsername(user);
        GzApplication.getInstance().savePassword(password);
        phone.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // 15 s covers splash, the saved login and MainActivity; whatever else is on top is named
        // in the error.
        if (!phone.runUntil(() -> phone.top() instanceof MainActivity, 15000)) {
            throw new AssertionError("no login: " + phone.top());
        }
        return phone;
    }
}
