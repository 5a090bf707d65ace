/*
 * Robolectric tests that drive the account screens (region choice, login, register, password
 * reset, start-up auto-login, logout and remote kick-out) through the Phone helper. Most tests
 * start from TestApp.withServer or TestApp.loggedIn and seed accounts in CloudServer. They check
 * the outcome through the top activity, the last toast and the credentials saved in GzApplication.
 * Server answers arrive asynchronously, so those steps wait with runUntil instead of asserting at
 * once.
 */
package com.sytalia.gzcamera;

import static com.sytalia.gzcamera.TestApp.lastToast;
import static com.sytalia.gzcamera.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytalia.gzcamera.Activity.CountryActivity;
import com.sytalia.gzcamera.Activity.LoginActivity;
import com.sytalia.gzcamera.Activity.LoginOrRegisterActivity;
import com.sytalia.gzcamera.Activity.MainActivity;
import com.sytalia.gzcamera.Activity.RegisterActivity;
import com.sytalia.gzcamera.Activity.RegisterPwdSetActivity;
import com.sytalia.gzcamera.Activity.RegisterVerifyActivity;
import com.sytalia.gzcamera.Activity.SelectIpActivity;
import com.sytalia.gzcamera.Activity.SplashActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.CloudServer;
import host.Phone;

/** The account jobs against the cloud-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Resolves a string resource, so that toasts are compared with the app's own text rather than
     * a hard-coded copy.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Runs the phone until the expected activity is on top, giving up after 15000. The failure
     * message names both the expected screen and the one that is shown.
     */
    private static void waitFor(Phone phone, Class<? extends Activity> screen) {
        assertTrue("expected " + screen.getSimpleName() + ", shows " + phone.top(),
                phone.runUntil(() -> screen.isInstance(phone.top()), 15000));
    }

    @Test
    public void choosingRegionSavesServerAndUnblocksLogin() {
        Phone phone = new Phone();
        LoginOrRegisterActivity start = phone.launch(LoginOrRegisterActivity.class, new Intent());
        start.findViewById(R.id.btn_to_login).performClick();
        phone.run(200);
        // Without a chosen region the login button only shows this toast and the screen stays on
        // top.
        assertEquals(text(R.string.p_select_server_address), lastToast());
        assertTrue(phone.top() == start);

        start.toSelect(null);
        waitFor(phone, SelectIpActivity.class);
        ListView list = phone.top().findViewById(R.id.lv_ips);
        // Builds the view of row 1, the second region, and clicks it.
        list.getAdapter().getView(1, null, list).performClick();
        waitFor(phone, LoginOrRegisterActivity.class);
        assertEquals("mqtt.server-two.example", GzApplication.getInstance().getServerIp());
        assertEquals("Region two", ((TextView) start.findViewById(R.id.et_area)).getText().toString());
        start.findViewById(R.id.btn_to_login).performClick();
        waitFor(phone, LoginActivity.class);
    }

    @Test
    public void loginScreenChecksTheAccountAndTheServerAnswer() throws Exception {
        Phone phone = TestApp.withServer();
        CloudServer.get().addAccount("user@mail.example", "abc12345");
        LoginActivity login = phone.launch(LoginActivity.class, new Intent());

        // These three checks need no server answer, so the toast is asserted directly: an empty
        // account comes first, then a badly formed account, then a short password ("ab1").
        type(login, R.id.et_account, "");
        login.login(null);
        assertEquals(text(R.string.input_name_psw), lastToast());
        type(login, R.id.et_account, "not an account");
        type(login, R.id.et_pwd, "abc12345");
        login.login(null);
        assertEquals(text(R.string.account_format_error), lastToast());
        type(login, R.id.et_account, "user@mail.example");
        type(login, R.id.et_pwd, "ab1");
        login.login(null);
        assertEquals(text(R.string.password_format_error), lastToast());

        type(login, R.id.et_account, "other@mail.example");
        type(login, R.id.et_pwd, "abc12345");
        login.login(null);
        // An unknown account and a wrong password are only refused after the server answers, so
        // these two steps wait for the toast.
        assertTrue(phone.runUntil(() -> text(R.string.not_registered).equals(lastToast()), 10000));
        type(login, R.id.et_account, "user@mail.example");
        type(login, R.id.et_pwd, "abc99999");
        login.login(null);
        assertTrue(phone.runUntil(() -> text(R.string.login_error).equals(lastToast()), 10000));

        type(login, R.id.et_pwd, "abc12345");
        login.login(null);
        waitFor(phone, MainActivity.class);
        // A successful login saves both the account and the password.
        assertEquals("user@mail.example", GzApplication.getInstance().getUsername());
        assertEquals("abc12345", GzApplication.getInstance().getPassword());
    }

    /** Country code, account, password, code, then the automatic login. */
    private static void registerFlow(Phone phone, int type, String account, String password) throws Exception {
        RegisterActivity reg = (RegisterActivity) phone.top();
        reg.selectCountry(null);
        waitFor(phone, CountryActivity.class);
        ListView countries = phone.top().findViewById(R.id.country_lv_list);
        // Picks the first country in the list.
        countries.performItemClick(null, 0, 0);
        waitFor(phone, RegisterActivity.class);
        assertTrue(((TextView) reg.findViewById(R.id.et_area)).getText().length() > 0);
        type(reg, R.id.et_account, account);
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(true);
        assertTrue(reg.findViewById(R.id.button).isEnabled());
        reg.doNext(null);
        waitFor(phone, RegisterPwdSetActivity.class);
        RegisterPwdSetActivity pwd = (RegisterPwdSetActivity) phone.top();
        type(pwd, R.id.et_pwd, password);
        pwd.complete(null);
        waitFor(phone, RegisterVerifyActivity.class);
        // The code is read back from CloudServer and typed one character per box. The calling
        // tests then wait for the next screen without pressing anything, so filling the fourth box
        // is what submits the code.
        String code = CloudServer.get().code(account);
        int[] ids = {R.id.et_code1, R.id.et_code2, R.id.et_code3, R.id.et_code4};
        for (int i = 0; i < 4; i++) {
            ((EditText) phone.top().findViewById(ids[i])).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void registerEndsInAutomaticLoginAndASecondRegistrationIsRefused() throws Exception {
        Phone phone = TestApp.withServer();
        phone.launch(LoginOrRegisterActivity.class, new Intent()).toRegister(null);
        waitFor(phone, RegisterActivity.class);
        registerFlow(phone, 1, "13800000001", "pass1234");
        waitFor(phone, MainActivity.class);
        assertEquals("13800000001", GzApplication.getInstance().getUsername());

        // Registering the same number a second time gets through the password step and is then
        // refused by the server.
        RegisterActivity again = phone.launch(RegisterActivity.class, new Intent());
        again.selectCountry(null);
        waitFor(phone, CountryActivity.class);
        ((ListView) phone.top().findViewById(R.id.country_lv_list)).performItemClick(null, 0, 0);
        waitFor(phone, RegisterActivity.class);
        type(again, R.id.et_account, "13800000001");
        again.doNext(null);
        waitFor(phone, RegisterPwdSetActivity.class);
        type(phone.top(), R.id.et_pwd, "pass1234");
        ((RegisterPwdSetActivity) phone.top()).complete(null);
        assertTrue(phone.runUntil(() -> text(R.string.register_error).equals(lastToast()), 10000));
    }

    @Test
    public void resetPasswordNeedsTheRightCode() throws Exception {
        Phone phone = TestApp.withServer();
        CloudServer server = CloudServer.get();
        server.addAccount("13800000002", "old12345");
        LoginActivity login = phone.launch(LoginActivity.class, new Intent());
        // Forgetting the password goes through the same register screens. After the reset, the new
        // password is the one saved.
        login.forgetPwd(null);
        waitFor(phone, RegisterActivity.class);
        registerFlow(phone, 3, "13800000002", "new12345");
        waitFor(phone, MainActivity.class);
        assertEquals("new12345", GzApplication.getInstance().getPassword());

        // a wrong code is refused
        RegisterVerifyActivity verify = phone.launch(RegisterVerifyActivity.class, new Intent()
                .putExtra("type", 3).putExtra("account", "13800000002").putExtra("password", "x12345"));
        server.addAccount("13800000003", "old12345");
        int[] ids = {R.id.et_code1, R.id.et_code2, R.id.et_code3, R.id.et_code4};
        // All four boxes are filled with "9", so this checks that a code the server did not issue
        // is refused.
        for (int id : ids) ((EditText) verify.findViewById(id)).setText("9");
        assertTrue(phone.runUntil(() -> text(R.string.vf_code_err).equals(lastToast()), 10000));
    }

    @Test
    public void wrongSavedPasswordIsClearedAtStart() throws Exception {
        Phone phone = TestApp.withServer();
        CloudServer.get().addAccount("10000002", "right123");
        GzApplication.getInstance().saveUsername("10000002");
        GzApplication.getInstance().savePassword("wrong123");
        // The saved password does not match the account. The splash screen finishes, the saved
        // password is cleared, and login_error is toasted.
        Activity splash = phone.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(phone.runUntil(splash::isFinishing, 10000));
        assertEquals("", GzApplication.getInstance().getPassword());
        assertEquals(text(R.string.login_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromTheMeTabKeepsARememberedPassword() throws Exception {
        Phone phone = TestApp.loggedIn("10000003", "abc12345");
        MainActivity main = (MainActivity) phone.top();
        // Opens the settings tab, then presses logout and confirms it in the dialog.
        main.findViewById(R.id.ll_setting).performClick();
        phone.run(300);
        main.findViewById(R.id.button3).performClick();
        TestApp.tapInDialog(text(R.string.confirm));
        waitFor(phone, LoginActivity.class);
        // After logout the password is still saved and the login screen is filled in with the
        // account.
        assertEquals("abc12345", GzApplication.getInstance().getPassword());
        assertEquals("10000003", ((TextView) phone.top().findViewById(R.id.et_account)).getText().toString());
    }

    @Test
    public void loginOnAnotherPhoneSendsThisOneToLogin() throws Exception {
        Phone phone = TestApp.loggedIn("10000004", "abc12345");
        // Gives the logged-in phone time to connect before the second client publishes.
        phone.run(1500);
        // A second MQTT client sends an accountLogin request for the same user, with a different
        // srctopic, to the main topic.
        MqttClient other = new MqttClient("tcp://127.0.0.1:1883", "other-phone", new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setUserName("admin");
        o.setPassword("password".toCharArray());
        other.connect(o);
        other.publish(CloudServer.MAIN, ("{\"cmd\":\"loginmainserver\",\"method\":\"request\",\"msgid\":\"accountLogin\","
                + "\"srctopic\":\"minimal/10000004_other/pullmsg\",\"data\":{\"username\":\"10000004\",\"password\":\"abc12345\"}}")
                .getBytes(), 0, false);
        other.disconnect();
        waitFor(phone, LoginActivity.class);
        // The phone lands on the login screen with the MainFragment1 extra set, and the saved
        // username is cleared.
        assertTrue(phone.top().getIntent().getBooleanExtra("MainFragment1", false));
        assertEquals("", GzApplication.getInstance().getUsername());
    }
}
