/*
 * Draws a title bar: a top strip TbH tall from lgUtil.getBarHeight, then a row holding a left
 * button, a title and a right button. The row height is BtH = min(width, height) - TbH, and it is
 * computed only when explicit layout params arrive. rlBtnType switches between square, centred
 * buttons and double-width buttons with padded start and end alignment. Clicks on either button go
 * to the Callback as Type.Left or Type.Right.
 */
package mykj.stg.aipn.mView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

import mykj.stg.aipn.lgUtil.lgUtil;

public class lxTopView extends FrameLayout implements View.OnClickListener{
    private static final String TAG = "lxTopView";
    public static enum Type{
        Nil,
        Left,
        Right,
    }
    public static interface Callback{
        /**
         * Receives the bar itself and which button was tapped; Nil is never sent by onClick.
         */
        public void OnlxTopViewBtnClick(lxTopView view,Type type);
    }
    private Context Cntx = null;
    private View MainView = null;
    private View   StView    = null;
    private Button LeftImg  = null;
    private TextView TxView = null;
    private Button RightImg = null;
    public Callback Interface = null;
    private float MvX = 0.0f;
    private float MvY = 0.0f;
    private float TbH = 0.0f;
    private float BtH = 0.0f;
    /**
     * Zero means square centred buttons; any other value means double-width buttons with their
     * text aligned to the outer edges.
     */
    private int rlBtnType  = 0;
    public lxTopView(Context context) {
        super(context);
        Init(context);
    }
    public lxTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }
    public lxTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }
    private void Init(Context context){
        Cntx = context;
        MainView  = LayoutInflater.from(context).inflate(R.layout.lx_top_view,this,true);
        StView    = MainView.findViewById(R.id.lxTopViewStv);
        LeftImg  = (Button)MainView.findViewById(R.id.lxTopViewLeft);
        TxView   = (TextView)MainView.findViewById(R.id.lxTopViewTitle);
        RightImg = (Button)MainView.findViewById(R.id.lxTopViewRight);
        LeftImg.setOnClickListener(this);
        RightImg.setOnClickListener(this);
        StView.setVisibility(GONE);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams lp) {
        super.setLayoutParams(lp);
        if(lp.width < 0 || lp.height < 0)return;
        MvX = lp.width;
        MvY = lp.height;
        TbH = lgUtil.getBarHeight(Cntx);
        // Example: 1080x200 with a 60 px bar gives BtH 140.
        BtH = Math.min(MvX,MvY) - TbH;
        setFrame(MvX,MvY);
    }
    public int getRlBtnType() {
        return rlBtnType;
    }

    public void setRlBtnType(int rlBtnType) {
        this.rlBtnType = rlBtnType;

        // Before a size is known, setFrame returns early and the new type is applied on the next
        // layout.
        setFrame(MvX,MvY);
    }
    private void setFrame(float x,float y){
        if(x <= 0 || y <= 0)return;
        // buttons are square by default, twice as wide when rlBtnType is set
        float bw = BtH;
        if (rlBtnType != 0)
        {
            bw = BtH*2;
        }
        // A one-pixel-high view at the top of the button row, hidden in Init.
        lgUtil.setViewFLayout(0,TbH,x,1.0f,StView);
        // With BtH 140 and width 1080: type 0 puts the title at x 140 and 800 wide; otherwise bw
        // is 280 and the title is 520 wide.
        lgUtil.setViewFLayout(bw, TbH,x-2*bw,BtH,TxView);
        lgUtil.setViewFLayout(0, TbH,bw,BtH,LeftImg);
        lgUtil.setViewFLayout(x-bw, TbH,bw,BtH,RightImg);
        TxView.setTextSize(TypedValue.COMPLEX_UNIT_PX,BtH/2.5f);
        LeftImg.setTextSize(TypedValue.COMPLEX_UNIT_PX,BtH/2.8f);
        RightImg.setTextSize(TypedValue.COMPLEX_UNIT_PX,BtH/2.8f);
        // Inset of 0.2 x BtH (28 px for BtH 140), used only in wide mode, so the text keeps clear
        // of the screen edges.
        int p = (rlBtnType == 0)?0:(int)(0.2f*BtH);
        LeftImg.setPadding(p,0,0,0);
        RightImg.setPadding(0,0,p,0);
        LeftImg.setGravity((rlBtnType == 0)?Gravity.CENTER:(Gravity.START | Gravity.CENTER_VERTICAL));
        RightImg.setGravity((rlBtnType == 0)?Gravity.CENTER:(Gravity.END | Gravity.CENTER_VERTICAL));
    }
    public String GetText(){
        if(TxView == null)return "";
        return TxView.getText().toString();
    }
    public void SetText(String text){
        if(TxView == null)return;
        TxView.setText(text);
    }
    public TextView TextView(){
        return TxView;
    }
    public Button LeftImg(){
        return LeftImg;
    }
    public Button RightImg(){
        return RightImg;
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.lxTopViewLeft:{
                if(Interface != null)Interface.OnlxTopViewBtnClick(this,Type.Left);
            }break;
            case R.id.lxTopViewRight:{
                if(Interface != null)Interface.OnlxTopViewBtnClick(this,Type.Right);
            }break;
            default:{}break;
        }
    }
}
