/*
 * Fills a ListView with road segment start times, one row per HashMap with the keys roadIndex,
 * roadName, segName, segOpenTime and checked. Row views are reused through a ViewHolder stored as
 * the view tag.
 */
package com.neusoft.belvalix.timer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;

import java.util.HashMap;
import java.util.List;

/**
 * 道路分段发枪时间列表Adapter
 */
public class ChangeTimeAdapter extends BaseAdapter
{

    private List<HashMap<String, Object>> data;
    private Context context;

    public ChangeTimeAdapter(List<HashMap<String, Object>> data, Context context)
    {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        View view;
        // A new row is inflated and its views cached only when there is no recycled view;
        // otherwise the cached holder is reused.
        if (convertView == null)
        {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.change_gun_time_lv_item, null);
            holder.tv_road_name = (TextView) view.findViewById(R.id.tv_road_name);
            holder.tv_road_seg_name = (TextView) view.findViewById(R.id.tv_road_seg_name);
            holder.tv_road_time = (TextView) view.findViewById(R.id.tv_road_time);
            holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        HashMap<String, Object> map = data.get(position);
        // The road name shows only on the row with roadIndex 0. Later segments use INVISIBLE
        // rather than GONE, so they keep the column space and stay aligned. roadIndex must hold an
        // Integer for this cast to work.
        switch (((int)map.get("roadIndex")))
        {
		case 0:
			holder.tv_road_name.setVisibility(View.VISIBLE);
            break;
		default:
			holder.tv_road_name.setVisibility(View.INVISIBLE);
            break;
        
        }
        holder.tv_road_name.setText((String) map.get("roadName"));
        // With only one row, the segment name column is removed entirely.
        if (getCount() == 1)
        {
            holder.tv_road_seg_name.setVisibility(View.GONE);
        }
        else
        {
            holder.tv_road_seg_name.setVisibility(View.VISIBLE);
            holder.tv_road_seg_name.setText((String) map.get("segName"));
        }
        
        holder.tv_road_time.setText((String) map.get("segOpenTime"));
        // checked must hold a Boolean. The checkbox state is set on every bind, so recycled rows
        // do not keep the previous row's tick.
        holder.checkbox.setChecked((boolean) map.get("checked"));
        return view;
    }

    class ViewHolder
    {
        TextView tv_road_name;
        TextView tv_road_seg_name;
        TextView tv_road_time;
        CheckBox checkbox;
    }

}
