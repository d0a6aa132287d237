package com.neusoft.belvalix.timer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;

import java.util.HashMap;
import java.util.List;

/**
 * Old competitions that can be cleared. Each entry holds "cmptId", "cmptName", "checked" and
 * "unuploadCount"; a checked row with records not uploaded shows their count.
 */
public class ClearDataAdapter extends BaseAdapter {

    private Context context;
    private List<HashMap<String, Object>> clearDataList;

    public ClearDataAdapter(Context context, List<HashMap<String, Object>> clearDataList) {
        this.context = context;
        this.clearDataList = clearDataList;
    }

    @Override
    public int getCount() {
        return clearDataList == null ? 0 : clearDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return clearDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_clear_data, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> clearDataItem = clearDataList.get(position);
        boolean checked = (boolean) clearDataItem.get("checked");
        int unuploadCount = (int) clearDataItem.get("unuploadCount");
        holder.tv_cmpt_name.setText((String) clearDataItem.get("cmptName"));
        holder.checkbox.setChecked(checked);
        if (unuploadCount > 0 && checked) {
            holder.tv_unupload_count.setVisibility(View.VISIBLE);
            holder.tv_unupload_count.setText(String.valueOf(unuploadCount) + "条未上传");
        } else {
            holder.tv_unupload_count.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private CheckBox checkbox;
        private TextView tv_cmpt_name;
        private TextView tv_unupload_count;

        ViewHolder(View view) {
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            tv_cmpt_name = (TextView) view.findViewById(R.id.tv_cmpt_name);
            tv_unupload_count = (TextView) view.findViewById(R.id.tv_unupload_count);
        }
    }
}
