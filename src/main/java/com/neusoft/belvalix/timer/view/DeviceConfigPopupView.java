/*
 * Popup that edits three numbers, scan power, scan interval and upload interval. Once all three
 * parse and fall within their ranges, it passes them to DeviceConfigSuccessCallBack.updateConfig
 * and closes. setIntervalAndUploadInterval pre-fills the fields, and cancel closes without
 * reporting anything.
 */
package com.neusoft.belvalix.timer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.imp.DeviceConfigSuccessCallBack;

public class DeviceConfigPopupView extends BasePopupView {

    private EditText etInterval, etUploadInterval, etPower;
    private DeviceConfigSuccessCallBack mSuccessCallBack;

    public DeviceConfigPopupView setSuccessCallBack(DeviceConfigSuccessCallBack mSuccessCallBack) {
        this.mSuccessCallBack = mSuccessCallBack;
        return this;
    }

    public DeviceConfigPopupView(Context context) {
        super(context);
        initView(context);
    }

    public DeviceConfigPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceConfigPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        etInterval = (EditText) findViewById(R.id.et_interval);
        etUploadInterval = (EditText) findViewById(R.id.et_uploadInterval);
        etPower = (EditText) findViewById(R.id.et_power);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order power, interval, upload interval; the first
                // failure shows its toast and returns, leaving the popup open with the typed text
                // intact.
                String mPower = etPower.getText().toString();
                if (TextUtils.isEmpty(mPower)) {
                    ToastUtils.showLong("请输入合法的扫描功率");
                    return;
                }
                // -1 is kept when parsing fails, for example "abc", "12.5" or a number past int
                // range, so bad text ends in the range message below instead of an exception.
                int power = -1;
                try{
                    power = Integer.parseInt(mPower);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Power must be 1 to 35 inclusive: 35 passes, while 0 and 36 are rejected.
                if (power <= 0 || power > 35) {
                    ToastUtils.showLong("请输入合法的扫描功率，必须输入 1 ~ 35之间的数值！");
                    return;
                }
                String mInterval = etInterval.getText().toString();
                if (TextUtils.isEmpty(mInterval)) {
                    ToastUtils.showLong("请输入合法的扫描间隔");
                    return;
                }
                int interval = -1;
                try{
                    interval = Integer.parseInt(mInterval);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Scan interval is limited to 1 to 999 inclusive; upload interval below uses the
                // same bounds.
                if(interval <= 0 || interval > 999) {
                    ToastUtils.showLong("请输入合法的扫描间隔，必须输入 1 ~ 999之间的数值！");
                    return;
                }

                String mUploadInterval = etUploadInterval.getText().toString();
                if(TextUtils.isEmpty(mUploadInterval)) {
                    ToastUtils.showLong("请输入合法的上传间隔");
                    return;
                }
                int uploadInterval = -1;
                try{
                    uploadInterval = Integer.parseInt(mUploadInterval);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(uploadInterval <=0 || uploadInterval > 999) {
                    ToastUtils.showLong("请输入合法的上传间隔，必须输入 1 ~ 999之间的数值！");
                    return;
                }
                // Reached only when all three values are valid; the popup closes even when no
                // callback was set.
                if (mSuccessCallBack != null) {
                    mSuccessCallBack.updateConfig(power, interval, uploadInterval);
                }
                dismiss();
            }
        });
    }
    /**
     * Arguments follow the order power, interval, upload interval, the same order updateConfig
     * receives; values are shown as decimal text and are not range-checked until confirm.
     */
    public DeviceConfigPopupView setIntervalAndUploadInterval(int mPower, int mInterval, int mUploadInterval) {
        etPower.setText(String.valueOf(mPower));
        etInterval.setText(String.valueOf(mInterval));
        etUploadInterval.setText(String.valueOf(mUploadInterval));
        return this;
    }

    @Override
    protected int getPopupLayoutId() {
        return R.layout.device_config_popup_view;
    }
}
