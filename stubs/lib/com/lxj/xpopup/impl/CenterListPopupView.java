// Stand-in for XPopup's CenterListPopupView: a title over a list of texts to choose one from.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends BasePopupView {

    private final LinearLayout list;
    private final int padding;
    private OnSelectListener selectListener;

    public CenterListPopupView(Context context) {
        super(context);
        padding = (int) (16 * getResources().getDisplayMetrics().density);
        ScrollView scroll = new ScrollView(context);
        scroll.setBackgroundColor(Color.WHITE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setMinimumWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.8f));
        scroll.addView(list);
        addView(scroll);
    }

    public CenterListPopupView setStringData(CharSequence title, final String[] data) {
        list.removeAllViews();
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(padding, padding, padding, padding);
            list.addView(titleView);
        }
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(data[i]);
            item.setTextColor(Color.DKGRAY);
            item.setTextSize(16);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onSelect(position, data[position]);
                    }
                    dismiss();
                }
            });
            list.addView(item);
        }
        return this;
    }

    public CenterListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }
}
