/*
 * Tests alarm delivery and the local album of the camera app. loggedInWithPorch clears static
 * state left by earlier tests, starts KafkaRest and Alarms, registers the account and binds the
 * camera Porch, and lets the caller raise alarms. It then launches from the splash screen until
 * MainActivity is on top and KafkaRest has seen a new DELETE request. Alarms raised before launch
 * arrive through that pull into the DeviceDao notice table. Alarms raised after login arrive as
 * notifications once SPS holds a push token. Clips are fetched from the camera into
 * Manager.Path_push and handed to the phone's player as FileProvider URIs recorded in
 * phone.toOtherApps. The album tests write date-named files into Manager's folders and check
 * grouping, opening, deletion and the small-file sweep.
 */
package com.sytalia.gzcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.cs2.sps.SPS_API;
import com.example.gzsdk.utils.Manager;
import com.sytalia.gzcamera.Activity.AlarmMessageActivity;
import com.sytalia.gzcamera.Activity.MainActivity;
import com.sytalia.gzcamera.Activity.PhotoDetailsActivity;
import com.sytalia.gzcamera.Activity.SplashActivity;
import com.sytalia.gzcamera.Fragment.NoticeFragment;
import com.sytalia.gzcamera.Utils.NoticeUtil;
import com.sytalia.gzcamera.Utils.ProgressDialogUitls;
import com.sytalia.gzcamera.db.DeviceDao;
import com.sytalia.gzcamera.db.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import host.Alarms;
import host.Camera;
import host.CloudServer;
import host.KafkaRest;
import host.Phone;

/** Alarm push, alarm pull, alarm list and clips, local album. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAlbumTest {
    /**
     * Credentials registered with CloudServer and saved as the app's login, so the splash screen
     * signs in by itself.
     */
    static final String USER = "10000031", PWD = "abc12345";
    /**
     * DID of the camera named Porch, bound to USER.
     */
    static final String PORCH = "GZCA-310001-ALRMA";
    /**
     * Clip file names and the camera's pushvideo -time argument use this pattern, to the second,
     * in the default time zone at format time.
     */
    static final SimpleDateFormat NAME = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Written as the phone's ANDROID_ID, which names its consumer group in KafkaRest.
     */
    static final String PHONE_ID = "a31f00d5e1";

    /**
     * Lets a caller raise alarms after the camera is bound but before the app starts, so the
     * startup pull reads them instead of push.
     */
    interface Alarmed {
        void raise() throws Exception;
    }

    /**
     * The user's saved login opens MainActivity with the camera Porch, which raised these alarms
     * since the phone last pulled them; the home list's alarm pull is done.
     */
    static Phone loggedInWithPorch(Alarmed alarms) throws Exception {
        // a new app process: no NoticeUtil, list-request throttle or FileProvider roots of an earlier one
        ReflectionHelpers.setStaticField(NoticeUtil.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(ProgressDialogUitls.class, "lastTime", 0L);
        // The phone comes from TestApp with the app's server already running.
        Phone phone = TestApp.withServer();
        KafkaRest.start();
        Alarms.install();
        // the phone's id names its Kafka consumer group, which read Porch's alarms in an earlier run
        Settings.System.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, PHONE_ID);
        KafkaRest.get().readBefore(PHONE_ID, PORCH);
        CloudServer.get().addAccount(USER, PWD);
        // Adds Porch with the app password. The name "Porch" becomes the notification title and
        // the notice-tab label.
        Camera.add(PORCH, Camera.APP_PASSWORD, false).put("deviceinfo", "name", "Porch");
        CloudServer.get().bindCamera(PORCH, USER);
        // Alarms are raised only once the camera is bound, and before the login is saved and the
        // app launched.
        alarms.raise();
        GzApplication.getInstance().saveUsername(USER);
        GzApplication.getInstance().savePassword(PWD);
        startApp(phone);
        return phone;
    }

    /** The app is opened from the launcher; the home list pulls the alarms raised since the last pull. */
    static MainActivity startApp(Phone phone) {
        // DELETE requests are counted before launch, so the wait passes only on a pull made by
        // this launch, not an earlier one. Login and pull together get up to 30 s.
        int pulls = KafkaRest.get().requests("DELETE").size();
        phone.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue("login", phone.runUntil(() -> phone.top() instanceof MainActivity
                && KafkaRest.get().requests("DELETE").size() > pulls, 30000));
        return (MainActivity) phone.top();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A whole second, some minutes ago today. */
    static long minutesAgo(int minutes) {
        // Truncates to whole seconds and returns milliseconds, so a time survives
        // second-resolution storage and file names unchanged. For example, 123456789 ms and 2
        // minutes give (123456 − 120) × 1000 = 123336000.
        return (System.currentTimeMillis() / 1000 - minutes * 60L) * 1000;
    }

    static List<Notification> notifications() {
        // All notifications posted to Robolectric's NotificationManager, in its order.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static boolean showsTab(FragmentActivity main, Class<? extends Fragment> tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // True only for an attached fragment of that class that is visible, so a tab that
            // exists but is hidden does not count.
            if (tab.isInstance(f) && f.isVisible()) return true;
        }
        return false;
    }

    /** The rows of the alarm list: "type time". */
    static List<String> rows(Activity a) {
        ListView lv = a.findViewById(R.id.lv_minivideo);
        List<String> out = new ArrayList<>();
        // Reads only the laid-out children of the alarm list, so rows scrolled out of view are not
        // included.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.tv_alarm_type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_alarm_time)).getText());
        }
        return out;
    }

    static String row(Activity a, int type, long time) {
        // Builds the expected row text with the same "yyyy-MM-dd HH:mm:ss" pattern and default
        // zone that the list shows.
        return a.getString(type) + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    static File clipFile(long time) {
        // Path where a fetched clip is expected: the push folder, the alarm time in NAME's
        // pattern, and ".mp4".
        return new File(Manager.Path_push, NAME.format(new Date(time)) + ".mp4");
    }

    /** The video the app handed to the phone's player: the clip file through the FileProvider. */
    static void playedClip(Phone phone, long time) {
        assertTrue("clip opened", phone.runUntil(() -> !phone.toOtherApps.isEmpty(), 8000));
        // Removes the intent it checks, so a later call looks at the next handoff.
        Intent view = phone.toOtherApps.remove(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("com.sytalia.gzcamera.fileProvider", view.getData().getAuthority());
        // The URI path ends with the clip file name, so the FileProvider points at the fetched
        // file.
        assertTrue(view.getData().getPath().endsWith("/" + clipFile(time).getName()));
    }

    @Test
    public void alarmPushNotifiesAndOpensNoticeTabAndClip() throws Exception {
        Phone phone = loggedInWithPorch(() -> { });
        MainActivity main = (MainActivity) phone.top();
        // the home list subscribed the camera for this phone's push token
        assertTrue(phone.runUntil(() -> !SPS_API.pushTokensFor(PORCH).isEmpty(), 10000));
        long time = minutesAgo(1);
        // Raising an alarm returns the clip bytes the camera will serve for it.
        byte[] clip = Alarms.raise(PORCH, 1, time);
        // Exactly one notification, titled with the camera name and carrying the motion text.
        assertTrue(phone.runUntil(() -> notifications().size() == 1, 15000));
        Notification n = notifications().get(0);
        assertEquals("Porch", shadowOf(n).getContentTitle().toString());
        assertEquals("Motion detected", shadowOf(n).getContentText().toString());

        // The notification's intent opens the alarm list and switches the main screen to the
        // notice tab.
        n.contentIntent.send();
        assertTrue(phone.runUntil(() -> phone.top() instanceof AlarmMessageActivity, 5000));
        assertTrue(showsTab(main, NoticeFragment.class));
        assertEquals("Porch", ((TextView) phone.top().findViewById(R.id.textView1)).getText().toString());
        // the clip comes from the camera over P2P into the push folder
        playedClip(phone, time);
        assertArrayEquals(clip, Files.readAllBytes(clipFile(time).toPath()));
        // The camera must have received the pushvideo command with the alarm time in NAME's
        // pattern.
        assertTrue(Camera.get(PORCH).received.contains("906 pushvideo -time " + NAME.format(new Date(time))));
    }

    @Test
    public void pushOlderThanAWeekIsDropped() throws Exception {
        Phone phone = loggedInWithPorch(() -> { });
        assertTrue(phone.runUntil(() -> !SPS_API.pushTokensFor(PORCH).isEmpty(), 10000));
        // One minute past a week old, so this alarm is expected to be dropped.
        Alarms.raise(PORCH, 1, System.currentTimeMillis() - 7 * 24 * 3600 * 1000L - 60000);
        long fresh = minutesAgo(1);
        Alarms.raise(PORCH, 1, fresh);
        assertTrue(phone.runUntil(() -> notifications().size() > 0, 15000));
        // Keeps running for a second after the first notification, so a late notification for the
        // old alarm would still be counted.
        phone.run(1000);
        assertEquals(1, notifications().size());
        // The only notification is the fresh alarm, and its when is exactly the alarm time in
        // milliseconds.
        assertEquals(fresh, notifications().get(0).when);
    }

    @Test
    public void alarmRecordsArePulledIntoNoticeTableByKind() throws Exception {
        // Raw alarm types paired by index with the expected maintype/subtype: 1 → 1/1, 16 → 2/1,
        // 32 → 2/2, 65 → 3/1, 67 → 3/2, 2 → 4/1.
        int[] types = {1, 16, 32, 65, 67, 2};
        int[][] kinds = {{1, 1}, {2, 1}, {2, 2}, {3, 1}, {3, 2}, {4, 1}};
        Map<Long, String> expected = new HashMap<>();
        // the records' UTC times are stored as the same instants on a phone set to another zone
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so the finally block restores it for the tests that
        // follow.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            Phone phone = loggedInWithPorch(() -> {
                for (int i = 0; i < types.length; i++) {
                    // Times 30, 29 … 25 minutes ago, so each alarm has its own key in the expected
                    // map.
                    long t = minutesAgo(30 - i);
                    Alarms.raise(PORCH, types[i], t);
                    expected.put(t, kinds[i][0] + "/" + kinds[i][1]);
                }
            });
            MainActivity main = (MainActivity) phone.top();
            DeviceDao dao = new DeviceDao(app());
            // Waits until all six notices are stored, then compares time → kind as maps, so their
            // order does not matter.
            assertTrue(phone.runUntil(() -> dao.findAllNotice(PORCH).size() == types.length, 5000));
            Map<Long, String> stored = new HashMap<>();
            for (Notice n : dao.findAllNotice(PORCH)) stored.put(n.getTime(), n.getMaintype() + "/" + n.getSubtype());
            assertEquals(expected, stored);

            // the notice tab lists the camera that has alarms
            main.findViewById(R.id.ll_address).performClick();
            phone.run(300);
            assertTrue(showsTab(main, NoticeFragment.class));
            assertTrue(Phone.texts(main).contains("Porch"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void alarmListFiltersByDayAndTypePlaysClipAndDeletes() throws Exception {
        long motion = minutesAgo(10), sdCard = minutesAgo(9);
        // Exactly 24 h before now, truncated to the second, so it falls on the previous calendar
        // day.
        long yesterday = System.currentTimeMillis() / 1000 * 1000 - 24 * 3600 * 1000L;
        byte[][] clip = new byte[1][];
        Phone phone = loggedInWithPorch(() -> {
            clip[0] = Alarms.raise(PORCH, 1, motion);
            Alarms.raise(PORCH, 32, sdCard);
            Alarms.raise(PORCH, 1, yesterday);
        });
        MainActivity main = (MainActivity) phone.top();
        // Waits until all three alarms are stored by the startup pull.
        assertTrue(phone.runUntil(() -> new DeviceDao(app()).findAllNotice(PORCH).size() == 3, 5000));

        main.findViewById(R.id.ll_address).performClick();
        phone.run(300);
        ListView devices = main.findViewById(R.id.lv_alarm);
        devices.getChildAt(0).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof AlarmMessageActivity, 3000));
        Activity list = phone.top();
        // today's alarms, newest first
        assertEquals(List.of(row(list, R.string.sd_card_error, sdCard), row(list, R.string.motion_detection, motion)), rows(list));

        // type: motion detection
        list.findViewById(R.id.btn_top_name).performClick();
        ListView kinds = latestPopup().getContentView().findViewById(R.id.lv_select);
        // Item 0 of the type popup is expected to filter to motion detection, leaving only the
        // motion row.
        kinds.performItemClick(null, 0, 0);
        phone.run(300);
        assertEquals(List.of(row(list, R.string.motion_detection, motion)), rows(list));

        // its clip is not here yet: fetched from the camera, then played
        ListView lv = list.findViewById(R.id.lv_minivideo);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        playedClip(phone, motion);
        assertArrayEquals(clip[0], Files.readAllBytes(clipFile(motion).toPath()));

        // another day from the calendar
        list.findViewById(R.id.btn_top_time).performClick();
        phone.run(300);
        RecyclerView days = latestPopup().getContentView().findViewById(R.id.rcv_calendar);
        // The calendar is searched for the two-digit day of the month; the 7th is "07".
        String day = new SimpleDateFormat("dd").format(new Date(yesterday));
        assertTrue(pickDay(phone, days, day));
        phone.run(300);
        assertEquals(List.of(row(list, R.string.motion_detection, yesterday)), rows(list));

        // delete today's motion alarm with its clip
        list.findViewById(R.id.btn_top_time).performClick();
        phone.run(300);
        assertTrue(pickDay(phone, latestPopup().getContentView().findViewById(R.id.rcv_calendar),
                new SimpleDateFormat("dd").format(new Date(motion))));
        phone.run(300);
        // tv_delete switches the list into selection mode with a checkbox on each row.
        list.findViewById(R.id.tv_delete).performClick();
        phone.run(300);
        CheckBox box = lv.getChildAt(0).findViewById(R.id.cb_choose);
        // chosen and unchosen again: nothing to delete
        box.performClick();
        box.performClick();
        list.findViewById(R.id.tv_delete_number).performClick();
        assertEquals(list.getString(R.string.please_select), TestApp.lastToast());
        box.performClick();
        list.findViewById(R.id.tv_delete_number).performClick();
        // After confirming, the list empties, the motion clip file is deleted, and only that
        // notice leaves the table.
        TestApp.tapInDialog(list.getString(R.string.confirm));
        assertTrue(phone.runUntil(() -> rows(list).isEmpty(), 3000));
        assertFalse(clipFile(motion).exists());
        List<Long> left = new ArrayList<>();
        for (Notice n : new DeviceDao(app()).findAllNotice(PORCH)) left.add(n.getTime());
        // The remaining notices, compared in the order DeviceDao returns them.
        assertEquals(List.of(sdCard, yesterday), left);
    }

    static PopupWindow latestPopup() {
        // The latest popup shown anywhere in the application, which is the type or calendar popup
        // just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Scrolls the calendar (from this month's top) down to the day and taps it. */
    static boolean pickDay(Phone phone, RecyclerView days, String day) {
        // Up to 100 tries, scrolling 8 px and running 20 ms each time, so at most 800 px below the
        // month's top. Returns false if the day never shows.
        for (int i = 0; i < 100; i++) {
            if (clickText(days, day)) return true;
            days.scrollBy(0, 8);
            phone.run(20);
        }
        return false;
    }

    /** Clicks the first shown view with this text under v. */
    static boolean clickText(View v, String text) {
        // Only a shown TextView counts. From it, the click goes to the first ancestor with a click
        // listener; if none has one, the root is clicked and the result may be false.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            View target = v;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            return target.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A file of the album named as the app names them, Y_M_D_h_m_s_did.ext, of this size. */
    static File albumFile(String dir, String name, int size) throws Exception {
        // Writes size zero bytes, creating the folder first. Only the size and the name matter to
        // the album.
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    @Test
    public void albumListsByDayOpensAndDeletesSelection() throws Exception {
        // The album reads external storage only when it is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Phone phone = TestApp.loggedIn(USER, PWD);
        MainActivity main = (MainActivity) phone.top();
        // Two files on one day and one on the day before. All are above 50 000 bytes, so the sweep
        // keeps them.
        File shot = albumFile(Manager.Path_ScreenShotpic, "2026_3_7_9_5_2_" + PORCH + ".jpg", 60000);
        File rec = albumFile(Manager.Path_Record, "2026_3_7_10_0_0_" + PORCH + ".mp4", 200000);
        File older = albumFile(Manager.Path_ScreenShotpic, "2026_3_6_8_0_0_" + PORCH + ".jpg", 60000);

        main.findViewById(R.id.ll_friend).performClick();
        phone.run(300);
        ExpandableListView album = main.findViewById(R.id.eListView);
        List<String> texts = Phone.texts(main);
        // The newer day's header must come before the older day's.
        assertTrue(texts.indexOf("2026-03-07") >= 0 && texts.indexOf("2026-03-07") < texts.indexOf("2026-03-06"));
        // the older day's picture shows its thumbnail
        ImageView thumb = album.getChildAt(3).findViewById(R.id.gv_iv);
        assertTrue(phone.runUntil(() -> thumb.getHeight() > 0 && thumb.getDrawable() instanceof GlideBitmapDrawable, 3000));

        // the recording opens in the details screen
        View grid7 = album.getChildAt(1);
        // The first picture of the newer day's grid is expected to be the recording, opened in the
        // details screen with its file name as the title.
        assertTrue(clickFirst(grid7, R.id.gv_iv));
        assertTrue(phone.runUntil(() -> phone.top() instanceof PhotoDetailsActivity, 3000));
        assertEquals(rec.getName(), ((TextView) phone.top().findViewById(R.id.textView1)).getText().toString());
        phone.top().finish();
        assertTrue(phone.runUntil(() -> phone.top() == main, 3000));

        // select the older day's picture and delete it
        main.findViewById(R.id.tv_delete).performClick();
        phone.run(300);
        View grid6 = album.getChildAt(3);
        ((CheckBox) grid6.findViewById(R.id.cb_ok)).performClick();
        main.findViewById(R.id.tv_delete_number).performClick();
        TestApp.tapInDialog(main.getString(R.string.confirm));
        phone.run(500);
        assertFalse(older.exists());
        assertTrue(shot.exists() && rec.exists());
        // The day header disappears once its last file is deleted, while the other day's files
        // stay.
        assertFalse(Phone.texts(main).contains("2026-03-06"));
    }

    static boolean clickFirst(View v, int id) {
        // False when no view with this id is under v.
        View target = v.findViewById(id);
        return target != null && target.performClick();
    }

    @Test
    public void albumSweepsFilesOf50kBOrLess() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Phone phone = TestApp.loggedIn(USER, PWD);
        MainActivity main = (MainActivity) phone.top();
        // 50 000 bytes is the largest size swept and 50 001 the smallest kept. Opening the album
        // deletes the first, and its day header is not shown.
        File small = albumFile(Manager.Path_Record, "2026_3_7_9_5_2_" + PORCH + ".mp4", 50000);
        File kept = albumFile(Manager.Path_Record, "2026_3_8_9_5_2_" + PORCH + ".mp4", 50001);
        main.findViewById(R.id.ll_friend).performClick();
        phone.run(300);
        assertFalse(small.exists());
        assertTrue(kept.exists());
        List<String> texts = Phone.texts(main);
        assertTrue(texts.contains("2026-03-08"));
        assertFalse(texts.contains("2026-03-07"));
    }
}
