/*
 * Lays out an image, two text views and a thin bottom line, all sized from the frame height given
 * by explicit layout params. setLayoutParams stores the size, and each setter that changes a scale
 * or a line inset reruns onSetFrame. The set and set1 methods fill the image with a drawable
 * resource or a solid colour, then apply the text colour and the left text. Both text views cover
 * the whole frame and differ only in their padding.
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

public class lxImgText extends FrameLayout {
    private static final String TAG = "lxEmptyView";
    private Context Cntx = null;
    private View MView = null;
    private ImageView Image = null;
    private TextView lText = null;
    private TextView rText = null;
    private View BLine = null;
    /**
     * MvX and MvY stay 0 until a non-negative width and height arrive, and onSetFrame ignores zero
     * or negative sizes.
     */
    private float MvX = 0;
    private float MvY = 0;
    /**
     * Image width, image height, the reserved image slot width and the font size are each
     * fractions of the frame height.
     */
    private float IwScl = 1f;
    private float IhScl = 1f;
    private float OfsIwScl = 0;
    private float Tscl = 0.4f;
    private float BLinelpd = 0;
    private float BLinerpd = 0;
    public lxImgText(Context context) {	super(context); Init(context); }
    public lxImgText(Context context, AttributeSet attrinfo) { super(context, attrinfo); Init(context);	}
    public lxImgText(Context context, AttributeSet attrinfo, int defStyle) { super(context, attrinfo, defStyle); Init(context); }
    private void Init(Context context) {
        Cntx = context;
        LayoutInflater lay = LayoutInflater.from(context);
        MView = lay.inflate(R.layout.lx_imgtext_view, this, true);
        Image = (ImageView)MView.findViewById(R.id.lxImgTextViewImg);
        lText = (TextView)MView.findViewById(R.id.lxImgTextViewLText);
        rText = (TextView)MView.findViewById(R.id.lxImgTextViewRText);
        BLine = (View)MView.findViewById(R.id.lxImgTextViewBLine);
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
    public void setBLineHid(boolean bHid){
        BLine.setVisibility(bHid ? View.GONE: View.VISIBLE);
    }
    public void setBLineColor(int nColor){
        BLine.setBackgroundColor(nColor);
    }

    public void setIScl(float iwscl, float ihscl, float ofsiwscl, float tscl){
        IwScl = iwscl; IhScl = ihscl;
        OfsIwScl = ofsiwscl; Tscl = tscl;
        onSetFrame(MvX, MvY);
    }
    public void onSetFrame(float w, float h) {
        if ((w <= 0) || (h <= 0)) return;
        float iw = h * IwScl;
        float ih = h * IhScl;
        // The image is centred in a slot h*OfsIwScl wide when that slot is wider than the image,
        // and is otherwise placed at x=0. For example, h=100, IwScl=0.5, IhScl=1 and OfsIwScl=1
        // give iw=50 at x=25, y=0.
        lgUtil.setViewFLayout((Math.max(h * OfsIwScl, iw) - iw) / 2f, (h - ih) / 2f, iw, ih, Image);
        lgUtil.setViewFLayout(0, 0, w, h, lText);
        lgUtil.setViewFLayout(0, 0, w, h, rText);
        // The line is 1 px tall on the bottom row and inset by BLinelpd and BLinerpd; w=300 with
        // insets 10 and 20 gives x=10 and a width of 270.
        lgUtil.setViewFLayout(BLinelpd, h - 1, w - (BLinelpd + BLinerpd), 1, BLine);
        lText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h * Tscl);
        rText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h * Tscl);
        // A left padding equal to the image slot keeps the left text clear of the image, 100 px in
        // the example; the right text gets h/3 on each side.
        lText.setPadding((int) (h * OfsIwScl), 0, 10, 0);
        rText.setPadding((int)(h/3f), 0, (int)(h/3f), 0);
    }
    public void setltextColor(int col) {
        lText.setTextColor(col);
    }
    public void setText(String s) {
        lText.setText(s);
    }
    /**
     * Both texts take the colour, but only the left text receives the string resource; the right
     * text is set separately through setrText.
     */
    public void setText(int col, int res) {
        lText.setTextColor(col);
        rText.setTextColor(col);
        lText.setText(res);
    }
    public void set(int id_resimg, int col, int res) {
        Image.setBackgroundResource(id_resimg);
        setText(col, res);
    }
    public void set(int id_resimg, int col, String s) {
        Image.setBackgroundResource(id_resimg);
        setltextColor(col); rText.setTextColor(col); setText(s);
    }
    /**
     * Paints the image view with a solid colour instead of a drawable and otherwise matches set.
     */
    public void set1(int idcol, int col, int res) {
        Image.setBackgroundColor(idcol);
        setText(col, res);
    }
    public void set1(int idcol, int col, String s) {
        Image.setBackgroundColor(idcol);
        setltextColor(col); rText.setTextColor(col); setText(s);
    }
    public void setrText(String s){
        rText.setText(s);
    }
}
