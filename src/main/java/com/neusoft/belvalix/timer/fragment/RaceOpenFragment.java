/*
 * Shows and edits how one competition is released to the public: whether the public account
 * publishes it, whether the score board, GPS live and video live are open, how scores are shown,
 * and whether the status is review or formal publish. initViews binds the widgets and takes cmptId
 * from the host activity, then initData asks CmptProtocol for the saved settings.
 * handleFragmentMessage routes every reply on the shared handler either to handleCmptData or to
 * the two result handlers. A user change flips its widget at once and sends all current flags
 * through RaceOpenProtocol.setOpened; a failure reply undoes the change, or clears it for the
 * display choice. The mask methods grey out and disable the controls that depend on the toggle or
 * on the score-board box, and setCheckedQuietly lets code set the toggle and status radios without
 * sending a request.
 */
package com.neusoft.belvalix.timer.fragment;

import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.blankj.utilcode.util.ToastUtils;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.activity.ScoreManageMainActivity;
import com.neusoft.belvalix.timer.domain.CmptSubModel;
import com.neusoft.belvalix.timer.protocol.CmptProtocol;
import com.neusoft.belvalix.timer.protocol.RaceOpenProtocol;
import com.neusoft.belvalix.timer.view.CustomProgressDialog;

/**
 * 赛事开放界面fragment
 */

public class RaceOpenFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 公众号：公布成绩，不公布成绩；赛事状态
     */
    private ToggleButton toggle_button;
    /**
     * Dots beside the not-started and underway labels; setCmptStatus paints one red, and the mask
     * methods paint them white or grey.
     */
    private ImageView iv_cmpt_not_begin, iv_cmpt_underway;
    /**
     * Labels for the four status options; red marks the current status, white an enabled option
     * and the not-selected colour a masked one.
     */
    private TextView tv_cmpt_not_begin, tv_cmpt_underway, tv_cmpt_audit, tv_cmpt_formal_publish;
    /**
     * Review and formal-publish choices; both carry the checked-change listener, so code that must
     * set them without sending a request goes through setCheckedQuietly.
     */
    private RadioButton rb_cmpt_audit, rb_cmpt_formal_publish;
    /**
     * 开放成绩排行榜：单人成绩查询，全榜单，不展示(带公告)
     */
    private CheckBox cb_score_rank, cb_gps_live, cb_video_live;
    /**
     * Score display choices with no checked listener; row clicks and the check helpers below keep
     * at most one of them checked.
     */
    private RadioButton rb_single_score, rb_all_rank, rb_score_notice;
    /**
     * Tappable rows; tapping a row, not its box, sends the change, and the mask methods switch
     * their clickability.
     */
    private LinearLayout ll_single_score, ll_all_rank, ll_score_notice, ll_score_rank, ll_gps_live, ll_video_live;
    /**
     * 赛事控制，成绩榜单，成绩查询，GPS，视频直播
     */
    private TextView tv_cmpt_control, tv_score_rank, tv_gps_live, tv_video_live,
            tv_cmpt_status, tv_single_score, tv_all_rank, tv_score_notice, tv_cmpt_score_search;
    /**
     * Competition id sent with every request; read from ScoreManageMainActivity in initViews and
     * left at 0 for any other host.
     */
    private int cmptId;
    /**
     * Loading dialog fetched from CustomProgressDialog.getInstance before a request and dismissed
     * on every handler message.
     */
    private CustomProgressDialog progressDialog;

    /**
     * handleFragmentMessage treats codes 8, 9 and 10 as the outcome of this load.
     */
    @Override
    public void initData() {
        // 加载数据
        initCmpt();

    }

    private void initCmpt() {
        progressDialog = CustomProgressDialog.getInstance();
        progressDialog.showLoadingDialog(mActivity, "");

        // cmptId is sent as a string; the handler built in initViews gets the reply.
        CmptProtocol.getInstance().getRoadInfo(String.valueOf(cmptId), "", "1", handler);
    }


    @Override
    public View initViews() {
        // Created first, because every protocol call is given this handler to post its reply back
        // to handleFragmentMessage.
        handler = new MyHander(mActivity, 3);

        if (mActivity instanceof ScoreManageMainActivity) {
            cmptId = ((ScoreManageMainActivity) mActivity).getCmptId();
        }

        View rootView = View.inflate(mActivity, R.layout.fragment_race_open, null);

        toggle_button = (ToggleButton) rootView.findViewById(R.id.toggle_button);
        // Only the toggle and the two status radios get the checked-change listener; the
        // checkboxes and display radios have none, so setting them from code never sends a
        // request.
        toggle_button.setOnCheckedChangeListener(this);
        rb_cmpt_audit = (RadioButton) rootView.findViewById(R.id.rb_cmpt_audit);
        rb_cmpt_formal_publish = (RadioButton) rootView.findViewById(R.id.rb_cmpt_formal_publish);
        rb_cmpt_audit.setOnCheckedChangeListener(this);
        rb_cmpt_formal_publish.setOnCheckedChangeListener(this);

        iv_cmpt_not_begin = (ImageView) rootView.findViewById(R.id.iv_cmpt_not_begin);
        iv_cmpt_underway = (ImageView) rootView.findViewById(R.id.iv_cmpt_underway);
        tv_cmpt_not_begin = (TextView) rootView.findViewById(R.id.tv_cmpt_not_begin);
        tv_cmpt_underway = (TextView) rootView.findViewById(R.id.tv_cmpt_underway);
        tv_cmpt_audit = (TextView) rootView.findViewById(R.id.tv_cmpt_audit);
        tv_cmpt_formal_publish = (TextView) rootView.findViewById(R.id.tv_cmpt_formal_publish);

        ll_score_notice = (LinearLayout) rootView.findViewById(R.id.ll_score_notice);
        // Each row sends its change from onClick; the masks turn the rows unclickable rather than
        // removing these listeners.
        ll_score_notice.setOnClickListener(this);
        ll_all_rank = (LinearLayout) rootView.findViewById(R.id.ll_all_rank);
        ll_all_rank.setOnClickListener(this);
        ll_single_score = (LinearLayout) rootView.findViewById(R.id.ll_single_score);
        ll_single_score.setOnClickListener(this);
        ll_score_rank = (LinearLayout) rootView.findViewById(R.id.ll_score_rank);
        ll_score_rank.setOnClickListener(this);
        ll_gps_live = (LinearLayout) rootView.findViewById(R.id.ll_gps_live);
        ll_gps_live.setOnClickListener(this);
        ll_video_live = (LinearLayout) rootView.findViewById(R.id.ll_video_live);
        ll_video_live.setOnClickListener(this);

        rb_single_score = (RadioButton) rootView.findViewById(R.id.rb_single_score);
        rb_all_rank = (RadioButton) rootView.findViewById(R.id.rb_all_rank);
        rb_score_notice = (RadioButton) rootView.findViewById(R.id.rb_score_notice);

        cb_score_rank = (CheckBox) rootView.findViewById(R.id.cb_score_rank);
        cb_gps_live = (CheckBox) rootView.findViewById(R.id.cb_gps_live);
        cb_video_live = (CheckBox) rootView.findViewById(R.id.cb_video_live);

        tv_cmpt_control = (TextView) rootView.findViewById(R.id.tv_cmpt_control);
        tv_score_rank = (TextView) rootView.findViewById(R.id.tv_score_rank);
        tv_gps_live = (TextView) rootView.findViewById(R.id.tv_gps_live);
        tv_video_live = (TextView) rootView.findViewById(R.id.tv_video_live);
        tv_cmpt_status = (TextView) rootView.findViewById(R.id.tv_cmpt_status);
        tv_single_score = (TextView) rootView.findViewById(R.id.tv_single_score);
        tv_all_rank = (TextView) rootView.findViewById(R.id.tv_all_rank);
        tv_score_notice = (TextView) rootView.findViewById(R.id.tv_score_notice);
        tv_cmpt_score_search = (TextView) rootView.findViewById(R.id.tv_cmpt_score_search);

        return rootView;
    }

    /**
     * 处理Fragment消息
     *
     * @param msg
     */
    @Override
    public void handleFragmentMessage(Message msg) {
        // Any message ends the pending request, so the dialog is closed before the code is
        // examined.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        switch (msg.what) {
            // Load succeeded; msg.obj is cast to CmptSubModel in handleCmptData.
            case 8:
                handleErrorView(0);// 隐藏加载失败界面
                handleCmptData(msg.obj);
                break;

            case 9:
                handleErrorView(1);// 显示加载失败界面
                ToastUtils.showLong("获取赛事开放信息失败！");
                break;

            case 10:
                handleErrorView(1);// 显示加载失败界面
                ToastUtils.showLong("获取赛事开放信息出错！");
                break;

            // Reply to a setOpened call: msg.arg1 says which setting, msg.obj holds the requested
            // boolean, and for types 1 and 2 msg.arg2 is the status to show.
            case 58:
                handleCmptOpenSuccess(msg);

                break;

            case 59:

                handleCmptOpenError(msg);

                break;
            // Codes 59 and 60 are handled alike, undoing the change.
            case 60:

                handleCmptOpenError(msg);

                break;

            // Only a toast; no widget is reverted here.
            case 0:
                ToastUtils.showLong("没有网络，请先去设置网络！");
                break;

            default:
                break;
        }
    }

    /**
     * Undoes a failed change by setting the widget for type msg.arg1 to the opposite of the
     * requested state in msg.obj. The toggle and status radios are set quietly so the undo sends
     * no new request; the checkboxes have no checked listener, so plain setChecked is enough.
     * Types 7 to 9 clear all three display choices instead of restoring the earlier one, and show
     * no toast. Example: type 3 with obj true sets cb_gps_live back to unchecked.
     */
    private void handleCmptOpenError(Message msg) {
        int type = msg.arg1;
        boolean isOpened = (boolean) msg.obj;
        if (type == 1) {
            setCheckedQuietly(toggle_button, !isOpened);
            ToastUtils.showLong("设置公众号公布失败！");
        } else if (type == 2) {
            cb_score_rank.setChecked(!isOpened);
            ToastUtils.showLong("设置开放成绩榜单失败！");
        } else if (type == 3) {
            cb_gps_live.setChecked(!isOpened);
            ToastUtils.showLong("设置开放GPS直播失败！");
        } else if (type == 4) {
            cb_video_live.setChecked(!isOpened);
            ToastUtils.showLong("设置开放视频直播失败！");
        } else if (type == 5) {
            setCheckedQuietly(rb_cmpt_audit, !isOpened);
            ToastUtils.showLong("设置赛事审核中状态失败！");
        } else if (type == 6) {
            setCheckedQuietly(rb_cmpt_formal_publish, !isOpened);
            ToastUtils.showLong("设置赛事正式发布状态失败！");
        } else if (type == 7) {
            clearCheck();
        } else if (type == 8) {
            clearCheck();
        } else if (type == 9) {
            clearCheck();
        }
    }

    /**
     * Confirms a change; only types 1 and 2 alter the screen beyond a toast, because every other
     * widget was already flipped before its request.
     */
    private void handleCmptOpenSuccess(Message msg) {
        int type = msg.arg1;
        boolean isOpened = (boolean) msg.obj;

        if (type == 1) {
            // 设置公号公布

            if (isOpened) {
                ToastUtils.showLong("设置公众号公布成绩成功！");
                // 公众号公布成绩，自动设置成绩排行榜，视频，GPS直播开放
                cb_score_rank.setChecked(true);
                cb_video_live.setChecked(true);
                cb_gps_live.setChecked(true);

                // Unmask after checking the boxes and before setCmptStatus, since hideFirstMask
                // paints every status label white and would cover the red that setCmptStatus
                // applies.
                hideFirstMask();
                setCmptStatus(msg.arg2);
            } else {
                ToastUtils.showLong("设置公众号不公布成绩成功！");
                // Greys and disables everything below the toggle; the three checkboxes keep their
                // current checked state on screen.
                addFirstMask();
            }

        } else if (type == 2) {
            // 设置成绩开放

            if (isOpened) {
                ToastUtils.showLong("设置开放成绩榜单成功！");
                // Same order as type 1: unmask first, then highlight the status in msg.arg2.
                hideSecondMask();
                setCmptStatus(msg.arg2);
            } else {
                ToastUtils.showLong("设置不开放成绩榜单成功！");
                // Greys and disables only the display rows and status choices; the GPS and video
                // rows stay usable.
                addSeocndMask();
            }
        } else if (type == 3) {
            // 设置GPS直播开放
            if (isOpened) {
                // GPS, video, status and display results need only a toast, since the widget
                // already shows the new state.
                ToastUtils.showLong("设置开放GPS直播成功！");
            } else {
                ToastUtils.showLong("设置不开放GPS直播成功！");
            }
        } else if (type == 4) {
            // 设置视频直播开放
            if (isOpened) {
                ToastUtils.showLong("设置开放视频直播成功！");
            } else {
                ToastUtils.showLong("设置不开放视频直播成功！");
            }

        } else if (type == 5) {
            // 设置赛事审核中状态
            ToastUtils.showLong("设置审核中状态成功！");

        } else if (type == 6) {
            // 设置赛事正式发布状态
            ToastUtils.showLong("设置正式发布状态成功！");

        } else if (type == 7) {
            ToastUtils.showLong("设置单成绩查询成功！");
        } else if (type == 8) {
            ToastUtils.showLong("设置全榜单成功！");
        } else if (type == 9) {
            ToastUtils.showLong("设置不展示(带公告)成功！");
        }

    }

    /**
     * Fills the screen from a loaded CmptSubModel. getOpened, getIsSetRank, getGpsLived and
     * getVideoLived use 1 for on; getRankShow uses 0 for single score, 1 for the full board and 2
     * for hidden with notice, and any other value leaves the display radios as they were.
     * Checkboxes and display radios are set directly because they carry no checked listener.
     */
    private void handleCmptData(Object obj) {
        CmptSubModel cmptSub = (CmptSubModel) obj;

        if (cmptSub.getOpened() == 1) {// 公众号公布

            // The toggle and cb_score_rank are set before setCmptStatus runs. Codes 2 and 3 check
            // a status radio button without running its listener. The toggle is also set here
            // without running onCheckedChanged, so loading sends no request.
            setCheckedQuietly(toggle_button, true);

            if (cmptSub.getIsSetRank() == 1) {// 成绩榜单开放

                cb_score_rank.setChecked(true);
                // As in handleCmptOpenSuccess, unmask before setCmptStatus so its red highlight is
                // not painted over.
                hideFirstMask();
                setCmptStatus(cmptSub.getOpenedStatus());
                if (cmptSub.getRankShow() == 0) {// 单人成绩查询
                    rb_single_score.setChecked(true);
                    rb_all_rank.setChecked(false);
                    rb_score_notice.setChecked(false);
                } else if (cmptSub.getRankShow() == 1) {// 全榜单
                    rb_single_score.setChecked(false);
                    rb_all_rank.setChecked(true);
                    rb_score_notice.setChecked(false);
                } else if (cmptSub.getRankShow() == 2) {// 不展示(带公告)
                    rb_single_score.setChecked(false);
                    rb_all_rank.setChecked(false);
                    rb_score_notice.setChecked(true);
                }

            } else {
                cb_score_rank.setChecked(false);
                // -1 reaches setCmptStatus's reset branch, which paints every status label white
                // and unchecks both status radios quietly; addSeocndMask runs after it so the grey
                // colours win.
                setCmptStatus(-1);
                rb_single_score.setChecked(false);
                rb_all_rank.setChecked(false);
                rb_score_notice.setChecked(false);
                addSeocndMask();
            }

            // GPS and video boxes are filled whenever the account is published, whatever the
            // score-board setting.
            if (cmptSub.getGpsLived() == 1) {
                cb_gps_live.setChecked(true);
            } else {
                cb_gps_live.setChecked(false);
            }

            if (cmptSub.getVideoLived() == 1) {
                cb_video_live.setChecked(true);
            } else {
                cb_video_live.setChecked(false);
            }

        } else {// 公众号不公布
            // Not quiet: the listener is attached, so if the toggle was checked this sends a close
            // request of type 1; if it is already unchecked nothing fires.
            toggle_button.setChecked(false);
            addFirstMask();
        }

    }

    /**
     * 编辑赛事状态
     *
     * @param openStatus
     */
    private void setCmptStatus(int openStatus) {

        // Marks one status in red. 0 and 1 also disable the review and publish choices through
        // hideAudit; 2 and 3 check the matching radio quietly and uncheck the other; any other
        // value resets every status widget to white and unchecked. Only the chosen status is
        // repainted, so callers run a mask-removal method first to reset the rest to white.
        // Example: 3 turns the formal-publish label red and leaves only rb_cmpt_formal_publish
        // checked.
        if (openStatus == 0) {// 未开始
            tv_cmpt_not_begin.setTextColor(getResources().getColor(R.color.cmpt_open_status_red));
            iv_cmpt_not_begin.setBackgroundResource(R.drawable.circle_red);
            hideAudit();

        } else if (openStatus == 1) {// 进行中
            tv_cmpt_underway.setTextColor(getResources().getColor(R.color.cmpt_open_status_red));
            iv_cmpt_underway.setBackgroundResource(R.drawable.circle_red);
            hideAudit();
        } else if (openStatus == 2) {// 审核中
            tv_cmpt_audit.setTextColor(getResources().getColor(R.color.cmpt_open_status_red));
            setCheckedQuietly(rb_cmpt_audit, true);
            setCheckedQuietly(rb_cmpt_formal_publish, false);
        } else if (openStatus == 3) {// 正式发布
            tv_cmpt_formal_publish.setTextColor(getResources().getColor(R.color.cmpt_open_status_red));
            setCheckedQuietly(rb_cmpt_formal_publish, true);
            setCheckedQuietly(rb_cmpt_audit, false);
        } else {
            tv_cmpt_not_begin.setTextColor(getResources().getColor(R.color.white));
            iv_cmpt_not_begin.setBackgroundResource(R.drawable.circle_white);
            tv_cmpt_underway.setTextColor(getResources().getColor(R.color.white));
            iv_cmpt_underway.setBackgroundResource(R.drawable.circle_white);
            tv_cmpt_audit.setTextColor(getResources().getColor(R.color.white));
            setCheckedQuietly(rb_cmpt_audit, false);
            tv_cmpt_formal_publish.setTextColor(getResources().getColor(R.color.white));
            setCheckedQuietly(rb_cmpt_formal_publish, false);
        }

    }

    /**
     * Greys and disables the review and publish radios while the status is not started or
     * underway; hideFirstMask or hideSecondMask makes them clickable again.
     */
    private void hideAudit() {
        rb_cmpt_audit.setClickable(false);
        rb_cmpt_formal_publish.setClickable(false);
        tv_cmpt_audit.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_cmpt_formal_publish.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        rb_cmpt_audit.setButtonDrawable(R.drawable.circle_unchecked_gray);
        rb_cmpt_formal_publish.setButtonDrawable(R.drawable.circle_unchecked_gray);
    }

    /**
     * 去掉第一次遮罩
     */
    private void hideFirstMask() {
        // Enables every control below the toggle and restores white labels and the normal selector
        // drawables; it touches the same widgets as addFirstMask, in reverse.
        ll_score_rank.setClickable(true);
        ll_gps_live.setClickable(true);
        ll_video_live.setClickable(true);

        ll_single_score.setClickable(true);
        ll_all_rank.setClickable(true);
        ll_score_notice.setClickable(true);

        rb_cmpt_audit.setClickable(true);
        rb_cmpt_formal_publish.setClickable(true);

        tv_cmpt_control.setTextColor(getResources().getColor(R.color.white));
        tv_score_rank.setTextColor(getResources().getColor(R.color.white));
        tv_gps_live.setTextColor(getResources().getColor(R.color.white));
        tv_video_live.setTextColor(getResources().getColor(R.color.white));
        tv_cmpt_status.setTextColor(getResources().getColor(R.color.white));
        tv_cmpt_not_begin.setTextColor(getResources().getColor(R.color.white));
        tv_cmpt_underway.setTextColor(getResources().getColor(R.color.white));
        tv_cmpt_audit.setTextColor(getResources().getColor(R.color.white));
        tv_cmpt_formal_publish.setTextColor(getResources().getColor(R.color.white));
        tv_cmpt_score_search.setTextColor(getResources().getColor(R.color.white));
        tv_single_score.setTextColor(getResources().getColor(R.color.white));
        tv_all_rank.setTextColor(getResources().getColor(R.color.white));
        tv_score_notice.setTextColor(getResources().getColor(R.color.white));

        cb_score_rank.setButtonDrawable(R.drawable.cmpt_open_checkbox_selector);
        cb_gps_live.setButtonDrawable(R.drawable.cmpt_open_checkbox_selector);
        cb_video_live.setButtonDrawable(R.drawable.cmpt_open_checkbox_selector);

        iv_cmpt_not_begin.setBackgroundResource(R.drawable.circle_white);
        iv_cmpt_underway.setBackgroundResource(R.drawable.circle_white);
        rb_cmpt_audit.setButtonDrawable(R.drawable.cmpt_open_radio_selector);
        rb_cmpt_formal_publish.setButtonDrawable(R.drawable.cmpt_open_radio_selector);
        rb_single_score.setButtonDrawable(R.drawable.cmpt_open_radio_selector);
        rb_all_rank.setButtonDrawable(R.drawable.cmpt_open_radio_selector);
        rb_score_notice.setButtonDrawable(R.drawable.cmpt_open_radio_selector);

    }

    /**
     * 去掉第二次遮罩
     */
    private void hideSecondMask() {
        // Re-enables only what depends on the score-board box, the display rows and status
        // choices; the score-board, GPS and video rows are left as they are. Reverses
        // addSeocndMask.
        ll_single_score.setClickable(true);
        ll_all_rank.setClickable(true);
        ll_score_notice.setClickable(true);

        rb_cmpt_audit.setClickable(true);
        rb_cmpt_formal_publish.setClickable(true);

        tv_cmpt_status.setTextColor(getResources().getColor(R.color.white));
        tv_cmpt_not_begin.setTextColor(getResources().getColor(R.color.white));
        tv_cmpt_underway.setTextColor(getResources().getColor(R.color.white));
        tv_cmpt_audit.setTextColor(getResources().getColor(R.color.white));
        tv_cmpt_formal_publish.setTextColor(getResources().getColor(R.color.white));
        tv_cmpt_score_search.setTextColor(getResources().getColor(R.color.white));
        tv_single_score.setTextColor(getResources().getColor(R.color.white));
        tv_all_rank.setTextColor(getResources().getColor(R.color.white));
        tv_score_notice.setTextColor(getResources().getColor(R.color.white));

        iv_cmpt_not_begin.setBackgroundResource(R.drawable.circle_white);
        iv_cmpt_underway.setBackgroundResource(R.drawable.circle_white);
        rb_cmpt_audit.setButtonDrawable(R.drawable.cmpt_open_radio_selector);
        rb_cmpt_formal_publish.setButtonDrawable(R.drawable.cmpt_open_radio_selector);
        rb_single_score.setButtonDrawable(R.drawable.cmpt_open_radio_selector);
        rb_all_rank.setButtonDrawable(R.drawable.cmpt_open_radio_selector);
        rb_score_notice.setButtonDrawable(R.drawable.cmpt_open_radio_selector);
    }

    /**
     * 添加第二次遮罩
     */
    private void addSeocndMask() {
        // Disables and greys the display rows and status choices; tv_cmpt_control and the three
        // checkbox rows are untouched.
        ll_single_score.setClickable(false);
        ll_all_rank.setClickable(false);
        ll_score_notice.setClickable(false);

        rb_cmpt_audit.setClickable(false);
        rb_cmpt_formal_publish.setClickable(false);

        tv_cmpt_status.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_cmpt_not_begin.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_cmpt_underway.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_cmpt_audit.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_cmpt_formal_publish.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_cmpt_score_search.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_single_score.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_all_rank.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_score_notice.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));

        iv_cmpt_not_begin.setBackgroundResource(R.drawable.circle_gray);
        iv_cmpt_underway.setBackgroundResource(R.drawable.circle_gray);
        rb_cmpt_audit.setButtonDrawable(R.drawable.circle_unchecked_gray);
        rb_cmpt_formal_publish.setButtonDrawable(R.drawable.circle_unchecked_gray);
        rb_single_score.setButtonDrawable(R.drawable.circle_unchecked_gray);
        rb_all_rank.setButtonDrawable(R.drawable.circle_unchecked_gray);
        rb_score_notice.setButtonDrawable(R.drawable.circle_unchecked_gray);

    }

    /**
     * 添加第一次遮罩
     */
    private void addFirstMask() {
        // Disables and greys every control below the toggle, the three checkboxes included, so
        // only the toggle stays usable.
        ll_score_rank.setClickable(false);
        ll_gps_live.setClickable(false);
        ll_video_live.setClickable(false);

        ll_single_score.setClickable(false);
        ll_all_rank.setClickable(false);
        ll_score_notice.setClickable(false);

        rb_cmpt_audit.setClickable(false);
        rb_cmpt_formal_publish.setClickable(false);

        tv_cmpt_control.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_score_rank.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_gps_live.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_video_live.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_cmpt_status.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_cmpt_not_begin.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_cmpt_underway.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_cmpt_audit.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_cmpt_formal_publish.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_cmpt_score_search.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_single_score.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_all_rank.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));
        tv_score_notice.setTextColor(getResources().getColor(R.color.cmpt_open_not_selected));

        cb_score_rank.setButtonDrawable(R.drawable.rectangle_unchecked_gray);
        cb_gps_live.setButtonDrawable(R.drawable.rectangle_unchecked_gray);
        cb_video_live.setButtonDrawable(R.drawable.rectangle_unchecked_gray);

        iv_cmpt_not_begin.setBackgroundResource(R.drawable.circle_gray);
        iv_cmpt_underway.setBackgroundResource(R.drawable.circle_gray);
        rb_cmpt_audit.setButtonDrawable(R.drawable.circle_unchecked_gray);
        rb_cmpt_formal_publish.setButtonDrawable(R.drawable.circle_unchecked_gray);
        rb_single_score.setButtonDrawable(R.drawable.circle_unchecked_gray);
        rb_all_rank.setButtonDrawable(R.drawable.circle_unchecked_gray);
        rb_score_notice.setButtonDrawable(R.drawable.circle_unchecked_gray);
    }

    /**
     * Selects single-score display and clears the other two; this helper and the two below keep
     * the three radios exclusive by hand.
     */
    private void checkSingleScoreScore() {
        rb_single_score.setChecked(true);
        rb_all_rank.setChecked(false);
        rb_score_notice.setChecked(false);
    }

    private void checkAllRankScore() {
        rb_single_score.setChecked(false);
        rb_all_rank.setChecked(true);
        rb_score_notice.setChecked(false);
    }

    private void checkScoreNotice() {
        rb_single_score.setChecked(false);
        rb_all_rank.setChecked(false);
        rb_score_notice.setChecked(true);
    }

    /**
     * Leaves no display choice selected; used when a display change fails.
     */
    private void clearCheck() {
        rb_single_score.setChecked(false);
        rb_all_rank.setChecked(false);
        rb_score_notice.setChecked(false);
    }

    /**
     * Detaches the listener so this change sends no request, then reattaches this fragment; it is
     * only called on the toggle and status radios, which had this listener before.
     */
    private void setCheckedQuietly(CompoundButton button, boolean checked) {
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(this);
    }

    /**
     * Handles taps on the six rows. Each checks its preconditions (toggle on, and for display rows
     * the score-board box too), flips its widget, then sends the new state of all three boxes so
     * the request carries the full set. In each setOpened call the sixth argument uses
     * getCmptScoreStatus's codes, the seventh the 0/1/2 display codes read in handleCmptData, and
     * the eighth the type codes the result handlers branch on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_score_rank:
                if (judgeCmptOpen()) return;

                // Flip first so the flags read below hold the new state; a failure reply flips it
                // back through handleCmptOpenError.
                cb_score_rank.setChecked(!cb_score_rank.isChecked());
                progressDialog = CustomProgressDialog.getInstance();
                progressDialog.showLoadingDialog(mActivity, "");
                RaceOpenProtocol.getInstance().setOpened(cmptId, 1, (cb_score_rank.isChecked() ? 1 : 0),
                        (cb_gps_live.isChecked() ? 1 : 0), (cb_video_live.isChecked() ? 1 : 0),
                        -1, -1, 2, cb_score_rank.isChecked(), handler);

                break;

            case R.id.ll_gps_live:

                if (judgeCmptOpen()) return;

                // Example: with score board on, GPS off and video on, this tap checks GPS and
                // sends flags 1, 1, 1 with type 3 and true.
                cb_gps_live.setChecked(!cb_gps_live.isChecked());
                progressDialog = CustomProgressDialog.getInstance();
                progressDialog.showLoadingDialog(mActivity, "");
                RaceOpenProtocol.getInstance().setOpened(cmptId, 1, (cb_score_rank.isChecked() ? 1 : 0),
                        (cb_gps_live.isChecked() ? 1 : 0), (cb_video_live.isChecked() ? 1 : 0),
                        -1, -1, 3, cb_gps_live.isChecked(), handler);

                break;

            case R.id.ll_video_live:
                if (judgeCmptOpen()) return;

                cb_video_live.setChecked(!cb_video_live.isChecked());
                progressDialog = CustomProgressDialog.getInstance();
                progressDialog.showLoadingDialog(mActivity, "");
                RaceOpenProtocol.getInstance().setOpened(cmptId, 1, (cb_score_rank.isChecked() ? 1 : 0),
                        (cb_gps_live.isChecked() ? 1 : 0), (cb_video_live.isChecked() ? 1 : 0),
                        -1, -1, 4, cb_video_live.isChecked(), handler);

                break;

            case R.id.ll_single_score:
                if (judgeCmptOpen()) return;
                if (judgeCmptScoreRank()) return;

                // Tapping the choice that is already selected sends nothing.
                if (rb_single_score.isChecked())
                    return;

                checkSingleScoreScore();
                progressDialog = CustomProgressDialog.getInstance();
                progressDialog.showLoadingDialog(mActivity, "");
                // Status comes from the status radios, -1 if neither is checked; display code 0
                // and type 7. rb_single_score is checked by now, so the requested state is always
                // true.
                RaceOpenProtocol.getInstance().setOpened(cmptId, 1, (cb_score_rank.isChecked() ? 1 : 0),
                        (cb_gps_live.isChecked() ? 1 : 0), (cb_video_live.isChecked() ? 1 : 0),
                        getCmptScoreStatus(), 0, 7, rb_single_score.isChecked(), handler);
                break;
            case R.id.ll_all_rank:

                if (judgeCmptOpen()) return;
                if (judgeCmptScoreRank()) return;

                if (rb_all_rank.isChecked()) return;

                checkAllRankScore();
                progressDialog = CustomProgressDialog.getInstance();
                progressDialog.showLoadingDialog(mActivity, "");
                // Same pattern with display code 1 and type 8.
                RaceOpenProtocol.getInstance().setOpened(cmptId, 1, (cb_score_rank.isChecked() ? 1 : 0),
                        (cb_gps_live.isChecked() ? 1 : 0), (cb_video_live.isChecked() ? 1 : 0),
                        getCmptScoreStatus(), 1, 8, rb_all_rank.isChecked(), handler);

                break;

            case R.id.ll_score_notice:
                if (judgeCmptOpen()) return;
                if (judgeCmptScoreRank()) return;
                if (rb_score_notice.isChecked()) return;

                checkScoreNotice();
                progressDialog = CustomProgressDialog.getInstance();
                progressDialog.showLoadingDialog(mActivity, "");
                // Same pattern with display code 2 and type 9.
                RaceOpenProtocol.getInstance().setOpened(cmptId, 1, (cb_score_rank.isChecked() ? 1 : 0),
                        (cb_gps_live.isChecked() ? 1 : 0), (cb_video_live.isChecked() ? 1 : 0),
                        getCmptScoreStatus(), 2, 9, rb_score_notice.isChecked(), handler);
                break;

            default:
                break;
        }

    }

    /**
     * Returns true after a toast when the toggle is off; callers stop on true.
     */
    private boolean judgeCmptOpen() {
        if (!toggle_button.isChecked()) {
            ToastUtils.showLong("请先选择公众号公布！！");
            return true;
        }

        return false;
    }

    /**
     * Returns true after a toast when the score-board box is unchecked; display rows and status
     * radios stop on true.
     */
    private boolean judgeCmptScoreRank() {
        if (!cb_score_rank.isChecked()) {
            ToastUtils.showLong("请先选择成绩榜单！！");
            return true;
        }
        return false;
    }

    /**
     * Returns true after a toast when neither status radio is checked.
     */
    private boolean judgeCmptScoreStatus() {

        boolean b1 = rb_cmpt_audit.isChecked();
        boolean b2 = rb_cmpt_formal_publish.isChecked();

        if (!b1 && !b2) {
            ToastUtils.showLong("请先选择成绩状态！！");
            return true;
        }
        return false;
    }

    /**
     * 获取成绩状态：1为审核中，2为正式发布，都未选中为-1
     */
    private int getCmptScoreStatus() {

        boolean b1 = rb_cmpt_audit.isChecked();
        boolean b2 = rb_cmpt_formal_publish.isChecked();

        // Review wins if both are checked; example: only formal publish checked gives 2, neither
        // gives -1.
        return b1 ? 1 : (b2 ? 2 : -1);
    }

    /**
     * Reacts to the toggle and the two status radios, the only widgets with this listener. A radio
     * changed while the toggle or score-board box is off is put back; otherwise the two radios
     * keep each other exclusive, and only the one that became checked sends a request, so one tap
     * gives one request.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.rb_cmpt_audit:// 审核中
                if (judgeCmptOpen()) {
                    // Puts the radio back and sends nothing.
                    rb_cmpt_audit.setChecked(!isChecked);
                    return;
                }
                if (judgeCmptScoreRank()) {
                    rb_cmpt_audit.setChecked(!isChecked);
                    return;
                }

                // Unchecks the other radio; its listener then runs, finds it unchecked and sends
                // nothing.
                rb_cmpt_formal_publish.setChecked(!rb_cmpt_audit.isChecked());

                if (rb_cmpt_audit.isChecked()) {
                    tv_cmpt_audit.setTextColor(getResources().getColor(R.color.cmpt_open_status_red));
                    tv_cmpt_formal_publish.setTextColor(getResources().getColor(R.color.white));

                    progressDialog = CustomProgressDialog.getInstance();
                    progressDialog.showLoadingDialog(mActivity, "");
                    // Status 1, no display code, type 5.
                    RaceOpenProtocol.getInstance().setOpened(cmptId, 1, (cb_score_rank.isChecked() ? 1 : 0),
                            (cb_gps_live.isChecked() ? 1 : 0), (cb_video_live.isChecked() ? 1 : 0), 1,
                            -1, 5, rb_cmpt_audit.isChecked(), handler);
                }

                break;

            case R.id.rb_cmpt_formal_publish:// 正式发布

                if (judgeCmptOpen()) {
                    rb_cmpt_formal_publish.setChecked(!isChecked);
                    return;
                }
                if (judgeCmptScoreRank()) {
                    rb_cmpt_formal_publish.setChecked(!isChecked);
                    return;
                }

                // Mirror of the review case: unchecks the review radio, whose listener then sends
                // nothing.
                rb_cmpt_audit.setChecked(!rb_cmpt_formal_publish.isChecked());

                if (rb_cmpt_formal_publish.isChecked()) {
                    tv_cmpt_formal_publish.setTextColor(getResources().getColor(R.color.cmpt_open_status_red));
                    tv_cmpt_audit.setTextColor(getResources().getColor(R.color.white));

                    progressDialog = CustomProgressDialog.getInstance();
                    progressDialog.showLoadingDialog(mActivity, "");
                    // Status 2, no display code, type 6.
                    RaceOpenProtocol.getInstance().setOpened(cmptId, 1, (cb_score_rank.isChecked() ? 1 : 0),
                            (cb_gps_live.isChecked() ? 1 : 0), (cb_video_live.isChecked() ? 1 : 0), 2,
                            -1, 6, rb_cmpt_formal_publish.isChecked(), handler);
                }

                break;
            case R.id.toggle_button:// 公众号开放按钮

                // Turning on opens all three features in one request, matching the success handler
                // that checks all three boxes; turning off sends zero for every flag, status and
                // display. No loading dialog is shown for this request, and the toggle is only
                // reverted if a failure reply arrives.
                if (toggle_button.isChecked()) {
                    RaceOpenProtocol.getInstance().setOpened(cmptId, 1, 1, 1, 1, -1,
                            -1, 1, true, handler);
                } else {
                    RaceOpenProtocol.getInstance().setOpened(cmptId, 0, 0, 0, 0, 0,
                            0, 1, false, handler);
                }

                break;

            default:
                break;
        }

    }

}
