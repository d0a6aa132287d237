/*
 * Extends SimpleAdapter to colour rows alternately: even positions get search_lv_odd_color and odd
 * positions get search_lv_jishu_color.
 */
package com.neusoft.belvalix.timer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.neusoft.belvalix.timer.R;

import java.util.List;
import java.util.Map;

public class CheckInSearchAdapter extends SimpleAdapter
{
    private Context context;
    
    public CheckInSearchAdapter(Context context, List<? extends Map<String, ?>> list, int id, String[] from, int[] to)
    {
        super(context, list, id, from, to);
        this.context = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // With no data, the given convertView is returned without binding or colouring.
        if (getCount() <= 0)
            return convertView;
        
        View root = super.getView(position, convertView, parent);
        // The colour is set on every bind, so a recycled row takes the colour of its new position.
        if (position % 2 == 0)
        {
            root.setBackgroundColor(context.getResources().getColor(R.color.search_lv_odd_color));
        }
        else
        {
            root.setBackgroundColor(context.getResources().getColor(R.color.search_lv_jishu_color));
        }
        
        return root;
    }
    
}
