/*
 * Lets the user change the gun (start) time for selected race segments of one competition. On
 * creation it requests the competition's roads and flattens every road's segments into one
 * checkable row list. Tapping the time field opens a date-time picker seeded with the first
 * checked row's open time, and the picked value is written back into that field. Save sends the
 * field's time and all checked rows to the server on a worker thread. A success reply reloads the
 * segments through the same road info request.
 */
package com.neusoft.belvalix.timer.fragment;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.activity.ScoreManageMainActivity;
import com.neusoft.belvalix.timer.adapter.ChangeTimeAdapter;
import com.neusoft.belvalix.timer.domain.CmptRoadModel;
import com.neusoft.belvalix.timer.domain.CmptRoadSegModel;
import com.neusoft.belvalix.timer.domain.CmptSubModel;
import com.neusoft.belvalix.timer.imp.ChangeTimeListener;
import com.neusoft.belvalix.timer.protocol.CmptProtocol;
import com.neusoft.belvalix.timer.utils.Utils;
import com.neusoft.belvalix.timer.view.ChangeDate;
import com.neusoft.belvalix.timer.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangeSendGunTimeFragment extends BaseFragment implements View.OnClickListener {

    private CustomProgressDialog progressDialog;
    private ListView lv_cmpt_gun_time;
    private int cmptId;

    private TextView tv_road_time;
    /**
     * One map per segment, with keys "roadId", "roadName", "roadIndex", "checked", "segName",
     * "segOpenTime" and "segId". The list is shared with the ChangeTimeAdapter, so changes here
     * show after a notify call or an item click.
     */
    private List<HashMap<String, Object>> data;
    private ChangeTimeAdapter adapter;

    @Override
    public void initData(){
        getRoadInfo();
    }

    @Override
    public View initViews() {
        // Replies are tagged with position 0 when forwarded to the activity.
        handler = new MyHander(mActivity, 0);
        View view = View.inflate(mActivity, R.layout.fragment_change_gun_time, null);
        lv_cmpt_gun_time = (ListView) view.findViewById(R.id.lv_cmpt_gun_time);
        tv_road_time = (TextView) view.findViewById(R.id.tv_road_time);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        tv_road_time.setOnClickListener(this);
        if(mActivity instanceof ScoreManageMainActivity){
            cmptId = ((ScoreManageMainActivity) mActivity).getCmptId();
        }
        lv_cmpt_gun_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles only the "checked" entry of the row and its checkbox view; the adapter
                // is not rebuilt.
                if(data != null && data.size() > 0){
                    HashMap<String, Object> map = data.get(position);
                    boolean state = (boolean) map.get("checked");
                    map.put("checked", !state);
                    changeCheckboxState(view, !state);
                }
            }
        });
        // Loading starts as soon as the views are built, before the base class attaches the error
        // view.
        initData();
        return view;
    }

    protected void changeCheckboxState(View view, boolean checked){
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        checkbox.setChecked(checked);// 同步复选框状态
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_save:
                saveChangeTime();  //保存时间
                break;
            case R.id.tv_road_time: //设置时间
                if(data != null && data.size() > 0){
                    // The picker starts from the open time of the first checked row; the other
                    // checked rows do not affect it.
                    String time = "";
                    for(HashMap<String, Object> map: data){
                        boolean checked = (boolean) map.get("checked");
                        if(checked){
                            time = (String) map.get("segOpenTime");
                            break;
                        }
                    }
                    // This also triggers when the first checked row has an empty open time.
                    if(TextUtils.isEmpty(time)){  //未选中赛程
                        ToastUtils.showLong("请先选中某个赛程！！");
                        return;
                    }
                    // The chosen time arrives through changeTimeListener and is only shown in the
                    // field; nothing is saved until the save button is pressed.
                    new ChangeDate(mActivity, time, 0, changeTimeListener).dateTimePicKDialog();
                }
                break;
        }
    }

    private ChangeTimeListener changeTimeListener = new ChangeTimeListener() {
        @Override
        public void changeTime(String time) {
            tv_road_time.setText(time);
        }
    };

    //保存修改
    private void saveChangeTime() {
        final String startFinishTime = tv_road_time.getText().toString().trim();
        // The time comes from the text field, so a value must have been picked first.
        if(TextUtils.isEmpty(startFinishTime)){
            ToastUtils.showLong("请先设置开枪时间！！");
            return;
        }
        // If no segments are loaded, saving does nothing and shows no message.
        if(data != null && data.size() > 0){
            final List<HashMap<String, Object>> checkMaps = new ArrayList<>();
            for(HashMap<String, Object> map: data){
                boolean checked = (boolean) map.get("checked");
                if(checked){
                    checkMaps.add(map);
                }
            }
            if(checkMaps.size() > 0){
                progressDialog = CustomProgressDialog.getInstance();
                progressDialog.showLoadingDialog(mActivity, "");
                // The network call runs off the UI thread; its result comes back through the
                // handler as code 33, 34 or 35.
                new Thread(){
                    @Override
                    public void run() {
                        CmptProtocol.getInstance().timeSet(cmptId, startFinishTime, checkMaps, handler);
                    }
                }.start();
            }else {
                ToastUtils.showLong("请先选中某个赛程！！");
            }
        }
    }

    //获取赛程信息
    private void getRoadInfo() {
        progressDialog = CustomProgressDialog.getInstance();
        progressDialog.showLoadingDialog(mActivity, "");
        // The road info reply arrives as message 8, 9 or 10.
        CmptProtocol.getInstance().getRoadInfo(String.valueOf(cmptId),"", "3", handler);
    }

    @Override
    public void handleFragmentMessage(Message msg) {
        // The dialog is closed before any reply is dispatched, including unhandled codes.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        switch (msg.what){
            case 0:
                ToastUtils.showLong("没有网络，请先去设置网络");
                break;
            case 8: //获取项目信息
                handleRoadData(msg);
                handleErrorView(0);
                break;
            case 9: //该赛事没有项目信息
                handleErrorView(1);
                ToastUtils.showLong("此赛事没有项目信息！");
                break;
            case 10:  //获取项目信息异常
                handleErrorView(1);
                ToastUtils.showLong("获取项目信息异常！");
                break;
            case 34:  //修改开枪时间成功
                ToastUtils.showLong("修改开枪时间成功！");
                handleChangeTimeResult();
                break;
            case 33:  //修改开枪时间出错
                ToastUtils.showLong("修改开枪时间出错！");
                break;
            case 35:  //修改开枪时间失败
                ToastUtils.showLong("修改开枪时间失败！");
                break;
        }
    }

    private void handleChangeTimeResult() {
        // The reload is asynchronous: the list is emptied now and refilled with a new adapter when
        // message 8 arrives. If that reply has no roads, the list stays empty.
        getRoadInfo();
        data.clear();
        adapter.notifyDataSetChanged();
    }

    private void handleRoadData(Message msg) {
        CmptSubModel cmptEntity = (CmptSubModel) msg.obj;
        List<CmptRoadModel> roads = cmptEntity.getRoads();
        // With no roads, data and adapter keep their earlier values.
        if(roads != null && roads.size() > 0){
            data = new ArrayList<>();
            HashMap<String, Object> map;
            for(CmptRoadModel roadEntity: roads){
                int roadId = roadEntity.getId();
                String roadName = roadEntity.getName();
                List<CmptRoadSegModel> segs = roadEntity.getSegs();
                // Roads without segments add no rows.
                if(segs != null && segs.size() > 0){
                    int size = segs.size();
                    for(int i = 0; i < size; i ++){
                        CmptRoadSegModel segmodel = segs.get(i);
                        map = new HashMap<>();
                        // Ids are stored as strings here, while "roadIndex" and "checked" stay as
                        // Integer and Boolean values.
                        map.put("roadId", String.valueOf(roadId));
                        map.put("roadName", roadName);
                        // Index of the segment within its road, not the row position in data.
                        map.put("roadIndex", i);
                        map.put("checked", false);
                        map.put("segName", segmodel.getName());
                        String segOpenTime = Utils.convertTimeToString(segmodel.getOpen());
                        map.put("segOpenTime", segOpenTime);
                        map.put("segId", String.valueOf(segmodel.getId()));
                        data.add(map);
                    }
                }
            }
            // A new adapter is built for each reply, so earlier checked states are dropped.
            adapter = new ChangeTimeAdapter(data, mActivity);
            lv_cmpt_gun_time.setAdapter(adapter);
        }
    }
}
