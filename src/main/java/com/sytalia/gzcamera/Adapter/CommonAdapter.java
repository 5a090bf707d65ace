/*
 * getView gets or creates a CommonViewHolder for the row, takes the item at that position and lets
 * the subclass fill the row through resetView. It then sets a click listener on the row that
 * forwards item, view type and position to an optional OnItemClickListener. The data list and the
 * listener are shared mutable state, read at bind time and at click time.
 */
package com.sytalia.gzcamera.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items that all use one row layout. The list is kept by reference,
 * so callers change it and call notifyDataSetChanged. Subclasses only fill a row in resetView.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    /**
     * Used both to inflate rows and as the value getContext returns.
     */
    private Activity context;
    private List<T> data;
    private int layoutId;
    private OnItemClickListener<T> onItemClickListener;

    public CommonAdapter(Activity context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder comes either from the recycled row's tag or from a fresh inflation; resetView
        // must set every child it uses, because a recycled row still shows the previous item.
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutId);
        // item and position are captured final for the listener, so a click reports the item this
        // row showed when it was last bound.
        final T item = data.get(position);
        resetView(position, holder, item);
        // The whole row is the click target, since the screens using this adapter install no
        // ListView item listener. A row gets the listener that is current at click time.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, getItemViewType(position), position);
                }
            }
        });
        return holder.getConvertView();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Passing null makes row clicks do nothing.
     */
    public void setOnitemClickListenr(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Fills the row of the item at position.
     */
    public abstract void resetView(int position, CommonViewHolder holder, T item);

    public interface OnItemClickListener<T> {
        /**
         * @param viewType the adapter's view type of the row (always 0 here)
         * @param position index of the item in the adapter's list
         */
        void onItemClick(T item, int viewType, int position);
    }
}
