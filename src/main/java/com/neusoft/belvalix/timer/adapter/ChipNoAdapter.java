/*
 * Lists scanned chips in a RecyclerView, each row showing the chip number and the scan time. New
 * scans go to the top through addBean, and setBeans replaces the whole list.
 */
package com.neusoft.belvalix.timer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.ChipBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The item count is 0 while no list is set.
 */
public class ChipNoAdapter extends RecyclerView.Adapter<ChipNoAdapter.ChipNoViewHolder>
{
    private List<ChipBean> mBeans;
    
    public void setBeans(List<ChipBean> beans)
    {
        // Keeps the caller's list itself, so later addBean calls change that same list.
        this.mBeans = beans;
        notifyDataSetChanged();
    }
    
    /**
     * Moves a bean that is already present to the top instead of adding it twice. contains and
     * remove rely on ChipBean's equals. Example: with [A, B], adding B gives [B, A].
     */
    public void addBean(ChipBean bean)
    {
        // Creates the list on the first add when setBeans was never called.
        if (mBeans == null)
        {
            mBeans = new ArrayList<>();
        }
        
        if (mBeans.contains(bean))
        {
            mBeans.remove(bean);
        }
        
        mBeans.add(0, bean);
        notifyDataSetChanged();
    }
    
    @Override
    public ChipNoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chipno_list, parent, false);
        return new ChipNoAdapter.ChipNoViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ChipNoAdapter.ChipNoViewHolder holder, int position)
    {
        // Guards against binding before a list is set, or against a position past the end.
        if (mBeans != null && mBeans.size() > position)
        {
            ChipBean bean = mBeans.get(position);
            holder.tvChipNo.setText(bean.getChipNo());
            holder.tvScannerTime.setText(bean.getScannerTimeTxt());
        }
    }
    
    @Override
    public int getItemCount()
    {
        return mBeans == null ? 0 : mBeans.size();
    }
    
    public static class ChipNoViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvChipNo;
        
        TextView tvScannerTime;
        
        public ChipNoViewHolder(View itemView)
        {
            super(itemView);
            tvChipNo = (TextView)itemView.findViewById(R.id.tv_chipNo);
            tvScannerTime = (TextView)itemView.findViewById(R.id.tv_scannerTime);
        }
    }
}
