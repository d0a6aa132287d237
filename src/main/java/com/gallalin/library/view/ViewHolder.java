/*
 * Wraps a RecyclerView row: bindView inflates a layout into a new holder, and getView finds child
 * views by id and caches each lookup so later calls for the same id skip findViewById.
 */
package com.gallalin.library.view;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder extends RecyclerView.ViewHolder {
    private View mConvertView;
    private SparseArray<View> views;

    private ViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
        views = new SparseArray<>();
    }


    public static ViewHolder bindView(ViewGroup parent, int idRes) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(idRes, parent,false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    public <T extends View> T getView(int id) {
        View v = views.get(id);
        // A null result is cached as well, so an id missing from the row is searched for again on
        // each call.
        if (v ==null){
            v = mConvertView.findViewById(id);
            views.put(id,v);
        }
        return (T) v;
    }
}
