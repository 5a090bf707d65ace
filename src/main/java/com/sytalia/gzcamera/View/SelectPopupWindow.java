/*
 * Shows a full-width popup listing the given strings. Tapping a row reports its position to a
 * SelectCategory callback and toggles a single check mark. The listener and the adapter share
 * typePosition: the listener updates it and getView reads it to choose which row's icon is
 * visible, so at most one row is marked.
 */
package com.sytalia.gzcamera.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytalia.gzcamera.R;

import java.util.List;

/**
 * 品类菜单pop
 */
public class SelectPopupWindow extends PopupWindow {
    private ListView lvParentCategory = null;
    private NoticeAdapter categoryAdapter = null;
    private SelectCategory selectCategory;
    private List<String> parentStrings2;
    /**
     * Position of the marked row, or -1 when no row is marked.
     */
    private int typePosition = -1;

    public SelectPopupWindow(List<String> parentStrings, Activity context, SelectCategory mcategory) {
        super();
        selectCategory = mcategory;
        this.parentStrings2 = parentStrings;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_select_layout, null);

        // The display metrics come from the activity's window manager, which is why an Activity is
        // required; they give the popup the full screen width.
        DisplayMetrics d = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(d);
        // 设置SelectPopupWindow的View
        this.setContentView(view);
        // 设置SelectPopupWindow弹出窗体的宽
        this.setWidth(d.widthPixels);
        // 设置SelectPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With outside touch and focus enabled, a tap outside the popup can close it, and the list
        // receives input.
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        view.setFocusableInTouchMode(true);

        lvParentCategory = (ListView) view.findViewById(R.id.lv_select);
        categoryAdapter = new NoticeAdapter(context, parentStrings);
        lvParentCategory.setAdapter(categoryAdapter);
        lvParentCategory.setOnItemClickListener(itemClickListener);
    }

    /**
     * The callback gets every click; clicking the marked row again clears the mark, and clicking
     * another row moves it. The adapter is then notified, so the mark icons update on screen.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectCategory.selectCategory(position);
            // Example: if row 2 is marked, tapping 2 sets -1 and clears every icon, while tapping
            // 4 sets 4, so only row 4 shows its icon.
            if (position == typePosition) {
                typePosition = -1;
            } else {
                typePosition = position;
            }
            categoryAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The caller implements this to receive the zero-based position of each tapped row, including
     * taps that clear the mark.
     */
    public  interface SelectCategory {
        public void selectCategory(int position);
    }

    /**
     * Keeps a row's views in its tag so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView tv_1;
        private ImageView iv_1;
    }
    private class NoticeAdapter extends BaseAdapter {

        private List<String> Datas;

        private Context mContext;

        public NoticeAdapter(Context context, List<String> datas) {
            Datas = datas;
            mContext = context;
        }

        @Override
        public int getCount() {
            return Datas.size();
        }

        @Override
        public Object getItem(int position) {
            return Datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no recycled row, so a new one is inflated without
            // attaching it to parent.
            if (null == convertView) {

                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_notcie_type_layout, parent, false);
                holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
                holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
                convertView.setTag(holder);
            }else {

                holder = (ViewHolder) convertView.getTag();

            }
            holder.tv_1.setText(Datas.get(position));
            // Both branches set visibility because a recycled row keeps the state from its
            // previous position; INVISIBLE keeps the icon's space.
            if(typePosition == position){
                holder.iv_1.setVisibility(View.VISIBLE);
            }else{
                holder.iv_1.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    }

}
