/*
 * Builds one row of a settings list whose optional parts are chosen by the bit mask in Marks: left
 * icon, right text, right image, NEW badge, on/off switch and status image. setType or
 * setLayoutParams triggers setFrame, which shows or hides each part by its bit and positions every
 * part from the row height. Nothing is laid out until Init has finished and both width and height
 * are positive. The switch state and NEW flag are kept in OnOff and IsNew and drawn by their
 * setters. A click on the whole row is forwarded to the Callback given to setInterface.
 */
package mykj.stg.aipn.mView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

import java.util.Locale;

import mykj.stg.aipn.lgUtil.lgUtil;

public class lxSetItem extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "lxSetItem";
    //需要显示的图标掩码
    public static final int NOVIEW= 0x00000000;
    /**
     * The bits are ORed together into Marks and each is tested with (Marks & bit) == bit, so
     * LIMG|ONOFF, which is 0x11, shows the left icon and the switch among the optional parts.
     */
    public static final int LIMG = 0x00000001;
    public static final int RTEXT= 0x00000002;
    public static final int RIMG = 0x00000004;
    public static final int BNEW = 0x00000008;
    public static final int ONOFF= 0x00000010;
    public static final int STIMG= 0x00000020;
    //UID id
    private int Uid = -1;
    //左边图片id
    private int LRid = -1;
    private String LStr = "";
    private int Marks = NOVIEW;
    /**
     * Set only through setInterface, which also registers or removes the row's own click listener.
     */
    private Callback Interface = null;
    //是否已初始化
    private boolean bInit = false;
    private static final float RTEXT_SCL = 0.35f;
    private Context Cntx = null;
    private View MainView = null;
    private ImageView LImg   = null;
    private TextView  LText  = null;
    private TextView  RText  = null;
    private ImageView NewImg  = null;
    private ImageView StImg  = null;
    private ImageView RImg  = null;
    private ImageView OnOffImg  = null;
    private FrameLayout TLine = null;
    private FrameLayout BLine = null;
    /**
     * The last non-negative size from setLayoutParams; getH returns height, and setNew uses it for
     * padding.
     */
    private int width  = 0;
    private int height = 0;
    //on off
    private boolean OnOff = false;
    private boolean IsNew = false;
    public interface Callback {
        void onlxSetItemCallback(lxSetItem item);
    }
    public lxSetItem(Context context, AttributeSet attrinfo) {
        super(context, attrinfo); Init(context);
    }
    public lxSetItem(Context context, AttributeSet attrinfo, int defStyle) {
        super(context, attrinfo, defStyle); Init(context);
    }
    public lxSetItem(Context context, int uid, int marks, int lrid, String s1) {
        // Applies the type at once, but setFrame returns early until layout params give a positive
        // size.
        super(context); Init(context); setType(uid, marks, lrid, s1);
    }
    public void setInterface(Callback interf){
        Interface = interf;
        // Listening on the whole FrameLayout makes the entire row clickable.
        setOnClickListener(interf == null ? null : this);
    }
    @Override
    public void onClick(View view) {
        if (Interface != null){
            Interface.onlxSetItemCallback(this);
        }
    }
    @Override
    public String toString(){
        return String.format(Locale.ENGLISH, "lxSetItem: %s  %s  onoff:%b", getLText(), getRText(), getOnOff());
    }
    private void Init(Context context) {
        // With a null context nothing is inflated and bInit stays false, so setFrame, HidBLine and
        // HidTLine then do nothing.
        if (context == null)return;
        Cntx = context;
        LayoutInflater lay = LayoutInflater.from(context);
        MainView = lay.inflate(R.layout.lx_set_item, this, true);
        LImg   =   (ImageView) MainView.findViewById(R.id.lxSetItemLImg);
        LText  =   (TextView ) MainView.findViewById(R.id.lxSetItemLText);
        RText  =   (TextView ) MainView.findViewById(R.id.lxSetItemRText);
        NewImg  =  (ImageView) MainView.findViewById(R.id.lxSetItemNewImg);
        StImg  =   (ImageView) MainView.findViewById(R.id.lxSetItemStImg);
        RImg  =    (ImageView) MainView.findViewById(R.id.lxSetItemRImg);
        OnOffImg = (ImageView) MainView.findViewById(R.id.lxSetItemOnOffImg);
        TLine  =   (FrameLayout) MainView.findViewById(R.id.lxSetItemTLine);
        BLine =    (FrameLayout) MainView.findViewById(R.id.lxSetItemBLine);
        // The top line starts hidden, and HidTLine can show it.
        TLine.setVisibility(GONE);
        NewImg.setBackgroundResource(R.mipmap.set_new);
        bInit = true;
    }
    public void setType(int uid, int marks, int lrid, String s1){
        Uid = uid; Marks = marks; LRid = lrid; LStr = s1;
        setFrame(width, height);
    }
    public int getH(){
        return height;
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params){
        super.setLayoutParams(params);
        if ((params.width < 0) || (params.height < 0)) return;
        width = params.width; height = params.height;
        setFrame(params.width, params.height);
    }
    private void setFrame(int w, int h) {
        if ((!bInit) || (w <= 0) || (h <= 0)) return;
        boolean hasl  = (Marks&LIMG) == LIMG;
        boolean hasr  = (Marks&RTEXT) == RTEXT;
        boolean hasnew= (Marks&BNEW) == BNEW;
        boolean hasrim= (Marks&RIMG) == RIMG;
        boolean hasonf= (Marks&ONOFF)== ONOFF;
        boolean hasstim= (Marks&STIMG)== STIMG;
        LText.setText(LStr);
        // A positive LRid together with the LIMG bit sets the icon; otherwise resource 0 clears
        // it.
        if (hasl  && (LRid > 0)) LImg.setImageResource(LRid); else LImg.setImageResource(0);
        LImg.setVisibility(hasl ? View.VISIBLE : View.GONE);

        RText.setVisibility(hasr ? View.VISIBLE : View.GONE);
        // The badge needs both the BNEW bit and IsNew, which is set by setNew.
        NewImg.setVisibility(hasnew&&IsNew ? View.VISIBLE : View.GONE);
        StImg.setVisibility(hasstim ? View.VISIBLE : View.GONE);

        RImg.setVisibility(hasrim ? View.VISIBLE : View.GONE);
        OnOffImg.setVisibility(hasonf ? View.VISIBLE : View.GONE);

        // RcolW is computed with integer arithmetic before conversion, so h=100 gives 8000/140=57
        // and h=140 gives 80.
        float RcolW  = h * 80/140;     //右边图标框这么宽
        float IconS  = h;              //中间图标
        float RietcX = w-h;            //滑动钮位置
        float rw1 =  w - RcolW;        //右边图标框起点
        float lw1 = 0;                 //左边预留宽度
        float offl3r = 0.814f * h;     //NEW图标相对右边图标框的偏移
        if (hasl) {       lw1 = IconS;  }else{   lw1 = RcolW; }
        int   ipdpad = h/4;            //中间图标预留边宽
        float roffscl= 0.35f;          //右边文本偏移量系
        // Example: w=1000 and h=140 give RcolW=80, RietcX=860, rw1=920, ipdpad=35 and
        // roffs=350-140=210.
        float roffs  = w * roffscl - IconS;
        //按键按钮布局/////////////////////////////////////////
        lgUtil.setViewFLayout(0,         0 , IconS, IconS, LImg);//左边图标
        // Padding of h/4 on every side shrinks the drawn icon to half the row height inside its
        // square, 70 px when h=140.
        LImg.setPadding(ipdpad,ipdpad,ipdpad,ipdpad);
        // In the example, the right text spans 350 to 920, ending where the right column begins.
        // The status image starts at 780, the NEW badge at 920-0.814*140≈806 and the switch at
        // 860, each IconS square. The left text starts at lw1, which is 140 with the left icon or
        // 80 without.
        lgUtil.setViewFLayout(w - RcolW, 0, RcolW, IconS, RImg); //右边图标
        //右边文本
        lgUtil.setViewFLayout(IconS + roffs, 0f, RietcX - RcolW - roffs, IconS, RText);
        //右边列图标
        lgUtil.setViewFLayout(rw1 - IconS, 0f, IconS, IconS, StImg);
        //NEW图标
        lgUtil.setViewFLayout(rw1 - offl3r, 0f, IconS, IconS, NewImg);
        //开关按键
        lgUtil.setViewFLayout(RietcX, 0f, IconS, IconS, OnOffImg);
        //左边文本
        lgUtil.setViewFLayout(lw1, 0f, w - lw1 - RcolW, IconS, LText);

        //分隔线
        lgUtil.setViewFLayout(lw1, 0f        , w - lw1, 2f, TLine);
        // Both 2 px divider lines start at lw1, running from the text column to the right edge,
        // one on the top row and one on the bottom row.
        lgUtil.setViewFLayout(lw1, h-2f , w - lw1, 2f, BLine);
        // The text height is a third of the row, about 46.7 px when h=140.
        LText.setTextSize(TypedValue.COMPLEX_UNIT_PX, IconS/3);
        RText.setTextSize(TypedValue.COMPLEX_UNIT_PX, IconS/3);
    }
    public boolean getOnOff(){
        return this.OnOff;
    }
    /**
     * Only the switch drawable changes; the row does not relayout or call the callback.
     */
    public void setOnOff(boolean onoff) {
        OnOff = onoff;
        OnOffImg.setBackgroundResource(onoff ? R.mipmap.set_open : R.mipmap.set_off);
    }
    public int getUid(){
        return this.Uid;
    }
    public String getLText(){
        return LText.getText().toString();
    }
    public String getRText(){
        return RText.getText().toString();
    }
    public void setRText(String s){
        RText.setText(s);
    }
    public boolean getNew(){
        return this.IsNew;
    }
    /**
     * Ignored unless the BNEW bit is set in Marks, in which case IsNew stays unchanged.
     */
    public void setNew(boolean bnew){
        boolean hasnew= (Marks&BNEW) == BNEW;
        if (!hasnew) return;
        IsNew = bnew;
        // A right padding of 0.8*height keeps the right text clear of the badge, 112 px when
        // height is 140; height is 0 before setLayoutParams.
        RText.setPadding(0,0,IsNew ? (int)(height * 0.8f) : 0,0);
        NewImg.setVisibility(IsNew ? View.VISIBLE : View.GONE);
    }
    public ImageView getStImg(){
        return this.StImg;
    }
    /**
     * Both line toggles do nothing before Init completes.
     */
    public void HidBLine(boolean bHid) {
        if (!bInit) return;
        BLine.setVisibility(bHid ? GONE : VISIBLE);
    }
    public void HidTLine(boolean bHid) {
        if (!bInit) return;
        TLine.setVisibility(bHid ? GONE : VISIBLE);
    }
}
