/*
 * Shows one competitor's result in a competition and lets the user change it. The score detail is
 * loaded from the server, and the screen shows the total time, rank and validity plus a flat list
 * of checkpoint times. From there the user can toggle validity, enter or adjust a checkpoint time,
 * or delete a checkpoint's time. Every request goes through ScoreManageProtocol with this
 * activity's handler. Replies come back to handleMyMessage keyed by msg.what, which dismisses the
 * shared progress dialog and reloads after a successful edit or delete. totalScore and scoreCpLsit
 * are filled only by handleScoreData, and every edit action reads them.
 */
package com.neusoft.belvalix.timer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.adapter.ScoreDetailAdapter;
import com.neusoft.belvalix.timer.domain.ScoreCpModel;
import com.neusoft.belvalix.timer.domain.ScoreDetailModel;
import com.neusoft.belvalix.timer.domain.ScoreMemberModel;
import com.neusoft.belvalix.timer.domain.ScoreSegModel;
import com.neusoft.belvalix.timer.domain.TotalScore;
import com.neusoft.belvalix.timer.imp.ChangeTimeListener;
import com.neusoft.belvalix.timer.protocol.ScoreManageProtocol;
import com.neusoft.belvalix.timer.utils.Utils;
import com.neusoft.belvalix.timer.view.ChangeDate;
import com.neusoft.belvalix.timer.view.CustomProgressDialog;
import com.neusoft.belvalix.timer.view.NoAuthorizedPromptDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人成绩
 */
public class ScorePersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Competition, rank and score ids come from intent extras and default to 0 when absent; they
     * are sent to the server as strings.
     */
    private int cmptId;
    private int rankId;
    private int scoreId;
    private String cmptName;
    private String cmptBeginTime;
    private TextView tv_name;
    private TextView tv_score;
    private TextView tv_valid;
    private TextView tv_rank;
    private TextView tv_markno;
    private ListView lv_personal_score;
    /**
     * Holds the last successfully loaded reply and is replaced on every reload.
     */
    private ScoreDetailModel scoreDetailModel;
    private int screenWidth;//屏幕宽度
    private Button btn_valid;//是否有效按钮
    /**
     * Stays null until the first successful load, which is why onClick checks it before any edit
     * action.
     */
    private TotalScore totalScore;//总成绩
    public CustomProgressDialog progressDialog;
    /**
     * Mirrors the server's validity flag, where 1 means valid and anything else is shown as
     * invalid; after a successful toggle it is flipped locally rather than reloaded.
     */
    private int valid;
    /**
     * Checkpoints from all members and segments, flattened in member, segment, checkpoint order.
     * The list view, the spinner and the time picker all index this same list, so a position means
     * the same checkpoint in each.
     */
    private ArrayList<ScoreCpModel> scoreCpLsit;//打卡点列表

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.activity_score_personal);
        // The handler must exist before any request, because getScoreInfo passes it to the
        // protocol as the reply target.
        handler = new MyHander(this);

        Intent intent = getIntent();
        // Missing int extras become 0 and missing string extras become null; the null strings are
        // later shown as text and used to build the picker's default time.
        cmptId = intent.getIntExtra("cmptId", 0);
        rankId = intent.getIntExtra("rankId", 0);
        scoreId = intent.getIntExtra("id", 0);
        cmptName = intent.getStringExtra("cmptName");
        cmptBeginTime = intent.getStringExtra("cmptBeginTime");
        // Used only to size the two dialogs to 90 percent of the screen width.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        XLog.d("ScorePersonalActivity cmptId = " + cmptId + " rankId = " + rankId + " scoreId =  " + scoreId);
    }

    @Override
    public void back() {
        super.back();
        // 返回
        Intent intent = new Intent(this, ScoreManageMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();

        // titleLayout is inherited and labelled here with the score detail title.
        titleLayout.setLeftShowType(0, R.string.score_detail);
        btn_valid = (Button) findViewById(R.id.btn_valid);
        btn_valid.setOnClickListener(this);
        findViewById(R.id.btn_additional_record).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_cmpt_name)).setText(cmptName);
        ((TextView) findViewById(R.id.tv_cmpt_time)).setText(cmptBeginTime);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        tv_valid = (TextView) findViewById(R.id.tv_valid);
        tv_markno = (TextView) findViewById(R.id.tv_markno);

        lv_personal_score = (ListView) findViewById(R.id.lv_personal_score);

        //打卡时间列表点击事件
        lv_personal_score.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //删除打卡点成绩
                // Tapping a row asks for confirmation through the adapter's deleteScore callback,
                // which also refuses a checkpoint with no recorded time.
                scoreDetailCallback.deleteScore(position);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        //获取个人成绩数据
        getScoreInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * 获取个人成绩
     */
    private void getScoreInfo() {
        //显示正在加载进度条
        progressDialog = CustomProgressDialog.getInstance();
        // The loading dialog is shown before the network check, so the no-network path also goes
        // through handleMyMessage, which dismisses it.
        progressDialog.showLoadingDialog(this, "");
        //没有网络
        if (!NetworkUtils.isConnected()) {
            // Reporting offline as message 0 keeps the dismissal and the toast in the same place
            // as the server replies.
            handler.sendEmptyMessage(0);
            return;
        }
        //方法参数列表（比赛ID，排名ID，成绩ID，榜单类型）
        ScoreManageProtocol.getInstance().getScoreInfo(String.valueOf(cmptId), String.valueOf(rankId), String.valueOf(scoreId), "2", handler);
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        // Every reply, whatever its code, first closes whichever progress dialog was opened last.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Codes fall into groups: 22, 23 and 38 answer a load; 27 to 29 a validity toggle; 30 to
        // 32 an added record; 24 to 26 a delete; 1005 means no permission. Any other code is
        // ignored apart from the dismissal.
        switch (msg.what) {

            case 0:// 没有网络
                ToastUtils.showLong("没有网络，请设置网络！");
                break;
            case 38:// 获取成绩信息异常
                handleErrorView(1);
                ToastUtils.showLong("获取成绩信息异常 ！");
                break;

            //获取个人成绩信息成功
            case 22:
                // msg.obj must be a ScoreDetailModel here; the screen data is filled in before the
                // error view is hidden.
                handleScoreData(msg);
                handleErrorView(0);
                break;

            case 23://获取个人成绩信息失败
                handleErrorView(1);
                ToastUtils.showLong("获取成绩信息出错！");
                break;

            case 27://设置个人成绩有效无效状态成功
                // Success carries no new data, so the local flag and the button text are flipped
                // to match.
                handleToggleValid();
                break;
            case 28://设置个人成绩有效无效状态失败
                ToastUtils.showLong("设置个人成绩有效无效状态失败");
                break;
            case 29://设置个人成绩有效无效状态 错误
                ToastUtils.showLong("设置个人成绩有效无效状态出错！");
                break;

            case 30://补录成绩成功
                ToastUtils.showLong("补录成绩成功！");
                //获取个人成绩数据
                getScoreInfo();
                break;
            case 31://补录成绩失败
                ToastUtils.showLong("补录成绩失败！");
                break;

            case 32://补录成绩错误
                ToastUtils.showLong("补录成绩出错！");
                break;

            case 24://删除打卡点成绩成功
                ToastUtils.showLong("删除此打卡点成功！");
                //获取个人成绩数据
                getScoreInfo();
                break;

            case 25://删除打卡点成绩 失败
                ToastUtils.showLong("删除此打卡点失败！");
                break;

            case 26://删除打卡点成绩 出错
                ToastUtils.showLong("删除此打卡点出错！");
                break;

            case 1005://没有权限
                NoAuthorizedPromptDialog dialog = NoAuthorizedPromptDialog.getInstance();
                dialog.showLoadingDialog(this);
                break;
        }
    }

    /**
     * 有效无效转换成功
     */
    public void handleToggleValid() {
        // With valid 1 the state becomes 0, the button offers set_valid and the badge shows
        // unvalid. Any other value, such as 0 or 2, becomes 1.
        if (valid == 1) {//需要更改为无效
            valid = 0;
            btn_valid.setText(R.string.set_valid);
            tv_valid.setBackgroundResource(R.drawable.unvalid);
        } else {
            valid = 1;
            tv_valid.setBackgroundResource(R.drawable.valid);
            btn_valid.setText(R.string.set_unvalid);
        }

    }

    /**
     * 处理个人成绩数据
     *
     * @param msg
     */
    private void handleScoreData(Message msg) {
        // The cast fails with a ClassCastException if the message carries any other object.
        scoreDetailModel = (ScoreDetailModel) msg.obj;
        totalScore = scoreDetailModel.getTotalScore();

        tv_markno.setText(totalScore.getMarkNo());
        tv_name.setText(totalScore.getName());
        valid = totalScore.getIsValid();
        // Only a value of 1 counts as valid; the button text always offers the opposite action.
        if (valid == 1) {
            tv_valid.setBackgroundResource(R.drawable.valid);
            btn_valid.setText(R.string.set_unvalid);
        } else {
            btn_valid.setText(R.string.set_valid);
            tv_valid.setBackgroundResource(R.drawable.unvalid);
        }
        //计时类型，结果未使用
        scoreDetailModel.getType();
        tv_rank.setText(totalScore.getRank());
        //打卡总成绩
        long timespan = totalScore.getTimespan();
        XLog.d("打卡总成绩 timeSopan =" + timespan);
        // The total timespan is formatted by Utils.msToTimeStr for display.
        tv_score.setText(Utils.msToTimeStr(timespan));

        List<ScoreMemberModel> memberList = scoreDetailModel.getMemberList();

        // A fresh list on each load means a reload after an edit replaces the old rows instead of
        // appending to them.
        scoreCpLsit = new ArrayList<>();
        for (ScoreMemberModel scoreMemberModel : memberList) {

            List<ScoreSegModel> segList = scoreMemberModel.getSegs();
            for (ScoreSegModel scoreSegModel : segList) {
                List<ScoreCpModel> cps = scoreSegModel.getCps();
                for (ScoreCpModel scoreCpModel : cps) {
                    scoreCpLsit.add(scoreCpModel);
                }
            }
        }

        // A new adapter is built on each load, and it shares the single callback object with the
        // row click listener.
        ScoreDetailAdapter adapter = new ScoreDetailAdapter(this, scoreCpLsit, scoreDetailCallback);
        lv_personal_score.setAdapter(adapter);

    }

    /**
     * One callback serves two paths: the adapter's own controls, and taps on list rows, which
     * route to deleteScore.
     */
    ScoreDetailAdapter.ScoreDetailCallback scoreDetailCallback = new ScoreDetailAdapter.ScoreDetailCallback() {
        @Override
        public void updateScore(int position) {
            //更新打卡点成绩
            openScoreAdditionalRecordDialog(position);
        }

        @Override
        public void deleteScore(int position) {
            // The item comes from the list view, so it is the scoreCpLsit element at that
            // position.
            final ScoreCpModel scoreCpModel = (ScoreCpModel) lv_personal_score.getItemAtPosition(position);
            // A checkpoint with no recorded time (a timespan of 0 or less) has nothing to delete,
            // so no dialog is shown.
            if (scoreCpModel.getCpTimespan() <= 0) {
                ToastUtils.showLong("此打卡点没有打卡时间，不能删除！");
                return;
            }

            final Dialog dialog = new Dialog(ScorePersonalActivity.this, R.style.dialog_style);
            View view = View.inflate(ScorePersonalActivity.this, R.layout.delete_record_layout, null);
            dialog.setContentView(view);
            dialog.setFeatureDrawableAlpha(0, 0);
            // The dialog cannot be closed by the back key or an outside touch, only by its two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // On a 1080-pixel-wide screen the dialog becomes (int)(1080 * 0.9) = 972 pixels wide.
            params.width = (int) (screenWidth * 0.9);//设置宽度占全屏宽度90%
            dialog.getWindow().setAttributes(params);

            Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除打卡时间
                    deleteScoreTime(scoreCpModel);
                    // The request is sent before the dialog closes; the outcome arrives later as
                    // code 24, 25 or 26.
                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    };

    /**
     * 删除打卡记录
     */
    protected void deleteScoreTime(ScoreCpModel scoreCpModel) {
        // The record has the form markNo, stop time, operate, cpId. For example, markNo 12, stop
        // time 5000 and cpId 3 give "12,5000,4,3", where 4 means delete.
        StringBuilder patchRecords = new StringBuilder(totalScore.getMarkNo());
        patchRecords.append("," + scoreCpModel.getCpStopTime_admin_ms70());
        //operate 1：打卡 2：卡片消失 3：时间更新 4：删除
        patchRecords.append("," + "4");
        patchRecords.append("," + scoreCpModel.getCpId());
        XLog.d("delete score records = " + patchRecords.toString());
        ScoreManageProtocol.getInstance().deleteScoreTime(String.valueOf(cmptId), patchRecords.toString(), handler);

    }

    @Override
    public void onClick(View v) {
        // Both buttons use totalScore, so tapping them before the first successful load only shows
        // a toast.
        if (totalScore == null) {
            ToastUtils.showLong("成绩数据未加载！");
            return;
        }
        switch (v.getId()) {
            case R.id.btn_valid://设置有效无效
                //进行有效无效转换
                toggleScoreValid();
                break;
            case R.id.btn_additional_record://补录成绩
                // The header button opens the dialog with position 0, which preselects the first
                // checkpoint.
                openScoreAdditionalRecordDialog(0);
                break;
        }

    }

    /**
     * 补录成绩
     */
    private void openScoreAdditionalRecordDialog(int position) {

        Dialog dialog = new Dialog(ScorePersonalActivity.this, R.style.dialog_style);
        View view = View.inflate(ScorePersonalActivity.this, R.layout.score_additional_record, null);
        dialog.setContentView(view);
        dialog.setFeatureDrawableAlpha(0, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (screenWidth * 0.9);//设置宽度占全屏宽度90%
        dialog.getWindow().setAttributes(params);

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvMarkNo = (TextView) view.findViewById(R.id.tv_markno);
        TextView tvCmptName = (TextView) view.findViewById(R.id.tv_cmpt_name);
        final Spinner spinner_cp = (Spinner) view.findViewById(R.id.spinner_cp);
        final EditText et_cp_time = (EditText) view.findViewById(R.id.et_cp_time);
        // The date picker reports its choice through this listener, which writes it into the time
        // field.
        ChangeTimeListener changeTimeListener = new ChangeTimeListener() {
            @Override
            public void changeTime(String time) {
                et_cp_time.setText(time);
            }
        };

        //编辑打卡时间 时间选择
        et_cp_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long cpStopTime_admin_ms70 = 0;
                // The bounds check keeps an out-of-range position, such as 0 on an empty list,
                // from throwing; the time then stays 0 and the default is used.
                if (scoreCpLsit != null && position >= 0 && position < scoreCpLsit.size()) {
                    cpStopTime_admin_ms70 = scoreCpLsit.get(position).getCpStopTime_admin_ms70();
                }
                // With no stored stop time, the picker starts from the competition begin time text
                // followed by 08:00:00.
                String time = cpStopTime_admin_ms70 <= 0 ? "" : Utils.convertTimeToString(cpStopTime_admin_ms70);
                if (TextUtils.isEmpty(time)) {
                    time = cmptBeginTime + " 08:00:00";
                }
                // The picker uses the time computed at tap time, so it always starts from the
                // checkpoint originally passed in, not from the current spinner choice.
                new ChangeDate(ScorePersonalActivity.this, time, 1, changeTimeListener).dateTimePicKDialog();
            }
        });

        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        tvMarkNo.setText(totalScore.getMarkNo());
        tvName.setText(totalScore.getName());
        tvCmptName.setText(cmptName);

        // With no checkpoints the spinner stays empty, getSelectedItem returns null, and
        // updateScoreCpTime rejects the request.
        if (scoreCpLsit != null && scoreCpLsit.size() > 0) {

            // ArrayAdapter shows each ScoreCpModel through its toString.
            ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, scoreCpLsit);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_cp.setAdapter(adapter);
            // The position is valid here because the spinner and the list view are backed by the
            // same list.
            spinner_cp.setSelection(position);
        }

        //补录成绩
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String timeStr = et_cp_time.getText().toString().trim();
                if (TextUtils.isEmpty(timeStr)) {
                    ToastUtils.showLong("时间不能为空");
                    return;
                }

                ScoreCpModel selectedItem = (ScoreCpModel) spinner_cp.getSelectedItem();

                // A result of 0 from convertTimeToLong is treated as a time that could not be
                // parsed.
                long cpTimeStr = Utils.convertTimeToLong(timeStr);
                if (cpTimeStr == 0) {
                    ToastUtils.showLong("时间格式不正确");
                    return;
                }

                // The checkpoint sent is the spinner's current choice, which may differ from the
                // row that opened the dialog.
                updateScoreCpTime(selectedItem, cpTimeStr);

                // The dialog closes once the request is sent; code 30 then triggers a reload.
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 更改某个打卡点时间
     * <p>
     * patchRecords 成绩补录列表  格式markNo，时间戳，operate，cpId
     * operate 1：打卡 2：卡片消失 3：时间更新 4：删除
     *
     * @param scoreCpModel 打卡点
     * @param cpTimeStr    时间戳
     */
    protected void updateScoreCpTime(ScoreCpModel scoreCpModel, long cpTimeStr) {

        // A null checkpoint happens when the spinner had no items to select.
        if (scoreCpModel == null) {
            ToastUtils.showLong("不能补录成绩！");
            return;
        }

        //显示正在加载进度条
        progressDialog = CustomProgressDialog.getInstance();
        progressDialog.showLoadingDialog(this, "");
        // The record uses operate 3 (time update). For example, markNo 12, time 90000 and cpId 5
        // give "12,90000,3,5".
        StringBuilder patchRecords = new StringBuilder(totalScore.getMarkNo());
        //时间戳
        patchRecords.append("," + cpTimeStr);
        //operate 1：打卡 2：卡片消失 3：时间更新 4：删除
        patchRecords.append("," + "3");
        patchRecords.append("," + scoreCpModel.getCpId());

        XLog.d("update score records = " + patchRecords.toString());
        ScoreManageProtocol.getInstance().updateScoreCpTime(String.valueOf(cmptId), patchRecords.toString(), handler);

    }


    /**
     * 有效无效转换
     */
    private void toggleScoreValid() {
        //显示正在加载进度条
        progressDialog = CustomProgressDialog.getInstance();
        progressDialog.showLoadingDialog(this, "");
        // The validity request is keyed by the mark number, and its reply arrives as code 27, 28
        // or 29.
        String markNo = totalScore.getMarkNo();
        if (!TextUtils.isEmpty(markNo)) {
            // The request is sent only when the competitor has a non-empty mark number.
            ScoreManageProtocol.getInstance().toggleScoreValid(0, 0, 0, String.valueOf(cmptId), markNo, "", handler);
        }

    }


}
