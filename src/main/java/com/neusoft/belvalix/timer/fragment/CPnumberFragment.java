/*
 * Shows checkpoint arrival statistics for one competition, broken down by road. Loading first
 * fetches the road and checkpoint structure, or reuses the cached road id list, then fetches
 * per-road statistics on a background thread, while the overall check-in totals are requested in
 * parallel. All replies arrive as numbered messages through the shared handler and are dispatched
 * in handleFragmentMessage. A grid lets the user choose which one to four roads are shown. Each
 * change rebuilds the list adapter from the same statistics map, road list, checkpoint list and
 * selection list.
 */
package com.neusoft.belvalix.timer.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.activity.ScoreManageMainActivity;
import com.neusoft.belvalix.timer.adapter.CpStatisticsAdapter;
import com.neusoft.belvalix.timer.adapter.CpStatisticsGridViewAdapter;
import com.neusoft.belvalix.timer.domain.CmptFinishModel;
import com.neusoft.belvalix.timer.domain.CmptRoadModel;
import com.neusoft.belvalix.timer.domain.CmptSubModel;
import com.neusoft.belvalix.timer.domain.entity.CmptCheckPoint;
import com.neusoft.belvalix.timer.domain.entity.CmptRoadFinishModel;
import com.neusoft.belvalix.timer.protocol.CmptProtocol;
import com.neusoft.belvalix.timer.protocol.CpStatisticsProtocol;
import com.neusoft.belvalix.timer.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 到点人数
 */
public class CPnumberFragment extends BaseFragment {

    private TextView tv_checkin_count;
    private ListView lv_cp_number;
    private CustomProgressDialog progressDialog;
    /**
     * Checkpoints in display order, produced by convertCpSequence from the server's list.
     */
    private List<CmptCheckPoint> cpList;
    private int cmptId;
    private GridView gv_road;  //gridView的点击事件用做多选项目；
    //项目id列表
    private ArrayList<Integer> roadList;
    //项目统计信息
    private HashMap<Integer, CmptRoadFinishModel> roadStatisticsMap = new HashMap<>();
    //项目对象
    private List<CmptRoadModel> roadEntities;
    private CmptFinishModel cmptFinishModel;

    /**
     * Currently displayed roads, each as a map with "roadId" (road id) and "roadIndex" (position
     * in roadEntities); it always holds between one and four entries.
     */
    private ArrayList<HashMap<String, Integer>> roadShowList;

    @Override
    public void initData(){
        // Both requests show the same shared progress dialog, and whichever reply arrives first
        // dismisses it.
        initCmpt();
        getCmptStatisticsInfo();
    }

    private void initCmpt() {
        progressDialog = CustomProgressDialog.getInstance();
        progressDialog.showLoadingDialog(mActivity, "");
        //已有项目列表时直接获取统计信息，否则先获取项目信息
        if(roadList == null || roadList.size() == 0){
            // The road info reply arrives as message 8, and handleRoadData then triggers the
            // per-road statistics request.
            CmptProtocol.getInstance().getRoadInfo(String.valueOf(cmptId),"", "2", handler);
        }else {
            getRoadStatistics();
        }
    }

    @Override
    public View initViews() {
        // Messages from this handler reach the activity tagged with position 1. It is created
        // here, on the main thread, so replies posted from worker threads run on the UI thread.
        handler = new MyHander(mActivity, 1);
        if(mActivity instanceof ScoreManageMainActivity){
            cmptId = ((ScoreManageMainActivity)mActivity).getCmptId();
        }
        View view = View.inflate(mActivity, R.layout.fragment_cp_statistics, null);
        tv_checkin_count = (TextView) view.findViewById(R.id.tv_checkin_count);
        //到点统计列表
        lv_cp_number = (ListView) view.findViewById(R.id.lv_cp_number);
        //项目选择
        gv_road = (GridView) view.findViewById(R.id.gv_road);
        gv_road.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map one to one onto roadEntities, because the grid adapter is
                // built from that same list.
                CmptRoadModel entity = roadEntities.get(position);
                int roadId = entity.getId();
                //判断ITEM是否被选中了
                int roadShowIndex = -1;
                // Linear search for the tapped road's id in the current selection; -1 means it is
                // not shown yet.
                int size = roadShowList.size();
                for(int i = 0; i < size; i ++){
                    HashMap<String, Integer> map = roadShowList.get(i);
                    int roadid = map.get("roadId");  //项目Id
                    if(roadid == roadId){
                        roadShowIndex = i;
                        break;
                    }
                }
                // Selection is capped at four: with four shown, only a tap that deselects is
                // allowed.
                if(roadShowList.size() == 4){
                    if(roadShowIndex == -1){
                        ToastUtils.showLong("选择项目不能超过4个，同时也不能小于1个！！");
                        return;
                    }
                }else if(roadShowList.size() == 1){
                    if(roadShowIndex != -1){
                        ToastUtils.showLong("选择项目不能超过4个，同时也不能小于1个！！");
                        return;
                    }
                }
                boolean isCheck = entity.isChecked();
                // The model's checked flag and roadShowList are updated together, so the grid
                // adapter and the list stay consistent.
                entity.setChecked(!isCheck);
                //未选中则加入显示列表，已选中则移除
                if(!isCheck){
                    HashMap<String, Integer> map = new HashMap<>();
                    map.put("roadId", roadId);
                    map.put("roadIndex", position);
                    roadShowList.add(map);
                }else {
                    roadShowList.remove(roadShowIndex);
                }
                changeGridviewItemItmeState(view, !isCheck);
                // A fresh adapter is set on every change, so the list redraws with columns for the
                // new selection.
                CpStatisticsAdapter adapter = new CpStatisticsAdapter(mActivity, roadStatisticsMap, roadEntities, cpList, cmptFinishModel, roadShowList);
                lv_cp_number.setAdapter(adapter);
            }
        });
        return view;
    }

    protected void changeGridviewItemItmeState(View view, boolean checked){
        RelativeLayout rl_container = (RelativeLayout) view.findViewById(R.id.rl_road_gv);
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        checkbox.setChecked(checked);// 同步复选框状态
        if(checked){//选中时的背景
            rl_container.setBackgroundResource(R.color.red_special);
        }else{//取消选中时恢复原来的背景
            rl_container.setBackgroundResource(R.color.set_gun_time_bg);
        }
    }

    @Override
    public void handleFragmentMessage(Message msg) {
        // The dialog is closed for every reply, including codes not handled in the switch.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        switch (msg.what){
            case 0: //网络异常
                ToastUtils.showLong("没有网络，请设置网络！");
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
            case 14: //获取赛事到点人数成功
                handleCmptStatics(msg);
                ToastUtils.showLong("获取赛事统计信息成功！");
                break;
            case 15: //获取赛事统计信息失败
                ToastUtils.showLong("获取赛事统计信息失败！");
                break;
            case 16:  //获取赛事统计信息出错
                ToastUtils.showLong("获取赛事统计信息出错！");
                break;
            case 17:  //获取赛事项目统计信息成功
                handleErrorView(0);
                ToastUtils.showLong("获取赛事项目统计信息成功！");
                handleRoadStatics(msg);
                break;
            case 18:  //获取赛事项目统计信息失败
                handleErrorView(1);
                ToastUtils.showLong("获取赛事项目统计信息失败！");
                break;
            case 19:  //获取赛事项目统计信息出错
                handleErrorView(1);
                ToastUtils.showLong("获取赛事项目统计信息出错！");
                break;
        }
    }

    //处理赛事的统计信息
    private void handleCmptStatics(Message msg) {
        cmptFinishModel = (CmptFinishModel) msg.obj;
        int checkInCount = cmptFinishModel.getCmptCheckInCount();
        // The summary line is shown only when at least one runner has checked in; a count of zero
        // hides it.
        if(checkInCount > 0){
            tv_checkin_count.setText(getString(R.string.checkin_format, checkInCount, cmptFinishModel.getCmptUnCheckInCount()));
            tv_checkin_count.setVisibility(View.VISIBLE);
        }else {
            tv_checkin_count.setVisibility(View.GONE);
        }
    }

    private void handleRoadStatics(Message msg) {
        // Rebuilds the selection from scratch on each statistics reply, so any earlier grid
        // choices are discarded.
        int size = roadEntities.size();
        roadShowList = new ArrayList<>();
        for(CmptRoadModel road : roadEntities){
            road.setChecked(false);
        }
        // The grid is shown only when there are more than four roads. For example, 6 roads show
        // the grid with roads 0 to 3 selected, and 3 roads hide it and show all three.
        if(size > 4){
            gv_road.setVisibility(View.VISIBLE);
            size = 4;
        }else {
            gv_road.setVisibility(View.GONE);
        }
        for(int i = 0; i < size; i ++){
            HashMap<String, Integer> map = new HashMap<>();
            CmptRoadModel entity = roadEntities.get(i);
            entity.setChecked(true);
            map.put("roadId", entity.getId());
            map.put("roadIndex", i);
            roadShowList.add(map);
        }
        CpStatisticsAdapter adapter = new
                CpStatisticsAdapter(mActivity, roadStatisticsMap, roadEntities, cpList, cmptFinishModel, roadShowList);
        lv_cp_number.setAdapter(adapter);
        //设置默认的gridview自动选中前四个
        CpStatisticsGridViewAdapter gvAdapter = new CpStatisticsGridViewAdapter(mActivity, roadEntities);
        gv_road.setAdapter(gvAdapter);
    }

    public void handleRoadData(Message message){
        CmptSubModel cmptEntity = (CmptSubModel) message.obj;
        // Road models are kept for the grid and adapters; their checked flags are overwritten
        // later in handleRoadStatics.
        roadEntities = cmptEntity.getRoads();
        //调整检查点顺序
        List<CmptCheckPoint> cps = cmptEntity.getCps();
        convertCpSequence(cps);
        // With no roads, roadList stays as it was and no statistics request is made.
        if(roadEntities != null && roadEntities.size() > 0){
            roadList = new ArrayList<>();
            for(CmptRoadModel entity: roadEntities){
                int roadId = entity.getId();
                roadList.add(roadId);
            }
            getRoadStatistics();
        }
    }

    //调整检查点位置
    private void convertCpSequence(List<CmptCheckPoint> cps) {
        // Eleven or fewer checkpoints are used in server order.
        int cpCount = cps.size();
        if(cpCount <= 11){
            this.cpList = cps;
            return;
        }
        // Longer lists are reordered as: the first two, then the last nine before the finish, then
        // the rest of the middle, then the finish. For example, with 15 points, tailStartIndex =
        // 15 - 11 + 2 = 6, giving 0,1, then 6..13, then 2..5, then 14. The total count is
        // unchanged.
        int headRestCount = 2;
        cpList = new ArrayList<>();
        //前两个点
        cpList.addAll(cps.subList(0, headRestCount));
        //靠后的点，终点除外
        int tailStartIndex = cpCount - 11 + headRestCount;
        // Same start index as tailStartIndex, ending just before the finish point.
        cpList.addAll(cps.subList(cpCount-11+2, cpCount-1));
        //中间的点
        cpList.addAll(cps.subList(2, tailStartIndex));
        //终点
        cpList.add(cps.get(cpCount-1));
    }

    /**
     * 获取按项目的统计信息
     */
    private void getRoadStatistics() {
        // Runs the request on a worker thread; the result reaches handleFragmentMessage through
        // the handler as code 17, 18 or 19. The shared roadStatisticsMap is passed in along with
        // roadList.
        new Thread(){
            @Override
            public void run() {
                CpStatisticsProtocol.getInstance().
                        getRoadStatistics(cmptId, roadList, roadStatisticsMap, handler);
            }
        }.start();
    }

    /**
     * 获取赛事信息
     */
    private void getCmptStatisticsInfo() {
        // Uses the same progress dialog instance as initCmpt, so a second show call reuses it.
        progressDialog = CustomProgressDialog.getInstance();
        progressDialog.showLoadingDialog(mActivity, "");
        CpStatisticsProtocol.getInstance().getCmptStatisticsInfo(cmptId, handler);
    }
}
