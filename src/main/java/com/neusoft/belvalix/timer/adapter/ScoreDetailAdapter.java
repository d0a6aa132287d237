/*
 * Shows one row per checkpoint record in cpList, with the checkpoint name, its stop time and its
 * timespan. Each row's delete and add-record buttons pass the row position to the
 * ScoreDetailCallback. The list is read at bind time, so changes to it appear once the list is
 * redrawn.
 */
package com.neusoft.belvalix.timer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.ScoreCpModel;
import com.neusoft.belvalix.timer.utils.Utils;

import java.util.List;

public class ScoreDetailAdapter extends BaseAdapter {
    private Context context;
    private List<ScoreCpModel> cpList;

    /**
     * Receives the row position from the delete and add-record buttons of each row.
     */
    public interface ScoreDetailCallback {
        void deleteScore(int position);

        void updateScore(int position);
    }

    private ScoreDetailCallback scoreDetailCallback;

    public ScoreDetailAdapter(Context context, List<ScoreCpModel> cpList, ScoreDetailCallback callback) {
        this.context = context;
        this.cpList = cpList;
        this.scoreDetailCallback = callback;
    }

    @Override
    public int getCount() {
        return cpList.size();
    }

    @Override
    public Object getItem(int position) {
        return cpList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.score_personal_lv_item, null);
            holder.tv_cp = (TextView) convertView.findViewById(R.id.tv_cp);
            holder.tv_cp_time = (TextView) convertView.findViewById(R.id.tv_cp_time);
            holder.tv_cp_total_time = (TextView) convertView.findViewById(R.id.tv_cp_total_time);
            holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
            holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ScoreCpModel cp = cpList.get(position);

        // A stop time of zero or less shows "--", otherwise it goes through
        // Utils.convertTimeToString. The timespan is shown only when it is positive, so zero also
        // shows "--".
        long cpStopTime = cp.getCpStopTime_admin_ms70();
        long cpTimespan = cp.getCpTimespan();

        holder.tv_cp.setText(cp.getSegCpName());
        holder.tv_cp_time.setText(cpStopTime <= 0 ? "--"
                : Utils.convertTimeToString(cpStopTime));
        holder.tv_cp_total_time.setText(cpTimespan > 0 ? Utils.msToTimeStr(cpTimespan) : "--");

        // Listeners are reset on every bind so that a recycled row reports its current position.
        holder.btn_delete.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                scoreDetailCallback.deleteScore(position);
            }
        });
        // Button texts are set on every bind instead of in the layout.
        holder.btn_delete.setText(R.string.delete);
        holder.btn_update.setText(R.string.add_new_record);
        holder.btn_update.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                scoreDetailCallback.updateScore(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_cp;
        TextView tv_cp_time;
        TextView tv_cp_total_time;
        Button btn_delete;
        Button btn_update;
    }
}
