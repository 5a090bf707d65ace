package com.sytalia.gzcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.gzsdk.utils.Manager;
import com.sytalia.gzcamera.Activity.MainActivity;
import com.sytalia.gzcamera.Activity.SplashActivity;
import com.sytalia.gzcamera.db.DeviceDao;
import com.sytalia.gzcamera.db.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.Camera;
import host.CloudServer;
import host.Phone;

/** J13, J14, J16: the home list of cameras, adding one by QR code, removing one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    static final String USER = "10000001", PWD = "abc12345";
    static final String PORCH = "GZCA-100001-WXYZA", GARAGE = "GZCA-100002-WXYZA";

    interface Setup {
        void run(CloudServer server) throws Exception;
    }

    /** The user's saved login opens MainActivity, with the cameras the setup made and bound. */
    static Phone loggedInWith(Setup setup) throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        Phone phone = TestApp.withServer();
        CloudServer server = CloudServer.start();
        server.addAccount(USER, PWD);
        setup.run(server);
        GzApplication.getInstance().saveUsername(USER);
        GzApplication.getInstance().savePassword(PWD);
        phone.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        if (!phone.runUntil(() -> phone.top() instanceof MainActivity, 15000)) {
            throw new AssertionError("no login: " + phone.top());
        }
        return phone;
    }

    /** The card of the home list whose title is the given name, or null. */
    static View card(Phone phone, String name) {
        Activity top = phone.top();
        ListView list = top == null ? null : (ListView) top.findViewById(R.id.devicesListView);
        if (list == null) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        return null;
    }

    static boolean offline(View card) {
        return card.findViewById(R.id.tv_help).getVisibility() == View.VISIBLE;
    }

    static List<String> savedIds() {
        List<String> ids = new ArrayList<>();
        for (DeviceInfo d : new DeviceDao(GzApplication.getInstance()).findAll()) ids.add(d.getDeviceId());
        return ids;
    }

    static long count(Camera camera, String what) {
        synchronized (camera.received) {
            return camera.received.stream().filter(s -> s.contains(what)).count();
        }
    }

    /** A finger pulls the list down and lets go. */
    static void pullDown(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 1200; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        // the spinner's move animation ends on a drawn frame, which Robolectric does not draw
        ((Animation.AnimationListener) ReflectionHelpers.getField(swipe, "mRefreshListener")).onAnimationEnd(null);
    }

    @Test
    public void homeListShowsCamerasWithStatusAndSnapshotAndRefreshes() throws Exception {
        Phone phone = loggedInWith(server -> {
            Camera.add(PORCH, Camera.APP_PASSWORD, false).put("deviceinfo", "name", "Porch");
            Camera.add(GARAGE, Camera.APP_PASSWORD, false).put("deviceinfo", "name", "Garage").setOnline(false);
            server.bindCamera(PORCH, USER);
            server.bindCamera(GARAGE, USER);
        });
        File thumb = new File(Manager.Path_pic, PORCH + ".jpg");
        assertTrue(phone.runUntil(() -> card(phone, "Porch") != null && card(phone, "Garage") != null
                && thumb.exists() && !offline(card(phone, "Porch")), 10000));
        assertTrue(offline(card(phone, "Garage")));
        assertArrayEquals(Camera.get(PORCH).snapshot(), Files.readAllBytes(thumb.toPath()));
        ImageView img = card(phone, "Porch").findViewById(R.id.img_device);
        assertTrue(shadowOf(img.getDrawable()).getCreatedFromResId() != R.mipmap.img_camera_default);
        assertEquals(List.of(PORCH, GARAGE), savedIds());

        phone.run(3000); // the list drops a reload asked for within 3 s of the last one
        Camera porch = Camera.get(PORCH);
        long asked = count(porch, "getdeviceinfo");
        SwipeRefreshLayout swipe = phone.top().findViewById(R.id.swipeRefreshLayout);
        pullDown(swipe);
        assertTrue(phone.runUntil(() -> count(porch, "getdeviceinfo") > asked && !swipe.isRefreshing(), 8000));
    }
}
