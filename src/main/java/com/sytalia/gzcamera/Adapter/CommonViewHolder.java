/*
 * Pairs one inflated row view with a cache of its child views. get recovers the holder from a
 * recycled row's tag or builds a new one, whose constructor inflates the layout and stores itself
 * as the tag. getView then resolves children lazily through a SparseArray keyed by view id.
 */
package com.sytalia.gzcamera.Adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder for CommonAdapter. It is kept as the tag of the row view, so a recycled row brings
 * its holder back, and each child view is looked up by id only once per row.
 */
public class CommonViewHolder {
    /**
     * Maps view id to child view for this row only; SparseArray avoids boxing the int keys.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        // With attachToRoot false the row gets the parent's layout params but is not added to it;
        // the list adds the row itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * Returns the holder of a recycled row, or inflates a new row when there is none.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A view whose tag is something else is not reused but replaced by a new inflation, so a
        // foreign tag is never cast.
        if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        // layoutId is ignored here, because the recycled row keeps the layout it was inflated
        // with; that is correct only while one adapter uses one layout.
        return (CommonViewHolder) convertView.getTag();
    }

    /**
     * Finds a child of the row by id; the result is cached. Returns null when the row layout has
     * no view with that id.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id stores null, which the check above treats as absent, so the lookup
            // repeats on every call for that id.
            views.put(viewId, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
