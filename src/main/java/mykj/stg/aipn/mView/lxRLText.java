/*
 * Shows a label and a value in two text views that both fill the frame, plus a bottom line that
 * can be inset. The two texts are separated by padding derived from the frame height and the
 * measured label width. setLayoutParams records the size and onSetFrame sizes the fonts and the
 * line. Any label or scale change reruns setTextPadding so the value starts just past the label.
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

public class lxRLText extends FrameLayout {
    private static final String TAG = "lxRLText";
    private Context Cntx = null;
    private View MView = null;
    private TextView LText = null;
    private TextView RText = null;
    private View BLine = null;
    private float MvX = 0;
    private float MvY = 0;
    private float BLinelpd = 0;
    private float BLinerpd = 0;
    /**
     * TextPdScl sets the outer padding and TextScl the font size, both as fractions of the height.
     */
    private float TextPdScl = 0f;
    private float TextScl = 0.35f;
    public lxRLText(Context context) {	super(context); Init(context); }
    public lxRLText(Context context, AttributeSet attrinfo) { super(context, attrinfo); Init(context);	}
    public lxRLText(Context context, AttributeSet attrinfo, int defStyle) { super(context, attrinfo, defStyle); Init(context); }
    private void Init(Context context) {
        Cntx = context;
        LayoutInflater lay = LayoutInflater.from(context);
        MView = lay.inflate(R.layout.lx_rltext_view, this, true);
        LText = (TextView)MView.findViewById(R.id.lxRLTextL);
        RText = (TextView)MView.findViewById(R.id.lxRLTextR);
        BLine =        MView.findViewById(R.id.lxRLTextBtomLine);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params){
        super.setLayoutParams(params);
        if ((params.width < 0) || (params.height < 0)) return;
        MvX = params.width; MvY = params.height;
        onSetFrame(MvX, MvY);
    }
    public void setBLendPd(float fl, float fr){
        BLinelpd = fl; BLinerpd = fr;
        onSetFrame(MvX, MvY);
    }
    public void setBLineColor(int hColor){
        BLine.setBackgroundColor(hColor);
    }
    public void setBLineHid(boolean bHid){
        BLine.setVisibility(bHid ? View.GONE: View.VISIBLE);
    }
    /**
     * The font size uses the stored height MvY, so it depends on setLayoutParams having run with a
     * fixed size.
     */
    public void setTextPdAndSize(float pdScl, float TextScl){
        TextPdScl = pdScl; this.TextScl = TextScl;
        setTextPadding();
        LText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MvY * this.TextScl);
        RText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MvY * this.TextScl);
    }
    private void onSetFrame(float w, float h) {
        if ((w <= 0) || (h <= 0)) return;
        lgUtil.setViewFLayout(0, 0, w, h, LText);
        lgUtil.setViewFLayout(0, 0, w, h, RText);
        lgUtil.setViewFLayout(BLinelpd, h - 1, w - (BLinelpd + BLinerpd), 1, BLine);
        LText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h * TextScl);
        RText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h * TextScl);
        setTextPadding();
    }
    public void setText(int siRs) {
        if (LText == null)return;
            LText.setText(siRs);
        // The value's offset depends on the label width, so padding is recomputed after each label
        // change; setVaue needs no such step.
        setTextPadding();
    }
    private void setTextPadding() {
        float h = MvY;
        // Example: MvX=600, MvY=80 and TextPdScl=0.2 give lpd=16 and mpd=120. A 200 px label gives
        // w1=min(200, 480)=200, so the label is padded 16 left and 120 right, and the value 216
        // left and 16 right.
        int lpd = (int) (TextPdScl * h);
        int mpd = (int) (h*1.5f);
        // Capping w1 at MvX-mpd keeps the value's left padding from growing past the space left
        // after the right margin.
        int w1 = (int) (Math.min(lgUtil.RefitText(LText), MvX - mpd));
        LText.setPadding(lpd, 0, mpd, 0);
        RText.setPadding(lpd + w1, 0, lpd, 0);
    }
    public void setText(String s) {
        if (LText == null)return;
        LText.setText(s);
        setTextPadding();
    }
    public void setVaue(String s) {
        if (RText == null)return;
        RText.setText(s);
    }
}
