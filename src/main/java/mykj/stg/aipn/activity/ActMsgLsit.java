/*
 * Shows the event messages of one device for a chosen time range, lets the user pick today,
 * yesterday or a custom start and end, and deletes selected events. Range buttons and the pickers
 * set m_fromUtc and m_toUtc in seconds, then start a worker thread that calls loadMessage, which
 * queries the event manager for the device and fills the shared m_msgList. After each change to
 * that list, a copy goes to MsgRcAdapter on the UI thread, and the empty view and delete button
 * follow the adapter's row count. Deletion collects the selected rows, deletes them in the
 * background, then trims the list and reloads or refreshes it, while a broadcast receiver removes
 * single events whose deletion is broadcast. One lxDialog shows progress and choices and answers
 * through the lxDialog.Callback methods, keyed by dialog id.
 */
package mykj.stg.aipn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AlbeLio.AiPN3CSManager;
import com.AlbeLio.AiPNDataCenter;
import com.AlbeLio.AiPNDeviceModel;
import com.AlbeLio.AiPNEventModel;
import com.AlbeLio.AiPNSDK;
import com.cs2.AiPN_3CSConstants;
import com.cs2.st_AiPN_3CS_Event;
import com.sytalia.gzcamera.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mykj.stg.aipn.adapter.MsgRcAdapter;
import mykj.stg.aipn.lgUtil.lgUtil;
import mykj.stg.aipn.mView.lxBtn;
import mykj.stg.aipn.mView.lxDialog;
import mykj.stg.aipn.mView.lxEmptyView;
import mykj.stg.aipn.mView.lxTimeSelector;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * Implements lxDialog.Callback so dialog results come back keyed by the id given to showLoad or
 * showChose, and MsgRcAdapter.ItemClickCbk so row taps arrive in onItemClick.
 */
public class ActMsgLsit extends AppCompatActivity implements lxDialog.Callback, MsgRcAdapter.ItemClickCbk {

    //region 成员变量

    private static final String TAG = "ActMsgLsit";

    private static final SimpleDateFormat DateTimeFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    private static final SimpleDateFormat TimeHMSFm = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);

    /**
     * Set in onItemClick just before ActMsgInFo is started; nothing here clears them, so they keep
     * the last tapped device and event.
     */
    public static AiPNDeviceModel g_detailDevModel = null;
    public static AiPNEventModel g_detailEventModel = null;

    /**
     * Stays null when the intent has no extras; while it is null onItemClick ignores taps and
     * onDeleteMsg returns -1.
     */
    private AiPNDeviceModel curDev = null;
    /**
     * Taken from the data center when the activity is constructed; onDeleteMsg only checks it for
     * null.
     */
    private AiPNSDK mAipSdk = AiPNDataCenter.getInstance().aipnSDK;

    /**
     * Which range button is highlighted; each button carries its value as a view tag so
     * onSetBtnState can match them.
     */
    private enum CurBt {
        Nil,
        Today,
        Yesterday,
        Custom,
    }
    private CurBt mCurBt = CurBt.Nil;

    //view
    private TextView TitleText =null;
    private lxBtn ReturnBtn =null;
    private TextView CancelBtn =null;
    private lxBtn DeleteBtn =null;
    private Button TodayBtn =null;
    private Button YesterdayBtn =null;
    private Button CustomBtn =null;
    private TextView seTimeView = null;
    private MsgRcAdapter MsgRcApt = null;
    private lxEmptyView EmptyView = null;

    /**
     * Makes onResume load today's events on the first resume only, not on every return to this
     * screen.
     */
    private boolean m_isFirstAppear = true;

    /**
     * This list is shared with worker threads and with the broadcast receiver, so it is a
     * synchronized list and iterations lock on it; the list view's adapter gets a copy each time it is shown.
     */
    public List<AiPNEventModel> m_msgList = Collections.synchronizedList(new ArrayList<AiPNEventModel>());
    /**
     * Current range in seconds since the epoch; loadMessage refuses any range whose start is not
     * below its end.
     */
    public long m_fromUtc = 0;
    public long m_toUtc = 0;
    /**
     * Records which kind of range was chosen last; each range handler sets it before loading.
     */
    public final static int LuMessageSearchType_today = 0;
    public final static int LuMessageSearchType_yesterday = 1;
    public final static int LuMessageSearchType_custom = 2;
    public int m_searchType = LuMessageSearchType_today;

    /**
     * How loadMessage treats a query: normal queries without syncing or clearing, pulldown syncs
     * first and replaces the list, pullup continues from just before the oldest listed event and
     * appends.
     */
    public final static int LuLoadType_normal = 0;
    public final static int LuLoadType_pulldown = 1;
    public final static int LuLoadType_pullup = 2;

    /**
     * Dialog ids passed to lxDialog, so the timeout and choice callbacks can tell the load,
     * delete-progress and delete-choice dialogs apart.
     */
    private final static int eMsgLoadMsgList = 100;
    private final static int eMsgDeleteEvent = 102;

    private final static int DialogMsgSeting = 101;

    /**
     * Intent extra key for the DID of the device whose events are listed.
     */
    public final static String eDevDidKey = "eDevDidKey";


    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msglsit);
        lgApplication.getInstance().addActivity(this);
        lgUtil.setAttributes(this, true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            java.lang.String tDID = bundle.getString(ActMsgLsit.eDevDidKey, null);
            this.curDev = AiPNDataCenter.getInstance().existDevice(tDID);
        }
        // The range starts at today's midnight, built as text and parsed back; the parse gives
        // milliseconds, hence the division by 1000. The first onResume replaces this range when it
        // loads today.
        Calendar tCalendar = Calendar.getInstance();
        int mnYear = tCalendar.get(Calendar.YEAR);
        int mnMonth = tCalendar.get(Calendar.MONTH) + 1;
        int mnDay = tCalendar.get(Calendar.DAY_OF_MONTH);
        String fromStr  = String.format(Locale.ENGLISH, "%04d-%02d-%02d 00:00:00", mnYear, mnMonth, mnDay);
        this.m_fromUtc = lgUtil.TimeStr2Long("yyyy-MM-dd HH:mm:ss", fromStr) / 1000;
        this.m_toUtc = System.currentTimeMillis() / 1000;
        this.initDateTime();
        this.onFindView();
        // lgSetLayout must run before initRefreshView, which places the list from the layout
        // params of the time line set here.
        this.lgSetLayout();

        this.initRefreshView();

        // Listens for single-event deletion broadcasts; on API 33 and up it is registered as not
        // exported, so only broadcasts from this app reach it.
        m_aipnReceiver = new AiPN3CSManagerReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("deleteMessageSucceed");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(m_aipnReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(m_aipnReceiver, iFilter);
        }


    }

    private void initRefreshView () {

        //Header
        this.HeaderView = createHeaderView();
        this.FooterView = createFooterView();
        this.onSetHeaderView(true);
        this.onSetFooterView(true);

        //List
        LinearLayoutManager rcLayoutManager = new LinearLayoutManager(this);
        // The adapter starts with no list; loadMessage and the delete paths later hand it copies
        // of m_msgList.
        this.MsgRcApt = new MsgRcAdapter(this, curDev != null ? curDev.DID : "", null);
        // The list fills the screen below the time range line.
        RecyclerView rcView = findViewById(R.id.ActMsgListRcView);
        FrameLayout.LayoutParams tlp = (FrameLayout.LayoutParams) this.seTimeView.getLayoutParams();
        // The list fills the rest of the screen. Example: a time line at top 500 px with height
        // 112 on a 2340 px screen puts the list at y 612 with height 1728.
        lgUtil.setViewFLayout(tlp.leftMargin, tlp.topMargin + tlp.height, tlp.width, getResources().getDisplayMetrics().heightPixels - tlp.topMargin - tlp.height, rcView);
        rcView.setLayoutManager(rcLayoutManager);
        rcView.setAdapter(this.MsgRcApt);
    }

    private View HeaderView = null;
    private ImageView imageView;
    private TextView textView;
    private ProgressBar progressBar;
    private View createHeaderView(){

        return null;
    }
    private void onSetHeaderView(boolean isshow){

    }


    private View FooterView = null;
    private ImageView footerImageView;
    private TextView footerTextView;
    private ProgressBar footerProgressBar;

    private View createFooterView(){

        return null;
    }

    private void onSetFooterView(boolean isShow){
        // createFooterView makes no footer yet, so there may be nothing to show or hide.
        if (this.FooterView != null) this.FooterView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume triggers today's load, which also highlights the Today button; the view
        // argument is not used, so null is passed.
        if (this.m_isFirstAppear) {
            this.m_isFirstAppear = false;
            onActDevListTodayBtn(null);
        }

        if (this.MsgRcApt != null) {
            // The adapter holds this screen as its click callback only between onResume and
            // onPause.
            this.MsgRcApt.mItemClickCbk = this;
            this.MsgRcApt.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        if (this.MsgRcApt != null) {
            this.MsgRcApt.mItemClickCbk = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Closes whatever loading or choice dialog this screen left open on the shared lxDialog.
        this.mDialog.close();
        lgUtil.lgMsgCancel();
        lgApplication.getInstance().finishActivity(this);
        // Undoes the registration from onCreate; the null check and reset keep it from being
        // unregistered twice.
        if (m_aipnReceiver != null) {
            unregisterReceiver(m_aipnReceiver);
            m_aipnReceiver = null;
        }
        super.onDestroy();
    }

    private void onFindView() {

        this.TitleText = (TextView)findViewById(R.id.ActMsgListTitleText);

        this.ReturnBtn = (lxBtn)findViewById(R.id.ActMsgListRturnBtn);
        this.CancelBtn = (TextView)findViewById(R.id.ActMsgListCancelBtn);
        this.DeleteBtn = (lxBtn)findViewById(R.id.ActMsgListDeleteBtn);

        this.TodayBtn = (Button)findViewById(R.id.ActMsgListTodayBtn);
        // The tags let onSetBtnState tell the three range buttons apart by value.
        this.TodayBtn.setTag(CurBt.Today);
        this.YesterdayBtn = (Button)findViewById(R.id.ActMsgListYesterdayBtn);
        this.YesterdayBtn.setTag(CurBt.Yesterday);
        this.CustomBtn = (Button)findViewById(R.id.ActMsgListCustomBtn);
        this.CustomBtn.setTag(CurBt.Custom);
        this.seTimeView = (TextView)findViewById(R.id.ActMsgseTimeText);

        this.EmptyView = (lxEmptyView)findViewById(R.id.ActMsgEmptyView);

        this.ReturnBtn.Init(false, false, R.mipmap.nav_btn_return, R.mipmap.nav_btn_return_1);
        this.DeleteBtn.Init(false, true, R.mipmap.playback_edit, R.mipmap.del_icon_nor);
        this.EmptyView.set(R.mipmap.devlistbgt, this.getString(R.string.ActMsgList_emptytip));
    }
    private boolean isNS = false;
    private float Idn = 0;
    private float Tvh = 0;
    private float BarH = 0;
    private float btnH = 0;
    private float Tth = 0;
    private float RrcVh = 0;
    private float Ttw = -2;
    /**
     * Lays out views by hand from screen fractions. Example on a 1080 x 2340 screen without a
     * notch: titleH 163.8, spc 21.6, Btnh 140.4, btnW (1080 - 86.4) / 3 = 331.2 and timeH 112.32,
     * so the buttons start at x 21.6, 374.4 and 727.2 and the last ends 21.6 px from the right
     * edge.
     */
    private void lgSetLayout(){
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        this.isNS = lgUtil.isNotchScreen(this);
        this.BarH = lgUtil.getBarHeight(this);

        float w = dm.widthPixels;
        // On a notch screen the status bar height is added to the height the fractions are taken
        // from.
        float h = dm.heightPixels + (this.isNS ? this.BarH : 0);
        float titleH = 0.07f*h;
        float spc = 0.02f*w;
        float Btnh = 0.06f*h;
        float btnW = (w-4*spc)/3f;
        float timeH = 0.8f*Btnh;

        float spcz = w-2*spc;

        // Content starts below the status bar height that getBarHeight measured.
        float offy = this.BarH;
        lgUtil.setViewFLayout(0, 0, w, h, this.EmptyView);
        lgUtil.setViewFLayout(spc, offy, spcz, titleH, this.TitleText);
        lgUtil.setViewFLayout(spc, offy, titleH, titleH, ReturnBtn);
        // Cancel uses the return button's slot, three title heights wide; setMsgListEditModel
        // shows one of the two at a time.
        lgUtil.setViewFLayout(0, offy, 3*titleH, titleH, this.CancelBtn);
        lgUtil.setViewFLayout(w-titleH-spc, offy, titleH, titleH, this.DeleteBtn);

        offy = offy + titleH + spc;
        lgUtil.setViewFLayout(spc, offy, btnW, Btnh, this.TodayBtn);
        lgUtil.setViewFLayout(spc+spc+btnW, offy, btnW, Btnh, this.YesterdayBtn);
        lgUtil.setViewFLayout(spc+btnW+spc+spc+btnW, offy, btnW, Btnh, this.CustomBtn);

        offy = offy + Btnh;
        lgUtil.setViewFLayout(spc, offy, spcz, timeH, this.seTimeView);

        // Text sizes are 45 percent of their row heights in pixels, so they scale with the layout.
        this.TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleH*0.45f);
        this.CancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleH*0.45f);
        this.TodayBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Btnh*0.45f);
        this.YesterdayBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Btnh*0.45f);
        this.CustomBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Btnh*0.45f);
        this.seTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeH*0.45f);
        this.CancelBtn.setPadding((int)spc, 0, 0, 0);
    }

    /**
     * In edit mode the return button gives way to cancel and the range buttons are disabled, so
     * the range cannot change while rows are selected. The delete button is then live only with a
     * selected row; outside edit mode it is live when the list has rows.
     */
    private void setMsgListEditModel(boolean en){
        this.MsgRcApt.setEdit(en);
        this.ReturnBtn.setVisibility(en ? View.GONE : View.VISIBLE);
        this.CancelBtn.setVisibility(en ? View.VISIBLE : View.GONE);
        this.DeleteBtn.setSel(en);
        this.TodayBtn.setEnabled(!en);
        this.YesterdayBtn.setEnabled(!en);
        this.CustomBtn.setEnabled(!en);

        if(en){
            onSetDelBtnEnable();
        }else{
            onSetLiseEdieEnable();
        }
    }


    //region 点击事件
    @Override
    public void onBackPressed() {
        onReturn();
    }

    /**
     * The back key and the return button both clear the event manager's download queue before
     * finishing.
     */
    public void onReturn() {
        AiPN3CSManager.getInstance().clearDownloadEvent();
        finish();
    }

    public void onActMsgListRturnBtn(View view) {

        onReturn();
    }

    public void onActMsgListCancelBtn(View view) {

        this.setMsgListEditModel(false);
    }

    /**
     * The first tap enters edit mode; a tap while the button is selected opens a chooser whose two
     * labels map to codes 1 and 3, later passed to deleteEvents as the delete type.
     */
    public void onActMsgListDeleteBtn(View view) {

        if(this.DeleteBtn.getSel()){
            Log.d(TAG, "onActMsgListDeleteBtn: 删除");
            Map<String, Integer> mChs = new HashMap<>();
            mChs.put(getString(R.string.ActMsgInFo_DelLc), 1);
            mChs.put(getString(R.string.ActMsgInFo_DelClu), 3);
            // The choice arrives in onlxDialotChose under eMsgDeleteEvent.
            this.mDialog.showChose(this, this, eMsgDeleteEvent, getString(R.string.ActMsgInFo_DelTitleTip), mChs, null);
        }else{
            this.setMsgListEditModel(true);
        }

    }
    /**
     * Returns -1 without touching anything when there is no device or SDK, and the caller then
     * closes the dialog; otherwise it returns 0 at once and finishes on a worker thread.
     */
    public int onDeleteMsg(final int deltype){

        if(this.curDev == null || this.mAipSdk == null){
            return -1;
        }

        // Progress dialog under DialogMsgSeting, whose timeout onlxDialogTimeOut reports.
        this.mDialog.showLoad(this, this, DialogMsgSeting, 1000000, null);

        final List<AiPNEventModel> delEvents = new ArrayList<>();
        // The selected rows are copied under the list lock, so the worker deletes a fixed set even
        // if the list changes meanwhile.
        synchronized (m_msgList) {
            for (AiPNEventModel model : m_msgList) {
                if (model.isSlected) {
                    delEvents.add(model);
                }
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                // This call runs on a background thread before the local list is touched. A failed
                // delete leaves the list as it is and shows the error.
                final int iRet = AiPN3CSManager.getInstance().deleteEvents(delEvents, deltype, curDev.DID);
                if (iRet != AiPN_3CSConstants.ERROR_AiPN_3CS_NoError) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.close();
                            lgUtil.lgShowMsg(ActMsgLsit.this, getString(R.string.ShowMsg_Fail) + ":" + iRet);
                        }
                    });
                    return;
                }

                // Each remove takes the synchronized list's own lock, so it can interleave with
                // other list users between removals.
                for (AiPNEventModel model : delEvents) {
                    m_msgList.remove(model);
                }

                //如果列表小于一页则再拉一页，否则刷新列表
                if (m_msgList.size() > 0 && m_msgList.size() < 30) {
                    loadMessage(m_fromUtc, m_toUtc, LuLoadType_pullup);
                } else if(m_msgList.size() == 0){
                    loadMessage(m_fromUtc, m_toUtc, LuLoadType_normal);
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MsgRcApt.setMsgList(new ArrayList<>(m_msgList), true);
                        }
                    });
                }
                // Runs after the branch above; a reload there ran synchronously on this thread, so
                // the dialog closes and edit mode ends after it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.close();
                        setMsgListEditModel(false);
                        lgUtil.lgShowMsg(ActMsgLsit.this, getString(R.string.ActMsgInFo_DelOk));
                    }
                });
            }
        }).start();

        return 0;
    }

    /**
     * 今日
     */
    public void onActDevListTodayBtn(View view) {

        // Today's range runs from local midnight to now. loadMessage runs off the UI thread and
        // posts every view change back through runOnUiThread.
        m_searchType = LuMessageSearchType_today;

        mDialog.showLoad(this, this, eMsgLoadMsgList, 100000, null);

        Calendar tCalendar = Calendar.getInstance();
        int mnYear = tCalendar.get(Calendar.YEAR);
        int mnMonth = tCalendar.get(Calendar.MONTH) + 1;
        int mnDay = tCalendar.get(Calendar.DAY_OF_MONTH);
        String fromStr  = String.format(Locale.ENGLISH, "%04d-%02d-%02d 00:00:00", mnYear, mnMonth, mnDay);

        this.m_fromUtc = lgUtil.TimeStr2Long("yyyy-MM-dd HH:mm:ss", fromStr) / 1000;
        this.m_toUtc = System.currentTimeMillis() / 1000;
        this.onSetBtnState(CurBt.Today);

        new Thread(new Runnable() {
            @Override
            public void run() {
                loadMessage(m_fromUtc, m_toUtc, LuLoadType_pulldown);
            }
        }).start();

    }

    /**
     * 昨日
     */
    public void onActDevListYesterdayBtn(View view) {

        m_searchType = LuMessageSearchType_yesterday;
        mDialog.showLoad(this, this, eMsgLoadMsgList, 100000, null);

        Calendar tCalendar = Calendar.getInstance();
        int mnYear = tCalendar.get(Calendar.YEAR);
        int mnMonth = tCalendar.get(Calendar.MONTH) + 1;
        int mnDay = tCalendar.get(Calendar.DAY_OF_MONTH);

        String fromStr  = String.format(Locale.ENGLISH, "%04d-%02d-%02d 00:00:00", mnYear, mnMonth, mnDay);
        String toStr  = String.format(Locale.ENGLISH, "%04d-%02d-%02d 23:59:59", mnYear, mnMonth, mnDay);

        this.m_fromUtc = lgUtil.TimeStr2Long("yyyy-MM-dd HH:mm:ss", fromStr) / 1000;
        // Yesterday is today's midnight and today's 23:59:59 both moved back 86400 seconds; with
        // today's midnight at T this gives T - 86400 to T - 1.
        this.m_fromUtc -= 60 * 60 * 24;
        this.m_toUtc = lgUtil.TimeStr2Long("yyyy-MM-dd HH:mm:ss", toStr) / 1000;
        this.m_toUtc -= 60 * 60 * 24;
        this.onSetBtnState(CurBt.Yesterday);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadMessage(m_fromUtc, m_toUtc, LuLoadType_pulldown);
            }
        }).start();

    }

    /**
     * 自定义
     */
    public void onActDevListCustomBtn(View view) {

        m_searchType = LuMessageSearchType_custom;
        // The range is set only after both pickers return, in onShowDataTimePickerEnd.
        onShowDataTimePickerStr();
    }

    @Override
    public void onItemClick(MsgRcAdapter adapter, AiPNEventModel model) {

        // Taps are ignored when there is no device.
        if(adapter == null || model == null || this.curDev == null)return;

        if(adapter.isEdit()){
            // In edit mode a tap toggles the row's selection, redraws only that row and re-checks
            // the delete button.
            model.isSlected = !model.isSlected;
            adapter.updataItem(model);
            this.onSetDelBtnEnable();
        }else{
            ActMsgLsit.g_detailDevModel = this.curDev;
            ActMsgLsit.g_detailEventModel = model;
            lgUtil.GotoActivity(this, ActMsgInFo.class, null);
        }

    }

    //endregion

    //region 加载数据
    private void onSetLiseEdieEnable(){
        // Outside edit mode deletion is offered only when the adapter has rows; the button is
        // dimmed to 0.3 alpha and made unclickable otherwise.
        if(this.MsgRcApt == null)return;

        boolean bN = this.MsgRcApt.getItemCount() > 0;
        this.DeleteBtn.setClickable(bN);
        this.DeleteBtn.setAlpha(bN ? 1f : 0.3f);

    }

    private void onSetDelBtnEnable(){

        // In edit mode the button follows hasSelItem, so it works only while some row is selected.
        if(this.MsgRcApt == null)return;

        boolean bN = this.MsgRcApt.hasSelItem();
        this.DeleteBtn.setClickable(bN);
        this.DeleteBtn.setAlpha(bN ? 1f : 0.3f);


    }

    /**
     * 加载推送消息
     *
     * @param from 开始时间
     * @param to   结束时间
     */
    private synchronized void loadMessage(long from, long to, int type) {

        // This guard also catches a custom range whose end is not after its start; the loading
        // dialog its caller opened is closed here.
        if(from >= to){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.close();
                }
            });
            lgUtil.lgShowMsg(this, getString(R.string.ActMsgList_StLgEt));
            return;
        }

        // from and to are seconds; times 1000 gives the milliseconds TimeLong2Str takes.
        String fs = lgUtil.TimeLong2Str("yyyy-MM-dd HH:mm:ss", from*1000);
        String ts = lgUtil.TimeLong2Str("yyyy-MM-dd HH:mm:ss", to*1000);
        // This is a view update, and loadMessage runs on worker threads, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seTimeView.setText(fs+" ~ "+ts);
            }
        });

        // pause event downloads while querying
        AiPN3CSManager.getInstance().pauseDownloadEvent(true);

        // 下拉刷新，先从服务器上获取最新的列表
        if (type == LuLoadType_pulldown) {
            AiPN3CSManager.getInstance().clearSyncEvent();
            AiPN3CSManager.getInstance().syncEvent(this.curDev, true, false);
        }

        // 加载更多，从列表最后一条之前继续检索
        if (type == LuLoadType_pullup) {
            // Pullup lowers the end to one second before the oldest listed event, so that row is
            // not fetched again; for example an oldest UTCT of 1000 gives to = 999. It reads the
            // last element, so the list must not be empty here.
            to = m_msgList.get(m_msgList.size() - 1).UTCT - 1;
        }

        long eventCount = 0;
        // When the query fails the list is left as it was and no view is updated.
        if(AiPN_3CSConstants.ERROR_AiPN_3CS_NoError == AiPN3CSManager.getInstance().queryEventList(this.curDev, from, to)){

            if (type == LuLoadType_pulldown) {
                // Pulldown clears only after a successful query, so a failed refresh keeps the old
                // rows.
                m_msgList.clear();
            }

            // eventCount is this query's count, not the list size, so after a pullup the footer
            // reflects only the latest page.
            eventCount = this.curDev.getEventList().getNumEvents();
            for(int i = 0; i < eventCount; i++) {
                st_AiPN_3CS_Event event = this.curDev.getEventList().get_Event_element(i);
                // Each raw event is wrapped together with the device DID before it joins the
                // shared list.
                AiPNEventModel AiPNTempEvent = new AiPNEventModel(event, this.curDev.DID);
                m_msgList.add(AiPNTempEvent);
            }

            // Posted from this worker thread; MyHandler then cancels any queued refresh or
            // load-more message on its own thread.
            mHandler.sendEmptyMessage(MyHandler.elgEndRefresh);
            // Copied into a final local so the UI runnable can read it.
            long EventCnt = eventCount;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mDialog.close();

                    if(MsgRcApt != null){
                        MsgRcApt.setMsgList(new ArrayList<>(m_msgList), true);
                    }

                    // The empty view shows whenever the adapter has no rows, and also when there
                    // is no adapter.
                    EmptyView.setVisibility(MsgRcApt != null && MsgRcApt.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    onSetLiseEdieEnable();
                    // A page is 30 events; a query that returned fewer hides the footer.
                    if(EventCnt < 30){
                        onSetFooterView(false);
                    }else{
                        onSetFooterView(true);
                    }

                }
            });

        }

        // enable messages
        AiPN3CSManager.getInstance().pauseDownloadEvent(false);

    }
    //endregion

    //region 时间选择器
    private void initDateTime() {

        // Stores today's year, one-based month and day.
        Calendar tCalendar = Calendar.getInstance();
        mYear = tCalendar.get(Calendar.YEAR);
        mMonth = tCalendar.get(Calendar.MONTH) + 1;
        mDay = tCalendar.get(Calendar.DAY_OF_MONTH);
    }

    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;

    /**
     * StTimeStr holds the first picker's result in yyyy-MM-dd HH:mm form until the second picker
     * returns and the range is parsed.
     */
    private String StTimeStr = null;
    private String EtTimeStr = null;

    /**
     * First of two chained pickers. The strings it gets run from January 1 at 00:00 of the year
     * two years back to one minute before now, as yyyy-MM-dd HH:mm.
     */
    private void onShowDataTimePickerStr() {

        Calendar c = Calendar.getInstance();
        // Moves the clock back 60000 ms, one minute, before its fields are read.
        c.setTime(new Date(c.getTime().getTime() - 60000));
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        int h = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        String StartTime = String.format(Locale.ENGLISH, "%04d-%02d-%02d 00:00", year - 2, 1, 1);
        String EndTime = String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d", year, month, day, h, min);

        lxTimeSelector selector = new lxTimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {

                // The end picker opens only after a start has been chosen.
                StTimeStr = time;
                onShowDataTimePickerEnd();
            }
        }, StartTime, EndTime, EndTime);
        selector.setIsLoop(false); // 时间不循环
        selector.setTitle(this.getString(R.string.ActMsgList_DTstr));
        selector.setNextBtTip(this.getString(R.string.ActMsgList_DTnet));
        selector.show();
    }

    /**
     * Second picker; it gets the chosen start, the current minute and the chosen start again, so
     * it is built after StTimeStr is set.
     */
    private void onShowDataTimePickerEnd() {

        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        int h = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        String StartTime = String.format(Locale.ENGLISH, "%04d-%02d-%02d 00:00", year - 2, 1, 1);
        String EndTime = String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d", year, month, day, h, min);

        lxTimeSelector selector = new lxTimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // The loading dialog is opened before the worker starts; loadMessage closes it,
                // also when it refuses the range.
                mDialog.showLoad(ActMsgLsit.this, ActMsgLsit.this, eMsgLoadMsgList, 100000, null);
                EtTimeStr = time;
                // Both strings hold minutes only, so a start and end both at 10:00 give equal from
                // and to, and loadMessage refuses them.
                m_fromUtc = lgUtil.TimeStr2Long("yyyy-MM-dd HH:mm", StTimeStr) / 1000;
                m_toUtc = lgUtil.TimeStr2Long("yyyy-MM-dd HH:mm", EtTimeStr) / 1000;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadMessage(m_fromUtc, m_toUtc, LuLoadType_pulldown);
                    }
                }).start();
                // Highlighting happens right after the worker starts, without waiting for the
                // load.
                onSetBtnState(CurBt.Custom);
            }
        }, StTimeStr, EndTime, StTimeStr);
        selector.setIsLoop(false); // 时间不循环
        selector.setTitle(this.getString(R.string.ActMsgList_DTetr));
        selector.setNextBtTip(this.getString(R.string.ActMsgList_DTsub));
        selector.show();

    }


    /**
     * The chosen button is shown at full alpha and the others at 0.6; a button whose tag is not a
     * CurBt is never highlighted.
     */
    private void onSetBtnState(CurBt bt){
        this.mCurBt = bt;
        Button[] bts = new Button[]{TodayBtn, YesterdayBtn, CustomBtn};
        for(int i = 0; i < bts.length; i++){
            Button iBt = bts[i];
            boolean bn = iBt.getTag() instanceof CurBt && this.mCurBt.equals((CurBt)iBt.getTag());
            iBt.setAlpha(bn ? 1 : 0.6f);
        }
    }


    //endregion

    //region lxDialog

    private lxDialog mDialog = lxDialog.getInstance();
    /**
     * Created while the activity is constructed on the UI thread, so its messages are handled on
     * the main looper.
     */
    private MyHandler mHandler = new MyHandler(this);
    @Override
    public void onlxDialogCommit(int idd) { }
    @Override
    public void onlxDialogCancel(int idd) {    }
    @Override
    public void onlxDialogDismiss(int idd) {    }
    /**
     * Only the load and delete-progress dialogs show a timeout message; any timed-out dialog is
     * closed.
     */
    @Override
    public void onlxDialogTimeOut(int idd) {
        if(idd == eMsgLoadMsgList || idd == DialogMsgSeting) {
            lgUtil.lgShowMsg(this, this.getString(R.string.ShowMsg_TimeOut));
        }
        this.mDialog.close();
    }
    @Override
    public void onlxDialotChose(int idd, Map.Entry<String, Integer> ent) {
        switch (idd){
            case eMsgDeleteEvent: {

                if(ent != null){
                    int delCode = ent.getValue();
                    if(this.onDeleteMsg(delCode) != 0){
                        this.mDialog.close();
                    }
                }else{
                    this.mDialog.close();
                }

                break;
            }
            default:break;
        }
    }

    //endregion

    class AiPN3CSManagerReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("deleteMessageSucceed")){
                // Rows are matched by their UTCT value, and only the first matching row is
                // removed.
                long tEventUTC = intent.getLongExtra("UTCT", 0);
                synchronized (ActMsgLsit.this.m_msgList) {
                    for(AiPNEventModel eventModel:ActMsgLsit.this.m_msgList){
                        if(eventModel.UTCT == tEventUTC){
                            // The break right after removal ends the loop before the iterator goes
                            // on over the changed list.
                            ActMsgLsit.this.m_msgList.remove(eventModel);
                            ActMsgLsit.this.MsgRcApt.setMsgList(new ArrayList<>(ActMsgLsit.this.m_msgList), true);
                            break;
                        }
                    }
                }
            }
        }
    }

    private AiPN3CSManagerReceiver m_aipnReceiver = null;


    /**
     * Static, holding the activity through a WeakReference, so queued messages do not keep a
     * destroyed activity alive.
     */
    private static class MyHandler extends Handler{

        private WeakReference<ActMsgLsit> mObj = null;

        private MyHandler(ActMsgLsit obj){
            this.mObj = new WeakReference<>(obj);
        }

        private final static int elgFinishRefresh = 0x01;
        private final static int elgFinishLoadMore = 0x02;
        private final static int elgEndRefresh = 0x03;

        private final static String BundleBufKey = "lxBuf[]";

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ActMsgLsit act = this.mObj.get();
            // Messages that arrive after the activity is collected are dropped.
            if (act == null || msg == null)return;
            Log.d(TAG, "handleMessage: 是否主线程:"+(Looper.myLooper() == Looper.getMainLooper() ? 1 : 0)+"   msg.what:"+msg.what);
            Bundle tBundle = msg.getData();
            byte[] tBuf = tBundle != null ? tBundle.getByteArray(MyHandler.BundleBufKey) : null;

            switch (msg.what) {
                case elgFinishRefresh:{

                    break;
                }
                case elgFinishLoadMore:{

                    break;
                }
                // Sent after each successful query; drops refresh and load-more messages still
                // queued.
                case elgEndRefresh:{
                    removeMessages(MyHandler.elgFinishRefresh);
                    removeMessages(MyHandler.elgFinishLoadMore);
                    break;
                }
            }

        }
    }

}
