/*
 * Drives the app end to end against a CloudServer and host Camera objects. loggedInWith creates
 * the account and cameras, saves the credentials and launches the splash screen until MainActivity
 * shows. The tests then act on the home list through card, pullDown, openScanner and clickDialog.
 * Results are read both from the UI (card titles, and the help label that marks a card offline)
 * and from outside state: the server's owner and share records, the commands each camera received,
 * and the device rows saved by DeviceDao.
 */
package com.sytalia.gzcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.gzsdk.utils.Manager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sytalia.gzcamera.Activity.AddBatteryActivity;
import com.sytalia.gzcamera.Activity.AddDeviceActivity;
import com.sytalia.gzcamera.Activity.DevNetworkTypeActivity;
import com.sytalia.gzcamera.Activity.MainActivity;
import com.sytalia.gzcamera.Activity.SplashActivity;
import com.sytalia.gzcamera.db.DeviceDao;
import com.sytalia.gzcamera.db.DeviceInfo;
import com.sytalia.gzcamera.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Camera;
import host.CloudServer;
import host.Phone;

/** The home list of cameras, adding one by QR code, removing one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp") // a tall phone: three large cards show at once
public class DeviceTest {
    /**
     * Account number and password that loggedInWith creates on the server and saves as the app's
     * login.
     */
    static final String USER = "10000001", PWD = "abc12345";
    /**
     * Three device ids: PORCH and GARAGE carry the GZCA prefix and are added with false as the
     * third Camera.add argument, while SHED carries GZCB and is added with true, which the
     * home-list test treats as a sleeping battery camera.
     */
    static final String PORCH = "GZCA-100001-WXYZA", GARAGE = "GZCA-100002-WXYZA", SHED = "GZCB-100003-WXYZA";

    /**
     * Set anew by every loggedInWith call, so after login the tests read ownership and shares from
     * the current test's server; the setup lambdas get the same server as their parameter.
     */
    static CloudServer server;

    /**
     * Lets a test add cameras, accounts and bindings after the server has started but before the
     * app logs in; checked exceptions pass straight through to the test.
     */
    interface Setup {
        void run(CloudServer server) throws Exception;
    }

    /** The user's saved login opens MainActivity, with the cameras the setup made and bound. */
    static Phone loggedInWith(Setup setup) throws Exception {
        Phone phone = TestApp.withServer();
        server = CloudServer.start();
        server.addAccount(USER, PWD);
        setup.run(server);
        // Saving the credentials before launch sends the splash screen down the saved-login path
        // instead of to the first-run login-or-register screen that AppStartTest sees.
        GzApplication.getInstance().saveUsername(USER);
        GzApplication.getInstance().savePassword(PWD);
        phone.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Up to 15 s of run time are allowed for splash, login and home screen; on failure the
        // error names whatever activity is on top, which shows where the flow stopped.
        if (!phone.runUntil(() -> phone.top() instanceof MainActivity, 15000)) {
            throw new AssertionError("no login: " + phone.top());
        }
        return phone;
    }

    /** The card of the home list whose title is the given name, or null. */
    static View card(Phone phone, String name) {
        Activity top = phone.top();
        // A null top activity, or one without the devices list, yields null, so callers can poll
        // for a card while another screen is showing.
        ListView list = top == null ? null : (ListView) top.findViewById(R.id.devicesListView);
        if (list == null) return null;
        // Only rows the ListView has laid out as children are searched, which is why the class
        // asks for a tall screen: a card scrolled out of view would read as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row is expected to hold a tv_name TextView; a row without one would throw
            // NullPointerException here.
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * A card counts as offline exactly when its help label is visible; the tests use this as the
     * card's online state.
     */
    static boolean offline(View card) {
        return card.findViewById(R.id.tv_help).getVisibility() == View.VISIBLE;
    }

    /**
     * Ids of the devices stored in the app's local database, in findAll order; the tests compare
     * this list against the expected ids with List.of.
     */
    static List<String> savedIds() {
        List<String> ids = new ArrayList<>();
        for (DeviceInfo d : new DeviceDao(GzApplication.getInstance()).findAll()) ids.add(d.getDeviceId());
        return ids;
    }

    /**
     * Counts the camera's received messages that contain the text, holding the list's lock while
     * streaming because other threads may add messages meanwhile.
     */
    static long count(Camera camera, String what) {
        synchronized (camera.received) {
            return camera.received.stream().filter(s -> s.contains(what)).count();
        }
    }

    /** A finger pulls the list down and lets go. */
    static void pullDown(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        // The finger runs down the horizontal centre from y 10 in 40-pixel steps, giving 30 MOVE
        // events at y 10, 50, … 1170 and then UP at 1200. Event times grow with y, so the gesture
        // lasts 1.3 s.
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 1200; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        // the spinner's move animation ends on a drawn frame, which Robolectric does not draw
        ((Animation.AnimationListener) ReflectionHelpers.getField(swipe, "mRefreshListener")).onAnimationEnd(null);
    }


    /** The phone's camera shows a QR code holding the text (one NV21 preview frame). */
    static void showQrCode(Activity capture, String text) throws Exception {
        // Reads the activity's private camera field, so the scanner must have opened its camera
        // (openScanner's surfaceCreated calls) before this runs.
        android.hardware.Camera cam = ReflectionHelpers.getField(capture, "camera");
        android.hardware.Camera.Size size = cam.getParameters().getPreviewSize();
        // The code is drawn as a square of the shorter preview side in the top-left corner; for
        // example, a 640x480 preview gives a 480x480 code and leaves the remaining 160 columns
        // white.
        int w = size.width, h = size.height, side = Math.min(w, h);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size Y plane followed by interleaved V/U at quarter size, hence w*h*3/2
        // bytes; chroma bytes of 128 make the frame colourless.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 0; y < h; y++) {
            // Dark modules become luma 0 and everything else 255, so the decoder sees black on
            // white.
            for (int x = 0; x < w; x++) nv21[y * w + x] = x < side && y < side && m.get(x, y) ? 0 : (byte) 255;
        }
        // Robolectric's camera shadow hands the frame to the preview callback the activity
        // registered, as if the hardware had produced it.
        shadowOf(cam).invokePreviewCallback(nv21);
    }

    /** Opens the scanner from the home tab's add button, the camera permission given. */
    static Activity openScanner(Phone phone) {
        // The permission is granted before the click so the add button finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        phone.top().findViewById(R.id.btn_adddev).performClick();
        if (!phone.runUntil(() -> phone.top() instanceof CaptureActivity, 5000)) throw new AssertionError("no scanner");
        SurfaceView preview = phone.top().findViewById(R.id.sv_preview);
        // the preview surface comes up, as the window manager does once the window shows
        SurfaceHolder holder = preview.getHolder();
        // showQrCode later reads the activity's camera field, so these surfaceCreated calls must
        // come first.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
        return phone.top();
    }

    /** Clicks the button with this text on the dialog on top. */
    static void clickDialog(String text) {
        // Only the most recently shown dialog is searched, not one opened earlier that is still
        // up.
        Dialog d = ShadowDialog.getLatestDialog();
        Button b = find(d.getWindow().getDecorView(), text);
        // Using the wanted text as the assertion message makes a missing button name itself.
        assertNotNull(text, b);
        b.performClick();
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the given text
     * exactly; returns null when none matches.
     */
    static Button find(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void homeListShowsCamerasWithStatusAndSnapshotAndRefreshes() throws Exception {
        // PORCH is mains and online, GARAGE mains and offline, SHED battery and offline; all three
        // are bound to the user so the list loads them on login.
        Phone phone = loggedInWith(server -> {
            Camera.add(PORCH, Camera.APP_PASSWORD, false).put("deviceinfo", "name", "Porch");
            Camera.add(GARAGE, Camera.APP_PASSWORD, false).put("deviceinfo", "name", "Garage").setOnline(false);
            Camera.add(SHED, Camera.APP_PASSWORD, true).put("deviceinfo", "name", "Shed").setOnline(false);
            server.bindCamera(PORCH, USER);
            server.bindCamera(GARAGE, USER);
            server.bindCamera(SHED, USER);
        });
        // The snapshot thumbnail is expected under Manager.Path_pic, named after the device id;
        // waiting for the file proves the app fetched and saved it.
        File thumb = new File(Manager.Path_pic, PORCH + ".jpg");
        assertTrue(phone.runUntil(() -> card(phone, "Porch") != null && card(phone, "Garage") != null
                && thumb.exists() && !offline(card(phone, "Porch")), 10000));
        assertTrue(offline(card(phone, "Garage")));
        // a sleeping battery camera is not shown offline, a mains one is
        assertTrue(card(phone, "Shed") != null && !offline(card(phone, "Shed")));
        // Byte-for-byte equality shows the file is the camera's own snapshot, and the next check
        // shows the card shows a drawable other than the default camera image.
        assertArrayEquals(Camera.get(PORCH).snapshot(), Files.readAllBytes(thumb.toPath()));
        ImageView img = card(phone, "Porch").findViewById(R.id.img_device);
        assertTrue(shadowOf(img.getDrawable()).getCreatedFromResId() != R.mipmap.img_camera_default);
        assertEquals(List.of(PORCH, GARAGE, SHED), savedIds());

        phone.run(3000); // the list drops a reload asked for within 3 s of the last one
        Camera porch = Camera.get(PORCH);
        // The baseline is taken after the three-second pause, so any later getdeviceinfo request
        // comes from the pull-down.
        long asked = count(porch, "getdeviceinfo");
        SwipeRefreshLayout swipe = phone.top().findViewById(R.id.swipeRefreshLayout);
        pullDown(swipe);
        // Both conditions are needed: a new request shows the refresh reached the camera, and a
        // stopped spinner shows the refresh finished.
        assertTrue(phone.runUntil(() -> count(porch, "getdeviceinfo") > asked && !swipe.isRefreshing(), 8000));
    }

    @Test
    public void scanningACameraQrCodeBindsItAndTheListShowsIt() throws Exception {
        // PORCH exists but is left unbound, so the scan itself has to bind it to the logged-in
        // user.
        Phone phone = loggedInWith(server -> Camera.add(PORCH, Camera.APP_PASSWORD, false).put("deviceinfo", "name", "Porch"));
        Activity scanner = openScanner(phone);
        showQrCode(scanner, PORCH);
        assertTrue(phone.runUntil(() -> phone.top() instanceof AddDeviceActivity, 5000));
        // The add screen must show the scanned id among its texts.
        assertTrue(Phone.texts(phone.top()).contains(PORCH));
        assertTrue(phone.runUntil(() -> USER.equals(server.cameraOwner(PORCH)), 5000));
        // Going back returns to the home list, which must now show the newly bound camera online
        // and store it locally.
        phone.top().onBackPressed();
        assertTrue(phone.runUntil(() -> card(phone, "Porch") != null && !offline(card(phone, "Porch")), 10000));
        assertEquals(List.of(PORCH), savedIds());
    }

    @Test
    public void scannerRefusesCodesThatAreNoDeviceIdAndSendsBatteryIdsToTheBatteryScreen() throws Exception {
        // Only SHED exists, added as a battery camera and left unbound, so the second scan has to
        // bind it.
        Phone phone = loggedInWith(server -> Camera.add(SHED, Camera.APP_PASSWORD, true));
        Activity scanner = openScanner(phone);
        // A URL that contains a valid id is still refused: the scanner stays on top and shows the
        // input_manul_id_error text in the custom toast's tv_toast view.
        showQrCode(scanner, "https://example.com/GZCA-100001-WXYZA");
        phone.run(1000);
        assertTrue(phone.top() instanceof CaptureActivity);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals(scanner.getString(R.string.input_manul_id_error), toast.getText().toString().trim());

        // The device id followed by a further dash group goes to AddBatteryActivity instead of
        // AddDeviceActivity, and the camera is still bound to the user.
        showQrCode(scanner, SHED + "-BM1A3");
        assertTrue(phone.runUntil(() -> phone.top() instanceof AddBatteryActivity, 5000));
        assertTrue(phone.runUntil(() -> USER.equals(server.cameraOwner(SHED)), 5000));
    }

    @Test
    public void cardFollowsTheCameraGoingOfflineAndBackAndItsHelpOpensNetworkSetup() throws Exception {
        Phone phone = loggedInWith(server -> {
            Camera.add(PORCH, Camera.APP_PASSWORD, false).put("deviceinfo", "name", "Porch");
            server.bindCamera(PORCH, USER);
        });
        assertTrue(phone.runUntil(() -> card(phone, "Porch") != null && !offline(card(phone, "Porch")), 10000));
        // The card follows the camera's state in both directions with no pull-down.
        Camera.get(PORCH).setOnline(false);
        assertTrue(phone.runUntil(() -> offline(card(phone, "Porch")), 5000));
        Camera.get(PORCH).setOnline(true);
        assertTrue(phone.runUntil(() -> !offline(card(phone, "Porch")), 8000));

        Camera.get(PORCH).setOnline(false);
        assertTrue(phone.runUntil(() -> offline(card(phone, "Porch")), 5000));
        // The help label, visible while offline, opens network setup with the device id as the did
        // extra.
        card(phone, "Porch").findViewById(R.id.tv_help).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof DevNetworkTypeActivity, 5000));
        assertEquals(PORCH, phone.top().getIntent().getStringExtra("did"));
    }

    @Test
    public void cameraBoundToAnotherAccountShowsItsOwnerAndCannotGoOn() throws Exception {
        Phone phone = loggedInWith(server -> {
            // PORCH is bound to a second account before login, so the logged-in user meets a
            // camera someone else owns.
            Camera.add(PORCH, Camera.APP_PASSWORD, false);
            server.addAccount("20000002", "xyz98765");
            server.bindCamera(PORCH, "20000002");
        });
        // AddDeviceActivity is launched directly with scanResult and an empty password as extras,
        // skipping the scanner.
        Intent scanned = new Intent(phone.top(), AddDeviceActivity.class).putExtra("scanResult", PORCH).putExtra("password", "");
        Activity add = phone.launch(AddDeviceActivity.class, scanned);
        // button5 turning disabled and textView11 naming the other account show the ownership
        // check ran; the last assertion shows the binding was left untouched.
        assertTrue(phone.runUntil(() -> !add.findViewById(R.id.button5).isEnabled(), 5000));
        assertTrue(((TextView) add.findViewById(R.id.textView11)).getText().toString().contains("20000002"));
        assertEquals("20000002", server.cameraOwner(PORCH));
    }

    @Test
    public void removingOwnCameraUnbindsItAndLeavingASharedOneDropsTheShare() throws Exception {
        // PORCH is owned by the user; GARAGE is owned by the second account and only shared with
        // the user.
        Phone phone = loggedInWith(server -> {
            Camera.add(PORCH, Camera.APP_PASSWORD, false).put("deviceinfo", "name", "Porch");
            Camera.add(GARAGE, Camera.APP_PASSWORD, false).put("deviceinfo", "name", "Garage");
            server.addAccount("20000002", "xyz98765");
            server.bindCamera(PORCH, USER);
            server.bindCamera(GARAGE, "20000002");
            server.shareCamera(GARAGE, USER);
        });
        assertTrue(phone.runUntil(() -> card(phone, "Porch") != null && card(phone, "Garage") != null, 10000));

        // The same ll_set control and confirm dialog serve both cases: for the owned camera the
        // server's owner is cleared, for the shared one its share list empties.
        card(phone, "Porch").findViewById(R.id.ll_set).performClick();
        clickDialog(phone.top().getString(R.string.confirm));
        assertTrue(phone.runUntil(() -> card(phone, "Porch") == null, 8000));
        assertEquals(null, server.cameraOwner(PORCH));

        card(phone, "Garage").findViewById(R.id.ll_set).performClick();
        clickDialog(phone.top().getString(R.string.confirm));
        assertTrue(phone.runUntil(() -> card(phone, "Garage") == null, 8000));
        assertEquals(List.of(), server.cameraShares(GARAGE));
        // Both removals also delete the local rows, leaving DeviceDao empty.
        assertEquals(List.of(), savedIds());
    }
}
