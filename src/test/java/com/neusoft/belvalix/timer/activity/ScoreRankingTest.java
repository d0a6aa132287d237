package com.neusoft.belvalix.timer.activity;

import static com.neusoft.belvalix.timer.activity.ScoreManageTest.next;
import static com.neusoft.belvalix.timer.activity.ScoreManageTest.openTabs;
import static com.neusoft.belvalix.timer.activity.ScoreManageTest.tabsController;
import static com.neusoft.belvalix.timer.activity.ScoreManageTest.row;
import static com.neusoft.belvalix.timer.activity.ScoreManageTest.text;
import static com.neusoft.belvalix.timer.activity.ScoreManageTest.toasted;
import static com.neusoft.belvalix.timer.activity.ScoreManageTest.upload;
import static com.neusoft.belvalix.timer.activity.ScoreManageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.view.CustomProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Score management 2 against the backend stand-in: the rankings of 湖畔马拉松 (2001) and of 秋季团队接力 (2003, whose
 * team road lists 风行队 with 孙浩 T101 and 吴倩 T102), an entrant's detail, and the race-open switches.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreRankingTest {

    /** Punches an entrant through every checkpoint of a road, a minute apart, ending a minute ago. */
    private static void finish(String cmptId, String markNo, int... cps) {
        long at = System.currentTimeMillis() - 60000L * cps.length;
        StringBuilder records = new StringBuilder();
        for (int cp : cps) {
            records.append(records.length() == 0 ? "" : ";").append(markNo).append(',').append(at += 60000).append(",3,").append(cp);
        }
        upload(cmptId, records.toString());
    }

    /** Opens the scores tab, the first project and list chosen, and waits for the ranking. */
    private static ScoreManageMainActivity openScores(String name) {
        return openScores(tabsController(name));
    }

    private static ScoreManageMainActivity openScores(ActivityController<ScoreManageMainActivity> controller) {
        ScoreManageMainActivity tabs = controller.get();
        tabs.findViewById(R.id.rb_score_manage).performClick();
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.vp_content)).getCurrentItem());
        ListView flat = tabs.findViewById(R.id.lv_score);
        ExpandableListView teams = tabs.findViewById(R.id.expandable_lv_score);
        waitFor(() -> flat.getAdapter() != null || teams.getExpandableListAdapter() != null);
        return tabs;
    }

    /** The position of the ranking row showing this bib in column 2. */
    private static int rowOf(ListView ranking, String markNo) {
        for (int i = 1; i < ranking.getAdapter().getCount(); i++) {
            if (markNo.equals(text(row(ranking, i), R.id.tv_score2))) {
                return i;
            }
        }
        return -1;
    }

    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.ll_score).getBackground()).getColor();
    }

    private static int toggleImage(View row) {
        return shadowOf(((ImageButton) row.findViewById(R.id.toggle_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rankingListsTheFinishersWithTheBackendsHeaderSearchesAndStopsAtTheLastPage() {
        finish("2001", "A003", 501, 502, 503, 504);
        ScoreManageMainActivity tabs = openScores("湖畔马拉松");
        assertEquals("全程马拉松", ((Spinner) tabs.findViewById(R.id.spinner_project)).getSelectedItem().toString());
        assertEquals("全程总榜", ((Spinner) tabs.findViewById(R.id.spinner_list)).getSelectedItem().toString());
        ListView ranking = tabs.findViewById(R.id.lv_score);
        View header = row(ranking, 0);
        assertEquals("名次", text(header, R.id.tv_score1));
        assertEquals("号码", text(header, R.id.tv_score2));
        assertEquals("净成绩", text(header, R.id.tv_score5));
        assertEquals("是否有效", text(header, R.id.tv_score6));
        int a003 = rowOf(ranking, "A003");
        assertTrue(a003 > 0);
        assertEquals("李强", text(row(ranking, a003), R.id.tv_score3));
        assertTrue(text(row(ranking, a003), R.id.tv_score4).matches("\\d\\d:\\d\\d:\\d\\d"));

        ((EditText) tabs.findViewById(R.id.et_search)).setText("李强");
        tabs.findViewById(R.id.btn_search).performClick();
        waitFor(() -> ranking.getAdapter().getCount() == 2 && rowOf(ranking, "A003") == 1);

        // one page of results: scrolling to its end asks for no more
        shadowOf(ranking).getOnScrollListener().onScrollStateChanged(ranking, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(toasted("已经加载到底部了！"));
    }

    @Test
    public void aScoreToggledInvalidTurnsRedAndValidAgain() {
        finish("2001", "A003", 501, 502, 503, 504);
        ScoreManageMainActivity tabs = openScores("湖畔马拉松");
        ListView ranking = tabs.findViewById(R.id.lv_score);
        int a003 = rowOf(ranking, "A003");
        assertEquals(R.drawable.toggle_btn_checked, toggleImage(row(ranking, a003)));

        row(ranking, a003).findViewById(R.id.toggle_button).performClick();
        waitFor(() -> toggleImage(row(ranking, a003)) == R.drawable.toggle_btn_unchecked);
        assertTrue(toasted("修改个人成绩有效无效状态成功！"));
        assertEquals(tabs.getResources().getColor(R.color.lv_item_bg_red), background(row(ranking, a003)));
        // the backend ranks it no more
        ((EditText) tabs.findViewById(R.id.et_search)).setText("A003");
        tabs.findViewById(R.id.btn_search).performClick();
        waitFor(() -> ranking.getAdapter().getCount() == 2 && "-".equals(text(row(ranking, 1), R.id.tv_score1)));

        row(ranking, 1).findViewById(R.id.toggle_button).performClick();
        waitFor(() -> toggleImage(row(ranking, 1)) == R.drawable.toggle_btn_checked);
        assertEquals(tabs.getResources().getColor(R.color.lv_item_bg_white), background(row(ranking, 1)));
    }

    @Test
    public void aToggleTheBackendRefusesLeavesTheScoreAsItWas() {
        // 春季十公里's results are formally published: the backend no longer changes their validity
        finish("2002", "C001", 511, 512);
        ScoreManageMainActivity tabs = openScores("春季十公里");
        ListView ranking = tabs.findViewById(R.id.lv_score);
        int c001 = rowOf(ranking, "C001");

        row(ranking, c001).findViewById(R.id.toggle_button).performClick();
        waitFor(() -> toasted("修改个人成绩有效无效状态失败！"));
        assertEquals(R.drawable.toggle_btn_checked, toggleImage(row(ranking, c001)));
        assertEquals(tabs.getResources().getColor(R.color.lv_item_bg_white), background(row(ranking, c001)));
    }

    @Test
    public void aTeamListExpandsIntoItsMembersWhoseScoresToggleAndOpen() {
        finish("2003", "T101", 521, 522);
        finish("2003", "T102", 521, 522);
        ScoreManageMainActivity tabs = openScores("秋季团队接力");
        assertEquals("团队总榜", ((Spinner) tabs.findViewById(R.id.spinner_list)).getSelectedItem().toString());
        ListView flat = tabs.findViewById(R.id.lv_score);
        ExpandableListView teams = tabs.findViewById(R.id.expandable_lv_score);
        assertEquals(View.GONE, flat.getVisibility());
        assertEquals(View.VISIBLE, teams.getVisibility());
        int team = -1;
        for (int i = 1; i < teams.getAdapter().getCount() && team < 0; i++) {
            if ("风行队".equals(text(teams.getAdapter().getView(i, null, teams), R.id.tv_score2))) {
                team = i;
            }
        }
        assertTrue(team > 0);
        // the header row has no members to open
        teams.performItemClick(teams.getChildAt(0), 0, 0);
        assertEquals(0, teams.getExpandableListAdapter().getChildrenCount(0));

        teams.performItemClick(teams.getChildAt(team), team, team);
        int group = team;
        waitFor(() -> teams.getExpandableListAdapter().getChildrenCount(group) == 3);
        assertTrue(teams.isGroupExpanded(group));
        View member = teams.getExpandableListAdapter().getChildView(group, 1, false, null, teams);
        assertEquals("孙浩", text(member, R.id.tv_score2));
        assertEquals("T101", text(member, R.id.tv_score3));

        member.findViewById(R.id.toggle_button).performClick();
        waitFor(() -> toggleImage(teams.getExpandableListAdapter().getChildView(group, 1, false, null, teams)) == R.drawable.toggle_btn_unchecked);
        teams.getExpandableListAdapter().getChildView(group, 1, false, null, teams).findViewById(R.id.toggle_button).performClick();
        waitFor(() -> toggleImage(teams.getExpandableListAdapter().getChildView(group, 1, false, null, teams)) == R.drawable.toggle_btn_checked);

        int flatPosition = teams.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 1));
        teams.performItemClick(teams.getAdapter().getView(flatPosition, null, teams), flatPosition, 1);
        Intent detail = next(tabs);
        assertEquals(ScorePersonalActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(10201, detail.getIntExtra("id", 0));
        assertEquals(2003, detail.getIntExtra("cmptId", 0));
    }

    @Test
    public void theDetailDeletesAPunchAfterConfirmingAddsItBackAndReturnsToTheTabs() throws Exception {
        finish("2001", "A004", 501, 502, 503, 504);
        ActivityController<ScoreManageMainActivity> running = tabsController("湖畔马拉松");
        ScoreManageMainActivity tabs = openScores(running);
        ListView ranking = tabs.findViewById(R.id.lv_score);
        int a004 = rowOf(ranking, "A004");
        ranking.performItemClick(row(ranking, a004), a004, a004);
        Intent intent = next(tabs);
        assertEquals(2001, intent.getIntExtra("cmptId", 0));
        ScorePersonalActivity detail = Robolectric.buildActivity(ScorePersonalActivity.class, intent).setup().get();
        ListView cps = detail.findViewById(R.id.lv_personal_score);
        waitFor(() -> cps.getAdapter() != null);
        assertEquals("A004", ((TextView) detail.findViewById(R.id.tv_markno)).getText().toString());
        assertEquals(4, cps.getAdapter().getCount());
        assertEquals("全程-CP1 10公里", text(row(cps, 1), R.id.tv_cp));

        // a tap on the row asks first too, and a cancel keeps the punch
        cps.performItemClick(row(cps, 1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertNotEquals("--", text(row(cps, 1), R.id.tv_cp_time));
        row(cps, 1).findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "--".equals(text(row(cps, 1), R.id.tv_cp_time)));
        assertTrue(toasted("删除此打卡点成功！"));

        detail.findViewById(R.id.btn_additional_record).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((Spinner) add.findViewById(R.id.spinner_cp)).setSelection(1);
        add.findViewById(R.id.et_cp_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.TimePicker);
        time.setCurrentMinute((time.getCurrentMinute() + 30) % 60);
        String picked = text(picker.getWindow().getDecorView(), R.id.tv_gun_time);
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals(picked, ((EditText) add.findViewById(R.id.et_cp_time)).getText().toString());
        add.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> picked.equals(text(row(cps, 1), R.id.tv_cp_time)));
        assertTrue(toasted("补录成绩成功！"));

        // back brings the running tabs forward: the manifest keeps one of them, which takes the extra-less intent
        detail.findViewById(R.id.rl_back).performClick();
        Intent back = next(detail);
        assertTrue(detail.isFinishing());
        assertFalse(back.hasExtra("cmptId"));
        ActivityInfo info = detail.getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        running.pause().newIntent(back).resume();
        assertEquals(2001, tabs.getCmptId());
        assertEquals("湖畔马拉松", ((TextView) tabs.findViewById(R.id.tv_cmpt_name)).getText().toString());
    }

    @Test
    public void racePublishingIsSentAndShownAsTheBackendAnswers() {
        ScoreManageMainActivity tabs = openTabs("湖畔马拉松");
        tabs.findViewById(R.id.rb_race_open).performClick();
        ToggleButton publish = tabs.findViewById(R.id.toggle_button);
        CheckBox gps = tabs.findViewById(R.id.cb_gps_live);
        // the load shows what the backend gives, publishing and the audit status, and sends none of it back
        waitFor(() -> publish.isChecked() && ((RadioButton) tabs.findViewById(R.id.rb_cmpt_audit)).isChecked());
        assertTrue(((CheckBox) tabs.findViewById(R.id.cb_score_rank)).isChecked());
        assertTrue(gps.isChecked());

        publish.performClick();
        waitFor(() -> toasted("设置公众号不公布成绩成功！"));
        assertFalse(toasted("设置公众号公布成绩成功！") || toasted("设置审核中状态成功！"));
        tabs.findViewById(R.id.ll_gps_live).performClick();
        assertTrue(toasted("请先选择公众号公布！！"));
        // the backend now answers unpublished
        // (the two tabs share one loading popup, so the start-gun load ends first)
        tabs.findViewById(R.id.rb_gun_time).performClick();
        waitFor(() -> !CustomProgressDialog.getInstance().isShowing());
        tabs.findViewById(R.id.rb_race_open).performClick();
        waitFor(() -> !CustomProgressDialog.getInstance().isShowing());
        assertFalse(publish.isChecked());

        ShadowToast.reset();
        publish.performClick();
        waitFor(() -> toasted("设置公众号公布成绩成功！"));
        tabs.findViewById(R.id.ll_single_score).performClick();
        waitFor(() -> toasted("设置单成绩查询成功！"));
        assertTrue(((RadioButton) tabs.findViewById(R.id.rb_single_score)).isChecked());
    }
}
