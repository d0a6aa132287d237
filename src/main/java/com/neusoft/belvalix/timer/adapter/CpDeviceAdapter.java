/*
 * Lists checkpoint devices in a RecyclerView, each row showing the name, device id, start time and
 * end time. A tap on a row's ll_record layout is passed, with its position and bean, to an
 * optional OnItemClickListener set through setOnItemClickListener.
 */
package com.neusoft.belvalix.timer.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.entity.CpDeviceBean;

import java.util.List;

public class CpDeviceAdapter extends RecyclerView.Adapter<CpDeviceAdapter.CpDeviceViewHolder>
{
    /**
     * Set only through setBeans, which redraws the whole list; it is null until then.
     */
    private List<CpDeviceBean> mBeans;
    
    private OnItemClickListener mOnItemClickListener;
    
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }
    
    public void setBeans(List<CpDeviceBean> beans)
    {
        this.mBeans = beans;
        notifyDataSetChanged();
    }
    
    @Override
    public CpDeviceAdapter.CpDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cp_device_list, parent, false);
        return new CpDeviceAdapter.CpDeviceViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(CpDeviceAdapter.CpDeviceViewHolder holder, final int position)
    {
        // Skips binding when no list is set or the position is past its end.
        if (mBeans != null && mBeans.size() > position)
        {
            final CpDeviceBean bean = mBeans.get(position);
            holder.tvCpName.setText(bean.getCpName());
            // An empty or null device id is shown as an empty string, so a recycled row never
            // keeps the previous row's id; the two time fields below follow the same rule.
            if (!TextUtils.isEmpty(bean.getDeviceId()))
                holder.tvDeviceID.setText(bean.getDeviceId());
            else
                holder.tvDeviceID.setText("");
            
            if (!TextUtils.isEmpty(bean.getStartTime()))
                holder.tvStartTime.setText(bean.getStartTime());
            else
                holder.tvStartTime.setText("");
            
            if (!TextUtils.isEmpty(bean.getEndTime()))
                holder.tvEndTime.setText(bean.getEndTime());
            else
                holder.tvEndTime.setText("");
            
            // A new listener is attached on every bind, capturing this row's position and bean at
            // bind time.
            holder.llRecord.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The listener is read at click time, so it may be set after the rows are
                    // bound; with none set, taps are ignored.
                    if (mOnItemClickListener != null)
                    {
                        mOnItemClickListener.onClick(position, bean);
                    }
                }
            });
        }
    }
    
    @Override
    public int getItemCount()
    {
        // Returns 0 before setBeans is called, so an empty RecyclerView shows no rows.
        return mBeans != null ? mBeans.size() : 0;
    }
    
    public static class CpDeviceViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout llRecord;
        
        TextView tvCpName;
        
        TextView tvDeviceID;
        
        TextView tvStartTime;
        
        TextView tvEndTime;
        
        public CpDeviceViewHolder(View itemView)
        {
            super(itemView);
            llRecord = (LinearLayout) itemView.findViewById(R.id.ll_record);
            tvCpName = (TextView) itemView.findViewById(R.id.tv_cpName);
            tvDeviceID = (TextView) itemView.findViewById(R.id.tv_deviceId);
            tvStartTime = (TextView) itemView.findViewById(R.id.tv_startTime);
            tvEndTime = (TextView) itemView.findViewById(R.id.tv_endTime);
        }
    }
    
    /**
     * Callback for row taps, receiving the adapter position and the bean shown in that row.
     */
    public interface OnItemClickListener
    {
        void onClick(int position, CpDeviceBean bean);
    }
}
