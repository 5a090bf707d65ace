/*
 * Feeds a list view with purchasable AI service plans, one row per AiPNAIModel showing its name,
 * its price and a price per 30 days. Rows are inflated once and then recycled through a ViewHolder
 * kept in the view tag. Each row's look follows the item's isChecked flag, so changing the
 * selection means updating those flags and then calling setData or notifyDataSetChanged.
 */
package mykj.stg.aipn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AlbeLio.AiPNAIModel;
import com.sytalia.gzcamera.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AIPriceSetAdapter extends BaseAdapter {

    private static final String TAG = "MsgRcAdapter";
    private Context mContext;
    private List<AiPNAIModel> mItemList = new ArrayList<>();
    private boolean isEdit = false;//是否为编辑状态

    public AIPriceSetAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Holds the caller's list itself, so setData later clears and refills that same object.
     */
    public AIPriceSetAdapter(Context mContext, List<AiPNAIModel> list) {
        this.mContext = mContext;
        this.mItemList = list;
    }

    public void setData(List<AiPNAIModel> list) {
        if (list != null) {
            // Clears before copying, so the list passed in must be a different object from the one
            // held. If it were the same object, it would be emptied first and nothing would be
            // added.
            mItemList.clear();
            mItemList.addAll(list);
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
            view = View.inflate(mContext, R.layout.apt_ai_priceset, null);
            viewHolder = new ViewHolder();
            viewHolder.rootLayout = view.findViewById(R.id.root);
            viewHolder.checkImg = view.findViewById(R.id.check);
            viewHolder.nameTv = view.findViewById(R.id.name);
            viewHolder.priceTv = view.findViewById(R.id.price);
            viewHolder.unitTv = view.findViewById(R.id.unit);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        AiPNAIModel item = mItemList.get(i);
        viewHolder.nameTv.setText(item.name);
        viewHolder.priceTv.setText(String.format(mContext.getString(R.string.ai_price), item.price));
        // The unit text comes from getUnitPrice. For example, a 365-day plan at price 73 is
        // 12.1667 months, giving "6.00" per month.
        viewHolder.unitTv.setText(String.format(mContext.getString(R.string.ai_price_unit), getUnitPrice(item.validDay, item.price)));
        // Both branches set the check mark and the background, so a recycled row does not keep the
        // checked look of its previous item.
        if(item.isChecked){
            viewHolder.checkImg.setVisibility(View.VISIBLE);
            viewHolder.rootLayout.setBackgroundResource(R.drawable.gg_corners_blue);
        }else {
            viewHolder.checkImg.setVisibility(View.GONE);
            viewHolder.rootLayout.setBackgroundResource(R.drawable.gg_corners_gray);
        }
        return view;
    }

    class ViewHolder {
        ImageView checkImg;
        RelativeLayout rootLayout;
        TextView nameTv,priceTv,unitTv;
    }

    public ItemClickCbk mItemClickCbk = null;

    public interface ItemClickCbk {
        public void onItemClick(AIPriceSetAdapter Adapter, AiPNAIModel Item);
    }

    /**
     * Divides validDay by 30 to get months, then price by months, and formats the result with two
     * decimals. A zero validDay divides by zero months, which in float arithmetic gives infinity
     * or NaN rather than throwing. Non-numeric input makes Float.valueOf throw.
     */
    private String getUnitPrice(String validDay, String price) {
        float months = Float.valueOf(validDay) / 30;
        float ps = Float.valueOf(price) / months;
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(ps);
    }
}
