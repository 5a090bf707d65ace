/*
 * Drives one camera's settings screens under Robolectric and checks each value against the
 * camera's stored JSON. settings() logs in through DeviceTest with CameraSettings installed and
 * the camera added and bound, opens its live view from the home card and then opens the settings
 * screen. Mains cameras get CameraSetActivity and battery cameras get DeviceSetActivity. Tests
 * find rows by list position, tap toggles or open sub-screens, then poll section() and at() until
 * the camera holds the new value, and several reopen a screen to see the value read back. The
 * tall-screen qualifier keeps every row laid out, which row() needs because ListView.getChildAt
 * only covers rows on screen.
 */
package com.sytalia.gzcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytalia.gzcamera.Activity.CameraSetActivity;
import com.sytalia.gzcamera.Activity.CardStorageActivity;
import com.sytalia.gzcamera.Activity.CustomHousekeepActivity;
import com.sytalia.gzcamera.Activity.DetectionTimeActivity;
import com.sytalia.gzcamera.Activity.DevInfoActivity;
import com.sytalia.gzcamera.Activity.DeviceLivePlayActivity2;
import com.sytalia.gzcamera.Activity.DeviceSetActivity;
import com.sytalia.gzcamera.Activity.PIRActivity;
import com.sytalia.gzcamera.Activity.SelectIpActivity;
import com.sytalia.gzcamera.Activity.TimeZoneActivity;
import com.sytalia.gzcamera.Activity.WifiListActivity;
import com.sytalia.gzcamera.Activity.WifiSetActivity;
import com.sytalia.gzcamera.View.BlueSwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.util.List;

import host.Camera;
import host.CameraSettings;
import host.CloudServer;
import host.Phone;

/** A camera's settings screens, read from and written to the camera over P2P. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp") // a tall phone: every settings row on screen
public class SettingsTest {
    /**
     * The same id as DeviceTest's camera, so DeviceTest.count and USER refer to this camera.
     */
    static final String CAM = DeviceTest.PORCH;

    /** Logged in with the camera "Porch" bound; its card opens the live view, whose gear opens the settings. */
    static Phone settings(boolean battery) throws Exception {
        // Battery cameras get model "B1" and mains cameras "G7". The device-info tests look for
        // these strings.
        return settings(battery, battery ? "B1" : "G7");
    }

    static Phone settings(boolean battery, String model) throws Exception {
        Phone phone = DeviceTest.loggedInWith(server -> {
            CameraSettings.install();
            // The camera's name and model are set before binding, so the first reads already
            // return "Porch" and the model.
            Camera.add(CAM, Camera.APP_PASSWORD, battery).put("deviceinfo", "name", "Porch").put("deviceinfo", "model", model);
            server.bindCamera(CAM, DeviceTest.USER);
        });
        // the card as the home list's adapter makes it (the list redraws its rows only on a refresh)
        ListView list = phone.top().findViewById(R.id.devicesListView);
        assertTrue(phone.runUntil(() -> list.getCount() == 1, 10000));
        View card = list.getAdapter().getView(0, null, list);
        // a battery camera's card opens the live view once its P2P session exists: tap until it does
        for (int i = 0; i < 16 && !(phone.top() instanceof DeviceLivePlayActivity2); i++) {
            card.findViewById(R.id.img_bg_play).performClick();
            phone.run(500);
        }
        // After at most 16 taps 500 ms apart, about 8 s, the live view must be on top.
        assertTrue(phone.top() instanceof DeviceLivePlayActivity2);
        openSettings(phone);
        return phone;
    }

    /** The live view's gear; waits until the rows show what the camera reported. */
    static Activity openSettings(Phone phone) {
        // The gear may open either settings screen. "GMT+00:00" showing means the camera's
        // time-zone reply has arrived; the extra 500 ms lets the other rows fill in.
        phone.top().findViewById(R.id.img_set).performClick();
        assertTrue(phone.runUntil(() -> (phone.top() instanceof CameraSetActivity || phone.top() instanceof DeviceSetActivity)
                && Phone.texts(phone.top()).contains("GMT+00:00"), 8000));
        phone.run(500);
        return phone.top();
    }

    /**
     * Positions count from the first visible row, which equals the adapter index here because the
     * tall screen never scrolls.
     */
    static View row(Activity a, int position) {
        return ((ListView) a.findViewById(R.id.lv_camera_set)).getChildAt(position);
    }

    static String rowText(Activity a, int position) {
        // The value text on the right of a text-type row; it throws if the row has no such view.
        return ((TextView) row(a, position).findViewById(R.id.tv_type_1_right)).getText().toString();
    }

    static BlueSwitchButton toggle(Activity a, int position) {
        // The switch of a toggle-type row, or null if the row at that position is another type.
        return row(a, position).findViewById(R.id.sbt_type_2_right);
    }

    /** Taps the text row at the position and waits for the screen it opens. */
    static Activity open(Phone phone, int position, Class<? extends Activity> screen) {
        // The row's ll_type_1 area takes the tap; the wait then needs the given screen class on
        // top within 5 s.
        row(phone.top(), position).findViewById(R.id.ll_type_1).performClick();
        assertTrue("no " + screen.getSimpleName(), phone.runUntil(() -> screen.isInstance(phone.top()), 5000));
        return phone.top();
    }

    /** Taps the first shown view with the text. */
    static void tap(View v, String text) {
        if (!tapIn(v, text)) throw new AssertionError("no \"" + text + "\" shown");
    }

    /**
     * Depth-first over the tree. A shown TextView whose text is exactly equal clicks its nearest
     * ancestor-or-self that has a click listener, so a label inside a clickable row taps the row.
     * The result is that performClick's return. A matching view with no clickable ancestor is
     * passed over and the search goes on.
     */
    private static boolean tapIn(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.hasOnClickListeners()) return c.performClick();
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapIn(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /**
     * The soft keyboard shows or hides: the visible part of the window (Robolectric reports the
     * display's size for it) ends above the keyboard, or at the bottom again.
     */
    static void keyboard(Phone phone, Activity a, boolean shown) {
        // With a 1000-px decor the display is set to 500 px when shown and back to 1000 px when
        // hidden. requestLayout and 200 ms of running let the window lay out at the new size.
        View decor = a.getWindow().getDecorView();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - (shown ? decor.getHeight() / 2 : 0));
        decor.requestLayout();
        phone.run(200);
    }

    static JsonObject section(String name) {
        return Camera.get(CAM).section(name);
    }

    /**
     * Walks a dotted path: "time.timesection.cycle" descends into time, then timesection, and
     * reads cycle as an int. A missing key ends in a NullPointerException.
     */
    static int at(JsonObject o, String path) {
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) o = o.getAsJsonObject(keys[i]);
        return o.get(keys[keys.length - 1]).getAsInt();
    }

    @Test
    public void mainsSettingsShowTheCameraAndEachToggleAndTheNameReachIt() throws Exception {
        Phone phone = settings(false);
        Activity set = phone.top();
        assertTrue(set instanceof CameraSetActivity);
        List<String> texts = Phone.texts(set);
        assertTrue(texts.toString(), texts.containsAll(List.of(CAM, "HomeWiFi", "GMT+00:00",
                set.getString(R.string.sd_playliving_record_text), set.getString(R.string.trace_watch_text),
                set.getString(R.string.audio_alarm_text), set.getString(R.string.volume_text))));
        // The mains screen has no PIR row, and SD recording starts on.
        assertFalse(texts.contains(set.getString(R.string.motion_detection_pir)));
        assertEquals("Porch", ((TextView) set.findViewById(R.id.cameraName)).getText().toString());
        assertTrue(toggle(set, CameraSetActivity.SD_RECORD).isChecked());

        // One frame-revolve toggle sets both mirror and flip to 1.
        toggle(set, CameraSetActivity.FRAME_REVOLVE).performClick();
        assertTrue(phone.runUntil(() -> at(section("imagparam"), "mirror") == 1 && at(section("imagparam"), "flip") == 1, 3000));
        toggle(set, CameraSetActivity.SD_RECORD).performClick();
        // Turning SD recording off clears both the all-day flag and the day cycle.
        assertTrue(phone.runUntil(() -> at(section("recordparam"), "time.alldayenabled") == 0
                && at(section("recordparam"), "time.timesection.cycle") == 0, 3000));
        toggle(set, CameraSetActivity.TRACE_WATCH).performClick();
        toggle(set, CameraSetActivity.AUDIO_ALARM).performClick();
        assertTrue(phone.runUntil(() -> at(section("alarmparam"), "autotrackingenabled") == 1
                && at(section("alarmparam"), "alarmaudiooutenabled") == 1, 3000));

        // The keyboard is shown for typing and hidden afterwards, as on a phone, before the test
        // waits for the new name on the camera.
        keyboard(phone, set, true);
        TestApp.type(set, R.id.cameraName, "Garden");
        keyboard(phone, set, false);
        assertTrue(phone.runUntil(() -> "Garden".equals(Camera.get(CAM).name()), 3000));

        // what was set is what the screen reads back next time
        set.findViewById(R.id.img_back).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof DeviceLivePlayActivity2, 3000));
        Activity again = openSettings(phone);
        assertEquals("Garden", ((TextView) again.findViewById(R.id.cameraName)).getText().toString());
        assertTrue(toggle(again, CameraSetActivity.FRAME_REVOLVE).isChecked());
        assertFalse(toggle(again, CameraSetActivity.SD_RECORD).isChecked());
        assertTrue(toggle(again, CameraSetActivity.TRACE_WATCH).isChecked());
        assertTrue(toggle(again, CameraSetActivity.AUDIO_ALARM).isChecked());

        // a name with double quotes reaches the camera as typed
        keyboard(phone, again, true);
        TestApp.type(again, R.id.cameraName, "Shed \"B\"");
        keyboard(phone, again, false);
        assertTrue(phone.runUntil(() -> "Shed \"B\"".equals(Camera.get(CAM).name()), 3000));
    }

    @Test
    public void modelW1CamerasSdRecordingToggleReachesIt() throws Exception {
        // Model W1 also shows the SD-recording toggle as on, and turning it off clears
        // alldayenabled.
        Phone phone = settings(false, "W1");
        Activity set = phone.top();
        assertTrue(toggle(set, CameraSetActivity.SD_RECORD).isChecked());
        toggle(set, CameraSetActivity.SD_RECORD).performClick();
        assertTrue(phone.runUntil(() -> at(section("recordparam"), "time.alldayenabled") == 0, 3000));
    }

    @Test
    public void volumeBarSendsOnlyTheCamerasRangeOneToThirtyOne() throws Exception {
        Phone phone = settings(false);
        Activity set = phone.top();
        // The volume bar starts at 16.
        SeekBar bar = row(set, CameraSetActivity.VOL).findViewById(R.id.sb_type_3_left);
        assertEquals(16, bar.getProgress());

        // Dragged from the middle to a point left of the bar, which clamps at 0. Steps go out as
        // the bar moves, but none may carry "vol":0, and the stored volume must end between 1 and
        // 15.
        drag(bar, 0.5f, -1f); // to the far left: the bar sends each step, but 0 is below the camera's range
        phone.run(500);
        assertEquals(0, bar.getProgress());
        assertTrue(DeviceTest.count(Camera.get(CAM), "setaudiooutvol") > 0);
        assertEquals(0, DeviceTest.count(Camera.get(CAM), "\"vol\":0"));
        assertTrue(phone.runUntil(() -> at(section("audiooutvol"), "vol") >= 1 && at(section("audiooutvol"), "vol") < 16, 3000));

        // to the far right: 31 reaches the camera (each step goes out on its own pool thread, so
        // the order in which the steps land is not fixed)
        drag(bar, 0.5f, 2f);
        // Only the presence of a "vol":31 command is checked, not the final stored value, because
        // the steps may land in any order.
        assertTrue(phone.runUntil(() -> DeviceTest.count(Camera.get(CAM), "\"vol\":31") > 0, 3000));
    }

    /** A finger on the bar at fraction from of its width, moved to fraction to. */
    static void drag(SeekBar bar, float from, float to) {
        // Down at from, ten moves spaced evenly 10 ms apart, and up at 200 ms, all at the bar's
        // vertical middle.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f, w = bar.getWidth();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // For a 300-px bar going from 0.5 to -1, step 5 gives x = 300 × (0.5 − 1.5 × 5/10) =
            // −75.
            float x = w * (from + (to - from) * i / 10);
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * to, y, 0));
    }

    @Test
    public void batterySettingsShowSystemInfoAndPirButNoMainsRows() throws Exception {
        Phone phone = settings(true);
        Activity set = phone.top();
        assertTrue(set instanceof DeviceSetActivity);
        List<String> texts = Phone.texts(set);
        assertTrue(texts.toString(), texts.containsAll(List.of(CAM, "HomeWiFi", "GMT+00:00",
                set.getString(R.string.motion_detection_pir), set.getString(R.string.residue) + " 11 G")));
        // None of the mains-only rows may appear on the battery screen.
        for (int id : new int[]{R.string.sd_playliving_record_text, R.string.trace_watch_text,
                R.string.audio_alarm_text, R.string.volume_text}) {
            assertFalse(texts.contains(set.getString(id)));
        }
        assertEquals("Porch", ((TextView) set.findViewById(R.id.cameraName)).getText().toString());

        toggle(set, DeviceSetActivity.FRAME_REVOLVE).performClick();
        assertTrue(phone.runUntil(() -> at(section("imagparam"), "mirror") == 1, 3000));

        Activity info = open(phone, DeviceSetActivity.DEVICE_INFO, DevInfoActivity.class);
        // Device info shows the model "B1" and the battery power text.
        assertTrue(phone.runUntil(() -> Phone.texts(info).contains("B1"), 3000));
        assertTrue(Phone.texts(info).contains(info.getString(R.string.dev_info_power_battery)));
    }

    @Test
    public void wifiPickedFromTheCamerasScanIsSetOnTheCamera() throws Exception {
        Phone phone = settings(false);
        // Gson's lenient parser accepts the single quotes. The camera's Wi-Fi scan then returns
        // these two networks.
        JsonArray near = JsonParser.parseString("[{id:'HomeWiFi'},{id:'Office'}]").getAsJsonArray();
        Camera.get(CAM).put("scanwifi", "wifi", near);
        Activity list = open(phone, CameraSetActivity.WIFI_SET, WifiListActivity.class);
        assertTrue(phone.runUntil(() -> Phone.texts(list).contains("Office"), 3000));
        tap(list, "Office");
        assertTrue(phone.runUntil(() -> phone.top() instanceof WifiSetActivity, 3000));
        Activity set = phone.top();
        // The picked SSID is filled into the name field of the Wi-Fi set screen.
        assertEquals("Office", ((TextView) set.findViewById(R.id.et_wifi_name)).getText().toString());
        TestApp.type(set, R.id.et_wifi_psw, "office-pass");
        tap(set, set.getString(R.string.wifi_set_save));

        // event 115 closes the Wi-Fi screens, the settings and the live view
        assertTrue(phone.runUntil(() -> phone.top() instanceof com.sytalia.gzcamera.Activity.MainActivity, 5000));
        // The camera stores the SSID and the password exactly as typed.
        assertEquals("Office", section("wifiinfo").get("ssid").getAsString());
        assertEquals("office-pass", section("wifiinfo").get("password").getAsString());
    }

    @Test
    public void timeZonePickedIsSetAndShownInTheSettings() throws Exception {
        Phone phone = settings(false);
        Activity zones = open(phone, CameraSetActivity.TIME_ZONE, TimeZoneActivity.class);
        ListView lv = zones.findViewById(R.id.country_lv_list);
        phone.run(200);
        // Only rows on screen are checked, so "Cairo" must be laid out. The click passes the
        // adapter position, i plus the first visible position.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (Phone.texts(zones).size() > 0 && lv.getChildAt(i).findViewById(R.id.country_name) != null
                    && "Cairo".equals(((TextView) lv.getChildAt(i).findViewById(R.id.country_name)).getText().toString())) {
                lv.performItemClick(lv.getChildAt(i), i + lv.getFirstVisiblePosition(), i);
            }
        }
        assertTrue(phone.runUntil(() -> phone.top() instanceof CameraSetActivity
                && rowText(phone.top(), CameraSetActivity.TIME_ZONE).equals("GMT+02:00"), 5000));
        // The settings row shows "GMT+02:00" and the camera stores the offset as "+02:00".
        assertEquals("+02:00", section("currenttime").get("timezone").getAsString());
    }

    @Test
    public void pirSensitivityIsReadAndSet() throws Exception {
        Phone phone = settings(true);
        Activity pir = open(phone, DeviceSetActivity.PIR, PIRActivity.class);
        // The camera's stored sensitivity shows as medium. Choosing high stores 2.
        assertTrue(phone.runUntil(() -> ((RadioButton) pir.findViewById(R.id.rb_medium)).isChecked(), 3000));
        pir.findViewById(R.id.rb_high).performClick();
        assertTrue(phone.runUntil(() -> section("pirsensitivity").has("sensitivity")
                && at(section("pirsensitivity"), "sensitivity") == 2, 3000));

        // Closing and reopening the PIR screen shows that high is read back from the camera.
        pir.finish();
        Activity again = open(phone, DeviceSetActivity.PIR, PIRActivity.class);
        assertTrue(phone.runUntil(() -> ((RadioButton) again.findViewById(R.id.rb_high)).isChecked(), 3000));
    }

    @Test
    public void formattingTheCardPollsUntilItIsDoneThenRefreshesTheSettings() throws Exception {
        Phone phone = settings(false);
        Camera cam = Camera.get(CAM);
        Activity card = open(phone, CameraSetActivity.CARD_STORAGE, CardStorageActivity.class);
        List<String> texts = Phone.texts(card);
        // The card screen shows 28 G total and 11 G remaining.
        assertTrue(texts.toString(), texts.contains(card.getString(R.string.total_capacity) + " 28 G"));
        assertTrue(texts.contains(card.getString(R.string.remain_capacity) + " 11 G"));

        // Reads counted before formatting, so that only the formatting's own reads are measured.
        long before = DeviceTest.count(cam, "getsdcardparam");
        tap(card, card.getString(R.string.card_format));
        TestApp.tapInDialog(card.getString(R.string.confirm));
        assertTrue(phone.runUntil(() -> phone.top() instanceof CameraSetActivity
                && rowText(phone.top(), CameraSetActivity.CARD_STORAGE).endsWith(" 28 G"), 15000));
        // the card answered "formatting" to the first read, so the screen read again until it was done
        long reads = DeviceTest.count(cam, "getsdcardparam") - before;
        // At least FORMAT_READS + 1 reads: each read answered "formatting" plus the final one that
        // found it done.
        assertTrue(reads >= CameraSettings.FORMAT_READS + 1);
        // Five more seconds with no new reads shows the polling stopped.
        phone.run(5000); // and then stops reading
        assertEquals(reads, DeviceTest.count(cam, "getsdcardparam") - before);
    }

    @Test
    public void motionScheduleCustomPeriodAndAllDayReachTheCamera() throws Exception {
        Phone phone = settings(false);
        Activity time = open(phone, CameraSetActivity.MOTION_DETECTION, DetectionTimeActivity.class);
        // Waits until iv_detection_2 marks the camera's current schedule option before the custom
        // one is picked.
        assertTrue(phone.runUntil(() -> time.findViewById(R.id.iv_detection_2).isShown(), 3000));
        time.findViewById(R.id.ll_03).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof CustomHousekeepActivity, 3000));
        Activity custom = phone.top();
        // The custom period starts at 00:00, and the two checkbox taps clear Sunday and Saturday.
        assertEquals("00:00", ((TextView) custom.findViewById(R.id.tv_start_time)).getText().toString());
        ((CheckBox) custom.findViewById(R.id.cb_day_0)).performClick(); // Sunday off
        ((CheckBox) custom.findViewById(R.id.cb_day_6)).performClick(); // Saturday off
        custom.findViewById(R.id.rl_start_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the start to 08:30 and confirms.
        picker.updateTime(8, 30);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        tap(custom, custom.getString(R.string.period_save));

        assertTrue(phone.runUntil(() -> phone.top() == time && time.findViewById(R.id.iv_detection_3).isShown(), 5000));
        JsonObject md = section("motiondetectparam");
        assertEquals(0, at(md, "time.alldayenabled"));
        // Times are stored as HHMMSS, so 08:30 is "083000". The cycle 0b0111110 (62) has bits 1 to
        // 5 set and bits 0 and 6 clear, matching cb_day_0 and cb_day_6.
        assertEquals("083000", md.getAsJsonObject("time").getAsJsonObject("timesection").get("starttime").getAsString());
        assertEquals(0b0111110, at(md, "time.timesection.cycle"));
        String shown = ((TextView) time.findViewById(R.id.tv_time_quantum)).getText().toString();
        assertTrue(shown, shown.contains(time.getString(R.string.every_monday)) && shown.endsWith("083000-235900")
                && !shown.contains(time.getString(R.string.every_sunday)));

        // Choosing all day sets alldayenabled to 1 and the cycle to 127, all seven day bits.
        time.findViewById(R.id.ll_02).performClick();
        assertTrue(phone.runUntil(() -> at(section("motiondetectparam"), "time.alldayenabled") == 1
                && at(section("motiondetectparam"), "time.timesection.cycle") == 127, 3000));
    }

    @Test
    public void deviceInfoShowsWhatTheCameraReports() throws Exception {
        Phone phone = settings(false);
        Activity info = open(phone, CameraSetActivity.DEVICE_INFO, DevInfoActivity.class);
        // Device info shows the name, model, camera id, Wi-Fi network and mains power.
        assertTrue(phone.runUntil(() -> Phone.texts(info).containsAll(List.of("Porch", "G7")), 3000));
        assertTrue(Phone.texts(info).containsAll(List.of(CAM, "HomeWiFi", info.getString(R.string.dev_info_power_mains))));
    }

    @Test
    public void cameraMovesToTheLinkPointPicked() throws Exception {
        Phone phone = settings(false);
        // The server has no link point for the camera before one is picked, and afterwards it
        // holds "Region two".
        assertNull(CloudServer.get().cameraLinkpoint(CAM));
        open(phone, CameraSetActivity.SELECT_SERVER, SelectIpActivity.class);
        assertTrue(phone.runUntil(() -> Phone.texts(phone.top()).contains("Region two"), 5000));
        tap(phone.top(), "Region two");
        assertTrue(phone.runUntil(() -> "Region two".equals(CloudServer.get().cameraLinkpoint(CAM)), 3000));
    }
}
