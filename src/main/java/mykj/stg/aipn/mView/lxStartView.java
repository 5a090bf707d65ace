/*
 * Shows a panel of network-check rows above a tappable tip text, and updates each row's icon,
 * colour and label as a check advances. Each lxData entry ties a check id to an lxImgText view,
 * its default icon, colour and label; Init inflates lx_start_view, binds those views and applies
 * the defaults. Setting layout params with explicit pixel sizes runs onSetFrame, which sizes the
 * rows from the height. set(id, ts, st) later changes one row's look by indexing the parallel
 * Imgids, Tclors and Ttext arrays with the stage ts. Tapping the tip text calls the callback's
 * onWillCheckNetwork.
 */
package mykj.stg.aipn.mView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

import java.util.ArrayList;
import java.util.List;

import mykj.stg.aipn.lgUtil.lgUtil;

public class lxStartView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "lxEmptyView";
    public static final int eGetServerInfo = 0;
    public static final int eHttpQs        = 1;
    public static final int eApnsToken     = 2;
    public static final int eAipnSub       = 3;
    public static final int eCheckTip      = 4;

    /**
     * Binds a check id (Uid) to its view id, default icon, text colour and label resource; lxIt
     * stays null until Init finds the view, and Type holds the last stage index passed to set.
     */
    public static class lxData{
        public int Type  = 0;
        public int State = 0;
        public int Uid  = -1;
        public int IRid = 0;
        public int TColor = 0;
        public int TRid = 0;
        public int VRid = 0;
        public lxImgText lxIt = null;
        public lxData(int id,int vrid,int irid,int tclor,int trid){
            this.Uid  = id;
            this.VRid = vrid;
            this.IRid = irid;
            this.TColor = tclor;
            this.TRid   = trid;
        }
    }
    private Context Cntx = null;
    private FrameLayout CheckView = null;
    private TextView    TipText   = null;
    /**
     * Rows are laid out top to bottom in this order; the eCheckTip row is hidden until set is
     * called for it.
     */
    private final List<lxData> lxItList = new ArrayList<lxData>(){
        {
            add(new lxData(eGetServerInfo,R.id.lxStartCheckNdtQS ,R.mipmap.icon_past,0xff333333,R.string.checkNdtQSText));
            add(new lxData(eHttpQs,R.id.lxStartCheckHttpQS       ,R.mipmap.icon_past,0xff333333,R.string.checkHttpQSText));
            add(new lxData(eApnsToken,R.id.lxStartCheckApnsToken ,R.mipmap.icon_past,0xff333333,R.string.checkApnsTokenText));
            add(new lxData(eAipnSub,R.id.lxStartCheckAipnSub     ,R.mipmap.icon_past,0xff333333,R.string.checkAipnSubText));
            add(new lxData(eCheckTip,R.id.lxStartCheckTip,R.mipmap.icon_past,0xff333333,R.string.checkTipText));
        }
    };
    public StartViewCallback m_callback = null;
    private float MvX = 0.0f;
    private float MvY = 0.0f;
    private float TbH = 0.0f;
    private float BtH = 0.0f;
    /**
     * Indexed by the stage ts given to set, so ts must lie from 0 to 3; Tclors is indexed
     * separately through ci.
     */
    private int[] Imgids = new int[]{R.mipmap.icon_past,R.mipmap.iconl_load,R.mipmap.iconl_complete,R.mipmap.iconl_fail};
    private int[] Tclors = new int[]{0xff333333,0xff26A0FE,0xffFF0000,0xffFC553A};
    private int[] Ttext  = new int[]{R.string.checkIng,R.string.checkIng,R.string.checkOk,R.string.checkFailed};
    public static interface StartViewCallback{
        public void onWillCheckNetwork();
    }
    public lxStartView(Context context){
        super(context);
        Init(context);
    }
    public lxStartView(Context context,AttributeSet attrs){
        super(context,attrs);
        Init(context);
    }
    public lxStartView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        Init(context);
    }
    public void setCallback(StartViewCallback callback){
        m_callback = callback;
    }
    private void Init(Context context){
        // With a null context nothing is inflated, and every view field stays null.
        if(context == null)return;
        Cntx = context;
        View MvView = LayoutInflater.from(context).inflate(R.layout.lx_start_view,this,true);
        CheckView = (FrameLayout)MvView.findViewById(R.id.lxStartCheckView);
        for (lxData it: lxItList) {
            it.lxIt = (lxImgText)MvView.findViewById(it.VRid);
            it.lxIt.set(it.IRid,it.TColor,it.TRid);
            it.lxIt.setVisibility((it.Uid == eCheckTip)?GONE:VISIBLE);
        }
        onDefalutCfig();
        TipText = (TextView) MvView.findViewById(R.id.lxEmptyViewText);
        TipText.setText(R.string.checkNetworkState);
        TipText.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
      if(v == TipText){
          if(m_callback != null)m_callback.onWillCheckNetwork();
      }
    }
    /**
     * Restores each bound row to its default icon, colour and label and hides the tip row again;
     * rows whose view was never found are skipped.
     */
    public void onDefalutCfig(){
        for (lxData it: lxItList) {
            if(it.lxIt != null){
                it.lxIt.set(it.IRid,it.TColor,it.TRid);
                it.lxIt.setVisibility((it.Uid == eCheckTip)?GONE:VISIBLE);
            }
        }
    }
    public void resetCheckButton(){
        TipText.setText(R.string.checkNetworkAgain);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams lp) {
        super.setLayoutParams(lp);
        // Negative sizes are the MATCH_PARENT and WRAP_CONTENT constants, so layout runs only for
        // explicit pixel sizes.
        if(lp.width < 0 || lp.height < 0)return;
        MvX = lp.width;
        MvY = lp.height;
        TbH = lgUtil.getBarHeight(Cntx);
        onSetFrame(MvX,MvY);
    }
    private void onSetFrame(float x,float y){
        float lpy = y;
        float sclX = 0.5f;
        float sclY = 0.5f;
        // check list takes 85% of the height, the tip button 12%
        float cY = lpy*0.85f;
        float tY = lpy*0.12f;
        float dy = tY/3.0f;
        // Row height, e.g. height 1000: cY 850, tY 120, dy 40, ch (850-80)/6 = 128, so the rows
        // start at y 40, 168, 296, 424 and 552.
        int   ch = (int)((cY-2*dy)/6.0f);
        lgUtil.setViewFLayout(0,0,x,cY,CheckView);
        float tuY = dy;
        for (lxData it: lxItList) {
            it.lxIt.setIScl(sclX,sclY,1.0f,0.4f);
            lgUtil.setViewFLayout(dy,tuY,x-2*dy,ch,it.lxIt);
            tuY += ch;
        }
        // The tip text fills the bottom tY strip (y 880 to 1000 in the example), with text 48 px
        // high, and its corner radius is half a row height.
        lgUtil.setViewFLayout(0,lpy-tY,x,tY,TipText);
        TipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,tY/2.5f);
        lgUtil.setRadius(-1,0,0,ch/3,CheckView);
        lgUtil.setRadius(-1,0,0,ch/2,TipText);
    }
    /**
     * A ts outside the array range, or an id with no row, leaves every row unchanged; st is only
     * stored.
     */
    public void set(int id,int ts,int st){
        for (lxData it: lxItList) {
            if(it.Uid == id){
                if(ts < 0 || ts >= Imgids.length)break;
                it.Type  = ts;
                it.State = st;
                int ci = 0;
                // Makes the row visible, which is how the hidden eCheckTip row appears.
                it.lxIt.setVisibility(VISIBLE);
                // text color: idle keeps index 0, failure uses 3, anything else 1
                if(it.Type != 0)ci = (it.Type == 3)?3:1;
                // The tip row shows only its label; other rows append the stage word, e.g. ts 3
                // gives "<label> " plus the checkFailed string with icon Imgids[3] and colour
                // Tclors[3].
                if(eCheckTip == it.Uid){
                    it.lxIt.set(Imgids[it.Type],Tclors[ci],Cntx.getString(it.TRid));
                }else{
                    it.lxIt.set(Imgids[it.Type],Tclors[ci],Cntx.getString(it.TRid) + " "+Cntx.getString(Ttext[it.Type]));
                }
                break;
            }
        }
    }
}
