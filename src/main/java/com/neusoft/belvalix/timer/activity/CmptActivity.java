/*
 * Requests the organisation's competitions through LoginProtocol and lists them grouped by month,
 * newest month first, with a header row for each month. getRaceInfos shows a progress dialog and
 * passes handler to the request, and the reply comes back as a Message in handleMyMessage. On code
 * 5, handleCmptData stores raceInfos, and convertmptData fills dateMap (header positions) and
 * smsRealPositionMap (competition positions). CmptAdapter and the click listener both resolve list
 * positions through these two maps. Tapping a competition opens ScoreManageMainActivity with its
 * id, name, begin time and userId.
 */
package com.neusoft.belvalix.timer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.domain.entity.CmptAndActivityBean;
import com.neusoft.belvalix.timer.protocol.LoginProtocol;
import com.neusoft.belvalix.timer.utils.DensityUtils;
import com.neusoft.belvalix.timer.utils.SqliteUtil;
import com.neusoft.belvalix.timer.view.CustomProgressDialog;
import com.neusoft.belvalix.timer.view.NoAuthorizedPromptDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CmptActivity extends BaseActivity {

    private String orgId;
    private List<CmptAndActivityBean> raceInfos;
    /**
     * Sent as a string for the page size; the request always asks for page "0".
     */
    protected static final int PAGESIZE = 30;

    private ListView lv_cmpt;
    /**
     * Maps list positions of month header rows to their "yyyy-MM" key; positions not in here are
     * competition rows.
     */
    private HashMap<Integer, String> dateMap = new HashMap<>();
    //根据位置之后还原 原始列表
    private HashMap<Integer, Integer> smsRealPositionMap = new HashMap<>();
    private CustomProgressDialog progressDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.activity_cmpt);
        // Created before any request, because getRaceInfos hands this handler to LoginProtocol for
        // the reply.
        handler = new MyHander(this);

        Intent intent = getIntent();
        if (intent != null) {
            orgId = intent.getStringExtra("userId");
        }

    }

    @Override
    public void back() {
        super.back();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("loginSrc", "scoremanage");
        startActivity(intent);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        titleLayout.setLeftShowType(0, R.string.cmpt_list);

        lv_cmpt = (ListView) findViewById(R.id.lv_cmpt);

        lv_cmpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 月份标题行不可点击
                if (dateMap.containsKey(position)) return;

                // Any position that is not a header is in smsRealPositionMap, so unboxing this
                // value does not meet a missing key.
                int realPosition = smsRealPositionMap.get(position);
                CmptAndActivityBean raceInfoBean = raceInfos.get(realPosition);
                //赛事对象
                Intent intent = new Intent(CmptActivity.this, ScoreManageMainActivity.class);
                XLog.d("raceInfoBean = " + raceInfoBean.toString());

                intent.putExtra("cmptId", raceInfoBean.cmptId);
                intent.putExtra("cmptName", raceInfoBean.cmptName);
                intent.putExtra("cmptBeginTime", raceInfoBean.cmptBeginTime);
                intent.putExtra("userId", orgId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getRaceInfos();
    }

    private void getRaceInfos() {
        progressDialog = CustomProgressDialog.getInstance();
        progressDialog.showLoadingDialog(this, "");
        LoginProtocol.getInstance().getRaceInfo(orgId, "0", String.valueOf(PAGESIZE), handler);
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);

        // The dialog is dismissed for every reply code, including codes the switch does not
        // handle.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // 0 means no network, 1005 means not authorised, 5 means success, and 6 and 7 are failure
        // cases. handleErrorView gets 0 only on success and 1 on both failures.
        switch (msg.what) {
            case 0:
                ToastUtils.showLong("没有网络，请先去设置网络");
                break;
            case 1005:
                NoAuthorizedPromptDialog.getInstance().showLoadingDialog(this);
                break;
            case 5:
                handleCmptData(msg);
                handleErrorView(0);
                break;
            case 7:
                handleErrorView(1);
                ToastUtils.showLong("获取赛事列表出现异常！");
                break;
            case 6:
                handleErrorView(1);
                ToastUtils.showLong("此时你没有正在进行或者将要进行的比赛！");
                break;

        }
    }

    private void handleCmptData(Message msg) {
        // Unchecked cast; the success message is expected to carry a List of CmptAndActivityBean.
        raceInfos = (List<CmptAndActivityBean>) msg.obj;
        if (raceInfos != null && raceInfos.size() > 0) {
            // Must run before the adapter is set, because getCount and getView read only the two
            // maps it fills.
            convertmptData();
            CmptAdapter cmptAdapter = new CmptAdapter();
            lv_cmpt.setAdapter(cmptAdapter);
        } else {
            ToastUtils.showLong("目前还没有赛事项目");
        }

    }

    private void convertmptData() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        HashMap<String, List<Integer>> smsgroup = new HashMap<>();
        int length = raceInfos.size();
        for (int i = 0; i < length; i++) {
            CmptAndActivityBean cmptAndActivityBean = raceInfos.get(i);
            String orgCmptBeginTime = cmptAndActivityBean.cmptBeginTime;
            String filterCmptBeginTime = null;
            try {
                // Reduces each begin time to its month; an entry whose time does not parse with
                // SqliteUtil.dateTimeFormat is skipped and gets no row.
                filterCmptBeginTime = simpleDateFormat.format(SqliteUtil.dateTimeFormat.parse(orgCmptBeginTime));
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }
            // Groups raceInfos indexes by month, keeping their original order within each month.
            if (!smsgroup.containsKey(filterCmptBeginTime)) {
                List<Integer> realPositions = new ArrayList<>();
                realPositions.add(i);
                smsgroup.put(filterCmptBeginTime, realPositions);
            } else {
                List<Integer> realPositions = smsgroup.get(filterCmptBeginTime);
                realPositions.add(i);
                smsgroup.put(filterCmptBeginTime, realPositions);
            }
        }

        Set<String> dates = smsgroup.keySet();
        List<String> list = new ArrayList<>(dates);
        // Fixed-width, zero-padded "yyyy-MM" keys sort as text in time order; the loop below walks
        // backwards to put the newest month first.
        Collections.sort(list);
        //倒叙输出
        int size = list.size();
        int position = 0;
        for (int i = size - 1; i >= 0; i--) {
            String key = list.get(i);
            List<Integer> values = smsgroup.get(key);

            // Example: month A is later than month B, A holds indexes 1 and 3, and B holds 0. That
            // gives header A at 0, positions 1→1 and 2→3, header B at 3, and position 4→0.
            dateMap.put(position++, key);
            //每个月赛事，都要需要 编号
            for (Integer numberValue : values) {
                smsRealPositionMap.put(position++, numberValue);
            }
        }

    }

    class CmptAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Header rows plus competition rows, which are the two halves of the position map.
            return dateMap.size() + smsRealPositionMap.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            CmptHolderView cmptHolderView = null;
            // Header rows are built fresh on every call and are never recycled.
            if (dateMap.containsKey(position)) {
                TextView tv_date = new TextView(CmptActivity.this);
                tv_date.setBackgroundResource(R.color.cmpt_date_tv_color);
                String orgCmptBeginTime = dateMap.get(position);
                String beginTime = "";
                if (!TextUtils.isEmpty(orgCmptBeginTime)) {
                    // substring(5) of "yyyy-MM" is the two-digit month; parseInt drops a leading
                    // zero, so "05" shows as "5月".
                    beginTime = Integer.parseInt(orgCmptBeginTime.substring(5)) + "月";
                } else {
                    beginTime = orgCmptBeginTime;
                }

                tv_date.setText(beginTime);
                tv_date.setTextColor(Color.WHITE);
                int padding = DensityUtils.dp2px(getApplicationContext(), 10.0F);
                tv_date.setPadding(padding, padding, padding, padding);
                tv_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                return tv_date;

            } else {
                // A TextView convertView was a header and has no holder tag, so only non-TextView
                // views are reused and anything else is inflated.
                if (!(convertView instanceof TextView) && convertView != null) {
                    view = convertView;
                    cmptHolderView = (CmptHolderView) convertView.getTag();

                } else {
                    view = View.inflate(CmptActivity.this, R.layout.cmpt_lv_item, null);
                    cmptHolderView = new CmptHolderView();
                    cmptHolderView.tv_cmpt_name = (TextView) view.findViewById(R.id.tv_cmpt_name);
                    cmptHolderView.tv_cmpt_begin_time = (TextView) view.findViewById(R.id.tv_cmpt_begin_time);
                    view.setTag(cmptHolderView);
                }
                int realPosition = smsRealPositionMap.get(position);
                CmptAndActivityBean raceInfoBean = raceInfos.get(realPosition);
                String orgCmptBeginTime = raceInfoBean.cmptBeginTime;
                String beginTime = "";
                if (!TextUtils.isEmpty(orgCmptBeginTime)) {
                    // Characters 8 and 9 of the begin time are the day when it starts with
                    // "yyyy-MM-dd"; "07" shows as "7日".
                    beginTime = Integer.parseInt(orgCmptBeginTime.substring(8, 10)) + "日";
                } else {
                    beginTime = orgCmptBeginTime;
                }

                cmptHolderView.tv_cmpt_begin_time.setText(beginTime);
                cmptHolderView.tv_cmpt_name.setText(raceInfoBean.cmptName);
            }

            return view;
        }
    }

    /**
     * Holds the row's two TextViews as the view tag so recycled rows skip findViewById.
     */
    class CmptHolderView {
        TextView tv_cmpt_name;
        TextView tv_cmpt_begin_time;
    }


}
