/*
 * Opens live view from a bound, online camera's card and exercises its controls, then SD-card and
 * cloud playback. Results are judged by what the camera received and by CameraStream's counters of
 * decoded frames and of played and heard audio. Files written to the album folders are checked
 * too. setUp calls CameraStream.install before each test, ahead of login. openLive reuses
 * DeviceTest.loggedInWith, so DeviceTest.server and the camera field hold the current test's
 * objects. The playback tests reach RecordPlayActivity from the live screen and follow
 * TimeTrackBar's current time and period list.
 */
package com.sytalia.gzcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.gzsdk.utils.Manager;
import com.sytalia.gzcamera.Activity.DeviceLivePlayActivity2;
import com.sytalia.gzcamera.Activity.RecordPlayActivity;
import com.sytalia.gzcamera.Bean.EventBean;
import com.sytalia.gzcamera.Utils.EventUtil;
import com.sytalia.gzcamera.View.TimeTrackBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import host.BlobStore;
import host.Camera;
import host.CameraStream;
import host.Phone;

/** Live view from the card's play button, SD-card playback, against the streaming camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    static final String CAM = "GZCA-300001-WXYZA";
    /**
     * Today's date as eight digits, year then month then day, in the default time zone; recordings
     * are named by this followed by HHmmss.
     */
    static final String TODAY = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    /**
     * Inserts dashes after the year and the month (yyyy-MM-dd), the form given to
     * TimeTrackBar.getUTCSec together with a time.
     */
    static final String DAY = TODAY.substring(0, 4) + "-" + TODAY.substring(4, 6) + "-" + TODAY.substring(6);
    /**
     * Assigned inside the loggedInWith setup lambda, so it is set only once openLive has run.
     */
    Camera camera;
    /**
     * Assigned by openLive; drag and the tests advance time through it.
     */
    Phone phone;

    @Before
    public void setUp() {
        // Runs before every test, ahead of the login and of every screen that plays video.
        CameraStream.install();
    }

    /** Logged in with the camera "Porch"; its card's play button opens live view, which shows video. */
    DeviceLivePlayActivity2 openLive() throws Exception {
        phone = DeviceTest.loggedInWith(server -> {
            camera = Camera.add(CAM, Camera.APP_PASSWORD, false).put("deviceinfo", "name", "Porch");
            server.bindCamera(CAM, DeviceTest.USER);
        });
        // The card must be online before its play button is pressed.
        assertTrue(phone.runUntil(() -> DeviceTest.card(phone, "Porch") != null
                && !DeviceTest.offline(DeviceTest.card(phone, "Porch")), 10000));
        DeviceTest.card(phone, "Porch").findViewById(R.id.img_bg_play).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof DeviceLivePlayActivity2, 5000));
        // Each screen that plays is passed to showVideo once it is on top: here live view, in
        // openPlayback and the cloud test the playback screen.
        CameraStream.showVideo(phone.top());
        return (DeviceLivePlayActivity2) phone.top();
    }

    /**
     * Sends one event straight to the view at a fraction of its size in its own coordinates; for
     * example, fx 0.5 and fy 0.1 on a 400x400 view hit (200, 40), the top middle.
     */
    static void touch(View v, int action, float fx, float fy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() * fx, v.getHeight() * fy, 0));
    }

    /** A finger drawn across v from fx0 to fx1 of its width through the window (DOWN, MOVEs, UP), time passing. */
    void drag(View v, float fx0, float fx1) {
        // Unlike touch, the events go to the root view in window coordinates, so the whole view
        // tree's touch handling sees the gesture.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // Ten events: DOWN at step 0, MOVEs at steps 1 to 8, UP at step 9. Math.min(i, 8) lifts
        // the finger at the end point. From 0.6 to 0.4 each step moves the finger 2.5% of the
        // width to the left.
        for (int i = 0; i <= 9; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = at[0] + v.getWidth() * (fx0 + (fx1 - fx0) * Math.min(i, 8) / 8);
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, at[1] + v.getHeight() / 2f, 0));
            // Running 100 ms after each event spreads the drag over about a second, and the app's
            // handlers run between events.
            phone.run(100);
        }
    }

    /**
     * listFiles returns null for a missing directory; an empty array then makes the count 0.
     */
    static File[] files(String dir, String suffix) {
        File[] f = new File(dir).listFiles((d, name) -> name.endsWith(suffix));
        return f == null ? new File[0] : f;
    }

    @Test
    public void liveViewShowsVideoAndTakesSnapshotRecordingAndPanTilt() throws Exception {
        DeviceLivePlayActivity2 live = openLive();
        // At least one decoded key frame and more than 20 frames show the stream plays, and the
        // camera must have received the live-start command with speed 2.
        assertTrue(phone.runUntil(() -> CameraStream.decodedKeyFrames.get() >= 1 && CameraStream.decoded.get() > 20, 10000));
        assertTrue(DeviceTest.count(camera, "130 vlive -act set -speed 2 -audio 1") >= 1);
        assertEquals(View.GONE, live.findViewById(R.id.progressBar2).getVisibility());
        assertEquals("Porch", ((TextView) live.findViewById(R.id.tv_title)).getText().toString());

        // snapshot of the picture into the album folder
        live.findViewById(R.id.img_shot).performClick();
        // Screenshot files end in an underscore, the device id and .PNG; exactly one shows a
        // single click saved one picture.
        assertTrue(phone.runUntil(() -> files(Manager.Path_ScreenShotpic, "_" + CAM + ".PNG").length == 1, 5000));

        // local recording: an MP4 in the album's record folder
        CheckBox rec = live.findViewById(R.id.cb_rec);
        rec.performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_recording).getVisibility());
        phone.run(2500);
        rec.performClick();
        // Only MP4s named after this device are counted, and the size floor rules out an empty
        // file.
        File[] mp4 = files(Manager.Path_Record, "_" + CAM + ".mp4");
        assertEquals(1, mp4.length);
        assertTrue(mp4[0].length() > 1000);

        // pan and tilt: a finger on the top of the pad moves the head until it lifts
        View pad = live.findViewById(R.id.rl_ptz);
        // The press lands at 10% of the pad's height, centred across, and the release lands at the
        // same point.
        touch(pad, MotionEvent.ACTION_DOWN, 0.5f, 0.1f);
        touch(pad, MotionEvent.ACTION_UP, 0.5f, 0.1f);
        // the SDK sends each command on its own pool thread, so the two may arrive in either order
        assertTrue(phone.runUntil(() -> DeviceTest.count(camera, "\"movecmd\":\"stop\"") == 1
                && DeviceTest.count(camera, "\"movecmd\":\"continuemove\"") == 1, 3000));
        // a finger that slides to the pad's centre before it lifts stops the head too
        touch(pad, MotionEvent.ACTION_DOWN, 0.5f, 0.1f);
        // Sliding to 0.5, 0.5 reaches the pad's centre; the stop count reaching 2 includes the
        // first gesture's stop.
        touch(pad, MotionEvent.ACTION_MOVE, 0.5f, 0.5f);
        touch(pad, MotionEvent.ACTION_UP, 0.5f, 0.5f);
        assertTrue(phone.runUntil(() -> DeviceTest.count(camera, "\"movecmd\":\"stop\"") == 2, 3000));

        // back: the stream stops
        live.findViewById(R.id.img_back).performClick();
        // A message starting with "134 " must reach the camera within 3 s of leaving.
        assertTrue(phone.runUntil(() -> DeviceTest.count(camera, "134 ") >= 1, 3000));
    }

    @Test
    public void streamSwitchMuteTalkAndCameraEvents() throws Exception {
        DeviceLivePlayActivity2 live = openLive();
        assertTrue(phone.runUntil(() -> CameraStream.decoded.get() > 15, 10000));

        // the sound starts muted: audio arrives but the speaker plays nothing until unmuted
        phone.run(3000);
        assertEquals(0, CameraStream.played.get());
        live.findViewById(R.id.cb_voice).performClick();
        assertTrue(phone.runUntil(() -> CameraStream.played.get() > 0, 6000));

        // stream quality: the popup's "fluent" asks the camera for stream 3; video goes on
        live.findViewById(R.id.tv_sharpness).performClick();
        // The quality popup lives outside the activity's view tree, so it is read from the private
        // sharpnessPW field.
        android.widget.PopupWindow pw = ReflectionHelpers.getField(live, "sharpnessPW");
        pw.getContentView().findViewById(R.id.tv_sharpness_fluent).performClick();
        // Exactly one speed 3 request is expected; the label then shows the fluent text and more
        // than 15 further frames must decode after the switch.
        assertTrue(phone.runUntil(() -> DeviceTest.count(camera, "130 vlive -act set -speed 3 -audio 1") == 1, 3000));
        assertEquals(live.getString(R.string.live_play_sharpness_fluent), ((TextView) live.findViewById(R.id.tv_sharpness)).getText().toString());
        int decoded = CameraStream.decoded.get();
        assertTrue(phone.runUntil(() -> CameraStream.decoded.get() > decoded + 15, 6000));

        // push-to-talk: held, the camera opens talk and hears the microphone; released, it closes
        View speaker = live.findViewById(R.id.btn_speaker);
        touch(speaker, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        // Both are polled together: the talk channel must be open and microphone audio must reach
        // the camera while the button is held.
        assertTrue(phone.runUntil(() -> CameraStream.talking(camera) && CameraStream.heard(camera) > 0, 4000));
        touch(speaker, MotionEvent.ACTION_UP, 0.5f, 0.5f);
        assertTrue(phone.runUntil(() -> !CameraStream.talking(camera), 3000));
        // Exactly one talkcfg request is expected over the press and release.
        assertEquals(1, DeviceTest.count(camera, "258 talkcfg -act set -speed 1 -speech 0"));
        // After a 500 ms settle the heard count is taken, and it must not grow over the following
        // second, showing the microphone stopped sending.
        phone.run(500);
        long heard = CameraStream.heard(camera);
        phone.run(1000);
        assertEquals(heard, CameraStream.heard(camera));

        // battery level (123) shows the icon, a rename (114) the title, a Wi-Fi change (115) closes
        EventUtil.sendEvent(new EventBean(123, CAM, "30", "0"));
        EventUtil.sendEvent(new EventBean(114, CAM, "Front door"));
        // 300 ms lets both events reach the activity before the icon and title are read.
        phone.run(300);
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_battery).getVisibility());
        assertEquals("Front door", ((TextView) live.findViewById(R.id.tv_title)).getText().toString());
        // The Wi-Fi event carries no device id, only the new network name.
        EventUtil.sendEvent(new EventBean(115, "OtherWiFi"));
        // Waiting on isFinishing shows the Wi-Fi change made live view close itself.
        assertTrue(phone.runUntil(live::isFinishing, 2000));
    }

    /** From live view to playback, SD card chosen: the day's bar and the replay. */
    RecordPlayActivity openPlayback(DeviceLivePlayActivity2 live) {
        live.findViewById(R.id.img_record_play).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof RecordPlayActivity, 5000));
        RecordPlayActivity play = (RecordPlayActivity) phone.top();
        CameraStream.showVideo(play);
        // SD card is picked after showVideo because the screen opens on cloud, as
        // cloudPlaybackListsTheDaysBlobsAndPlaysOne shows.
        play.findViewById(R.id.rb_sd).performClick();
        return play;
    }

    static int periods(Activity play) {
        // periodList is read by reflection; null, before any list has arrived, counts as no
        // periods.
        List<?> list = ReflectionHelpers.getField(play.findViewById(R.id.timeTrackBar), "periodList");
        return list == null ? 0 : list.size();
    }

    @Test
    public void playbackListsTheDaysRecordingsAndReplaysOne() throws Exception {
        DeviceLivePlayActivity2 live = openLive();
        // Two recordings with length 3000 are placed on the camera today at 09:05:00 and 14:05:00,
        // before playback opens.
        CameraStream.recording(camera, TODAY + "090500", 3000);
        CameraStream.recording(camera, TODAY + "140500", 3000);
        RecordPlayActivity play = openPlayback(live);
        assertTrue(phone.runUntil(() -> periods(play) == 2, 10000));
        // Exactly 24 getrecordname requests are expected for one day, the same count as for an
        // empty day in emptyDayShowsNoRecordingsAndPlaysNothing.
        assertEquals(24, DeviceTest.count(camera, "getrecordname"));
        // a recording of the day plays at once (the first listed, which depends on reply order), the bar following its time
        assertTrue(phone.runUntil(() -> DeviceTest.count(camera, "-hour 14 -min 05 -sec 00")
                + DeviceTest.count(camera, "-hour 09 -min 05 -sec 00") + DeviceTest.count(camera, "-hour 9 -min 05 -sec 00") == 1, 5000));
        // Frames counted from here on are the replay's own.
        int before = CameraStream.decoded.get();
        assertTrue(phone.runUntil(() -> CameraStream.decoded.get() > before + 15, 8000));
        TimeTrackBar bar = play.findViewById(R.id.timeTrackBar);
        // The bar passing today's 09:05:00 on getUTCSec's scale shows it follows the replay's
        // time.
        assertTrue(phone.runUntil(() -> bar.currentScale > TimeTrackBar.getUTCSec(DAY + " 09:05:00"), 3000));

        // a finger drags the bar some 20 minutes on while it plays: the bar stays there and the replay goes on from there
        int from = bar.currentScale;
        // Dragging from 60% to 40% of the width moves the finger left, which advances the time;
        // more than 600 s is the floor for the "some 20 minutes".
        drag(bar, 0.6f, 0.4f);
        int to = bar.currentScale;
        assertTrue(to > from + 600);
        // A second "842 " message together with the bar moving past the drop point shows the
        // replay went on from there.
        assertTrue(phone.runUntil(() -> DeviceTest.count(camera, "842 ") == 2 && bar.currentScale > to, 8000));

        // a local recording of the replay
        int mp4s = files(Manager.Path_Record, ".mp4").length;
        CheckBox rec = play.findViewById(R.id.cb_rec);
        rec.performClick();
        phone.run(2500);
        rec.performClick();
        // All MP4s are counted here, not only this device's, so exactly one new file must come
        // from the replay recording.
        assertEquals(mp4s + 1, files(Manager.Path_Record, ".mp4").length);

        // pause holds the picture, continue goes on, stop ends the replay
        CheckBox pause = play.findViewById(R.id.cb_pause);
        pause.performClick();
        assertTrue(phone.runUntil(() -> DeviceTest.count(camera, "848 replay -act pause") == 1, 3000));
        // what was on its way is shown (a loaded machine lags), then the picture stands still
        int drained = -1;
        // Waits up to ten seconds until a whole second passes with no new decoded frame; drained
        // starts at -1, so at least one pass runs.
        for (int i = 0; i < 10 && drained != CameraStream.decoded.get(); i++) {
            drained = CameraStream.decoded.get();
            phone.run(1000);
        }
        // After the drain, a further 1.5 s must add no frame at all.
        int held = drained;
        phone.run(1500);
        assertEquals(held, CameraStream.decoded.get());
        pause.performClick();
        assertTrue(phone.runUntil(() -> DeviceTest.count(camera, "850 replay -act cont") == 1
                && CameraStream.decoded.get() > held + 10, 6000));
        ((android.view.ViewGroup) pause.getParent()).getChildAt(1).performClick();
        // The stop control is taken as the second child of the pause box's parent, so this depends
        // on that layout order.
        assertTrue(phone.runUntil(() -> DeviceTest.count(camera, "846 replay -act stop") >= 1, 3000));

        // back to live view, which starts the live stream again
        long lives = DeviceTest.count(camera, "130 vlive");
        // Both the same live activity on top and a new vlive request after the baseline are
        // required.
        play.onBackPressed();
        assertTrue(phone.runUntil(() -> phone.top() == live && DeviceTest.count(camera, "130 vlive") > lives, 5000));
    }

    @Test
    public void cloudPlaybackListsTheDaysBlobsAndPlaysOne() throws Exception {
        DeviceLivePlayActivity2 live = openLive();
        // BlobStore starts after login, then gets two blobs today at 00:18:00 and 00:36:00 with
        // lengths 300 and 180, and one yesterday at 07:00:00 with length 20.
        BlobStore.start();
        BlobStore.recording(camera, TODAY + "001800", 300);
        BlobStore.recording(camera, TODAY + "003600", 180);
        // Yesterday is the current time minus 24 hours in milliseconds, its date formatted the
        // same way as TODAY.
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        BlobStore.recording(camera, new SimpleDateFormat("yyyyMMdd", Locale.US).format(yesterday) + "070000", 20);
        live.findViewById(R.id.img_record_play).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof RecordPlayActivity, 5000));
        RecordPlayActivity play = (RecordPlayActivity) phone.top();
        CameraStream.showVideo(play);
        // cloud is the source from live view: the key from getcamerainfo, then the day's blobs
        assertTrue(phone.runUntil(() -> periods(play) == 2, 15000));
        int before = CameraStream.decoded.get();
        // a finger drags the bar from midnight some 20 minutes on, into the first blob, which plays
        TimeTrackBar bar = play.findViewById(R.id.timeTrackBar);
        // The drag advances the bar from its starting point, as in the SD test.
        drag(bar, 0.6f, 0.4f);
        int to = bar.currentScale;
        assertTrue(phone.runUntil(() -> CameraStream.decoded.get() > before + 15, 15000));
        // the bar goes back to the start of the blob that holds the chosen time, and runs on from there
        assertTrue(phone.runUntil(() -> bar.currentScale < to, 5000));
        assertTrue(bar.currentScale >= TimeTrackBar.getUTCSec(DAY + " 00:18:00"));
        // No "842 " message reaches the camera during cloud playback, unlike the SD replay after a
        // drag.
        assertEquals(0, DeviceTest.count(camera, "842 "));
        // dragged on into the next blob while one plays: it starts at once, without the old frames first
        drag(bar, 0.6f, 0.4f);
        // landed is where the finger left the bar; the bar must then jump back to at least the
        // second blob's 00:36:00 start but stay before landed.
        int landed = bar.currentScale;
        long next = TimeTrackBar.getUTCSec(DAY + " 00:36:00");
        // the bar reports the new time 2 s after the release; the new blob's start follows within 2 s
        assertTrue(phone.runUntil(() -> bar.currentScale >= next && bar.currentScale < landed, 4000));
        // A further second later the bar must still be at or past that start, so it did not fall
        // back to the first blob.
        phone.run(1000);
        assertTrue(bar.currentScale >= next);

        // another day chosen in the calendar: its one blob
        play.findViewById(R.id.tv_date).performClick();
        // 300 ms lets the calendar popup appear; pickDay then looks for yesterday's day of the
        // month as two digits.
        phone.run(300);
        assertTrue(AlarmAlbumTest.pickDay(phone, AlarmAlbumTest.latestPopup().getContentView().findViewById(R.id.rcv_calendar),
                new SimpleDateFormat("dd", Locale.US).format(yesterday)));
        // Yesterday's single blob replaces today's two on the bar.
        assertTrue(phone.runUntil(() -> periods(play) == 1, 10000));
    }

    @Test
    public void emptyDayShowsNoRecordingsAndPlaysNothing() throws Exception {
        // No recording is placed on the camera, so today lists nothing.
        RecordPlayActivity play = openPlayback(openLive());
        TextView tip = play.findViewById(R.id.tv_tip);
        assertTrue(phone.runUntil(() -> tip.getVisibility() == View.VISIBLE
                && tip.getText().toString().equals(play.getString(R.string.record_none_day)), 10000));
        // The same 24 requests go out as for a day with recordings.
        assertEquals(24, DeviceTest.count(camera, "getrecordname"));
        assertEquals(0, periods(play));
        // One more second with no "842 " message and the pause box unchecked shows no replay was
        // started.
        phone.run(1000);
        assertEquals(0, DeviceTest.count(camera, "842 "));
        assertFalse(((CheckBox) play.findViewById(R.id.cb_pause)).isChecked());
    }
}
