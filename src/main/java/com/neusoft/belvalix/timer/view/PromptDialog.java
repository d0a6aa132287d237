/*
 * Shows a message-only dialog through one shared instance. showLoadingDialog rebuilds the dialog
 * only when the Context differs by reference from the last one used, and otherwise re-shows the
 * static dialog with the new text. Unlike NoSettingPromptDialog it has no buttons, and the back
 * key, a touch outside or dismiss() can close it.
 */
package com.neusoft.belvalix.timer.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.neusoft.belvalix.timer.R;

public class PromptDialog {
    //获取实例
    private static PromptDialog customProgressDialog = null;
    private Context context;
    private static Dialog dialog;
    private static TextView tv_progress_msg;

    private PromptDialog() {

    }

    public static PromptDialog getInstance() {
        if (customProgressDialog == null) {
            synchronized (Context.class) {
                if (customProgressDialog == null) {
                    customProgressDialog = new PromptDialog();
                }
            }
        }
        return customProgressDialog;
    }

    public void showLoadingDialog(Context context, String msg) {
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
        View view = View.inflate(context, R.layout.promt_dialog, null);
        dialog.setContentView(view);
        dialog.setFeatureDrawableAlpha(0, 0);
        dialog.setCanceledOnTouchOutside(true);//点击屏幕界面，可以隐藏Dialog
        dialog.setCancelable(true);//点击返回按钮可以隐藏

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // context must be an Activity or this cast throws. The dialog takes 80% of the display
        // width, so 720 pixels gives 576.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth();//屏幕宽度
        lp.width = (int) (0.8 * width);//设置宽度80%
        dialog.getWindow().setAttributes(lp);

        tv_progress_msg = (TextView) view.findViewById(R.id.tv_msg);
        tv_progress_msg.setText(msg);

    }

    /**
     * Does nothing if no dialog has been built yet; the dismissed dialog stays for reuse by the
     * next same-Context call.
     */
    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }
}
