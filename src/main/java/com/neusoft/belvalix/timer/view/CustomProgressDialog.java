/*
 * Keeps one loading dialog in static fields behind a lazily created singleton. showLoadingDialog
 * reuses that dialog while it is called with the same context. When the context changes, it closes
 * the old dialog and builds a new one. dismiss and cancel do nothing, and isShowing returns false,
 * until a dialog has been built.
 */
package com.neusoft.belvalix.timer.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;

public class CustomProgressDialog {
    private Context context;

    private static CustomProgressDialog customProgressDialog;
    private static Dialog dialog;
    private static TextView tv_progress_msg;

    private CustomProgressDialog() {
    }

    public static CustomProgressDialog getInstance() {
        if (customProgressDialog == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (Context.class) {
                if (customProgressDialog == null) {
                    customProgressDialog = new CustomProgressDialog();
                }
            }
        }
        return customProgressDialog;
    }

    public void showLoadingDialog(Context context, String msg) {
        // Contexts are compared by reference. Calls with A then A only re-show a hidden dialog,
        // while A then B dismisses A's dialog and builds a new one for B.
        if (dialog == null || this.context != context) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            createLoadingDialog(context, msg);
            dialog.show();
        } else {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        this.context = context;
    }

    private void createLoadingDialog(Context context, String msg) {
        // context must be an Activity because of the cast below. Back and outside touches are
        // ignored, so the dialog closes only through dismiss or cancel. Its width is 40 percent of
        // the screen.
        dialog = new Dialog(context, R.style.dialog_style); // 得到dialog
        View progressDialog = View.inflate(context, R.layout.progress_layout, null);
        dialog.setContentView(progressDialog);
        dialog.setFeatureDrawableAlpha(0, 0);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        params.width = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * 0.4); // 宽度为屏幕宽度的0.4
        dialog.getWindow().setAttributes(params); // 设置生效
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void cancel(){
        if(dialog != null) {
            dialog.cancel();
        }
    }

}
