/*
 * Backs a settings-style list in which each row is described by an Itinfo and drawn by one
 * lxSetItem. getView inflates and sizes a row only when no recycled view is given, then rebinds
 * the ViewHolde from the tag with the Itinfo at that position. A null entry leaves the row's
 * previous content in place. setMsgList swaps in a whole new list and refreshes.
 */
package mykj.stg.aipn.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.sytalia.gzcamera.R;

import java.util.List;
import java.util.Locale;

import mykj.stg.aipn.mView.lxSetItem;

public class AboutAdapter extends BaseAdapter
{
    /**
     * Row identifiers stored in Itinfo.uid. Of these, only eUidHelp changes how a row is drawn
     * here, giving it its own opaque background colour.
     */
    public static final int eUidAbout =     1;
    public static final int eUidAppVs =     0;
    public static final int eUidPdf   =     3;
    public static final int eUidHelp  =     2;
    /**
     * Holds one row's data. uid, marks, rid and ltext are handed together to lxSetItem.setType,
     * rtext is used depending on marks, and hidline goes to HidBLine. The five-argument
     * constructor leaves rtext null.
     */
    public static class Itinfo
    {
        public Itinfo(int uid, int marks, int rid, String ltext, boolean hidline)
        {
            this.uid    =   uid;
            this.marks  =   marks;
            this.rid    =   rid;
            this.ltext  =   ltext;
            this.hidline    =   hidline;
        }
        public Itinfo(int uid, int marks, int rid, String ltext, String rtext, boolean hidline)
        {
            this.uid    =   uid;
            this.marks  =   marks;
            this.rid    =   rid;
            this.ltext  =   ltext;
            this.rtext  =   rtext;
            this.hidline    =   hidline;
        }
        public boolean hidline;
        public int  uid;
        public int  marks;
        public int  rid;
        public String ltext;
        public String rtext;

        @Override
        public String toString()
        {
            return String.format(Locale.ENGLISH, "uid:%d  lt:%s  rt:%s", uid, ltext, rtext);
        }
    }
    private final   String      TAG           =   "AboutAdapter";
    private         Context     Ctx           =   null;
    private LayoutInflater      inflater;
    private List<Itinfo>        mItemList     =   null;
    public AboutAdapter(Context context, List<Itinfo> list)
    {
        Ctx      =  context;
        inflater =  LayoutInflater.from(context);
        mItemList=  list;
    }

    /**
     * Replaces the list reference rather than copying the list, so later changes to the passed
     * list appear at the next refresh.
     */
    public void setMsgList(List<Itinfo> list) {
        mItemList = list;
        notifyDataSetChanged();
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
        float width = viewGroup.getWidth();
        ViewHolde   holde;
        // Sizes are set only on this inflating path. A recycled row therefore keeps the size
        // computed when it was created, even if the parent width changes later.
        if (view == null)
        {
            view        =   inflater.inflate(R.layout.apt_about, null);
            holde       =   new ViewHolde();
            view.setTag(holde);

            holde.mIt           =   (lxSetItem) view.findViewById(R.id.AboutAptIt);

            // Row height is 45/320 of the parent width, capped at 200. For example, width 640
            // gives 90, and width 1600 gives 225, which is cut to 200.
            float val = Math.min(45.0f * width / 320.0f, 200);
            setViewALLayout(0, 0, width, val, view);
            setViewFLayout(0, 0, width, val, holde.mIt);
        } else
        {
            holde  =   (ViewHolde) view.getTag();
        }
        Object s = getItem(i);
        if(s instanceof Itinfo) {
            Itinfo it = (Itinfo) s;
            holde.SetItemView(Ctx, it);
        }
        // Reset to transparent on every bind, whatever the row showed before.
        view.setBackgroundColor(0);

        return view;
    }
    private void setViewFLayout(float x, float y, float w, float h, View v){
        FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams((int)w, (int)h);
        flp2.setMargins((int)x, (int)y, 0, 0);
        v.setLayoutParams(flp2);
    }
    /**
     * Only w and h are used; list row params take no margins, so x and y have no effect.
     */
    private void setViewALLayout(float x, float y, float w, float h, View v){
        AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams((int)w, (int)h);
        v.setLayoutParams(lp1);
    }
    private void setRadius(int c, float r, View v) {
        GradientDrawable gd=new GradientDrawable();
        gd.setColor(c);
        gd.setCornerRadius(r);
        v.setBackground(gd);
    }

    static class ViewHolde
    {
        private lxSetItem     mIt;
        private void SetItemView(Context ctx, Itinfo it) {
            if (it == null || ctx == null)
                return;
            mIt.setType(it.uid, it.marks, it.rid, it.ltext);
            mIt.HidBLine(it.hidline);
            // Set on every bind, for the help row and for all others, so a recycled row does not
            // carry the help background over to a different item.
            mIt.setBackgroundColor(mIt.getUid()==AboutAdapter.eUidHelp? 0xFFEFEFF4 :0);
            // bit 2 of marks: item shows a right-hand text
            if ((it.marks & 2) == 2) {
                mIt.setRText(it.rtext);
            }
        }

    }
}
