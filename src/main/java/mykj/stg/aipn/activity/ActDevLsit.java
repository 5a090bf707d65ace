/*
 * Shows the device list screen and drives event sync and push subscription for each device in the
 * shared AiPNDataCenter device list. onCreate finds the views, sizes them from screen fractions
 * and binds a DevAdapter directly to that list. It also registers a receiver that redraws one row
 * whenever a sync broadcast names a DID. Each onResume and each pull-to-refresh starts a
 * background pass that syncs every device not yet marked synced. Row actions either open edit,
 * AI-service or message screens, or toggle a subscription through a blocking SDK call on a worker
 * thread whose result is posted back to the UI thread. onDestroy tears down 3CS and clears each
 * device's sync flags, so the next visit syncs everything again.
 */
package mykj.stg.aipn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.AlbeLio.AiPN3CSManager;
import com.AlbeLio.AiPNDataCenter;
import com.AlbeLio.AiPNDeviceModel;
import com.sytalia.gzcamera.R;

import java.lang.ref.WeakReference;
import java.util.Map;

import mykj.stg.aipn.adapter.DevAdapter;
import mykj.stg.aipn.lgUtil.lgUtil;
import mykj.stg.aipn.mView.lgRefreshListView;
import mykj.stg.aipn.mView.lxDialog;
import mykj.stg.aipn.mView.lxEmptyView;

//设备列表
public class ActDevLsit  extends AppCompatActivity implements lxDialog.Callback,lgRefreshListView.Callback,DevAdapter.Callback {

    private final static String TAG="ActDevLsit";

    /**
     * Dialog keys: the loading dialog shown during a subscribe call uses eMsgSubMsgList, which is
     * the only key that triggers the timeout toast; result prompts use eMsgSubscribOk and are
     * closed on commit.
     */
    private final static int eMsgSubMsgList=100;
    private final static int eMsgSubscribOk=101;

    private TextView TitleText=null;
    private Button ReturnBtn=null;
    private Button NetCkBtn=null;
    private Button DevAddBtn=null;
    private lxEmptyView EmptyView=null;
    private lgRefreshListView RfListView=null;
    private DevAdapter DevApt=null;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private AiPN3CSManagerReceiver m_aipnReceiver = null;



    //是否刘海屏
    private boolean isNS=false;
    private float Idn=0f;
    //标题高度
    private float Tvh=0f;
    //状态栏高度
    private float BarH=0f;

    //按钮高度
    private float btnH=0f;
    //标题行高度
    private float Tth=0f;
    //列表视图高度
    private float RrcVh=0f;

    //Tt文字宽
    private float Ttw=-2f;

    private lxDialog mDialog=lxDialog.getInstance();
    /**
     * The handler holds the activity only weakly, so the delayed finish-refresh message queued for
     * one second later cannot keep a destroyed activity alive.
     */
    private MyHandler mHandler=new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_devlsit);
        lgApplication.getInstance().addActivity(this);
        lgUtil.setAttributes(this,true);
        // onFindView must run first because lgSetLayout and onInitDevList both use the view fields
        // it fills.
        onFindView();
        lgSetLayout();
        //初始化设备列表
        onInitDevList();
        // The receiver is registered only after the adapter exists, because onReceive calls
        // DevApt.
        m_aipnReceiver = new AiPN3CSManagerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("AiPN3CSSyncIntentAction");
        registerReceiver(m_aipnReceiver, filter);
    }

    /**
     * Runs on a new thread each call and skips devices whose isSyncOK is already true, so repeated
     * calls from onResume and refresh only resync the devices still pending.
     */
    public void autoSyncEvents(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (AiPNDeviceModel dev : AiPNDataCenter.getInstance().deviceArr){
                    if(!dev.isSyncOK){
                        AiPN3CSManager.getInstance().syncEvent(dev,false,true);
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新设备列表
        if(DevApt!= null){
            // Redraws rows changed by screens opened from here; the empty view is shown only when
            // the adapter count is 0.
            DevApt.notifyDataSetChanged();
            EmptyView.setVisibility((DevApt.getCount()>0)?View.GONE:View.VISIBLE);
        }
        autoSyncEvents();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops row updates; the flag reset below makes the next
        // autoSyncEvents pass treat every device as unsynced.
        unregisterReceiver(m_aipnReceiver);
        AiPNDataCenter.getInstance().aipnSDK.deInit3CS();
        for (AiPNDeviceModel dev : AiPNDataCenter.getInstance().deviceArr){
            //重置同步状态
            dev.isSyncOK=false;
            dev.csErrorCode=0;
        }
        mDialog.close();
        lgUtil.lgMsgCancel();
        lgApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }

    private void onFindView(){
        TitleText=(TextView)findViewById(R.id.ActDevListTitleText);
        ReturnBtn=(Button) findViewById(R.id.ActDevListRturnBtn);
        NetCkBtn=(Button) findViewById(R.id.ActDevListNetCkBtn);
        DevAddBtn=(Button)findViewById(R.id.ActDevListAddBtn);
        EmptyView=(lxEmptyView) findViewById(R.id.ActDevListEmptyView);
        RfListView=(lgRefreshListView)findViewById(R.id.ActDevListRfLisView);
        // -1 is the ARGB int 0xFFFFFFFF, that is, opaque white.
        RfListView.setTextColor(-1);
        EmptyView.set(R.mipmap.devlistbgt,getString(R.string.ActDevList_emptytip));
    }

    /**
     * Every size is a fraction of the screen. For example, a 1080x2160 screen with BarH 72 and no
     * notch gives Tvh 151.2, margin 21.6, btnH 129.6 and btnW (1080-86.4)/3 = 331.2. The buttons
     * sit at y 244.8, and the list starts at y 396 with height 2160-21.6-396 = 1742.4.
     */
    private void lgSetLayout(){
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        isNS=lgUtil.isNotchScreen(this);
        BarH= lgUtil.getBarHeight(this);
        float ScrW = dm.widthPixels;
        float ScrH = dm.heightPixels;
        // On notch screens the status bar height is added to the height before the fractions are
        // taken.
        if(isNS){ScrH+=BarH;}

        // These locals shadow the same-named fields, which this method leaves unchanged.
        float Tvh =ScrH*0.07f;
        float margin=ScrW*0.02f;
        float btnH=ScrH*0.06f;
        float btnW=(ScrW-margin*4f)/3f;
        float yh=BarH;
        lgUtil.setViewFLayout(margin,yh,(ScrW-margin*2),Tvh,TitleText);
        yh+=Tvh+margin;
        lgUtil.setViewFLayout(margin,yh,btnW,btnH,ReturnBtn);
        lgUtil.setViewFLayout(margin*2+btnW,yh,btnW,btnH,NetCkBtn);
        lgUtil.setViewFLayout(margin*3+btnW*2,yh,btnW,btnH,DevAddBtn);
        yh+=btnH+margin;

        // The empty view spans the whole screen behind the other views.
        lgUtil.setViewFLayout(0,0,ScrW,ScrH,EmptyView);

        RfListView.setDividerHeight((int)margin);
        RfListView.ItemHasClickable=true;
        lgUtil.setViewFLayout(margin,yh,(ScrW-margin*2),ScrH-margin-yh,RfListView);

        // Corner radius is one eighth of the button height, and text sizes below are 45% of the
        // row height in pixels.
        float radius=btnH/8f;
        lgUtil.setRadius(0xffffffff,0,0,radius,ReturnBtn);
        lgUtil.setRadius(0xffffffff,0,0,radius,NetCkBtn);
        lgUtil.setRadius(0xffffffff,0,0,radius,DevAddBtn);

        float TS=Tvh*0.45f;
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TS);
        TS=btnH*0.45f;
        ReturnBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, TS);
        NetCkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, TS);
        DevAddBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, TS);

    }
    /**
     * The adapter is given the shared deviceArr itself, so changes made to devices elsewhere
     * appear after notifyDataSetChanged. The method does nothing if the list view was not found.
     */
    public void onInitDevList(){
        if(RfListView==null){return;}
        //初始化适配器
        DevApt=new DevAdapter(this,AiPNDataCenter.getInstance().deviceArr,RfListView);
        //设置回调接口
        DevApt.Interface=this;
        RfListView.setAdapter(DevApt);
        RfListView.setVerticalScrollBarEnabled(true);
        RfListView.Interface=this;
    }

    /**
     * The result code tells the caller which button closed the screen: 0 for return, 1 for the
     * network check.
     */
    public void onReturn(int eRet){
        setResult(eRet,null);
        finish();
    }
    //Rturn
    public void onActDevListRturnBtn(View v) {
        onReturn(0);
    }
    //Netcheck
    public void onActDevListNetCkBtn(View v) {
        onReturn(1);
    }
    //Add
    public void onActDevListAddBtn(View v){
        //跳转添加编辑设备页面
        Bundle bundle=new Bundle();
        // Mode 0 opens the add/edit screen for a new device; the Edit row action passes 1 together
        // with the device DID and channel.
        bundle.putInt("eIptMmodelKey",0);
        lgUtil.GotoActivity(ActDevLsit.this, ActAddEditDev.class, bundle);
    }

    @Override
    public void onDevAdapterItemClick(final AiPNDeviceModel dev, DevAdapter.Even even) {
        if(dev==null){return;}
        Bundle bundle;
        switch (even){
            case Edit://编辑设备
                bundle=new Bundle();
                bundle.putInt("eIptMmodelKey",1);
                bundle.putString("eDevDidKey",dev.DID);
                bundle.putInt("eDevChannelKey",dev.channel);
                lgUtil.GotoActivity(ActDevLsit.this, ActAddEditDev.class, bundle);
                break;
            case Sub://订阅/取消订阅
                // Requests the opposite of the device's current subscription state.
                onSetSubscribEnable(!dev.isSubOK,dev);
                break;
            case AiSer://AiPN业务
                bundle=new Bundle();
                bundle.putString("eDevDidKey",dev.DID);
                bundle.putInt("eDevChannelKey",dev.channel);
                lgUtil.GotoActivity(ActDevLsit.this, ActAiService.class, bundle);

                break;
            case History:


                //历史消息

                if(dev.isValidDID && !dev.isSyncOK &&dev.csErrorCode!=0){

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AiPN3CSManager.getInstance().syncEvent(dev,false,true);
                        }
                    }).start();
                    String msg = String.format("%s(%d)", getString(R.string.devlist_sync_failed),dev.csErrorCode);
                    lgUtil.lgShowMsg(this,msg);
                    return;
                }
                bundle=new Bundle();
                bundle.putString("eDevDidKey",dev.DID);
                lgUtil.GotoActivity(ActDevLsit.this, ActMsgLsit.class, bundle);
                break;

        }



    }

    @Override
    public void onlgListViewRefresh() {
        if(mHandler==null){return;}
        Log.i(TAG,"onlgListViewRefresh");
        // Pending syncs are cleared before the flags are reset, so the new pass starts from a
        // clean state.
        AiPN3CSManager.getInstance().clearSyncEvent();
        boolean bDeInit3CS=false;
        for (AiPNDeviceModel dev : AiPNDataCenter.getInstance().deviceArr){
            //设置刷新状态
            if(!bDeInit3CS && dev.isSyncOK==false && dev.csErrorCode==-3){
                bDeInit3CS=true;
            }
            dev.isSyncOK=false;
            dev.csErrorCode=0;
        }
        if(bDeInit3CS){
            AiPNDataCenter.getInstance().aipnSDK.deInit3CS();
        }
        autoSyncEvents();
        // The start message redraws the list at once, and the finish message stops the refresh
        // indicator after 1000 ms, whether or not the background syncs have finished.
        mHandler.sendEmptyMessage(MyHandler.elgStartRefresh);
        mHandler.sendEmptyMessageDelayed(MyHandler.elgFinishRefresh,1000);
    }


    //enable订阅/unsubscrib取消订阅
    private void onSetSubscribEnable(final boolean enable, final AiPNDeviceModel dev){
        if(dev==null){return;}
        // With push disabled, only a prompt is shown and no SDK call is made.
        if(AiPNDataCenter.getInstance().aipnSDK.isEnablePush==false){
            mDialog.showPromptOk(this,this,eMsgSubscribOk,getString(R.string.ShowMsg_MainPushOff));
            return;
        }
        // The loading dialog times out after 15000 ms and then calls onlxDialogTimeOut with
        // eMsgSubMsgList.
        mDialog.showLoad(this,this,eMsgSubMsgList,15000,null);
        new Thread(new Runnable() {
            @Override
            public void run() {

                //enable订阅/unsubscrib取消订阅
                final int iRet=AiPNDataCenter.getInstance().aipnSDK.enableSubscrib(enable,dev.DID,dev.subscribKey,dev.channel);
                //错误处理
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A nonnegative return means success, so the device's isSubOK is set to
                        // the requested state and the list is redrawn.
                        if(iRet>=0){//操作成功
                            dev.isSubOK=enable;
                            if(DevApt!=null){
                                //状态有改变,刷新列表
                                DevApt.notifyDataSetChanged();
                            }

                            mDialog.showPromptOk(ActDevLsit.this,ActDevLsit.this,eMsgSubscribOk,
                                    dev.DID+" "+((enable)?getString(R.string.ShowMsg_SubscribOk):getString(R.string.ShowMsg_unSubscribOk)));
                        }else{
                            mDialog.close();;
                            if(iRet==-104){//did校验失败
                                //设置不允许订阅
                                dev.isValidDID=false;
                            }
                            String strTemp=(enable)?
                                    getString(R.string.devlist_subscrib_failed):
                                    getString(R.string.devlist_unsubscrib_failed);
                            // Builds, for example, "<failed text>: (-104)(<lastErrorStr>)" from
                            // the code and the SDK's last error string.
                            strTemp=String.format("%s: (%d)(%s)",strTemp,iRet, AiPNDataCenter.getInstance().aipnSDK.lastErrorStr);
                            lgUtil.lgShowMsg(ActDevLsit.this,strTemp);

                            // Redraws only the affected row, for example to reflect an isValidDID
                            // change.
                            DevApt.updataRlvItem(dev,RfListView);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onlxDialogTimeOut(int key) {
        // The timeout toast appears only for the subscribe loading dialog; every key closes the
        // dialog.
        if(key==eMsgSubMsgList){
            lgUtil.lgShowMsg(this,getString(R.string.ShowMsg_TimeOut));
        }
        mDialog.close();
    }

    @Override
    public void onlxDialogCommit(int key) {
        mDialog.close();
    }

    @Override
    public void onlxDialogCancel(int key) {

    }

    @Override
    public void onlxDialotChose(int key, Map.Entry<String, Integer> entry) {

    }

    @Override
    public void onlxDialogDismiss(int key) {

    }
    class AiPN3CSManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("AiPN3CSSyncIntentAction")){
                final String DID = intent.getStringExtra("DID");
                if(DID != null) {
                    //刷新此条设备状态
                    AiPNDeviceModel dev=AiPNDataCenter.getInstance().existDevice(DID);
                    if(dev!=null){
                        DevApt.updataRlvItem(dev,RfListView);
                    }
                }
            }
        }
    }
    private static class MyHandler extends Handler {
        private final static String BundleBufKey = "lxBuf[]";
        private WeakReference<ActDevLsit> mObj=null;
        private MyHandler(ActDevLsit mObj) {
            this.mObj=new WeakReference<>(mObj);
        }

        /**
         * The only two codes handleMessage acts on; any other code is ignored.
         */
        private final static int elgStartRefresh=102;
        private final static int elgFinishRefresh=101;
        public void lxSendMessage(int what, int arg1, int arg2, Object obj, byte[] mbuf) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            if (mbuf != null && mbuf.length > 0) {
                Bundle bundle = new Bundle();
                bundle.putByteArray(BundleBufKey, mbuf);
                msg.setData(bundle);
            }
            msg.setData(new Bundle());
            sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActDevLsit Obj = mObj.get();
            // Stops if the activity has already been collected or the message is null.
            if (Obj == null||msg==null) { return; }
            Log.d(TAG,"handleMessage: 是否主线程:"+ (((Looper.myLooper() == Looper.getMainLooper()) ? 1: 0))+
                    "   msg.what:"+ msg.what);

            Bundle bundle = msg.getData();
            byte buf[] =(bundle!=null)?bundle.getByteArray(BundleBufKey):null;
            switch (msg.what) {
                case elgStartRefresh://刷新列表
                    if(Obj.DevApt!=null){
                        Obj.DevApt.notifyDataSetChanged();
                        Log.i(TAG,"刷新列表 MSG_onRefresh");
                    }
                    break;
                case elgFinishRefresh://刷新完成
                    if(Obj.RfListView!=null){
                        Obj.RfListView.FinishRefresh();
                    }
                    break;
            }
        }
    }


}
