/*
 * Builds a labelled input row in which a TextView label and an lgInputView fill the same frame,
 * with a one-pixel line along the bottom. The input's left padding is set to the label's padding
 * plus the value lgUtil.RefitText returns for the label, so typed text starts after the label.
 * Label text size and padding are fractions of the view height (TextScl and TextPdScl). Explicit
 * layout params record the size and run onSetFrame. The bottom-line, text and padding setters
 * either redo that layout or recompute the padding.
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

import mykj.stg.aipn.lgUtil.lgUtil;

public class lxTextEdit extends FrameLayout{
    private static final String TAG = "lxRLText";
    private Context Cntx   = null;
    private View MView     = null;
    private TextView LText = null;
    private lgInputView IptV = null;
    private View BLine   = null;
    private float MvX = 0.0f;
    private float MvY = 0.0f;
    private float BLinelpd = 0.0f;
    private float BLinerpd = 0.0f;
    private float TextPdScl = 0.0f;
    private float TextScl   = 0.35f;
    public lxTextEdit(Context context) {
        super(context);
        Init(context);
    }
    public lxTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxTextEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }
    private void Init(Context context){
        Cntx = context;
        MView = LayoutInflater.from(context).inflate(R.layout.lx_textedit_view,this,true);
        LText = (TextView)MView.findViewById(R.id.lxTextEditText);
        IptV  = (lgInputView) MView.findViewById(R.id.lxTextEditIptView);
        BLine = MView.findViewById(R.id.lxTextEditBLine);
        IptV.setTextGravity(117);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams lp) {
        super.setLayoutParams(lp);
        // Negative sizes are MATCH_PARENT or WRAP_CONTENT; only explicit pixel sizes drive the
        // layout.
        if(lp.width < 0 || lp.height < 0)return;
        MvX = lp.width;
        MvY = lp.height;
        onSetFrame(MvX,MvY);
    }
    public void setMaxLines(int num){
        IptV.setMaxLines(num);
    }
    /**
     * Takes effect immediately if a size is already known; otherwise onSetFrame returns early
     * until layout params arrive.
     */
    public void setBLendPd(float lpd,float rpd){
        BLinelpd = lpd;
        BLinerpd = rpd;
        onSetFrame(MvX,MvY);
    }
    public void setBLineColor(int color){
        BLine.setBackgroundColor(color);
    }
    public void setBLineHid(boolean hide){
        BLine.setVisibility(hide?GONE:VISIBLE);
    }
    /**
     * Both values are fractions of the height, e.g. height 100 with pd 0.1 and ts 0.35 gives 10 px
     * side padding and 35 px text; before layout params are set, MvY is 0 and both come out 0.
     */
    public void setTextPdAndSize(float pd,float ts){
        TextPdScl = pd;
        TextScl   = ts;
        setTextPadding();
        LText.setTextSize(TypedValue.COMPLEX_UNIT_PX,MvY*TextScl);
    }
    private void onSetFrame(float x,float y){
        if(x <= 0 || y <= 0)return;
        lgUtil.setViewFLayout(0,0,x,y,LText);
        lgUtil.setViewFLayout(0,0,x,y,IptV);
        // one pixel bottom line inset by the left and right paddings
        lgUtil.setViewFLayout(BLinelpd,y-1,x-(BLinelpd+BLinerpd),1.0f,BLine);
        LText.setTextSize(TypedValue.COMPLEX_UNIT_PX,y*TextScl);
    }
    /**
     * Changing the label changes its width, so the padding is recomputed after the input type and
     * max length are applied.
     */
    public void setText(int resid,int maxLen,lgInputView.Type type){
        if(LText == null)return;
        LText.setText(resid);
        IptV.setType(type,"",maxLen);
        setTextPadding();
    }
    public void setText(String txt,int maxLen,lgInputView.Type type){
        if(LText == null)return;
        LText.setText(txt);
        IptV.setType(type,"",maxLen);
        setTextPadding();
    }
    private void setTextPadding(){
        // Example: height 100, TextPdScl 0.1 and a RefitText result of 60 give label padding 10
        // and an input left padding of 70.
        int len = (int)lgUtil.RefitText(LText);
        int pd  = (int)(MvY*TextPdScl);
        LText.setPadding(pd,0,pd,0);
        IptV.setTextLpd(pd + len);
    }
    public void setIptEnable(boolean enable){
        IptV.setIptEnable(enable);
    }
    public void setVaue(String str){
        if(IptV == null)return;
        IptV.setText(str);
    }
    public String getValue(){
        if(IptV == null)return null;
        return IptV.getText();
    }
}
