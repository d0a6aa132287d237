/*
 * Popup form that adds, edits or removes one binding of a CpBean to a CpDeviceBean with a start
 * and end time, then submits the whole rebuilt binding list of a UpdUhfCPParam through
 * TimerProtocol.updUhfCP. Callers chain setCpBeans and setDeviceBeans to fill the two spinners,
 * then setUpUhfCpParam to supply the current list and, optionally, the entry being edited. The
 * lists must be filled first, because the edit overload picks spinner items by searching them.
 * Confirm and delete each copy the stored param into a fresh one and pass it to the protocol with
 * handler, whose reply either fires the success callback and dismisses or shows an error toast.
 */
package com.neusoft.belvalix.timer.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.entity.CpBean;
import com.neusoft.belvalix.timer.domain.entity.CpDeviceBean;
import com.neusoft.belvalix.timer.imp.ChangeTimeListener;
import com.neusoft.belvalix.timer.imp.UpUhfCpSuccessCallBack;
import com.neusoft.belvalix.timer.protocol.TimerProtocol;
import com.neusoft.belvalix.timer.protocol.json.UpdUhfCPParam;

import java.util.ArrayList;
import java.util.List;

public class DeviceBindCpPopupView extends BasePopupView {

    private Spinner spinnerCp, spinnerDevice;
    private TextView tvStartTime, tvEndTime;
    private Button btnDelete;

    /**
     * Both adapters wrap mCpBeans and mDeviceBeans directly, so the setters below change these
     * same list instances in place and then notify; assigning new lists to the fields would leave
     * the spinners showing the old items.
     */
    private ArrayAdapter<CpBean> mAdapter;
    private ArrayAdapter<CpDeviceBean> mDeviceAdapter;
    private List<CpBean> mCpBeans = new ArrayList<>();
    private List<CpDeviceBean> mDeviceBeans = new ArrayList<>();

    /**
     * Current full binding list together with the cmptId and userId that every submit copies; it
     * must be set before confirm or delete is pressed, since both read it directly.
     */
    private UpdUhfCPParam mUhfParam;
    /**
     * Entry being edited: a non-null bean with an id above zero puts the form in edit mode (delete
     * shown, CP spinner locked, confirm replaces by id); anything else means add mode.
     */
    private UpdUhfCPParam.UhfListBean mUhfBean;
    /**
     * Set only when the constructor context is an Activity; it is handed to ChangeDate when a time
     * picker opens.
     */
    private Activity mActivity;

    private UpUhfCpSuccessCallBack mSuccessCallBack;

    public DeviceBindCpPopupView(Context context) {
        super(context);
        initView(context);
    }

    public DeviceBindCpPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceBindCpPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DeviceBindCpPopupView setSuccessCallBack(UpUhfCpSuccessCallBack mSuccessCallBack) {
        this.mSuccessCallBack = mSuccessCallBack;
        return this;
    }

    private void initView(Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnDelete = (Button) findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the stored list minus every entry whose id equals the edited one, keeping
                // order; for example ids [3, 7, 9] while editing 7 sends [3, 9]. In add mode
                // nothing is removed and the unchanged list is sent again.
                if (NetworkUtils.isConnected()) {
                    UpdUhfCPParam param = new UpdUhfCPParam();
                    param.setCmptId(mUhfParam.getCmptId());
                    param.setUserId(mUhfParam.getUserId());
                    List<UpdUhfCPParam.UhfListBean> mParamUhfList = new ArrayList<>();
                    if (mUhfBean != null && mUhfBean.getId() > 0) {
                        for (int i = 0; i < mUhfParam.getUhfList().size(); i++) {
                            if (mUhfBean.getId() != mUhfParam.getUhfList().get(i).getId()) {
                                mParamUhfList.add(mUhfParam.getUhfList().get(i));
                            }
                        }
                    } else {
                        mParamUhfList.addAll(mUhfParam.getUhfList());
                    }
                    param.setUhfList(mParamUhfList);
                    TimerProtocol.getInstance().updUhfCP(param, handler);
                } else {
                    ToastUtils.showLong("请检查手机网络，稍后重试！");
                }

            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItemPosition returns -1 when nothing is selected, and the range
                // checks also catch empty lists, so these guard the get calls below.
                int pos = spinnerCp.getSelectedItemPosition();
                int posDevice = spinnerDevice.getSelectedItemPosition();
                if (pos >= 0 && pos < mCpBeans.size()) {
                    if (posDevice >= 0 && posDevice < mDeviceBeans.size()) {
                        CpBean mCpBean = mCpBeans.get(pos);
                        CpDeviceBean mDeviceBean = mDeviceBeans.get(posDevice);
                        String mStartTime = tvStartTime.getText().toString();
                        String mEndTime = tvEndTime.getText().toString();
                        // The positions are already in range here, so these checks only catch null
                        // elements inside the lists the caller supplied.
                        if (mCpBean == null) {
                            ToastUtils.showLong("请先选择计时点！");
                        } else if (mDeviceBean == null) {
                            ToastUtils.showLong("请先选择设备编号！");
                        } else if (TextUtils.isEmpty(mStartTime)) {
                            ToastUtils.showLong("请选择有效时间段!");
                        } else if (TextUtils.isEmpty(mEndTime)) {
                            ToastUtils.showLong("请选择有效时间段!");
                        } else if (TimeUtils.getTimeSpan(mStartTime, mEndTime, TimeConstants.SEC) > 0) {
                            ToastUtils.showLong("结束时间段不能早于开始时间段!");
                        } else {
                            if (NetworkUtils.isConnected()) {

                                UpdUhfCPParam param = new UpdUhfCPParam();
                                param.setCmptId(mUhfParam.getCmptId());
                                param.setUserId(mUhfParam.getUserId());

                                List<UpdUhfCPParam.UhfListBean> mUhfList = new ArrayList<>();
                                // The CpBean id is stored as a string, matching how
                                // setUpUhfCpParam later compares ids; the bean's own id is set
                                // only in edit mode below.
                                UpdUhfCPParam.UhfListBean mBean = new UpdUhfCPParam.UhfListBean();
                                mBean.setCpId(String.valueOf(mCpBean.getCpId()));
                                mBean.setDeviceId(mDeviceBean.getDeviceId());
                                mBean.setStartTime(mStartTime);
                                mBean.setEndTime(mEndTime);

                                // Edit mode rebuilds the list in its original order, swapping the
                                // entry with the matching id for the new bean stamped with that
                                // id; for example [3, 7, 9] editing 7 becomes [3, new(7), 9]. If
                                // no id matches, the list is resent unchanged.
                                if (mUhfBean != null && mUhfBean.getId() > 0) {
                                    for (int i = 0; i < mUhfParam.getUhfList().size(); i++) {
                                        if (mUhfBean.getId() == mUhfParam.getUhfList().get(i).getId()) {
                                            mBean.setId(mUhfBean.getId());
                                            mUhfList.add(mBean);
                                        } else {
                                            mUhfList.add(mUhfParam.getUhfList().get(i));
                                        }
                                    }
                                } else {
                                    // Add mode keeps every existing entry and appends the new
                                    // bean, whose id is left unset.
                                    mUhfList.addAll(mUhfParam.getUhfList());
                                    mUhfList.add(mBean);
                                }
                                param.setUhfList(mUhfList);
                                // The result arrives later as a message on handler; the popup
                                // stays open until then.
                                TimerProtocol.getInstance().updUhfCP(param, handler);
                            } else {
                                ToastUtils.showLong("请检查手机网络，稍后重试！");
                            }
                        }
                    } else {
                        ToastUtils.showLong("设备编号选择不合法，请稍后重试！");
                    }
                } else {
                    ToastUtils.showLong("计时点选择不合法，请稍后重试！");
                }

            }
        });
        spinnerCp = (Spinner) findViewById(R.id.spinner_cp);
        // The closed spinner uses the app's simple_spinner_item layout and the dropdown the
        // platform one; ArrayAdapter labels each row with the item's toString().
        mAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, mCpBeans);
        //设置样式
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinnerCp.setAdapter(mAdapter);

        spinnerDevice = (Spinner) findViewById(R.id.spinner_device);
        mDeviceAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, mDeviceBeans);
        //设置样式
        mDeviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinnerDevice.setAdapter(mDeviceAdapter);

        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);

        tvStartTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the picker with the text already shown, or with the current time from
                // TimeUtils.getNowString when empty, and writes the picked string back; confirm
                // later compares these two strings.
                String mStartTime = tvStartTime.getText().toString();
                if (TextUtils.isEmpty(mStartTime)) {
                    mStartTime = TimeUtils.getNowString();
                }
                ChangeDate mStartDate = new ChangeDate(mActivity, mStartTime, 1, new ChangeTimeListener() {
                    @Override
                    public void changeTime(String mDate) {
                        tvStartTime.setText(mDate);
                    }
                });
                mStartDate.dateTimePicKDialog();
            }
        });

        tvEndTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the start picker, but writes the result into the end time field.
                String mEndTime = tvEndTime.getText().toString();
                if (TextUtils.isEmpty(mEndTime)) {
                    mEndTime = TimeUtils.getNowString();
                }
                ChangeDate mStartDate = new ChangeDate(mActivity, mEndTime, 1, new ChangeTimeListener() {
                    @Override
                    public void changeTime(String mDate) {
                        tvEndTime.setText(mDate);
                    }
                });
                mStartDate.dateTimePicKDialog();
            }
        });
    }

    /**
     * Add-mode setter: stores the list and unlocks the CP spinner but leaves mUhfBean and the
     * delete button as they were, so a bean set earlier through the other overload still drives
     * confirm and delete.
     */
    public DeviceBindCpPopupView setUpUhfCpParam(UpdUhfCPParam mParam) {
        mUhfParam = mParam;
        spinnerCp.setEnabled(true);
        return this;
    }

    public DeviceBindCpPopupView setUpUhfCpParam(UpdUhfCPParam mParam, UpdUhfCPParam.UhfListBean mUhfBean) {
        mUhfParam = mParam;
        this.mUhfBean = mUhfBean;
        if (mUhfBean != null && mUhfBean.getId() > 0) {
            btnDelete.setVisibility(View.VISIBLE);
            spinnerCp.setEnabled(false);
        } else {
            // INVISIBLE keeps the button's space in the layout, so the other buttons do not shift
            // between modes.
            btnDelete.setVisibility(View.INVISIBLE);
            spinnerCp.setEnabled(true);
        }
        // With no bean, spinner selections and time fields keep whatever was shown before.
        if (mUhfBean == null) {
            return this;
        }
        // Compares the bean's string CP id with each CpBean id turned into a string; when nothing
        // matches, the current selection stays.
        if (!TextUtils.isEmpty(mUhfBean.getCpId())) {
            for (int i = 0; i < mCpBeans.size(); i++) {
                if (mUhfBean.getCpId().equals(String.valueOf(mCpBeans.get(i).getCpId()))) {
                    spinnerCp.setSelection(i);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(mUhfBean.getDeviceId())) {
            for (int i = 0; i < mDeviceBeans.size(); i++) {
                if (mUhfBean.getDeviceId().equals(mDeviceBeans.get(i).getDeviceId())) {
                    spinnerDevice.setSelection(i);
                    break;
                }
            }
        }

        // Empty times leave the current text, for example values set earlier through
        // setStartAndEndTime.
        if (!TextUtils.isEmpty(mUhfBean.getStartTime())) {
            tvStartTime.setText(mUhfBean.getStartTime());
        }
        if (!TextUtils.isEmpty(mUhfBean.getEndTime())) {
            tvEndTime.setText(mUhfBean.getEndTime());
        }
        return this;
    }

    /**
     * Null or empty input is ignored and the previous items remain; otherwise the contents are
     * replaced in place so the adapter sees them.
     */
    public DeviceBindCpPopupView setCpBeans(List<CpBean> mCpBeanList) {
        if (mCpBeanList != null && mCpBeanList.size() > 0) {
            mCpBeans.clear();
            mCpBeans.addAll(mCpBeanList);
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Same rule as setCpBeans: null or empty input keeps the previous devices.
     */
    public DeviceBindCpPopupView setDeviceBeans(List<CpDeviceBean> mDeviceBeanList) {
        if (mDeviceBeanList != null && mDeviceBeanList.size() > 0) {
            mDeviceBeans.clear();
            mDeviceBeans.addAll(mDeviceBeanList);
            mDeviceAdapter.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Sets both texts as given, with no format or order check; the checks happen only on confirm.
     */
    public DeviceBindCpPopupView setStartAndEndTime(String mStartTime, String mEndTime) {
        tvStartTime.setText(mStartTime);
        tvEndTime.setText(mEndTime);
        return this;
    }

    /**
     * Created in a field initializer, so it exists before any listener from initView can fire, and
     * it runs on the looper of the thread that built the view. what 91 is handled as success:
     * toast, optional callback, dismiss. what 92 shows the String in obj or a generic failure
     * toast and keeps the popup open. Other codes are ignored, and returning false lets Handler go
     * on to its own handleMessage.
     */
    private Handler handler  = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 91 ) {
                ToastUtils.showLong("保存成功");
                if (mSuccessCallBack != null) {
                    mSuccessCallBack.upUhfCpSuccess();
                }
                dismiss();
            }else if(msg.what == 92) {
                if (msg.obj instanceof String ) {
                    ToastUtils.showLong( msg.obj +"");
                }else {
                    ToastUtils.showLong("保存失败，请检查配置！");
                }
            }
            return false;
        }
    });

    @Override
    protected int getPopupLayoutId() {
        return R.layout.device_bind_cp_popup_view;
    }
}
