/*
 * Drives the app's sharing and cloud-storage screens under Robolectric against a CloudServer that
 * holds two accounts and one bound camera, and checks both what the screens show and what the
 * server recorded. Every test starts with login, which seeds the server and lets the saved
 * credentials carry SplashActivity through to MainActivity; cloudStorage builds on it to reach the
 * plan screen with prices loaded. Navigation goes through open, which clicks a view and polls the
 * Phone until the expected activity is on top, so most steps wait on the app's asynchronous loads
 * rather than on fixed delays. The text and button helpers search the window's views depth-first,
 * and toast reads the app's own toast layout before falling back to Robolectric's toast text.
 */
package com.sytalia.gzcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytalia.gzcamera.Activity.CloudHelpActivity;
import com.sytalia.gzcamera.Activity.CloudPayActivity;
import com.sytalia.gzcamera.Activity.CloudServicesActivity;
import com.sytalia.gzcamera.Activity.CloudStorageActivity;
import com.sytalia.gzcamera.Activity.DeviceShareActivity;
import com.sytalia.gzcamera.Activity.MainActivity;
import com.sytalia.gzcamera.Activity.MyOrderActivity;
import com.sytalia.gzcamera.Activity.OrderDetailsActivity;
import com.sytalia.gzcamera.Activity.ShareManagementActivity;
import com.sytalia.gzcamera.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import host.Camera;
import host.CloudServer;
import host.Phone;

/** Sharing a camera, buying cloud storage, orders; through the screens and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareCloudTest {
    /**
     * OWNER and FRIEND are both registered with PWD in login; OWNER holds the camera and the saved
     * login, and FRIEND is the account shares are made to.
     */
    private static final String OWNER = "owner@example.com";
    private static final String FRIEND = "friend@example.com";
    private static final String PWD = "abc12345";
    /**
     * Serial of the single camera bound to OWNER; the tests expect it on the share screen, in
     * order rows and as the pay bridge's name.
     */
    private static final String CAM = "GZJJ-000123-ABCDE";

    /**
     * Both are set by login and read by every helper and assertion of the running test.
     */
    private Phone phone;
    private CloudServer server;

    /** The owner, a friend and the owner's camera exist before the owner's saved login runs. */
    private void login() throws Exception {
        // a new app process: the home list's guard against repeated loads starts unset
        java.lang.reflect.Field last = com.sytalia.gzcamera.Utils.ProgressDialogUitls.class.getDeclaredField("lastTime");
        // lastTime is static, so it is written through a null instance; otherwise a value set
        // during an earlier test would carry over.
        last.setAccessible(true);
        last.setLong(null, 0L);
        // a device sets this up when the first WebView is made; CloudPayActivity relies on it
        android.webkit.CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        // The CloudServer handle kept here is the one the test seeds now and queries in its
        // assertions.
        phone = TestApp.withServer();
        server = CloudServer.start();
        server.addAccount(OWNER, PWD);
        server.addAccount(FRIEND, PWD);
        // The camera is created and bound to OWNER before launch, so the first device list the app
        // loads holds exactly one card, as shareFromCard expects.
        Camera.add(CAM, Camera.APP_PASSWORD, false);
        server.bindCamera(CAM, OWNER);
        // The credentials are saved before SplashActivity starts, so its start-up login uses them.
        GzApplication.getInstance().saveUsername(OWNER);
        GzApplication.getInstance().savePassword(PWD);
        phone.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // One 15-second poll covers splash, login and the first MainActivity; a timeout fails here
        // rather than in a later step.
        assertTrue(phone.runUntil(() -> phone.top() instanceof MainActivity, 15000));
    }

    /** Me -> Cloud storage -> the camera's row, once the screen's plans are in. */
    private CloudStorageActivity cloudStorage() throws Exception {
        login();
        // miw_cloud is the Me tab's cloud entry; open waits up to 5 s for CloudServicesActivity.
        CloudServicesActivity services = open(meTab().findViewById(R.id.miw_cloud), CloudServicesActivity.class);
        ListView lv = services.findViewById(R.id.lv_clouds);
        // The list fills asynchronously, so its row is read only after the single camera's row has
        // arrived.
        assertTrue(phone.runUntil(() -> lv.getCount() == 1, 5000));
        // Nothing has been bought yet, so the row shows zero days;
        // buyCloudStorageThenPaymentArrives expects 365 after a paid year.
        assertEquals("Remaining 0 days", text(lv.getChildAt(0), R.id.tv_time));
        CloudStorageActivity cs = open(lv.getChildAt(0), CloudStorageActivity.class);
        // The click is repeated on every poll because it sets the price only once the plans have
        // loaded; ¥2.00 is the 7-day month price checked in plansOnSaleAreFilteredToFourChoices,
        // so month is already the selected period.
        assertTrue(phone.runUntil(() -> {
            cs.findViewById(R.id.tv_day_7).performClick();
            return "￥2.00".equals(text(cs, R.id.tv_money));
        }, 5000));
        // Returned with prices loaded and the 7-day plan selected, which the calling tests take as
        // their starting state.
        return cs;
    }

    private Activity meTab() {
        // ll_setting switches the home screen to the Me tab; the half-second run lets the tab's
        // views settle before they are searched.
        phone.top().findViewById(R.id.ll_setting).performClick();
        phone.run(500);
        // The tab belongs to the activity already on top, so its entries are looked up there
        // rather than on a new screen.
        return phone.top();
    }

    /** The cloud storage menu's "My orders". */
    private MyOrderActivity myOrders(CloudStorageActivity cs) {
        // The menu button is matched by its content description; String.valueOf turns a missing
        // description into a string, so views without one are compared instead of throwing.
        View more = find(cs.getWindow().getDecorView(), v -> cs.getString(R.string.cloud_more_desc).contentEquals(String.valueOf(v.getContentDescription())));
        more.performClick();
        // The click shows a PopupWindow that Robolectric records as the latest; its first item,
        // tv_1, opens the orders list, while tv_2 opens help in buyCloudStorageThenPaymentArrives.
        return open(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_1), MyOrderActivity.class);
    }

    /**
     * Clicks v and polls for up to 5 s until an instance of cls is on top; the failure message
     * names what was on top instead, and the same isInstance test makes the cast hold.
     */
    private <T extends Activity> T open(View v, Class<T> cls) {
        v.performClick();
        assertTrue("no " + cls.getSimpleName() + " but " + phone.top(), phone.runUntil(() -> cls.isInstance(phone.top()), 5000));
        return cls.cast(phone.top());
    }

    /**
     * Reads the TextView with that id anywhere in the activity's window; a missing id throws
     * NullPointerException and a non-TextView id throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, parent before children, first hit returned, null when nothing matches. Only the
     * view's own visibility flag is checked, so a visible child of a hidden group is still tested.
     */
    private static View find(View v, Predicate<View> p) {
        if (v.getVisibility() == View.VISIBLE && p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), p);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first visible TextView, in find's order, whose text equals the string resource
     * exactly; tests use it to reach pay buttons by their label.
     */
    private static View button(Activity a, int stringRes) {
        String s = a.getString(stringRes);
        return find(a.getWindow().getDecorView(), v -> v instanceof TextView && s.contentEquals(((TextView) v).getText()));
    }

    /**
     * Prefers the trimmed tv_toast text of the app's own toast layout; a plain toast has no such
     * view, so its text comes from ShadowToast. Returns null when no toast has been shown.
     */
    private static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View v = ShadowToast.getLatestToast().getView();
        TextView tv = v == null ? null : v.findViewById(R.id.tv_toast);
        return tv != null ? tv.getText().toString().trim() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds one string per row from each TextView's text followed by '|', in depth-first order; a
     * row with texts "A" and "B" gives "A|B|".
     */
    private static List<String> rows(ListView lv) {
        String[] out = new String[lv.getCount()];
        for (int i = 0; i < out.length; i++) {
            StringBuilder b = new StringBuilder();
            // The predicate never returns true, since append returns the builder and that is never
            // null, so find walks every view and only collects text.
            find(lv.getChildAt(i), v -> v instanceof TextView && b.append(((TextView) v).getText()).append('|') == null);
            out[i] = b.toString();
        }
        return Arrays.asList(out);
    }

    /** The home list's card of the camera (the adapter's row, as the list shows it) and its share button. */
    private DeviceShareActivity shareFromCard() {
        // Polls until exactly one card is listed, matching the single camera that login binds.
        ListView list = phone.top().findViewById(R.id.devicesListView);
        assertTrue("cards: " + list.getCount(), phone.runUntil(() -> list.getCount() == 1, 5000));
        // The row view is built straight from the adapter, and the click goes to the share button
        // inside it, so the handler attached by getView is what runs.
        View card = list.getAdapter().getView(0, null, list);
        return open(card.findViewById(R.id.ll_share), DeviceShareActivity.class);
    }

    private void shareWith(DeviceShareActivity ds, String account) {
        ((EditText) ds.findViewById(R.id.et_share_account)).setText(account);
        ds.findViewById(R.id.btn_share).performClick();
        // A fixed 1.5 s covers the share request, its toast and the list refresh; callers read the
        // result right after without polling.
        phone.run(1500);
    }

    /** The card's share button, share with an account, the list, stop sharing. */
    @Test
    public void shareCameraFromCardAndStopSharing() throws Exception {
        login();
        DeviceShareActivity ds = shareFromCard();
        // The share screen names the camera being shared.
        assertTrue(Phone.texts(ds).contains(CAM));
        shareWith(ds, FRIEND);
        assertEquals(ds.getString(R.string.share_device_success), toast());
        ListView lv = ds.findViewById(R.id.lv_share_users);
        assertTrue(phone.runUntil(() -> lv.getCount() == 1, 3000));
        // The list item is the bare account string, and the server's share list holds exactly that
        // account.
        assertEquals(FRIEND, lv.getItemAtPosition(0));
        assertEquals(Arrays.asList(FRIEND), server.cameraShares(CAM));

        // Clicking the row asks for confirmation in an AlertDialog; its positive button sends the
        // removal.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After removal both the screen's list and the server's record must be empty.
        assertTrue(phone.runUntil(() -> lv.getCount() == 0, 3000));
        assertEquals(ds.getString(R.string.delete_success), toast());
        assertTrue(server.cameraShares(CAM).isEmpty());
    }

    /** Sharing needs an existing account other than the owner's, once. */
    @Test
    public void shareToUnknownOwnOrSameAccountIsRefused() throws Exception {
        login();
        DeviceShareActivity ds = shareFromCard();
        ListView lv = ds.findViewById(R.id.lv_share_users);
        // Neither an unknown account nor the owner's own is accepted; each gives the fail toast
        // and leaves the list empty.
        for (String who : new String[]{"nobody@example.com", OWNER}) {
            shareWith(ds, who);
            assertEquals(ds.getString(R.string.share_device_fail), toast());
            assertEquals(0, lv.getCount());
        }
        // The first share succeeds; repeating it gives the fail toast, and neither the list nor
        // the server gains a second entry.
        shareWith(ds, FRIEND);
        shareWith(ds, FRIEND);
        assertEquals(ds.getString(R.string.share_device_fail), toast());
        assertEquals(1, lv.getCount());
        assertEquals(Arrays.asList(FRIEND), server.cameraShares(CAM));
    }

    /** Me -> Sharing: the owned camera with its share count, opening its list of accounts. */
    @Test
    public void sharingFromMeListsTheSharedAccounts() throws Exception {
        login();
        // The share is made on the server before the screen opens, so the screen must load it
        // rather than see it being added.
        server.shareCamera(CAM, FRIEND);
        ShareManagementActivity sm = open(meTab().findViewById(R.id.miw_share), ShareManagementActivity.class);
        ListView lv = sm.findViewById(R.id.lv_share);
        assertTrue(phone.runUntil(() -> lv.getCount() == 1, 5000));
        // The count of one comes from the single share made above.
        assertEquals("Shared with 1 people", text(lv.getChildAt(0), R.id.tv_shared_with));
        // Opening the row reaches the same DeviceShareActivity as the card's share button, with
        // the account already listed.
        DeviceShareActivity ds = open(lv.getChildAt(0), DeviceShareActivity.class);
        ListView users = ds.findViewById(R.id.lv_share_users);
        assertTrue(phone.runUntil(() -> users.getCount() == 1, 3000));
        assertEquals(FRIEND, users.getItemAtPosition(0));
    }

    /** Plan, order, the pay page with its bridge, paid by the provider; the menu's help. */
    @Test
    public void buyCloudStorageThenPaymentArrives() throws Exception {
        CloudStorageActivity cs = cloudStorage();
        // tv_cloud_storage_2 reads "0" before anything is bought.
        assertEquals("0", text(cs, R.id.tv_cloud_storage_2));
        // Duration first, then period: 30 days with a year gives ¥40.00.
        cs.findViewById(R.id.tv_day_30).performClick();
        cs.findViewById(R.id.tv_year).performClick();
        assertEquals("￥40.00", text(cs, R.id.tv_money));
        // Paying creates exactly one order for OWNER on the server, and that order's id is what
        // the pay page receives.
        CloudPayActivity pay = open(button(cs, R.string.cloud_pay_now), CloudPayActivity.class);
        assertEquals(1, server.orders(OWNER).size());
        String orderid = server.orders(OWNER).get(0);
        WebView web = pay.findViewById(R.id.web);
        // The page is a local asset; the order data reaches it only through the JavaScript
        // interface registered as "pay".
        assertEquals("file:///android_asset/cloud_pay.html", shadowOf(web).getLastLoadedUrl());
        CloudPayActivity.RedJavascriptInterface bridge =
                (CloudPayActivity.RedJavascriptInterface) shadowOf(web).getJavascriptInterface("pay");
        assertEquals(orderid, bridge.getNumber());
        assertEquals(CAM, bridge.getName());
        // The bridge gives the amount as a plain number string, "40.0", while the plan screen
        // showed "￥40.00".
        assertEquals("40.0", bridge.getMoney());
        // A second passes with the order unpaid; the pay screen stays open and the order state
        // stays 0.
        phone.run(1000);
        assertFalse(pay.isFinishing());
        assertEquals(0, server.orderState(orderid));

        // Once the server marks the order paid, the pay screen closes on its own within 5 s with
        // the success toast, the state becomes 1 and the plan screen is on top again.
        server.markPaid(orderid);
        assertTrue(phone.runUntil(pay::isFinishing, 5000));
        assertEquals(pay.getString(R.string.pay_payment_success), toast());
        assertEquals(1, server.orderState(orderid));
        phone.run(200);
        assertTrue(phone.top() == cs);

        // The same menu button as in myOrders, but the popup's second item opens help, with the
        // camera's serial passed as the "cameraid" extra.
        View more = find(cs.getWindow().getDecorView(), v -> cs.getString(R.string.cloud_more_desc).contentEquals(String.valueOf(v.getContentDescription())));
        more.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CloudHelpActivity help = open(pop.getContentView().findViewById(R.id.tv_2), CloudHelpActivity.class);
        assertEquals(CAM, help.getIntent().getStringExtra("cameraid"));

        // back to the Me tab: the camera's row now counts the bought year's days
        help.finish();
        cs.finish();
        phone.run(300);
        // After help and the plan screen close, the services list opened by cloudStorage is on
        // top; closing it as well returns to MainActivity, so meTab can find the Me tab again.
        phone.top().finish();
        phone.run(300);
        ListView lv = open(meTab().findViewById(R.id.miw_cloud), CloudServicesActivity.class).findViewById(R.id.lv_clouds);
        assertTrue(phone.runUntil(() -> lv.getCount() == 1, 5000));
        // The year bought above adds 365 days to the zero shown before.
        assertEquals("Remaining 365 days", text(lv.getChildAt(0), R.id.tv_time));
    }

    /** The screen keeps only the four 7/30-day month/year recording plans of the offered list. */
    @Test
    public void plansOnSaleAreFilteredToFourChoices() throws Exception {
        CloudStorageActivity cs = cloudStorage();
        // Each pair is a duration, then a period, and the prices follow in the same order: the
        // 30-day plan costs twice the 7-day one, and a year costs ten times a month.
        int[][] choice = {{R.id.tv_day_7, R.id.tv_month}, {R.id.tv_day_7, R.id.tv_year},
                {R.id.tv_day_30, R.id.tv_month}, {R.id.tv_day_30, R.id.tv_year}};
        String[] price = {"￥2.00", "￥20.00", "￥4.00", "￥40.00"};
        for (int i = 0; i < 4; i++) {
            cs.findViewById(choice[i][0]).performClick();
            cs.findViewById(choice[i][1]).performClick();
            assertEquals(price[i], text(cs, R.id.tv_money));
        }
    }

    /** The menu's orders, an unpaid order's details, paying the same order again. */
    @Test
    public void myOrdersShowsAnUnpaidOrderAndPaysItAgain() throws Exception {
        CloudStorageActivity cs = cloudStorage();
        // The order is created on the server directly, not through the app.
        String orderid = server.submitOrder(OWNER, CAM, 1);
        MyOrderActivity mo = myOrders(cs);
        ListView lv = mo.findViewById(R.id.lv_my_order);
        assertTrue(phone.runUntil(() -> lv.getCount() == 1, 5000));
        // The joined row text serves as the failure message, and it must name the camera.
        assertTrue(rows(lv).get(0), rows(lv).get(0).contains(CAM));

        OrderDetailsActivity od = open(lv.getChildAt(0), OrderDetailsActivity.class);
        // The details screen shows the price with one decimal, "￥2.0", unlike the plan screen's
        // "￥2.00"; the poll waits for the details to load.
        assertTrue(phone.runUntil(() -> text(od, R.id.tv_order_price).equals("￥2.0"), 5000));
        assertEquals(orderid, text(od, R.id.tv_order_mun));
        assertTrue(text(od, R.id.dev_serial_num).endsWith(CAM));
        // Paying from the details passes the existing unpaid order to the pay page instead of
        // creating a new one, so the server still holds a single order.
        CloudPayActivity pay = open(button(od, R.string.order_pay), CloudPayActivity.class);
        assertEquals(orderid, ((CloudPayActivity.RedJavascriptInterface) shadowOf((WebView) pay.findViewById(R.id.web))
                .getJavascriptInterface("pay")).getNumber());
        assertEquals(1, server.orders(OWNER).size());
    }

    /** Unpaid orders show as not in force and are paid as they are; a paid one is bought anew. */
    @Test
    public void unpaidAndPaidOrdersDiffer() throws Exception {
        CloudStorageActivity cs = cloudStorage();
        // One unpaid order and one paid order; the list shows them in this order, with the unpaid
        // row marked order_invalid and the paid row offering details.
        String unpaid = server.submitOrder(OWNER, CAM, 1);
        String paid = server.submitOrder(OWNER, CAM, 7);
        server.markPaid(paid);
        MyOrderActivity mo = myOrders(cs);
        ListView lv = mo.findViewById(R.id.lv_my_order);
        assertTrue(phone.runUntil(() -> lv.getCount() == 2, 5000));
        assertTrue(rows(lv).get(0).contains(mo.getString(R.string.order_invalid)));
        assertTrue(rows(lv).get(1).contains(mo.getString(R.string.details)));

        // The paid order's details load its price and a service period that contains a colon.
        OrderDetailsActivity details = open(lv.getChildAt(1), OrderDetailsActivity.class);
        assertTrue(phone.runUntil(() -> text(details, R.id.tv_order_price).equals("￥40.0"), 5000));
        assertTrue(text(details, R.id.dev_service_period).contains(":"));
        // Paying from a paid order creates a third order in state 0 and passes that one to the
        // bridge; the earlier unpaid order is left as it was.
        CloudPayActivity pay = open(button(details, R.string.order_pay), CloudPayActivity.class);
        assertEquals(3, server.orders(OWNER).size());
        String renewal = server.orders(OWNER).get(2);
        assertEquals(0, server.orderState(renewal));
        assertEquals(0, server.orderState(unpaid));
        assertEquals(renewal, ((CloudPayActivity.RedJavascriptInterface) shadowOf((WebView) pay.findViewById(R.id.web))
                .getJavascriptInterface("pay")).getNumber());
    }
}
