/*
 * Shows one card per AiPNDeviceModel with the device id, a channel or invalid-id line, and four
 * buttons for edit, subscription, AI service and history. getView inflates and lays out a card
 * once, storing a ViewHolde in the view tag. On every bind it tags each button with the current
 * device and remembers that device in holde.dev. A button click comes back through
 * lxVTextBtnOnClick, which reads the device from the tag and passes it with the matching Even to
 * the Callback in Interface. updataRlvItem and updataView redraw visible cards in place after a
 * device changes, without a full notifyDataSetChanged.
 */
package mykj.stg.aipn.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.AlbeLio.AiPNDeviceModel;
import com.sytalia.gzcamera.R;

import java.util.List;

import mykj.stg.aipn.mView.lxImgText;
import mykj.stg.aipn.mView.lxVTextBtn;

public class DevAdapter extends BaseAdapter implements lxVTextBtn.OnClick{
    /**
     * Events passed to Callback; the click handler sends Edit, Sub, AiSer and History, never Nil.
     */
    public enum Even
    {
        Nil,         Edit,   Sub,     AiSer,History,
    }
    public interface Callback
    {
        void onDevAdapterItemClick(AiPNDeviceModel dev, Even event);
    }
    private final   String      TAG             =   "DevAdapter";
    private         Context     Ctx             =   null;
    private LayoutInflater      inflater;
    private ListView            mListView       =   null;
    private List<AiPNDeviceModel>      mItemList       =   null;
    /**
     * With a null context or list view, the constructor returns early and leaves every field null.
     * getCount then reports 0, and getView hands back the view it was given.
     */
    public DevAdapter(Context ctx,  List<AiPNDeviceModel> list, ListView listView)
    {
        if ( ctx == null || listView == null )
            return;
        Ctx         =   ctx;
        inflater    =   LayoutInflater.from(Ctx);
        mListView   =   listView;
        mItemList   =   list;
    }
    @Override
    public int getCount()
    {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return  mItemList != null && mItemList.size() > 0 && position >= 0 && position < mItemList.size() ? mItemList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if ( inflater == null )
            return view;
        float width = viewGroup.getWidth();
        ViewHolde   holde;
        if (view == null)
        {
            view       =   inflater.inflate(R.layout.apt_dev, null);

            holde       =   new ViewHolde();

            holde.MainV         =   (FrameLayout)   view.findViewById(R.id.DevAptMainView);
            holde.Title         =   (lxImgText)     view.findViewById(R.id.DevAptTitleView);
            holde.ChText        =   (TextView)      view.findViewById(R.id.DevAptChText);
            holde.EditBtn       =   (lxVTextBtn)    view.findViewById(R.id.DevAptEditBtn);
            // Pointing each button's Interface at this adapter is what makes its clicks reach
            // lxVTextBtnOnClick.
            holde.EditBtn.Interface =   this;
            holde.EditBtn.IsSelMode =   false;
            holde.SubBtn        =   (lxVTextBtn)    view.findViewById(R.id.DevAptSubBtn);
            holde.SubBtn.Interface  =   this;
            holde.SubBtn.IsSelMode  =   true;
            holde.AiBtn         =   (lxVTextBtn)    view.findViewById(R.id.DevAptAiBtn);
            holde.AiBtn.Interface   =   this;
            holde.AiBtn.IsSelMode   =   false;
            holde.HistoryBtn    =   (lxVTextBtn)    view.findViewById(R.id.DevAptHistoryBtn);
            holde.HistoryBtn.Interface= this;
            holde.HistoryBtn.IsSelMode= false;
            view.setTag(holde);

            // Card height is one third of the width, capped at 500; for example, width 1080 gives
            // 360. The title strip takes a third of that (120) and each of the four buttons a
            // quarter of the width (270). Button height is the smaller of 270 and the remaining
            // 240.
            float valW = 300;
            float valH = 100;
            float val = width * valH / valW;
            val = Math.min(val, 500);

            float mainH =   val ;
            float titH  =   mainH / 3.f;
            float bnw   =   width  / 4.f;
            float peaY  =   mainH - titH;
            float btnH  =   Math.min(bnw, peaY);

            int  back = ContextCompat.getColor(Ctx, R.color.BtnNorColor);
            int  sel = ContextCompat.getColor(Ctx, R.color.BtnSelColor);

            holde.Title.setIScl(0.5f, 0.5f, 1, 0.4f);
            holde.Title.set(R.mipmap.icon_shebei, back, null);

            holde.EditBtn.Set(R.mipmap.icon_xiu, R.mipmap.icon_xiu_pressed, R.string.ActDevList_Edit, back, sel);
            holde.SubBtn.Set(R.mipmap.icon_ding2_pressed, R.mipmap.icon_ding_pressed, R.string.ActDevList_SubEd, back, sel);
            holde.AiBtn.Set(R.mipmap.icon_ai, R.mipmap.icon_ai_pressed, R.string.ActDevList_AiServer, back, sel);
            holde.HistoryBtn.Set(R.mipmap.icon_lishi, R.mipmap.icon_lishi_pressed, R.string.ActDevList_HistoryEd, back, sel);

            setViewALLayout(0, 0, width, mainH, view);
            setViewFLayout(0, 0, width, mainH, holde.MainV);
            setViewFLayout(0, 0, width, titH, holde.Title);
            setViewFLayout(0, 0, width, titH, holde.ChText);

            float w = bnw;
            float h = btnH;
            float x = 0;
            // Centres the buttons vertically in the space under the title. With the numbers above,
            // h equals peaY, so y is 120, and the buttons sit at x 0, 270, 540 and 810.
            float y = titH + (peaY - h) / 2;
            setViewFLayout(x, y, w, h, holde.EditBtn);
            setViewFLayout(x + w, y, w, h, holde.SubBtn);
            setViewFLayout(x + 2 * w, y, w, h, holde.AiBtn);
            setViewFLayout(x + 3 * w, y, w, h, holde.HistoryBtn);

            // Text size in pixels; in the 1080 example it is 120 / 2.5 = 48.
            holde.ChText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titH / 2.5f);

            // w is reused twice. First it is the button top and bottom padding, one eighth of the
            // button height (30 in the example). Then it is the channel text's right padding, one
            // third of the title height (40).
            w = h / 8;
            holde.EditBtn.setTBPading(w, w);
            holde.SubBtn.setTBPading(w, w);
            holde.AiBtn.setTBPading(w, w);
            holde.HistoryBtn.setTBPading(w, w);
            w = titH / 3;
            holde.ChText.setPadding(0, 0, (int)w, 0);

            // The outer row gets a faint translucent grey and the main frame opaque white, both
            // with corner radius titH / 3.
            setRadius(0x1A989898, titH / 3, view);
            setRadius(0xFFffffff, titH / 3, holde.MainV);
        } else
        {
            holde  =   (ViewHolde) view.getTag();
        }
        Object s = getItem(i);
        if(s instanceof AiPNDeviceModel)
        {
            AiPNDeviceModel it  =   (AiPNDeviceModel) s;
            // dev and the button tags are reset on every bind because recycled cards move between
            // devices. Clicks and the two update methods read them back.
            holde.dev           =   it;
            holde.setBtnTag(it);
            holde.SetItemView(Ctx, it);
        }
        return view;
    }
    static class ViewHolde
    {
        private static final String TAG = "ViewHolde";
        private     FrameLayout MainV       =   null;
        private     lxImgText   Title;
        private     TextView    ChText;
        private     lxVTextBtn  EditBtn;
        private     lxVTextBtn  SubBtn;
        private     lxVTextBtn  AiBtn;
        private     lxVTextBtn  HistoryBtn;
        private     AiPNDeviceModel  dev    =   null;
        public void setBtnTag(Object   it) {
            EditBtn.setTag(it);
            SubBtn.setTag(it);
            AiBtn.setTag(it);
            HistoryBtn.setTag(it);
        }
        private void SetItemView(Context ctx, AiPNDeviceModel it)
        {
            if ( it == null || ctx == null )
                return;
            Title.setText(it.DID);

            if (it.isValidDID) { //DID格式正确
                ChText.setText("CH:" + it.channel);
            } else {
                ChText.setText(ctx.getString(R.string.ShowMsg_InvalDevDid));
            }

            SubBtn.Select(it.isSubOK);
            SubBtn.setText(it.getSubState(ctx));
            HistoryBtn.Select(it.isSyncOK);
            HistoryBtn.setText(it.getLoadState(ctx));
            // History is enabled only for a valid DID whose sync is complete, and the AI button
            // for any valid DID. The edit and subscription buttons are not enabled or disabled
            // here.
            HistoryBtn.setEnable(it.isValidDID && it.isSyncComplete());
            AiBtn.setEnable(it.isValidDID);

            Title.setltextColor(0xff666666);
        }
    }

    /**
     * A negative id stands for no drawable. StateListDrawable uses the first state set that
     * matches, so the pressed-and-enabled entry must come before the enabled-only one, and the
     * empty set catches every other state.
     */
    public void setViewClickBg(Context context, View view, int sourceId, int t) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable nomalDra = null;
        if (sourceId < 0)
            nomalDra = null;
        else
            nomalDra = context.getResources().getDrawable(sourceId);
        Drawable selectDra = null;
        if (t < 0)
            selectDra = null;
        else
            selectDra = context.getResources().getDrawable(t);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, selectDra);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, nomalDra);
        stateListDrawable.addState(new int[]{}, nomalDra);
        view.setBackground(stateListDrawable);
    }
    private void setViewFLayout(float x, float y, float w, float h, View v){
        FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams((int)w, (int)h);
        flp2.setMargins((int)x, (int)y, 0, 0);
        v.setLayoutParams(flp2);
    }
    private void setViewALLayout(float x, float y, float w, float h, View v){
        AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams((int)w, (int)h);
        v.setLayoutParams(lp1);
    }
    private void setRadius(int c, float r, View v) {
        GradientDrawable gd=new GradientDrawable();
        gd.setColor(c);//颜色
        gd.setCornerRadius(r);
        v.setBackground(gd);
    }

    private float refitText(String text) {
        float fmin = 0.0f;

        if ( text == null || !text.equals("") || text.length() <= 0 )
            return (int)fmin;
        Paint ppp  = new Paint();
        Rect  rect = new Rect();
        ppp.getTextBounds(text, 0, 1, rect);
        return  (float) rect.width();
    }
    /**
     * Finds visible rows by reference identity with holde.dev, so an equal but different model
     * instance does not match. Rows off screen get the new state later, when getView binds them.
     */
    public void updataRlvItem(AiPNDeviceModel it, ListView RlvDev)
    {

        for ( int i = 0; i < RlvDev.getChildCount(); i++ )
        {
            View v  =   RlvDev.getChildAt(i);
            if ( v != null && v.getTag() instanceof ViewHolde )
            {
                ViewHolde holde =   (ViewHolde) v.getTag();
                if ( holde.dev == it )
                {
                    holde.SetItemView(Ctx, it);
                }
            }
        }
    }
    /**
     * Positions outside the visible range are ignored. Inside it, the child index is the offset
     * from the first visible position; for example, first 5 and pos 7 give child 2. That row is
     * rebound with the device it last showed.
     */
    public void     updataView(int pos, ListView RlvDev)
    {
        final int FirstPos                  =   RlvDev.getFirstVisiblePosition( );
        final int EndPos                    =   RlvDev.getLastVisiblePosition( );

        if ( pos >= FirstPos && pos <= EndPos )
        {
            ViewHolde holde =   (ViewHolde) RlvDev.getChildAt(pos - FirstPos).getTag();
            holde.SetItemView(Ctx, holde.dev);
        }
    }
    @Override
    public void lxVTextBtnOnClick(lxVTextBtn btn)
    {
        if ( btn == null )
            return;
        Object it  =   btn.getTag();
        if ( !(it instanceof AiPNDeviceModel) )
        {
            return;
        }
        AiPNDeviceModel dev =   (AiPNDeviceModel) it;

        // Each button id maps to one Even. When no Interface is set, the click is dropped.
        switch ( btn.getId() )
        {
            case R.id.DevAptEditBtn:
            {
                if ( Interface != null )
                {
                    Interface.onDevAdapterItemClick(dev, Even.Edit);
                }
            } break;
            case R.id.DevAptSubBtn:
            {
                if ( Interface != null )
                {
                    Interface.onDevAdapterItemClick(dev, Even.Sub);
                }
            } break;
            case R.id.DevAptAiBtn:
            {
                if ( Interface != null )
                {
                    Interface.onDevAdapterItemClick(dev, Even.AiSer);
                }
            } break;
            case R.id.DevAptHistoryBtn:
            {
                if ( Interface != null )
                {
                    Interface.onDevAdapterItemClick(dev, Even.History);
                }
            } break;
            default:
                break;
        }
    }

    /**
     * Set by the owner of the list to receive the card button events.
     */
    public Callback Interface = null;
}
