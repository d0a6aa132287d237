package com.neusoft.belvalix.timer.adapter;

import java.util.List;

/**
 * WheelView 的数据适配器，每项按 toString 显示
 */
public class ArrayWheelAdapter<T> {

    private List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * 返回某项的文字，下标越界时返回 null
     */
    public String getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index).toString();
        }
        return null;
    }

    public int getItemsCount() {
        return items.size();
    }
}
