// Stand-in for XPopup's ConfirmPopupView: a title, a text and cancel/confirm buttons.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {

    private final TextView titleView;
    private final TextView contentView;
    private final Button cancelButton;
    private final Button confirmButton;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public ConfirmPopupView(Context context) {
        super(context);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(padding, padding, padding, padding / 2);
        box.setMinimumWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.8f));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        box.addView(titleView);
        contentView = new TextView(context);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setTextSize(15);
        contentView.setPadding(0, padding / 2, 0, padding / 2);
        box.addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        buttons.addView(cancelButton);
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        buttons.addView(confirmButton);
        box.addView(buttons);
        addView(box);
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        contentView.setText(content);
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
        }
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    public ConfirmPopupView hideCancelBtn() {
        cancelButton.setVisibility(GONE);
        return this;
    }
}
