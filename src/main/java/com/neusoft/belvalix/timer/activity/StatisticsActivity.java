/*
 * Shows how many members of the current cmptId are in the total, signed-in and unsigned sets, the
 * upload count, and a paged member list read from the app's SQLite database. onCreate runs init
 * (layout, database, cmptId), then initView (views and listeners), then initData (counts and first
 * page), then registers a receiver for "checkin" broadcasts. The list state is shared by every
 * query path: `list` backs the adapter, `offset` is the first row of the next page,
 * `currentKeyword` is reused by scrolling and `currentType` picks the set. Search, a tile tap and
 * initData each clear `list` and reset `offset` to 0 before displayListView appends a page.
 */
package com.neusoft.belvalix.timer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.belvalix.monitor.BelvalixBaseActivity;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.adapter.CheckInSearchAdapter;
import com.neusoft.belvalix.timer.utils.ActivityUtils;
import com.neusoft.belvalix.timer.utils.SqliteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatisticsActivity extends BelvalixBaseActivity {

    private TextView tv_total_count, tv_total_count_des, tv_signin_count, tv_signin_count_des, tv_unsignin_count,
            tv_unsignin_count_des;
    private LinearLayout ll_total_count, ll_signin_count, ll_unsignin_count;
    /**
     * Type passed to SqliteUtil.getMemberList: the total tile sets 0, the signed-in tile 1 and the
     * unsigned tile 2. It starts at 1, the same value the signed-in tile sets.
     */
    private int currentType = 1;
    private EditText et_search;
    private Button btn_search;
    private ListView lv_signin;
    private CheckInSearchAdapter searchAdapter;
    private SQLiteDatabase sqlite;
    /**
     * Read from the database in init. At 0 or below, every count method returns without writing
     * its view, so the labels keep their layout text.
     */
    private int cmptId;
    /**
     * Page size: each displayListView call asks for at most 15 rows.
     */
    private final int LIMITNUMBER = 15;
    /**
     * Row index where the next page starts; 0 for a new query, list.size() when scrolling loads
     * more.
     */
    private int offset = 0;
    /**
     * Keyword of the last query, so a page loaded by scrolling keeps the same filter as the first
     * page.
     */
    private String currentKeyword = "";
    /**
     * Passed to the adapter once; later pages are added to this same instance and the adapter is
     * only notified, so it must be cleared and appended in place, never replaced.
     */
    private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    private TextView signin_upload_count;

    /**
     * On a "checkin" broadcast only the signed-in and unsigned counts are queried again; the total
     * count, upload count and list stay as they were.
     */
    BroadcastReceiver checkInReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getSignInCount();
            getUnSignInCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it sets the layout that findViewById in initView needs, and it sets the
        // sqlite and cmptId that initData reads.
        init(savedInstanceState);
        initView();
        initData();
        // Registered only after initData has filled the views, and unregistered in onDestroy, so
        // the receiver only fires while this activity exists.
        registerReceiver();
        ActivityUtils.getInstance().addActivity(this);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("checkin");
        registerReceiver(checkInReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(checkInReceiver);
        checkInReceiver = null;
        ActivityUtils.getInstance().removeActivity(this);
    }

    /**
     * Reads the shared database from the application object, then looks up the current cmptId
     * once; later changes come only through setCmptId.
     */
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistics);
        sqlite = ((BelvalixApplication) getApplicationContext()).getSqlite();
        cmptId = SqliteUtil.getCurrentCmptId(sqlite);
    }

    protected void initView() {

        tv_total_count = (TextView) findViewById(R.id.tv_total_count);

        tv_total_count_des = (TextView) findViewById(R.id.tv_total_count_des);

        tv_signin_count = (TextView) findViewById(R.id.tv_signin_count);

        tv_signin_count_des = (TextView) findViewById(R.id.tv_signin_count_des);

        tv_unsignin_count = (TextView) findViewById(R.id.tv_unsignin_count);

        tv_unsignin_count_des = (TextView) findViewById(R.id.tv_unsignin_count_des);

        ll_total_count = (LinearLayout) findViewById(R.id.ll_total_count);

        ll_signin_count = (LinearLayout) findViewById(R.id.ll_signin_count);

        ll_unsignin_count = (LinearLayout) findViewById(R.id.ll_unsignin_count);

        lv_signin = (ListView) findViewById(R.id.lv_signin);

        btn_search = (Button) findViewById(R.id.btn_search);

        et_search = (EditText) findViewById(R.id.et_search);

        signin_upload_count = (TextView) findViewById(R.id.signin_upload_count);

        ll_total_count.setOnClickListener(onClickListener);

        ll_signin_count.setOnClickListener(onClickListener);

        ll_unsignin_count.setOnClickListener(onClickListener);

        lv_signin.setOnScrollListener(listener);

        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search();
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every action, so the editor consumes them all, but only the
                // search action runs a query.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    search();
                }

                return true;
            }
        });

    }

    /**
     * Unlike TimerSearchActivity, an empty keyword is not rejected; it is passed on as is.
     * Clearing the list and resetting the offset first makes the result replace the old rows
     * instead of being appended to them.
     */
    private void search() {
        String keyword = et_search.getText().toString().trim();
        list.clear();
        offset = 0;
        displayListView(keyword);
    }

    /**
     * Fills all four counters, then loads the first page for the current type with no keyword.
     */
    public void initData() {
        // 查询数据库 更新总签到人数 已签到人数 未签到人数
        // 查询数据库 更新签到列表的adapter
        // 设置关键字默认值 = ""
        getTotalCount();
        getSignInCount();
        getUnSignInCount();
        getUplaodCount();
        offset = 0;
        list.clear();
        displayListView("");
    }

    /**
     * Records the keyword so later pages reuse it, asks for up to LIMITNUMBER rows from `offset`,
     * and appends them to `list`. The first call builds the adapter, and later calls only notify
     * it.
     */
    private void displayListView(String searchKey) {
        currentKeyword = searchKey;
        List<HashMap<String, String>> activityList = SqliteUtil.getMemberList(sqlite, cmptId, currentType, searchKey,
                LIMITNUMBER, offset);
        list.addAll(activityList);
        if (searchAdapter == null) {
            // Maps the map keys, in order, to the row views: "_id" to tv_number, "memberName" to
            // tv_name, "sex" to tv_sex, "phone" to tv_phone and "signInTime" to tv_signin_time.
            searchAdapter = new CheckInSearchAdapter(this, list, R.layout.search_lv_item,
                    new String[] { "_id", "memberName", "sex", "phone", "signInTime" },
                    new int[] { R.id.tv_number, R.id.tv_name, R.id.tv_sex, R.id.tv_phone, R.id.tv_signin_time });
            lv_signin.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void getUnSignInCount() {
        // Guard shared by all four count methods: a cmptId of 0 or less skips the query.
        if (cmptId <= 0) {
            return;
        }
        int unSignInCount = SqliteUtil.getUnSignInCount(sqlite, cmptId);
        tv_unsignin_count.setText(String.valueOf(unSignInCount));
    }

    private void getSignInCount() {
        if (cmptId <= 0) {
            return;
        }
        int signInCount = SqliteUtil.getSignInCount(sqlite, cmptId);
        tv_signin_count.setText(String.valueOf(signInCount));
    }

    private void getTotalCount() {
        if (cmptId <= 0) {
            return;
        }
        int totalCount = SqliteUtil.getTotalCount(sqlite, cmptId);
        tv_total_count.setText(String.valueOf(totalCount));
    }

    /**
     * 滑动到列表底部时加载下一页
     */
    AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only checks when scrolling stops, not on every scroll step.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // When the last visible row is the last loaded row, the next page starts at
                // list.size(). For example, after 15 rows the offset becomes 15 and rows 15 to 29
                // are appended. With an empty list both sides are -1, so an idle scroll queries
                // again from offset 0.
                if (view.getLastVisiblePosition() == (list.size() - 1)) {
                    offset = list.size();
                    displayListView(currentKeyword);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each tile highlights itself, turns the other two white, and reloads the list from
            // offset 0 with an empty keyword, which later pages keep, so text in et_search has no
            // effect until it is searched again.
            switch (v.getId()) {
            case R.id.ll_total_count:
                // 设置选中红色 其他为白色 设置 currentType = 0 刷新列表
                tv_total_count.setTextColor(getResources().getColor(R.color.red_checked));
                tv_total_count_des.setTextColor(getResources().getColor(R.color.red_checked));
                tv_signin_count.setTextColor(getResources().getColor(R.color.white));
                tv_signin_count_des.setTextColor(getResources().getColor(R.color.white));
                tv_unsignin_count.setTextColor(getResources().getColor(R.color.white));
                tv_unsignin_count_des.setTextColor(getResources().getColor(R.color.white));
                currentType = 0;
                offset = 0;
                list.clear();
                displayListView("");
                break;
            case R.id.ll_signin_count:
                // 设置选中红色 其他为白色 设置 currentType = 1 刷新列表
                tv_signin_count.setTextColor(getResources().getColor(R.color.red_checked));
                tv_signin_count_des.setTextColor(getResources().getColor(R.color.red_checked));
                tv_total_count.setTextColor(getResources().getColor(R.color.white));
                tv_total_count_des.setTextColor(getResources().getColor(R.color.white));
                tv_unsignin_count.setTextColor(getResources().getColor(R.color.white));
                tv_unsignin_count_des.setTextColor(getResources().getColor(R.color.white));
                currentType = 1;
                offset = 0;
                list.clear();
                displayListView("");
                break;
            case R.id.ll_unsignin_count:
                // 设置选中红色 其他为白色 设置 currentType = 2 刷新列表
                tv_signin_count.setTextColor(getResources().getColor(R.color.white));
                tv_signin_count_des.setTextColor(getResources().getColor(R.color.white));
                tv_total_count.setTextColor(getResources().getColor(R.color.white));
                tv_total_count_des.setTextColor(getResources().getColor(R.color.white));
                tv_unsignin_count.setTextColor(getResources().getColor(R.color.red_checked));
                tv_unsignin_count_des.setTextColor(getResources().getColor(R.color.red_checked));
                currentType = 2;
                offset = 0;
                list.clear();
                displayListView("");
                break;

            default:
                break;
            }
        }
    };

    /**
     * Stores the id and logs it; neither the counts nor the list are reloaded here, so new figures
     * appear only after initData, a count method or a new query runs.
     */
    public void setCmptId(int cmptId) {
        XLog.d("统计 Broadcast before cmptId = " + cmptId);
        this.cmptId = cmptId;
        XLog.d("统计 Broadcast after cmptId = " + cmptId);

    }

    /**
     * Passes the count as the format argument of R.string.signin_upload_count and shows the
     * formatted text.
     */
    public void getUplaodCount() {
        if (cmptId <= 0) {
            return;
        }
        int checkInUploadCount = SqliteUtil.getCheckInUploadCount(sqlite, cmptId);
        String text = getResources().getString(R.string.signin_upload_count, checkInUploadCount);
        signin_upload_count.setText(text);
    }
}
