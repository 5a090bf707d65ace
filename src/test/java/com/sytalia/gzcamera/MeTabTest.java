/*
 * Drives the Me tab of a logged-in app through its real screens against a local cloud server, and
 * checks both what reaches the server and what the app keeps. Each test starts the server, logs
 * in, switches the main activity to the Me tab and then walks from screen to screen with open,
 * which clicks and waits for the expected activity to be on top. The phone runs the looper only
 * for bounded times, so every wait has a deadline, and a failed wait names the activity that was
 * actually on top. The after-hook stops the process-wide MQTT client so that one test's connection
 * does not reach the next.
 */
package com.sytalia.gzcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gzsdk.GzUtils;
import com.sytalia.gzcamera.Activity.AboutActivity;
import com.sytalia.gzcamera.Activity.AccountManagerActivity;
import com.sytalia.gzcamera.Activity.BindAccountActivity;
import com.sytalia.gzcamera.Activity.ChangeAccountActivity;
import com.sytalia.gzcamera.Activity.ChangePasswordActivity;
import com.sytalia.gzcamera.Activity.CloudPayActivity;
import com.sytalia.gzcamera.Activity.CountryActivity;
import com.sytalia.gzcamera.Activity.HelpActivity;
import com.sytalia.gzcamera.Activity.LoginActivity;
import com.sytalia.gzcamera.Activity.PersonalInfoActivity;
import com.sytalia.gzcamera.Activity.SetNicknameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import host.CloudServer;
import host.Phone;

/** The Me tab's own settings, from the tab through the real screens to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * The phone-number account every test logs in with; the bind test moves the account away from
     * this name, after which the server has no profile under it.
     */
    private static final String USER = "13800000001";
    /**
     * The login password; the password tests expect it in slot 0 of the server profile and in the
     * app until a change succeeds.
     */
    private static final String PWD = "abc12345";

    /**
     * Both fields stay null until login runs, which is why the after-hook checks phone before
     * using it.
     */
    private Phone phone;
    private CloudServer server;

    /** The app's MQTT client is a process-wide object: it must not stay connected into the next test. */
    @After
    public void stopMqtt() {
        GzUtils.stopMqtt();
        // The half-second run gives the disconnect time to be handled on the looper; a test that
        // failed before login leaves phone null and skips this.
        if (phone != null) phone.run(500);
    }

    /** The same server object stays running; loggedIn only empties its records first. */
    private void login() throws Exception {
        server = CloudServer.start();
        // The server has to be running before this call, because logging in talks to it.
        phone = TestApp.loggedIn(USER, PWD);
    }

    private Activity meTab() {
        // The tab switches inside the main activity, so the activity captured here is the one
        // whose views the tests read afterwards.
        Activity main = phone.top();
        main.findViewById(R.id.ll_setting).performClick();
        // One second lets the tab's first replies from the server land before callers look at its
        // views.
        phone.run(1000);
        return main;
    }

    /** Clicks the view and lets the phone run until an activity of the class is on top. */
    private <T extends Activity> T open(View v, Class<T> cls) {
        v.performClick();
        // Waits up to five seconds; on timeout the message names the class expected and the
        // activity found instead.
        assertTrue("no " + cls.getSimpleName() + " but " + phone.top(), phone.runUntil(() -> cls.isInstance(phone.top()), 5000));
        return cls.cast(phone.top());
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly without key events, so only listeners that watch text changes see it.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Depth-first search for the first TextView whose text equals the string; it returns that view
     * itself, not a clickable parent, and does not check visibility. It returns null when nothing
     * matches, so a caller that clicks the result fails with a NullPointerException.
     */
    private static View button(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The server profile array is read as slot 1 for the nickname and slot 2 for the avatar as
     * Base64.
     */
    @Test
    public void profileShowsServerNicknameAndAvatarAndSetsNickname() throws Exception {
        // An 8 by 8 picture, sized apart from the 12 by 12 one in the avatar test, so that a width
        // check tells which picture is shown.
        Bitmap head = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        head.compress(Bitmap.CompressFormat.PNG, 100, png);
        login();
        // The profile is set after login, so the Me tab has to fetch it from the server when the
        // tab opens.
        server.setProfile(USER, "Ann", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        Activity main = meTab();
        assertTrue(phone.runUntil(() -> "Ann".equals(text(main, R.id.tv_person_name)), 5000));
        ImageView rv = main.findViewById(R.id.rv_head);
        // Width 8 shows that the image view holds the bitmap decoded from the server's Base64, not
        // a default image.
        assertEquals(8, ((BitmapDrawable) rv.getDrawable()).getBitmap().getWidth());

        PersonalInfoActivity info = open(rv, PersonalInfoActivity.class);
        assertTrue(Phone.texts(info).contains("Ann"));
        SetNicknameActivity set = open(info.findViewById(R.id.miw_name), SetNicknameActivity.class);
        type(set, R.id.et_account, "Bob");
        set.findViewById(R.id.tv_done).performClick();
        // Done must finish the nickname screen and return to the same PersonalInfoActivity
        // instance.
        assertTrue(phone.runUntil(() -> phone.top() == info, 5000));
        // The new nickname reaches the server, the info screen and the Me tab, without either
        // screen being reopened.
        assertEquals("Bob", server.profile(USER)[1]);
        assertTrue(Phone.texts(info).contains("Bob"));
        assertEquals("Bob", text(main, R.id.tv_person_name));
        // a phone-number account: its row opens the account manager
        assertEquals(USER, text(open(info.findViewById(R.id.miw_ph_num), AccountManagerActivity.class), R.id.tv_mun));
    }

    /** The avatar row: a picture picked in the gallery goes to the server, is saved and shows on the Me tab. */
    @Test
    public void aPickedPictureBecomesTheAvatar() throws Exception {
        login();
        Activity main = meTab();
        PersonalInfoActivity info = open(main.findViewById(R.id.rv_head), PersonalInfoActivity.class);
        // the nickname screen takes the SDK's callbacks over; back here, the avatar's reply must still arrive
        SetNicknameActivity set = open(info.findViewById(R.id.miw_name), SetNicknameActivity.class);
        type(set, R.id.et_account, "Bob");
        set.findViewById(R.id.tv_done).performClick();
        assertTrue(phone.runUntil(() -> phone.top() == info, 5000));
        info.findViewById(R.id.miw_head).performClick();
        phone.run(200);
        // The pick request never starts another app; the phone collects such intents in
        // toOtherApps, and the test takes the first one out.
        Intent pick = phone.toOtherApps.remove(0);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is a file written into the app's own cache directory.
        File picture = new File(info.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the result to the activity's result handling as if the pick had succeeded with
        // this file.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Slot 2 of the profile starts empty for this account, so it becoming non-empty marks the
        // upload.
        assertTrue(phone.runUntil(() -> !server.profile(USER)[2].isEmpty(), 5000));
        byte[] sent = Base64.decode(server.profile(USER)[2], Base64.DEFAULT);
        // Decoding what the server holds back into a bitmap and finding width 12 shows that the
        // picked file itself was uploaded.
        assertEquals(12, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
        assertTrue(phone.runUntil(() -> info.getString(R.string.done).equals(TestApp.lastToast()), 3000));
        // The app keeps the same Base64 string the server holds, and the Me tab's view shows the
        // 12-pixel image without being reopened.
        assertEquals(server.profile(USER)[2], GzApplication.getInstance().getUserHead());
        assertEquals(12, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.rv_head)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void changePasswordSavesTheNewOne() throws Exception {
        login();
        ChangePasswordActivity cp = open(meTab().findViewById(R.id.miw_change_pw), ChangePasswordActivity.class);
        type(cp, R.id.et_password_old, PWD);
        type(cp, R.id.et_password_new, "new12345");
        cp.findViewById(R.id.btn_done).performClick();
        // The last toast is used as the failure message, so a refused change shows its reason.
        assertTrue(TestApp.lastToast(), phone.runUntil(cp::isFinishing, 5000));
        // Slot 0 of the server profile holds the password.
        assertEquals("new12345", server.profile(USER)[0]);
        assertEquals("new12345", GzApplication.getInstance().getPassword());
        assertEquals(cp.getString(R.string.change_success), TestApp.lastToast());
    }

    /**
     * Two refusals in a row on the same open screen; neither may change the stored password.
     */
    @Test
    public void changePasswordRefusesWrongOldAndOverlongPasswords() throws Exception {
        login();
        ChangePasswordActivity cp = open(meTab().findViewById(R.id.miw_change_pw), ChangePasswordActivity.class);
        type(cp, R.id.et_password_old, "wrong123");
        type(cp, R.id.et_password_new, "new12345");
        cp.findViewById(R.id.btn_done).performClick();
        // The wrong old password is refused with its own toast; 1.5 seconds covers the round trip.
        phone.run(1500);
        assertEquals(cp.getString(R.string.old_password_error), TestApp.lastToast());
        // all digits passes the screen's rules; the SDK refuses more than 16 characters
        type(cp, R.id.et_password_old, PWD);
        // Seventeen digits, one past the limit of 16.
        type(cp, R.id.et_password_new, "12345678901234567");
        cp.findViewById(R.id.btn_done).performClick();
        phone.run(1500);
        // The screen stays open, and both the server and the app still hold the old password.
        assertFalse(cp.isFinishing());
        assertEquals(PWD, server.profile(USER)[0]);
        assertEquals(PWD, GzApplication.getInstance().getPassword());
    }

    /**
     * Path: account manager, change screen, phone row, bind screen, then the country list to pick
     * the area code.
     */
    @Test
    public void changeBoundPhoneWithCodeThenLogsOut() throws Exception {
        login();
        AccountManagerActivity am = open(meTab().findViewById(R.id.miw_account), AccountManagerActivity.class);
        assertEquals(USER, text(am, R.id.tv_mun));
        ChangeAccountActivity ca = open(am.findViewById(R.id.btn_change), ChangeAccountActivity.class);
        BindAccountActivity bind = open(ca.findViewById(R.id.rl_phone_num), BindAccountActivity.class);
        CountryActivity country = open(bind.findViewById(R.id.tv_area), CountryActivity.class);
        ListView lv = country.findViewById(R.id.country_lv_list);
        // Stays -1 if no row has country number "55"; getView then fails, which ends the test.
        int brazil = -1;
        // The loop stops at the first match, because its condition also checks the index.
        for (int i = 0; i < lv.getCount() && brazil < 0; i++) {
            if ("55".equals(((com.sytalia.gzcamera.Bean.CountrySortModel) lv.getItemAtPosition(i)).countryNumber)) brazil = i;
        }
        // performItemClick needs a row view; a fresh one from the adapter is passed because the
        // row need not be laid out.
        lv.performItemClick(lv.getAdapter().getView(brazil, null, lv), brazil, lv.getItemIdAtPosition(brazil));
        assertTrue(phone.runUntil(() -> phone.top() == bind, 5000));
        assertTrue(text(bind, R.id.tv_area).endsWith("(+55)"));

        type(bind, R.id.tv_new_username, "13900000002");
        bind.findViewById(R.id.tv_get_code).performClick();
        // The server records a code once one is requested; null means none has been issued yet.
        assertTrue(phone.runUntil(() -> server.code("13900000002") != null, 5000));
        // Half a second more lets the success toast follow the server's reply.
        phone.run(500);
        assertEquals(bind.getString(R.string.send_successfully), TestApp.lastToast());
        type(bind, R.id.et_code, server.code("13900000002"));
        bind.findViewById(R.id.tv_done).performClick();
        // Binding with the right code ends on the login screen.
        assertTrue(phone.runUntil(() -> phone.top() instanceof LoginActivity, 5000));
        // The account moves: the old name has no profile any more, the new name keeps the old
        // password, and the app's stored username is emptied.
        assertNull(server.profile(USER));
        assertEquals(PWD, server.profile("13900000002")[0]);
        assertEquals("", GzApplication.getInstance().getUsername());
    }

    @Test
    public void bindingAnAccountThatExistsIsRefused() throws Exception {
        login();
        // A second account already holds this e-mail address, so binding to it has to fail.
        server.addAccount("taken@example.com", "xyz12345");
        AccountManagerActivity am = open(meTab().findViewById(R.id.miw_account), AccountManagerActivity.class);
        ChangeAccountActivity ca = open(am.findViewById(R.id.btn_change), ChangeAccountActivity.class);
        BindAccountActivity bind = open(ca.findViewById(R.id.rl_email_num), BindAccountActivity.class);
        type(bind, R.id.tv_new_username, "taken@example.com");
        bind.findViewById(R.id.tv_get_code).performClick();
        // The refusal comes as soon as a code is requested: the server issues none and the bind
        // screen stays on top.
        assertTrue(phone.runUntil(() -> bind.getString(R.string.register_error).equals(TestApp.lastToast()), 5000));
        assertNull(server.code("taken@example.com"));
        assertSame(bind, phone.top());
    }

    @Test
    public void aboutShowsVersionAndPrivacyPageHelpAndClearCache() throws Exception {
        login();
        Activity main = meTab();
        AboutActivity about = open(main.findViewById(R.id.miw_about), AboutActivity.class);
        // The installed version name, read from the package manager, is what the About screen must
        // show after the app name and a space.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertNotNull(version);
        assertEquals(about.getString(R.string.app_name) + " " + version, text(about, R.id.tv_ieaglecam));
        // The privacy link opens the web screen with the asset page both passed in its intent and
        // loaded in its WebView.
        CloudPayActivity web = open(about.findViewById(R.id.tv_privacy_policy), CloudPayActivity.class);
        assertEquals("file:///android_asset/privacy.html", web.getIntent().getStringExtra("url"));
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        // Opening the asset throws if privacy.html is not packaged, so this checks that the page
        // exists, not just its URL.
        web.getAssets().open("privacy.html").close();
        web.finish();
        about.finish();
        // Both screens are finished and the looper runs so that the main activity is on top again
        // before Help is opened from it.
        phone.run(500);

        HelpActivity help = open(main.findViewById(R.id.miw_help), HelpActivity.class);
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.web_help)).getLastLoadedUrl());
        help.finish();
        phone.run(500);

        // An empty file in the image cache directory that clearing should delete; mkdirs creates
        // the directory if it is missing.
        File cached = new File(main.getCacheDir(), "image_manager_disk_cache/cached.0");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        main.findViewById(R.id.miw_clear).performClick();
        // The clear row asks for confirmation in a dialog, which is the latest dialog shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        button(confirm.getWindow().getDecorView(), main.getString(R.string.confirm)).performClick();
        // The file disappearing shows that the cache was cleared, and the toast reports it.
        assertTrue(phone.runUntil(() -> !cached.exists(), 5000));
        assertEquals(main.getString(R.string.clear_done), TestApp.lastToast());
    }
}
