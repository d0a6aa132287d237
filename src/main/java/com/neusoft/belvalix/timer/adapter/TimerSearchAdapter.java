/*
 * Lists stored records, each a map of strings holding a record number, a record time and an upload
 * status. The time is parsed with SqliteUtil.millSecondFormat and redisplayed as month/day and
 * hour:minute:second. A status of 0 shows the upload-failure icon; any other number shows the
 * success icon.
 */
package com.neusoft.belvalix.timer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.utils.SqliteUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TimerSearchAdapter extends BaseAdapter {

    private Context context;
    private List<HashMap<String, String>> list;

    public TimerSearchAdapter(Context context, List<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.record_listview_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.tv_record_no = (TextView) convertView
                    .findViewById(R.id.tv_record_no);
            viewHolder.tv_record_time = (TextView) convertView
                    .findViewById(R.id.tv_record_time);
            viewHolder.iv_record_status = (ImageView) convertView
                    .findViewById(R.id.iv_record_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> item = list.get(position);
        viewHolder.tv_record_no.setText(item.get("listview_recordno"));
        // On a ParseException the time text is left unset, so a recycled row can keep the previous
        // row's time.
        try {
            String listviewRecordtime = item.get("listview_recordtime");
            Date date = SqliteUtil.millSecondFormat
                    .parse(listviewRecordtime);
            // Locale.CHINA fixes the formatting symbols no matter what the device locale is.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm:ss",
                    Locale.CHINA);
            String time = format.format(date);
            viewHolder.tv_record_time.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // parseInt throws NumberFormatException if the status is missing or not numeric. Every
        // non-zero value, including negative ones, counts as success.
        int recordStatus = Integer.parseInt(item.get("listview_recordstatus"));
        if (recordStatus == 0) {
            viewHolder.iv_record_status
                    .setImageResource(R.drawable.upload_failure);
        } else {
            viewHolder.iv_record_status
                    .setImageResource(R.drawable.upload_success);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_record_no;
        public TextView tv_record_time;
        public ImageView iv_record_status;
    }
}
