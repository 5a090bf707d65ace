/*
 * Feeds a list view with AI service records, one row per AiPNAIModel showing its service name, a
 * price text and the activation-to-expiry range. setData refreshes the rows. getView binds them
 * and reuses the ViewHolder kept in a recycled row's tag, so view lookups happen only when a row
 * is inflated. Position 0 is always drawn as the active entry and every later position as
 * inactive, so the order of the list given to setData decides which record looks active.
 */
package mykj.stg.aipn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AlbeLio.AiPNAIModel;
import com.sytalia.gzcamera.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AIHistoryAdapter extends BaseAdapter {

    private static final String TAG = "MsgRcAdapter";
    private Context mContext;
    private List<AiPNAIModel> mItemList = new ArrayList<>();
    private boolean isEdit = false;//是否为编辑状态

    public AIHistoryAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list object itself, so later setData calls clear and refill that same
     * list.
     */
    public AIHistoryAdapter(Context mContext, List<AiPNAIModel> list) {
        this.mContext = mContext;
        this.mItemList = list;
    }

    public void setData(List<AiPNAIModel> list) {
        if (list != null) {
            // Copies the input first, because the caller may pass the list this adapter already
            // holds. Clearing before copying would then leave nothing to add.
            List<AiPNAIModel> rows = new ArrayList<>(list);
            mItemList.clear();
            mItemList.addAll(rows);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList != null && mItemList.size() > 0 && position >= 0 && position < mItemList.size() ? mItemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.apt_ai_histroy, null);
            viewHolder = new ViewHolder();
            viewHolder.rootLayout = view.findViewById(R.id.root);
            viewHolder.nameTv = view.findViewById(R.id.name);
            viewHolder.priceTv = view.findViewById(R.id.price);
            viewHolder.timeTv = view.findViewById(R.id.time);
            viewHolder.stateTv = view.findViewById(R.id.state);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        AiPNAIModel item = mItemList.get(i);
        viewHolder.nameTv.setText(item.serviceName);
        // The price cell always gets this fixed text, never a value from the item.
        viewHolder.priceTv.setText("未知");
        viewHolder.timeTv.setText(item.activateDate+" - "+item.expireDate);
        // Both branches set the state text, its background and the row background, so a recycled
        // row never keeps the look of the position it showed before.
        if(i==0){
            viewHolder.stateTv.setBackgroundResource(R.mipmap.ju_sheng);
            viewHolder.stateTv.setText(R.string.ai_effect);
            viewHolder.rootLayout.setBackgroundResource(R.drawable.gg_corners_blue);
        }else {
            viewHolder.stateTv.setBackgroundResource(R.mipmap.ju_guo);
            viewHolder.stateTv.setText(R.string.ai_effect_no);
            viewHolder.rootLayout.setBackgroundResource(R.drawable.gg_corners_gray);
        }
        return view;
    }

    class ViewHolder {
        RelativeLayout rootLayout;
        TextView nameTv,priceTv,timeTv,stateTv;
    }

    public ItemClickCbk mItemClickCbk = null;

    public interface ItemClickCbk {
        public void onItemClick(AIHistoryAdapter Adapter, AiPNAIModel Item);
    }

    /**
     * Spreads a total price over 30-day months. For example, validDay "90" and price "30" give 3
     * months and "10.00". Non-numeric strings make Float.valueOf throw NumberFormatException.
     */
    private String getUnitPrice(String validDay, String price) {
        float months = Float.valueOf(validDay) / 30;
        float ps = Float.valueOf(price) / months;
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(ps);
    }
}
