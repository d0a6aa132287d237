/*
 * Shows a modal prompt with a message and confirm and cancel buttons through one shared instance,
 * and reports the chosen button to a NoSettingListener. showLoadingDialog reuses the built dialog
 * when it is called again with the same Context, and otherwise builds a new one through
 * createLoadingDialog. The dialog and its message view are static, so every caller shares them.
 * Either button dismisses the dialog before it notifies the listener.
 */
package com.neusoft.belvalix.timer.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.imp.NoSettingListener;

public class NoSettingPromptDialog {
    //获取实例
    private static NoSettingPromptDialog customProgressDialog = null;
    /**
     * Context the current dialog was built for; showLoadingDialog compares it by reference to
     * decide whether that dialog can be reused.
     */
    private Context context;
    private static Dialog dialog;
    private static TextView tv_progress_msg;
    private Button btn_confirm;
    private Button btn_cancel;

    private NoSettingListener listener;

    private NoSettingPromptDialog() {

    }

    public static NoSettingPromptDialog getInstance() {
        if (customProgressDialog == null) {
            synchronized (Context.class) {
                if (customProgressDialog == null) {
                    customProgressDialog = new NoSettingPromptDialog();
                }
            }
        }
        return customProgressDialog;
    }

    public void showLoadingDialog(Context context, String msg) {
        XLog.d("NoSettingPromptDialog this.context =" + this.context + ",,, context = " + context);
        // This is reference equality, so a different Activity, even of the same class, gets a
        // newly built dialog tied to it.
        if (dialog != null && this.context == context) {
            dialog.show();
            tv_progress_msg.setText(msg);
        } else {
            createLoadingDialog(context, msg);
            dialog.show();
        }
        this.context = context;
    }

    private void createLoadingDialog(Context context, String msg) {
        dialog = new Dialog(context, R.style.dialog_style);
        View view = View.inflate(context, R.layout.no_setting_dialog, null);
        dialog.setContentView(view);
        dialog.setFeatureDrawableAlpha(0, 0);
        dialog.setCanceledOnTouchOutside(false);//点击屏幕界面，不能隐藏Dialog
        dialog.setCancelable(false);//点击返回按钮不能隐藏

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The cast requires context to be an Activity, and any other Context throws
        // ClassCastException here. For example, a display 1080 pixels wide gives lp.width 864.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth();//屏幕宽度
        lp.width = (int) (0.8 * width);//设置宽度80%
        dialog.getWindow().setAttributes(lp);

        tv_progress_msg = (TextView) view.findViewById(R.id.tv_msg);
        tv_progress_msg.setText(msg);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is read when the button is clicked, so setListener may be called
                // before or after showing. With no listener set, a click only dismisses the
                // dialog.
                if(listener != null){
                    listener.cancel();
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.confirm();
                }
            }
        });

    }

    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public void setListener(NoSettingListener listener){
        this.listener = listener;
    }
}
