/*
 * Binds a list of AiPNEventModel events to RecyclerView rows. Each row shows a preview image, the
 * DID, a time string, video or GIF badges and a trailing icon that becomes a selection box in edit
 * mode. Each ViewHolde sizes its child views in pixels from the parent's width and owns a
 * BroadcastReceiver, which the adapter registers on attach and unregisters on detach. Binding
 * writes the row position into the item's itemIndex and may start a background AiPN3CSManager
 * call; a matching download broadcast then uses that index to refresh the row. Clicks pass the
 * bound item to the optional ItemClickCbk.
 */
package mykj.stg.aipn.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.AlbeLio.AiPN3CSManager;
import com.AlbeLio.AiPNEventModel;
import com.bumptech.glide.Glide;
import com.sytalia.gzcamera.R;

import java.util.List;

public class MsgRcAdapter extends RecyclerView.Adapter {

    private static final String TAG = "MsgRcAdapter";
    private Context mContext; // 当前适配器所在的上下文

    private List<AiPNEventModel> mItemList; // 存放数据
    private Bitmap videoBitmap = null;
    private Bitmap fileBitmap = null;

    private Bitmap imgBitmap = null;

    private String Did = null;
    /**
     * When true, rows show a selection box that reflects each item's isSlected instead of the next
     * icon; SetItemView reads it on every bind.
     */
    private boolean isEdit = false;

    public  long fstime = 0;
    public  long fetime = 0;

    //点击接口
    public interface ItemClickCbk {
        void onItemClick(MsgRcAdapter msgRcAdapter,AiPNEventModel item);
    }
    /**
     * Optional listener; while it is null, row clicks do nothing.
     */
    public ItemClickCbk mItemClickCbk = null;

    public MsgRcAdapter(Context context,String did, List<AiPNEventModel> itemlist) {
        this.videoBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.news_bg);
        this.fileBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.news_bg);
        this.imgBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.news_bg);
        this.mContext = context;
        this.mItemList = itemlist;
        Did = did;
    }

    public void setSETime(long ftime,long ltime){
        fstime = ftime;
        fetime = ltime;
    }

    /**
     * Returns null instead of throwing for a null list or an index outside 0..size-1, so index 5
     * on a 5-item list gives null.
     */
    public AiPNEventModel getItem(int index){
        if(mItemList == null  || index < 0 || index >= mItemList.size())
            return  null;

        return mItemList.get(index);
    }

    /**
     * Replaces the backing list, but only redraws the whole list when isAll is true; otherwise the
     * caller must report the changes itself, for example through updataItem.
     */
    public void setMsgList(List<AiPNEventModel> itemlist,boolean isAll){
        mItemList = itemlist;
        if (isAll){
            notifyDataSetChanged();
        }
    }

    public boolean isEdit(){
        return  isEdit;
    }
    /**
     * Entering or leaving edit mode clears every item's isSlected, so each selection starts empty.
     * It then redraws all rows so every trailing icon switches.
     */
    public void setEdit(boolean edit){
        isEdit = edit;

        if(mItemList != null){
            for(AiPNEventModel item : mItemList){
                item.isSlected = false;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Linear scan that stops at the first selected item; a null or empty list gives false.
     */
    public boolean hasSelItem(){
        if (mItemList != null){
            for (AiPNEventModel item : mItemList){
                if (item.isSlected){
                    return  true;
                }
            }
        }

        return  false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG,"onCreateViewHolder: " + viewType);
        View view = LayoutInflater.from(mContext).inflate(R.layout.apt_msg, parent, false);
        ViewHolde holder = new ViewHolde(view,parent,viewType);
        // The listener reads holder.mMsgItem at click time, so a recycled holder reports the item
        // most recently bound to it, not the one present when it was created.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions thrown by the callback are caught and printed, so they do not escape
                // the click dispatch.
                try{
                    int index =  holder.getAdapterPosition(); //没用

                    if(mItemClickCbk != null){
                        mItemClickCbk.onItemClick(MsgRcAdapter.this,holder.mMsgItem);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG,"onBindViewHolder: " + position);
        if (mItemList != null){
            AiPNEventModel do_item = mItemList.get(position);
            // The position is stored on the item so the holder's receiver can later call
            // notifyItemChanged for this row; it is rewritten on every bind.
            do_item.itemIndex = position;
                ViewHolde viewholder = (ViewHolde) holder;
            viewholder.SetItemView(mContext,do_item);
        }

    }

    @Override
    public int getItemCount() {
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewHolde vh = (ViewHolde) holder;
        // m_registered keeps registration and unregistration paired. The constructor already
        // registers, so the first attach skips this, and a holder that was detached registers
        // again when it is shown. The same check at detach avoids unregisterReceiver, which throws
        // IllegalArgumentException for a receiver that is not registered.
        if (!vh.m_registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("AiPN3CSDownloadIntentAction");
            mContext.registerReceiver(vh.m_aipnReceiver, filter);
            vh.m_registered = true;
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ViewHolde vh = (ViewHolde) holder;
        if (vh.m_registered) {
            mContext.unregisterReceiver(vh.m_aipnReceiver);
            vh.m_registered = false;
        }
    }

    // itemview
    private class    ViewHolde extends RecyclerView.ViewHolder{
        private FrameLayout MainV;
        private ImageView MsgImg;
        private TextView DidText;
        private TextView TimeText;
        private ImageView NextImg;

        private ImageView VideoImg;

        private ImageView gifIcon;

        private AiPNEventModel mMsgItem = null;

        private  AiPN3CSManagerReceiver m_aipnReceiver = null;
        private boolean m_registered = false;
        public ViewHolde(@NonNull View itemView,ViewGroup parent,int viewtype) {
            super(itemView);

            MainV = itemView.findViewById(R.id.MsgAptMainView);
            MsgImg = itemView.findViewById(R.id.MsgAptImg);
            DidText = itemView.findViewById(R.id.MsgAptDidText);
            TimeText = itemView.findViewById(R.id.MsgAptTimeText);
            NextImg = itemView.findViewById(R.id.MsgAptNextImg);
            VideoImg = itemView.findViewById(R.id.MsgAptVideoImg);
            gifIcon = itemView.findViewById(R.id.MsgAptGifImg);

            // Sizes are pixels derived from the parent's width at creation. For a 1000px parent,
            // ItemW is 960, ItemH is 65*960/300 = 208, ImgSize is 275.6, NextSise is 65 and ItemHH
            // is 104. The text column TexMSize is then 960 - 275.6 - 71.5 = 612.9.
            float ItemW = parent.getWidth() * 0.96f;
            float ItemH = 65 * ItemW / 300;
            // The cap applies once ItemW exceeds about 2308px, that is for a parent wider than
            // about 2404px. From then on the sizes derived from ItemH stop growing, while the text
            // column keeps widening.
            if(ItemH > 500)
                ItemH = 500;
            float ImgSize = 106 * ItemH / 80;
            float NextSise = 25 * ItemH / 80;
            float ItemHH = ItemH/2;

            float TexMSize = ItemW - ImgSize - (NextSise * 1.1f);

            float PlaySize = ItemH * 0.43f;

            setViewALLayout(0,0,ItemW,ItemH,itemView);
            setViewFLayout(0,0,ItemW,ItemH,MainV);

            setViewFLayout(0,0,ImgSize,ItemH,MsgImg);

            // The video and GIF badges share the same PlaySize square, centred on the preview
            // image; SetItemView shows at most one of them.
            setViewFLayout((ImgSize-PlaySize)/2,(ItemH-PlaySize)/2,PlaySize,PlaySize,VideoImg);

            setViewFLayout((ImgSize-PlaySize)/2,(ItemH-PlaySize)/2,PlaySize,PlaySize,gifIcon);

            setViewFLayout(ImgSize,0,TexMSize,ItemHH,DidText);
            setViewFLayout(ImgSize,ItemHH,TexMSize,ItemHH,TimeText);
            // The trailing icon sits at the right end in a slot 1.1 times its size and is centred
            // vertically; this is the same slot that TexMSize leaves out.
            setViewFLayout(ItemW - (NextSise * 1.1f),(ItemH - NextSise) / 2,NextSise,NextSise,NextImg);

            // Text sizes are set in raw pixels so they scale with the row. With ItemHH at 104, the
            // DID is 52px, the time is 41.6px and the padding MrRL is 20px.
            DidText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ItemHH / 2);
            TimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ItemHH / 2.5f);

            int MrRL = (int)(ItemHH / 5);
            DidText.setPadding(MrRL,MrRL,MrRL,0);
            TimeText.setPadding(MrRL,0,MrRL,MrRL);

            // The outer view and MainV each get a rounded background with a 20px radius; the first
            // argument is a packed ARGB colour int.
            setRadius(446208152,20,itemView);
            setRadius(0xffffffff,20,MainV);

            // Each holder registers its own receiver, unregistered while detached from the window.
            m_aipnReceiver = new AiPN3CSManagerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("AiPN3CSDownloadIntentAction");
            mContext.registerReceiver(m_aipnReceiver,  filter);
            m_registered = true;

        }

        /**
         * mMsgItem is set even when item is null, and a null mMsgItem makes the receiver ignore
         * broadcasts for this holder.
         */
        private void SetItemView(Context context,AiPNEventModel item){
                mMsgItem = item;
                if (item != null && context != null){
                    //检索本地文件
                    if(!item.isLoadedFilelist){
                        // The AiPN3CSManager call runs on a new thread so it stays off the UI
                        // thread. Every bind starts another thread for as long as isLoadedFilelist
                        // stays false.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AiPN3CSManager.getInstance().autoDownloadEventFile(item,true);
                            }
                        }).start();
                    }

                    String imgpath = item.previewPath();
                    // Glide shows news_bg in MsgImg until the preview at previewPath has loaded.
                    Glide.with(context).load(imgpath).placeholder(R.mipmap.news_bg).into(MsgImg);
                    DidText.setText(item.DID);
                    TimeText.setText(item.UTCTStr);

                    VideoImg.setVisibility(item.hasVideoFile()?View.VISIBLE:View.GONE);

                    // The GIF badge appears only for items that have a GIF and no video, so the
                    // video badge wins when both files exist.
                    if (!item.hasVideoFile() && item.hasGIFFile()) {
                        gifIcon.setVisibility(View.VISIBLE);
                    } else {
                        gifIcon.setVisibility(View.GONE);
                    }

                    if(isEdit){
                        NextImg.setBackgroundResource(item.isSlected?R.mipmap.album_icon_checked:R.mipmap.album_icon_default);
                    }else{
                        NextImg.setBackgroundResource(R.mipmap.icon_next);
                    }
                }
        }

        /**
         * Places a child of a FrameLayout through its left and top margins and gives it an exact
         * pixel size; the float values are truncated toward zero.
         */
        private void setViewFLayout(float x,float y,float w,float h,View aptv){
            FrameLayout.LayoutParams layPar = new FrameLayout.LayoutParams((int)w, (int)h);
            layPar.setMargins((int)x,(int)y,0,0);
            aptv.setLayoutParams(layPar);
        }

        /**
         * Gives the row's root view a fixed w by h size as AbsListView.LayoutParams.
         */
        private void setViewALLayout(float x,float y,float w,float h,View aptv){
            AbsListView.LayoutParams layPar = new AbsListView.LayoutParams((int)w, (int)h);
            aptv.setLayoutParams(layPar);
        }

        private void setRadius(int colour,float Radius,View view){
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(colour);
            drawable.setCornerRadius(Radius);
            view.setBackground(drawable);
            // On API 21 and later, the outline provider together with clipToOutline also clips the
            // view's children, such as the preview image, to the same rounded rectangle. That
            // rectangle uses the view's size at the time the outline is built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                view.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0,0,view.getWidth(),view.getHeight(),Radius);
                    }
                });
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                view.setClipToOutline(true);
            }

        }

        class AiPN3CSManagerReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("AiPN3CSDownloadIntentAction")){
                    long timeStamp = intent.getLongExtra("UTCT",0L);
                    // mMsgItem is null until the first bind, so a broadcast before then is ignored.
                    if(mMsgItem != null && timeStamp == mMsgItem.UTCT){
                        // notifyItemChanged rebinds the row at the position stored in
                        // onBindViewHolder, which runs SetItemView again with the updated item.
                        notifyItemChanged(mMsgItem.itemIndex);
                    }
                }
            }
        }
    }

    /**
     * Finds the item with List.indexOf, which compares with equals, and refreshes only that row; a
     * null list or an item not found is ignored.
     */
    public void updataItem(AiPNEventModel item){
        if(mItemList == null)
            return;
        int index = mItemList.indexOf(item);
        if(index < 0)
            return;

        notifyItemChanged(index);
    }


}
