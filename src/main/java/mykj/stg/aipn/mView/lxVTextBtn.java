/*
 * Builds a button showing an image above a text, with separate images and text colours for its
 * normal and selected states. Set stores those pairs, and Select applies them either as a fixed
 * look (IsSelMode) or as press-state resources through lgUtil. Each Select call also re-applies
 * IsEnable through setEnable, which dims the button and detaches its click listener. Layout params
 * and the padding and scale setters feed updateFrame, which splits the square area between image
 * and text. Clicks arriving within TimeOut ms of the last accepted one are dropped.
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

import mykj.stg.aipn.lgUtil.lgUtil;

public class lxVTextBtn extends FrameLayout implements View.OnClickListener{
    private static final String TAG = "lxVTextBtn";
    public static interface OnClick{
        public void lxVTextBtnOnClick(lxVTextBtn view);
    }
    private Context Cntx = null;
    private View MainView   = null;
    private ImageView BtnImg   = null;
    private TextView TxView    = null;
    public  boolean IsEnable  = true;
    public  boolean IsSelMode = true;
    private boolean Select    = false;
    /**
     * -1 and other non-positive ids mean no image, and the image view then gets a transparent
     * background.
     */
    private int NorImgId = -1;
    private int SelImgId = -1;
    private int NorTCol  = 0;
    private int SelTCol  = 0;
    public OnClick Interface = null;
    private float TPd = 0.0f;
    private float BPd = 0.0f;
    private float TScl = 0.6f;
    private float ImgSel = 0.6f;
    private float VW = 0.0f;
    private float VH = 0.0f;
    private long  CikTimes = 0;
    /**
     * Debounce window in milliseconds; CikTimes starts at 0, so the first click always passes.
     */
    private long  TimeOut  = 10;
    public lxVTextBtn(Context context) {
        super(context);
        Init(context);
    }
    public lxVTextBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }
    public lxVTextBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }
    private void Init(Context context){
        Cntx = context;
        View mView  = LayoutInflater.from(context).inflate(R.layout.lx_v_text_btn,this,true);
        MainView   = mView.findViewById(R.id.lxVTextBtn_mainView);
        BtnImg     = (ImageView) mView.findViewById(R.id.lxVTextBtn_img);
        TxView     = (TextView) mView.findViewById(R.id.lxVTextBtn_text);
        MainView.setOnClickListener(this);
    }
    public String getText(){
        if(TxView == null)return "";
        return TxView.getText().toString();
    }
    public void setText(String text){
        if(TxView == null)return;
        TxView.setText(text);
    }
    public void setText(int resid){
        if(TxView == null)return;
        TxView.setText(resid);
    }
    /**
     * Each Set overload re-applies the current Select state, so new images and colours show at
     * once; the first two also clear the background to transparent.
     */
    public void Set(int norim,int selim,String str,int norc,int selc){
        if(BtnImg == null || TxView == null)return;
        NorImgId = norim;
        SelImgId = selim;
        NorTCol  = norc;
        SelTCol  = selc;
        this.setBackgroundColor(0);
        TxView.setText(str);
        Select(Select);
    }
    public void Set(int norim,int selim,int resid,int norc,int selc){
        if(BtnImg == null || TxView == null)return;
        NorImgId = norim;
        SelImgId = selim;
        NorTCol  = norc;
        SelTCol  = selc;
        this.setBackgroundColor(0);
        TxView.setText(resid);
        Select(Select);
    }
    /**
     * Applies a corner radius r with mode rm to the main view instead of clearing the background.
     */
    public void Set(int norim,int selim,int resid,int norc,int selc,float r,int rm){
        if(BtnImg == null || TxView == null)return;
        lgUtil.setRadius(rm, 0, 0, r, MainView);
        NorImgId = norim;
        SelImgId = selim;
        NorTCol  = norc;
        SelTCol  = selc;
        TxView.setText(resid);
        Select(Select);
    }
    /**
     * A disabled button is drawn at 30% opacity and neither receives nor delivers clicks.
     */
    public void setEnable(boolean enable){
        setAlpha(enable?1.0f : 0.3f);
        MainView.setOnClickListener(enable?this : null);
        MainView.setFocusable(enable);
        MainView.setClickable(enable);
    }
    public boolean isSelect(){
        return Select;
    }
    public void Select(boolean select){
        Select = select;
        // IsEnable overrides any earlier direct setEnable call each time the selection changes.
        setEnable(IsEnable);
        if(IsSelMode){
            int id = NorImgId;
            int cl = NorTCol;
            if(Select){
                id = SelImgId;
                cl = SelTCol;
            }
            if(id > 0){
                BtnImg.setBackgroundResource(id);
            }else{
                BtnImg.setBackgroundColor(0);
            }
            TxView.setTextColor(cl);
        }else{
            lgUtil.setViewClickBg(Cntx,BtnImg,NorImgId,SelImgId);
            lgUtil.setTextClickClr(Cntx,TxView,NorTCol,SelTCol);
        }
    }
    public void setTBPading(float tp,float bp){
        TPd = tp;
        BPd = bp;
        updateFrame(VW,VH);
    }
    public void setTBPading(float tp,float bp,float scl){
        TPd  = tp;
        BPd  = bp;
        TScl = scl;
        updateFrame(VW,VH);
    }
    public void setImgSel(float scl){
        ImgSel = scl;
        updateFrame(VW,VH);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams lp){
        super.setLayoutParams(lp);
        if(lp.width<0 || lp.height<0)return;
        VW = lp.width;
        VH = lp.height;
        updateFrame(VW,VH);
    }
    private void updateFrame(float vw,float vh){
        // Example: 200x300, TPd 10, BPd 10, ImgSel 0.6 gives hls 180, a 108 px image at (46, 60),
        // and text from y 168, 72 px tall, sized 43.2 px with TScl 0.6.
        if(vw<=0 || vh<=0)return;
        // image on top, text below, centred vertically in the view
        float hls = Math.min(vw,vh) - (TPd+BPd);
        float imhs = ImgSel*hls;
        float txhs = hls - imhs;
        float uy = (vh-hls)/2;
        lgUtil.setViewFLayout((vw-imhs)/2, uy, imhs, imhs,BtnImg);
        lgUtil.setViewFLayout(0, uy+imhs, vw, txhs, TxView);
        TxView.setTextSize(TypedValue.COMPLEX_UNIT_PX,txhs*TScl);
    }
    public void setClickTimeOut(long timeOut){
        TimeOut = timeOut;
    }
    /**
     * Moves the debounce window to now, so a click within TimeOut ms after this call is ignored.
     */
    public void resetCikTimes(){
        CikTimes = System.currentTimeMillis();
    }
    @Override
    public  void onClick(View v){
      long curTimes = System.currentTimeMillis();
        // ignore clicks that come within TimeOut ms of the previous one
        if(curTimes - CikTimes <= TimeOut)return;
        // The timestamp is updated before the id check, so every click that gets past the time
        // check restarts the window.
        CikTimes = curTimes;
      if(v.getId() == R.id.lxVTextBtn_mainView){
          if(Interface != null)Interface.lxVTextBtnOnClick(this);
      }
    }
}
