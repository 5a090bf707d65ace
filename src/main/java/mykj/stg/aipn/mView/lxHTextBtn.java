/*
 * Shows an icon and a text label side by side, centred as a pair inside a frame whose size comes
 * only from explicit layout params. Set stores normal and selected image ids and text colours.
 * Select applies them, marks both children as selected and recomputes positions through setFrame,
 * as does every size or scale change. A click on the inflated main view is passed to the OnClick
 * listener held in Interface, and setEnableTouch can cut that path off.
 */
package mykj.stg.aipn.mView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

import mykj.stg.aipn.lgUtil.lgUtil;

public class lxHTextBtn extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "lxVTextBtn";
    private Context Cntx = null;
    public OnClick Interface = null;
    private View MainView = null;
    private ImageView BtnImg = null;
    private TextView TxView = null;
    private boolean Select = false;
    private int NorImgId = -1;
    private int SelImgId = -1;
    private int NorTCol = 0;
    private int SelTCol = 0;
    /**
     * These stay -1 until setLayoutParams receives a non-negative width and height, and setFrame
     * skips all layout while either is negative.
     */
    private float mWidth = -1;
    private float mHeight = -1;
    private float ih = 0;
    private float th = 0;
    /**
     * TextScl scales the font against the icon side; IndScl widens the gap between icon and text,
     * and the extra gap is split evenly between the two sides.
     */
    private float TextScl = 0.66F;
    private float IndScl = 0.25F;
    public interface OnClick { public void lxHTextBtnOnClick(lxHTextBtn btn); }
    public lxHTextBtn(Context context) {
        super(context);	Init(context);
    }
    public lxHTextBtn(Context context, AttributeSet attrinfo) {
        super(context, attrinfo); Init(context);
    }
    public lxHTextBtn(Context context, AttributeSet attrinfo, int defStyle) {
        super(context, attrinfo, defStyle); Init(context);
    }
    private void Init(Context context) {
        Cntx = context;
        LayoutInflater lay = LayoutInflater.from(context);
        View view = lay.inflate(R.layout.lx_h_text_btn, this, true);
        MainView = view.findViewById(R.id.lxHTextBtn_mainView);
        BtnImg = (ImageView) view.findViewById(R.id.lxHTextBtn_img);
        TxView = (TextView)view.findViewById(R.id.lxHTextBtn_text);
        MainView.setOnClickListener(this);
    }
    /**
     * The disabled state dims the main view to 30% alpha and drops its click listener, so
     * Interface is not called until the button is enabled again.
     */
    public void setEnableTouch(boolean bEnable){
        if (MainView != null){
            MainView.setAlpha(bEnable ? 1.0f : 0.3f);
            MainView.setOnClickListener(bEnable ? this: null);
        }
        if (TxView != null){
            TxView.setEnabled(bEnable);
        }
        if (BtnImg != null){
            BtnImg.setEnabled(bEnable);
        }
    }
    public String GetText(){
        return (TxView == null) ? "" : TxView.getText().toString();
    }
    public void Set(int nimg, int simg, String s, int ntcol, int stcol) {
        if ((BtnImg == null) || (TxView == null)) return;
        NorImgId = nimg; SelImgId = simg;
        NorTCol  = ntcol;SelTCol  = stcol;
        // Re-running Select with the current state applies the new ids and colours without
        // changing whether the button is selected.
        TxView.setText(s); Select(Select);
    }
    /**
     * Leaves NorTCol and SelTCol as they were, so colours from an earlier five-argument call still
     * apply, or 0 if there was none.
     */
    public void Set(int nimg, int simg, String s) {
        if ((BtnImg == null) || (TxView == null)) return;
        NorImgId = nimg; SelImgId = simg;
        TxView.setText(s); Select(Select);
        Log.d(TAG,  "Set: " +s);
    }
    public boolean isSelect(){
        return Select;
    }
    public void Select(boolean bSelect) {
        Select = bSelect;
        // The image pair is applied only when both ids are positive, so the -1 defaults skip it;
        // text colours are applied either way.
        if ((NorImgId > 0)&&(SelImgId > 0))
            lgUtil.setViewClickBg(Cntx, BtnImg, NorImgId, SelImgId);
        lgUtil.setTextClickClr(Cntx, TxView, NorTCol, SelTCol);
        if (BtnImg != null) BtnImg.setSelected(bSelect);
        if (TxView != null) TxView.setSelected(bSelect);
        setFrame(mWidth, mHeight);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params){
        super.setLayoutParams(params);
        // MATCH_PARENT and WRAP_CONTENT are negative, so only fixed pixel sizes are stored and
        // laid out.
        if ((params.width < 0) || (params.height < 0)) return;
        mWidth = params.width; mHeight = params.height;
        setFrame(mWidth, mHeight);
    }
    public void setTextScl(float ftxscl){
        TextScl = ftxscl; setFrame(mWidth, mHeight);
    }
    public void setIndScl(float findscl){
        IndScl = findscl; setFrame(mWidth, mHeight);
    }
    private void setFrame(float w, float h){
        if ((BtnImg == null)||(TxView == null)) return;
        if ((w < 0) || (h < 0)) return;
        //整体高度最小尺寸
        float fit = Math.min(w, h);
        //图标尺寸
        ih = Math.min(mWidth/2, fit * 0.5f);
        //文字尺寸
        th = ih;
        // Example: w=200 and h=60 give fit=60, ih=min(100, 30)=30, th=30 and a font of
        // 30*0.66=19.8 px.
        TxView.setTextSize(TypedValue.COMPLEX_UNIT_PX, th * TextScl);
        // The text width returned here drives both the centring and the width of the text slot, so
        // the font size must be set before this call.
        float w1 = lgUtil.RefitText(TxView);
        // Centres icon plus text. With w1=80, ofs=(200-110)/2=45; the icon then moves left to
        // 45-30*0.25/2=41.25 and the text starts at 45+30+3.75=78.75.
        float ofs = (w - (ih + w1))/2f ;
        float ofsimgx= ofs - ih * IndScl/2f;
        float ofstxtx= ofs + ih + ih * IndScl/2f;
        // Both children are vertically centred; with h=60 and ih=30 each sits at y=15.
        lgUtil.setViewFLayout(            ofsimgx,            (h -ih)/2f,  ih,  ih, BtnImg);
        lgUtil.setViewFLayout(ofstxtx , (h -th)/2f, w1,  th, TxView);
        // A negative top padding proportional to the font size, -3 px in the example, nudges the
        // text upward within its slot.
        TxView.setPadding(0, (int) (-th * 0.20f * TextScl), 0, 0);
    }
    @Override
    public void onClick(View view) {
        //检测对应按钮
        if ((view.getId() == R.id.lxHTextBtn_mainView) ){
            // Only clicks from the main view reach the listener, and nothing happens while
            // Interface is null.
            if (Interface != null){ Interface.lxHTextBtnOnClick(this); }
        }
    }
}
