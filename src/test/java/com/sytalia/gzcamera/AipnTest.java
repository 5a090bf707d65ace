/*
 * Drives the AiPN console end to end under Robolectric and checks both the screens and what
 * reached the servers. Each test calls console(), which starts AipnServer, launches ActStart
 * through Phone and waits for the main view that appears once the self-check is done. The test
 * then taps through the device list, the add/edit screen, event history, the AI service screen and
 * the PDF viewer. It checks the UI through the helpers for the latest toast, dialog and list row,
 * and checks the servers through SPS push tokens, queued 3CS events and the HTTP requests
 * AipnServer records. Phone.runUntil is always wrapped in an assert, so a condition still false at
 * its millisecond limit fails the test.
 */
package com.sytalia.gzcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.AlbeLio.AiPNDataCenter;
import com.AlbeLio.AiPNDeviceModel;
import com.cs2.AiPN_3CS;
import com.cs2.sps.SPS_API;
import com.joanzapata.pdfview.PDFView;

import mykj.stg.aipn.activity.ActAddEditDev;
import mykj.stg.aipn.activity.ActAiService;
import mykj.stg.aipn.activity.ActDevLsit;
import mykj.stg.aipn.activity.ActMsgInFo;
import mykj.stg.aipn.activity.ActMsgLsit;
import mykj.stg.aipn.activity.ActPdf;
import mykj.stg.aipn.activity.ActStart;
import mykj.stg.aipn.activity.PlayBackActivity;
import mykj.stg.aipn.lgphotoview.ActPhoto;
import mykj.stg.aipn.mView.lxBtn;
import mykj.stg.aipn.mView.lxDialog;
import mykj.stg.aipn.mView.lxTopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import host.AipnServer;
import host.Phone;

/** The AiPN console (ActStart) with the SPS, DPS and 3CS stand-ins and the AiPN web servers. */
@RunWith(RobolectricTestRunner.class)
public class AipnTest {
    /**
     * The add test types this DID in lower case and then expects this upper-case form in the list
     * and in existDevice.
     */
    private static final String DID = "PPCS-123456-ABCDE";

    /**
     * Assigned only inside console(), so a test must call console() before it uses holdLicence or
     * requests.
     */
    private AipnServer server;

    /** The console after its self-check has passed every step. */
    private Phone console() throws Exception {
        // The server is started before the launch because the self-check begins as soon as
        // ActStart starts.
        server = AipnServer.start();
        Phone phone = new Phone();
        ActStart start = phone.launch(ActStart.class, new Intent(Intent.ACTION_MAIN));
        // The main view turning visible is the only sign the self-check finished; 15 s leaves room
        // for all of its steps.
        assertTrue("self-check", phone.runUntil(() -> start.findViewById(R.id.ActStartMainView).getVisibility() == View.VISIBLE, 15000));
        return phone;
    }

    private static void tap(View v) {
        // lxVTextBtn reacts on its inner view
        View inner = v.findViewById(R.id.lxVTextBtn_mainView);
        (inner != null ? inner : v).performClick();
    }

    /**
     * Depth-first search for the first EditText at or under v, or null. The add screen's DID and
     * key fields are found through their wrapper ids, so the input is not the id's own view.
     */
    private static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /**
     * Gives "" instead of null when no toast has been shown, so callers can use equals, contains
     * and startsWith without a null check.
     */
    private static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t;
    }

    /**
     * Joins the text of every TextView in the latest dialog, each followed by '|', in depth-first
     * order. It gives "" when no dialog exists or the latest one was dismissed, so a contains
     * check then fails instead of throwing.
     */
    private static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return "";
        StringBuilder b = new StringBuilder();
        collect(d.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof android.widget.TextView) b.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /**
     * Looks only in the most recently created dialog; it throws a NullPointerException if no
     * dialog was ever shown.
     */
    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The device list opened from the console. */
    private ActDevLsit devices(Phone phone) {
        // The console's device-list button is an lxVTextBtn, so it goes through tap to reach its
        // inner view.
        tap(phone.top().findViewById(R.id.ActStartBtnDevList));
        assertTrue(phone.runUntil(() -> phone.top() instanceof ActDevLsit, 3000));
        return (ActDevLsit) phone.top();
    }

    /**
     * ListView.getChildAt counts the header views, so they are skipped to reach data row i. Only
     * rows already laid out are returned, and before that the result is null, which is why callers
     * wait for row(...) != null.
     */
    private static View row(Activity list, int i) {
        ListView lv = list.findViewById(R.id.ActDevListRfLisView);
        return lv.getChildAt(lv.getHeaderViewsCount() + i);
    }

    /**
     * Registers the device directly in AiPNDataCenter without the add screen. Channel 0 matches
     * the existDevice(did, 0) lookups.
     */
    private static AiPNDeviceModel addDevice(String did) {
        AiPNDeviceModel dev = new AiPNDeviceModel();
        dev.DID = did;
        dev.channel = 0;
        dev.subscribKey = "key-1";
        AiPNDataCenter.getInstance().addDevice(dev);
        return dev;
    }

    /**
     * The network-check button swaps the main view for the check view while the check reruns, and
     * the main view comes back when the rerun ends.
     */
    @Test
    public void selfCheckPassesEveryStepAndRerunsFromTheNetworkButton() throws Exception {
        Phone phone = console();
        Activity start = phone.top();
        assertTrue(Phone.texts(start).containsAll(java.util.Arrays.asList("Devices", "Network check", "About")));
        tap(start.findViewById(R.id.ActStartBtnNetCk));
        assertTrue(phone.runUntil(() -> start.findViewById(R.id.ActStartCheckView).getVisibility() == View.VISIBLE, 5000));
        assertTrue(phone.runUntil(() -> start.findViewById(R.id.ActStartMainView).getVisibility() == View.VISIBLE, 10000));
    }

    /**
     * Push is first forced on if it starts off, so that the off path with its confirmation prompt
     * runs from a known state. Turning it off needs the prompt's commit and then shows
     * ShowMsg_OffPush; turning it on again needs no prompt.
     */
    @Test
    public void consoleSwitchesGlobalPushSharesTheLogAndCopiesTheHelpPdfs() throws Exception {
        Phone phone = console();
        ActStart start = (ActStart) phone.top();
        lxBtn push = start.findViewById(R.id.ActStartSwitchBtn);
        if (!push.getSel()) {
            push.performClick();
            assertTrue(phone.runUntil(push::getSel, 5000));
        }
        push.performClick();
        dialogView(R.id.lxDialogPromptCommitBtn).performClick();
        assertTrue(phone.runUntil(() -> !push.getSel(), 5000));
        assertTrue(dialogTexts(), dialogTexts().contains(start.getString(R.string.ShowMsg_OffPush)));
        push.performClick();
        assertTrue(phone.runUntil(push::getSel, 5000));

        // The log button shares this file. It is written first so that the chooser has a stream to
        // attach.
        File log = new File(start.getExternalFilesDir(null), "Log/StgLog.txt");
        log.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(log)) {
            w.write("AiPN STG log\n");
        }
        start.findViewById(R.id.ActStartLogBtn).performClick();
        // getNextStartedActivity gives null if nothing was started, and the latest toast is then
        // the failure message, which shows any reason the app gave.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(toast(), chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)).endsWith("StgLog.txt"));

        // The help PDFs may finish copying after the console shows, so each file is polled until
        // it is non-empty and then must begin with the %PDF header.
        File pdfs = start.getExternalFilesDir("helpPdf");
        for (String name : new String[]{"AiPN 3CS 技术白皮书.pdf", "APNS p8 Key 制作流程.pdf", "CS2 AiPN Introduction.pdf",
                "DPS Technical White Paper.pdf", "SPS Technical White Paper.pdf", "AiPN 指令说明.pdf"}) {
            File f = new File(pdfs, name);
            assertTrue(name, phone.runUntil(() -> f.length() > 0, 3000));
            assertTrue(name, new String(Files.readAllBytes(f.toPath())).startsWith("%PDF"));
        }
    }

    @Test
    public void devicesAreAddedSubscribedSyncedEditedAndUnsubscribed() throws Exception {
        // An event 60 s old is queued for DID before the console starts, so the new device's first
        // 3CS sync has something to find.
        AiPN_3CS.addEvent(DID, System.currentTimeMillis() / 1000 - 60, "motion", new String[]{"jpg"});
        Phone phone = console();
        ActDevLsit list = devices(phone);
        list.findViewById(R.id.ActDevListAddBtn).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof ActAddEditDev, 3000));
        Activity add = phone.top();
        edit(add.findViewById(R.id.ActAddDevDidEdit)).setText(DID.toLowerCase());
        edit(add.findViewById(R.id.ActAddDevKeyEdit)).setText("key-1");
        ((lxTopView) add.findViewById(R.id.ActAddDevTopView)).RightImg().performClick();
        // Saving returns to the same list instance, which must then show a row for the new device.
        assertTrue(phone.runUntil(() -> phone.top() == list && row(list, 0) != null, 3000));
        assertTrue(Phone.texts(list).contains(DID));
        AiPNDeviceModel dev = AiPNDataCenter.getInstance().existDevice(DID, 0);
        // the 3CS sync of the new device completes and opens its history
        assertTrue(phone.runUntil(() -> dev.isSyncOK, 5000));

        // Subscribing must show DID + " " + ShowMsg_SubscribOk in the prompt and leave exactly one
        // push token for DID at SPS.
        tap(row(list, 0).findViewById(R.id.DevAptSubBtn));
        assertTrue(phone.runUntil(() -> dev.isSubOK, 5000));
        assertTrue(dialogTexts().contains(DID + " " + list.getString(R.string.ShowMsg_SubscribOk)));
        assertEquals(1, SPS_API.pushTokensFor(DID).size());
        // Closes the success prompt so that it is not the showing dialog when later steps act.
        dialogView(R.id.lxDialogPromptCommitBtn).performClick();

        tap(row(list, 0).findViewById(R.id.DevAptEditBtn));
        assertTrue(phone.runUntil(() -> phone.top() instanceof ActAddEditDev, 3000));
        Activity ed = phone.top();
        // In edit mode the DID field is disabled and only the key can change; the saved key must
        // land in the same model object.
        assertFalse(edit(ed.findViewById(R.id.ActAddDevDidEdit)).isEnabled());
        edit(ed.findViewById(R.id.ActAddDevKeyEdit)).setText("key-2");
        ((lxTopView) ed.findViewById(R.id.ActAddDevTopView)).RightImg().performClick();
        assertTrue(phone.runUntil(() -> phone.top() == list, 3000));
        assertEquals("key-2", dev.subscribKey);

        // a changed key voids the subscription state until subscribed again; then unsubscribe
        tap(row(list, 0).findViewById(R.id.DevAptSubBtn));
        // The first tap subscribes again after the key change and the second unsubscribes.
        // Afterwards SPS must hold no token for DID.
        assertTrue(phone.runUntil(() -> dev.isSubOK, 5000));
        dialogView(R.id.lxDialogPromptCommitBtn).performClick();
        tap(row(list, 0).findViewById(R.id.DevAptSubBtn));
        assertTrue(phone.runUntil(() -> !dev.isSubOK, 5000));
        assertTrue(SPS_API.pushTokensFor(DID).isEmpty());
    }

    @Test
    public void eventHistoryListsByDayShowsDetailPhotoVideoAndDeletes() throws Exception {
        String did = "PPCS-654321-HIJKL";
        long now = System.currentTimeMillis() / 1000;
        // Today's event carries three files, and only the json file gets given bytes. Its string
        // value holds a ']' to check that the formatter does not treat it as the array's end.
        AiPN_3CS.addEvent(did, now - 30, "person at the door", new String[]{"jpg", "json", "txt"},
                new byte[][]{null, "{\"label\":\"cat]\"}".getBytes(), null});
        // A day-old event with an mp4, so the today and yesterday lists each hold exactly one
        // event.
        AiPN_3CS.addEvent(did, now - 86400, "car in the yard", new String[]{"mp4"});
        Phone phone = console();
        AiPNDeviceModel dev = addDevice(did);
        ActDevLsit list = devices(phone);
        assertTrue(phone.runUntil(() -> dev.isSyncOK && row(list, 0) != null, 5000));
        tap(row(list, 0).findViewById(R.id.DevAptHistoryBtn));
        assertTrue(phone.runUntil(() -> phone.top() instanceof ActMsgLsit, 3000));
        ActMsgLsit msgs = (ActMsgLsit) phone.top();
        RecyclerView rv = msgs.findViewById(R.id.ActMsgListRcView);
        // The history opens on today. Both the adapter count and the laid-out child count must be
        // 1 before the child is clicked.
        assertTrue(phone.runUntil(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1, 5000));
        // a detail left at once: its loading ends without touching the closed screen
        rv.getChildAt(0).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof ActMsgInFo, 3000));
        phone.top().findViewById(R.id.ActMsgInFoRturnBtn).performClick();
        assertTrue(phone.runUntil(() -> phone.top() == msgs, 3000));
        // Gives the abandoned detail's loading time to end before the list is used again.
        phone.run(1000);

        msgs.findViewById(R.id.ActMsgListYesterdayBtn).performClick();
        // The event is identified by its UTCT, now - 86400 for yesterday's car event.
        assertTrue(phone.runUntil(() -> msgs.m_msgList.size() == 1 && msgs.m_msgList.get(0).UTCT == now - 86400, 5000));
        // Lets the RecyclerView lay out the new item before getChildAt(0) is clicked.
        phone.run(300);
        rv.getChildAt(0).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof ActMsgInFo, 3000));
        ActMsgInFo video = (ActMsgInFo) phone.top();
        assertTrue(phone.runUntil(() -> Phone.texts(video).toString().contains("car in the yard"), 5000));
        video.findViewById(R.id.ImgBoxVideoView).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof PlayBackActivity, 3000));
        // The clip path comes in the "vedioPath" extra and must name a file that exists.
        String clip = phone.top().getIntent().getStringExtra("vedioPath");
        assertTrue(clip, new File(clip).isFile());
        phone.top().finish();
        video.findViewById(R.id.ActMsgInFoRturnBtn).performClick();
        assertTrue(phone.runUntil(() -> phone.top() == msgs, 3000));

        msgs.findViewById(R.id.ActMsgListTodayBtn).performClick();
        assertTrue(phone.runUntil(() -> msgs.m_msgList.size() == 1 && msgs.m_msgList.get(0).UTCT == now - 30, 5000));
        phone.run(300);
        rv.getChildAt(0).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof ActMsgInFo, 3000));
        ActMsgInFo photo = (ActMsgInFo) phone.top();
        assertTrue(phone.runUntil(() -> Phone.texts(photo).toString().contains("person at the door")
                && photo.findViewById(R.id.ImgBoxImgView).getTag() != null, 5000));
        // the JSON file is shown formatted, a bracket in its value too; the text file gets a row
        String ai = ((android.widget.TextView) photo.findViewById(R.id.MsgBoxAiText)).getText().toString();
        // The formatted output indents by one space after "{\n", and the text up to "cat" shows
        // that the ']' inside the value did not cut the string short.
        assertTrue(ai, ai.startsWith("{\n \"label\":\"cat"));
        ViewGroup files = photo.findViewById(R.id.OtherBoxFileIf);
        // Waits until the file rows are laid out with a nonzero height, which shows the text file
        // got a visible row.
        assertTrue(phone.runUntil(() -> files.getHeight() > 0 && files.getChildAt(0).getHeight() > 0, 2000));
        photo.findViewById(R.id.ImgBoxImgView).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof ActPhoto, 3000));
        // ActPhoto gets its paths under "ePathListKey", and the first must be a file on disk.
        String[] paths = (String[]) phone.top().getIntent().getSerializableExtra("ePathListKey");
        assertTrue(new File(paths[0]).isFile());
        phone.top().finish();
        assertTrue(phone.runUntil(() -> phone.top() == photo, 3000));

        // delete in the cloud and here: the list loses it, and a new sync does not bring it back
        photo.findViewById(R.id.ActMsgInFoDeleteBtn).performClick();
        // The delete choice is found by its text containing ActMsgInFo_DelClu. If nothing matches,
        // both stays -1 and the next assertion's message shows it.
        ListView choices = (ListView) dialogView(R.id.lxDialogChoseListView);
        int both = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (String.valueOf(choices.getAdapter().getItem(i)).contains(photo.getString(R.string.ActMsgInFo_DelClu))) both = i;
        }
        choices.performItemClick(choices.getAdapter().getView(both, null, choices), both, both);
        // The failure message carries the chosen index, the latest toast and the top screen to
        // explain where the delete stopped.
        assertTrue(both + " " + toast() + " " + phone.top(), phone.runUntil(() -> phone.top() == msgs, 5000));
        assertEquals(photo.getString(R.string.ActMsgInFo_DelOk), toast());
        // Today is loaded again after the delete. After 1 s the list must still be empty, so the
        // deleted event does not come back.
        msgs.findViewById(R.id.ActMsgListTodayBtn).performClick();
        phone.run(1000);
        assertEquals(0, msgs.m_msgList.size());
    }

    @Test
    public void aiServiceShowsPriceSetsEveryPaymentEndsUnpaidAndTheLicenceIsRefused() throws Exception {
        Phone phone = console();
        addDevice(DID);
        ActDevLsit list = devices(phone);
        // While the licence check is held the AI screen stays open for the price and payment
        // steps. The finally block releases it even when an assertion fails.
        server.holdLicence(true);
        try {
            assertTrue(phone.runUntil(() -> row(list, 0) != null, 3000));
            tap(row(list, 0).findViewById(R.id.DevAptAiBtn));
            assertTrue(phone.runUntil(() -> phone.top() instanceof ActAiService, 3000));
            ActAiService ai = (ActAiService) phone.top();
            ViewGroup pager = ai.findViewById(R.id.viewpager);
            // The price list sits on one of the pager's pages, and the test looks for whichever
            // page's ai_lv shows both price sets.
            assertTrue(phone.runUntil(() -> {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    ListView l = pager.getChildAt(i).findViewById(R.id.ai_lv);
                    if (l.getAdapter().getCount() == 2) return true;
                }
                return false;
            }, 5000));
            assertEquals(1, server.requests("/priceSet/api/getPriceSets").size());
            ai.findViewById(R.id.show_pay_btn).performClick();
            // The payment layouts and order endpoints pair by index: Alipay, WeChat Pay, then
            // PayPal.
            int[][] ways = {{R.id.pay_zhi_layout, 0}, {R.id.pay_wx_layout, 0}, {R.id.pay_paypal_layout, 0}};
            String[] orders = {"/aliPay/api/aliPayRequest", "/wxPay/api/wxPayRequest", "/palPay/api/createOrder"};
            for (int i = 0; i < ways.length; i++) {
                // Clears the previous way's toast so that the wait matches only this payment's
                // failure.
                ShadowToast.reset();
                ai.findViewById(ways[i][0]).performClick();
                ai.findViewById(R.id.pay_btn).performClick();
                // Each payment must end unpaid with a toast starting ai_pay_fail, after exactly
                // one order request to its endpoint, with the AI screen still on top.
                assertTrue(orders[i], phone.runUntil(() -> toast().startsWith(ai.getString(R.string.ai_pay_fail)), 8000));
                assertEquals(orders[i], 1, server.requests(orders[i]).size());
                assertTrue(phone.top() == ai);
            }
            // The first request under "/aliPay/" must carry the device id as deviceId.
            assertTrue(server.requests("/aliPay/").get(0).contains("deviceId=" + DID));
        } finally {
            server.holdLicence(false);
        }
        // the licence check answers: refused, the screen closes with the reason
        assertTrue(phone.runUntil(() -> phone.top() == list, 5000));
        // Once released, the licence check is refused and its reason reaches the toast; the DID
        // check request must name the device as DID.
        assertTrue(toast(), toast().contains("no AI service licence"));
        assertTrue(server.requests("/AC/DIDCheck.php").get(0).contains("DID=" + DID));
    }

    @Test
    public void aboutShowsTheCopiedIntroductionPdf() throws Exception {
        Phone phone = console();
        File pdf = new File(phone.top().getExternalFilesDir("helpPdf"), "CS2 AiPN Introduction.pdf");
        // The About screen opens the copied file, so the test waits for the copy first.
        assertTrue(phone.runUntil(() -> pdf.length() > 0, 3000));
        tap(phone.top().findViewById(R.id.ActStartBtnAbout));
        assertTrue(phone.runUntil(() -> phone.top() instanceof ActPdf, 3000));
        ActPdf act = (ActPdf) phone.top();
        phone.run(500);
        assertTrue(Phone.texts(act).contains("CS2 AiPN Introduction.pdf"));
        // the one page is drawn: the shown bitmap is white paper with the page's dark text on it
        PDFView view = act.findViewById(R.id.ActPdfView);
        assertEquals(1, view.getPageCount());
        assertTrue(Phone.texts(act).contains("1 / 1"));
        // Reads the view's private pageBitmap and counts pixels whose red channel is below 128 as
        // dark. The count must be over 100 and under a tenth of all pixels: for a 1000 × 1000 page
        // that is 101 to 99 999, which is text on white paper.
        Bitmap page = ReflectionHelpers.getField(view, "pageBitmap");
        int[] px = new int[page.getWidth() * page.getHeight()];
        page.getPixels(px, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        long dark = java.util.Arrays.stream(px).filter(p -> Color.red(p) < 128).count();
        assertTrue(dark + " dark pixels", dark > 100 && dark < px.length / 10);
    }

    @Test
    public void aCustomRangeEndingBeforeItsStartIsRefused() throws Exception {
        Phone phone = console();
        addDevice(DID);
        ActDevLsit list = devices(phone);
        assertTrue(phone.runUntil(() -> row(list, 0) != null, 3000));
        tap(row(list, 0).findViewById(R.id.DevAptHistoryBtn));
        assertTrue(phone.runUntil(() -> phone.top() instanceof ActMsgLsit, 3000));
        ActMsgLsit msgs = (ActMsgLsit) phone.top();
        TextView range = msgs.findViewById(R.id.ActMsgseTimeText);
        // Waits for the range text the list shows for today and keeps it to compare after the
        // refusal.
        assertTrue(phone.runUntil(() -> range.getText().length() > 0, 5000));
        String today = range.getText().toString();
        msgs.findViewById(R.id.ActMsgListCustomBtn).performClick();
        // The first Next accepts the start picked by default and moves the dialog on to the end
        // picker.
        dialogView(R.id.lxTimeSelNext).performClick();
        // the end picker starts at the chosen start; an end set to 1 January 00:00 is moved up to
        // the start, and the empty range is refused with the list's range unchanged and the
        // loading dialog closed
        for (int id : new int[]{R.id.lxTimeSelMonth, R.id.lxTimeSelDay, R.id.lxTimeSelHour, R.id.lxTimeSelMinute}) {
            NumberPicker wheel = (NumberPicker) dialogView(id);
            wheel.setValue(wheel.getMinValue());
        }
        dialogView(R.id.lxTimeSelNext).performClick();
        // The refusal toast is ActMsgList_StLgEt, the range text must be unchanged, and lxDialog
        // must no longer be showing.
        assertTrue(toast(), phone.runUntil(() -> toast().equals(msgs.getString(R.string.ActMsgList_StLgEt)), 3000));
        assertEquals(today, range.getText().toString());
        assertFalse(lxDialog.getInstance().isShowing());
    }

    @Test
    public void addRulesAndAMalformedDidIsRefusedBySubscribe() throws Exception {
        Phone phone = console();
        ActDevLsit list = devices(phone);
        list.findViewById(R.id.ActDevListAddBtn).performClick();
        assertTrue(phone.runUntil(() -> phone.top() instanceof ActAddEditDev, 3000));
        Activity add = phone.top();
        lxTopView top = add.findViewById(R.id.ActAddDevTopView);
        // Checks run in order: an empty DID gives ActAddDev_NoDid, then a DID without a key gives
        // ActAddDev_NoSubKey. "CAM42" with key "k" then passes the screen's own checks.
        top.RightImg().performClick();
        assertEquals(add.getString(R.string.ActAddDev_NoDid), toast());
        edit(add.findViewById(R.id.ActAddDevDidEdit)).setText("CAM42");
        top.RightImg().performClick();
        assertEquals(add.getString(R.string.ActAddDev_NoSubKey), toast());
        edit(add.findViewById(R.id.ActAddDevKeyEdit)).setText("k");
        top.RightImg().performClick();
        assertTrue(phone.runUntil(() -> phone.top() == list && row(list, 0) != null, 3000));

        // the push server checks the DID's form: the row then tells the DID is invalid
        tap(row(list, 0).findViewById(R.id.DevAptSubBtn));
        AiPNDeviceModel dev = AiPNDataCenter.getInstance().existDevice("CAM42", 0);
        // The push server refuses the malformed DID: isValidDID turns false, and the toast carries
        // code (-104).
        assertTrue(phone.runUntil(() -> !dev.isValidDID, 5000));
        assertTrue(toast(), toast().contains("(-104)"));
        // The row then shows ShowMsg_InvalDevDid, and the device stays unsubscribed.
        assertTrue(Phone.texts(list).contains(list.getString(R.string.ShowMsg_InvalDevDid)));
        assertFalse(dev.isSubOK);
    }
}
