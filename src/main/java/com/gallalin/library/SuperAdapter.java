package com.gallalin.library;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gallalin.library.view.ViewHolder;

import java.util.List;

/**
 * 通用RecyclerView适配器：子类只需实现bindView
 */
public abstract class SuperAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private final int layoutRes;
    private List<T> data;
    private OnItemClickListener<T> onItemClickListener;

    public SuperAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public abstract void bindView(ViewHolder holder, T data, int position);

    /**
     * 保存调用者的列表本身，调用者之后原地修改列表再通知刷新即可
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.bindView(parent, layoutRes);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final T item = data.get(position);
        bindView(holder, item, position);
        final int clickPosition = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(clickPosition, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static interface OnItemClickListener<T> {
        void onClick(int position, T data);
    }
}
