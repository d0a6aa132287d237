/*
 * Process-wide singleton that shows a prompt dialog which cannot be cancelled; the only way out is
 * its confirm button, which dismisses it and finishes every activity through ActivityUtils. The
 * dialog and its message view are static and reused while the same Context is passed in, and a
 * different Context builds a new dialog.
 */
package com.neusoft.belvalix.timer.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.utils.ActivityUtils;

/**
 * 无权限处理类
 */
public class NoAuthorizedPromptDialog {
    private static NoAuthorizedPromptDialog customProgressDialog = null;
    private static Dialog dialog;
    private static TextView tv_progress_msg;
    private Context context;
    private Button btn_confirm;

    private NoAuthorizedPromptDialog() {

    }

    /**
     * Lazy creation with a double null check, locking on Context.class so that concurrent first
     * calls build only one instance.
     */
    public static NoAuthorizedPromptDialog getInstance() {
        if (null == customProgressDialog) {
            //避免同时多个线程访问。
            synchronized (Context.class) {
                if (null == customProgressDialog) {
                    customProgressDialog = new NoAuthorizedPromptDialog();
                }
            }
        }
        return customProgressDialog;
    }

    public void showLoadingDialog(Context context){
        String msg = context.getResources().getString(R.string.no_authorized_txt);
        showLoadingDialog(context,msg);
    }
    public void showLoadingDialog(Context context, String msg) {
        //同一上下文复用已创建的对话框，只更新提示内容
        if (null != dialog && this.context == context) {
            dialog.show();
            tv_progress_msg.setText(msg);
        } else {
            createLoadingDialog(context, msg);
            dialog.show();
        }
        // Remembered after showing so that the next call can compare against it.
        this.context = context;
    }

    /**
     * 创建实例
     *
     * @param msg
     */
    private void createLoadingDialog(Context context, String msg) {
        dialog = new Dialog(context, R.style.dialog_style);
        View view = View.inflate(context, R.layout.no_authorized_dialog, null);
        dialog.setContentView(view);
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        // Together these make back presses and taps outside the dialog do nothing, leaving confirm
        // as the only way to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is 80% of the display width, for example 1080 px gives 864; the cast means the
        // context must be an Activity.
        params.width = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);
        tv_progress_msg = view.findViewById(R.id.tv_msg);
        tv_progress_msg.setText(msg);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ActivityUtils.getInstance().finishAllActivity();
            }
        });
    }

    //关闭对话框
    public void dismiss() {
        // Does nothing when no dialog has been created yet.
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
