/*
 * Lets the user pick past competitions that began more than 30 days ago and delete their rows from
 * three local SQLite tables. init takes the shared database from the application and the id from
 * the "userId" extra. initView wires row taps and the confirm button. initData builds
 * clearDataList and hands it to ClearDataAdapter; it uses lv_clear_data, so it needs initView to
 * have run first. Row taps flip each map's "checked" flag, and deleteHistoryData reads those flags
 * to build its statements. back returns to SettingActivity with the same "userId".
 */
package com.neusoft.belvalix.timer.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.neusoft.belvalix.timer.BelvalixApplication;
import com.neusoft.belvalix.timer.R;
import com.neusoft.belvalix.timer.adapter.ClearDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClearDataActivity extends BaseActivity {


    /**
     * Read from the "userId" extra and passed back unchanged to SettingActivity in back; stays
     * null if the intent has no such extra.
     */
    private String orgId;
    /**
     * Database object held by the application; this activity only runs queries and statements on
     * it and never closes it.
     */
    private SQLiteDatabase sqlite;
    private ListView lv_clear_data;
    private Button btn_confirm_clear;
    /**
     * One map per listed competition with keys "cmptId", "cmptName", "checked" and
     * "unuploadCount"; the same list instance backs the adapter, so list index equals row
     * position.
     */
    private List<HashMap<String, Object>> clearDataList = new ArrayList<>();


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.activity_clear_data);
        BelvalixApplication belvalixApplication = (BelvalixApplication) getApplication();
        sqlite = belvalixApplication.getSqlite();

        Intent intent = getIntent();
        if (intent != null) {
            orgId = intent.getStringExtra("userId");
        }
    }

    @Override
    public void back() {
        super.back();
        Intent intent = new Intent(this, SettingActivity.class);
        // SINGLE_TOP reuses an existing SettingActivity at the top of the stack instead of
        // creating another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("userId", orgId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();

        titleLayout.setLeftShowType(0, R.string.clear_data);

        lv_clear_data = (ListView) findViewById(R.id.lv_clear_data);
        btn_confirm_clear = (Button) findViewById(R.id.btn_confirm_clear);

        lv_clear_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clearDataList != null && clearDataList.size() > 0) {
                    HashMap<String, Object> clearDataItem = clearDataList.get(position);
                    // The casts hold because initData stores "checked" as a Boolean and
                    // "unuploadCount" as an Integer in every map.
                    boolean checked = (boolean) clearDataItem.get("checked");
                    int unuploadCount = (int) clearDataItem.get("unuploadCount");
                    clearDataItem.put("checked", !checked);

                    // The tapped row view is updated directly rather than through the adapter, so
                    // the map flag and the visible checkbox have to be changed together here.
                    changeCheckboxState(view, !checked, unuploadCount);
                }
            }
        });

        btn_confirm_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteHistoryData();
            }
        });
    }

    /**
     * 删除当前checked 数据
     */
    protected void deleteHistoryData() {
        if (clearDataList != null && clearDataList.size() > 0) {
            // Collects the ids of every row whose "checked" flag is true, in list order.
            List<Integer> cmptIds = new ArrayList<>();
            for (HashMap<String, Object> hashMap : clearDataList) {
                boolean checked = (boolean) hashMap.get("checked");
                if (checked) {
                    int cmptId = (int) hashMap.get("cmptId");
                    cmptIds.add(cmptId);
                }
            }
            if (cmptIds.size() > 0) {
                // Builds an SQL id list; for example, ids 3, 7 and 12 give "(3,7,12)". The list is
                // never empty here because of the size check above.
                StringBuilder params = new StringBuilder("(");
                int length = cmptIds.size();
                for (int i = 0; i < length; i++) {
                    int cmptId = cmptIds.get(i);
                    if (i == length - 1) {
                        params.append(cmptId + ")");
                    } else {
                        params.append(cmptId + ",");
                    }
                }

                // The same id list is applied in turn to t_cmpt_record, member_table and
                // cmpt_activity_table, each as its own statement.
                String delete_record = "delete from t_cmpt_record where cmptId in " + params.toString();

                XLog.d("delte " + delete_record);

                sqlite.execSQL(delete_record);

                String delte_member = "delete from member_table where cmptId in " + params.toString();
                XLog.d("delte " + delte_member);
                sqlite.execSQL(delte_member);

                String delete_match = "delete from cmpt_activity_table where cmptId in " + params.toString();
                XLog.d("delte " + delete_match);
                sqlite.execSQL(delete_match);


                ToastUtils.showLong("删除成功！");


            } else {
                // Some history exists but no row is checked, so nothing is deleted.
                ToastUtils.showLong("请先选中某个赛事！");
            }
        } else {
            ToastUtils.showLong("当前没有可被清除的历史数据！");
        }
    }

    /**
     * Shows the "N not uploaded" label only while a row is checked and has records with
     * uploadStatus 0. For example, count 4 and checked shows "4条未上传", and unchecking hides it
     * again. A count of 0 always hides the label.
     */
    protected void changeCheckboxState(View view, boolean checked, int unuploadCount) {
        CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
        TextView tv_unupload_count = (TextView) view.findViewById(R.id.tv_unupload_count);
        if (unuploadCount > 0 && checked) {
            tv_unupload_count.setVisibility(View.VISIBLE);
            tv_unupload_count.setText(String.valueOf(unuploadCount) + "条未上传");
        } else {
            tv_unupload_count.setVisibility(View.GONE);
        }

        cb.setChecked(checked);
    }

    @Override
    protected void initData() {
        super.initData();
        // Gets the distinct competition ids that still have records; only these can be offered for
        // clearing.
        String sql = "select  distinct cmptId from t_cmpt_record";
        Cursor cursor = sqlite.rawQuery(sql, null);
        List<Integer> distinctCmptIds = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int cmptId = cursor.getInt(0);
                    distinctCmptIds.add(cmptId);
                }

            }
            cursor.close();
        }

        // Returning here also avoids building an "in (" clause with no ids, which would stay
        // unclosed.
        if (distinctCmptIds.size() == 0) {
            ToastUtils.showLong("没有历史数据!!!");
            return;
        }

        StringBuilder filterSql = new StringBuilder("select * from cmpt_activity_table");
        // Compares calendar dates only. A competition that began 31 days before today qualifies,
        // but one that began exactly 30 days before does not, because the test is a strict "<".
        filterSql.append(" where strftime('%Y-%m-%d',cmptBeginTime) <  strftime('%Y-%m-%d','now','-30 day') and cmptId in ");
        XLog.d("clearData filterSql = " + filterSql.toString());
        filterSql.append("(");
        XLog.d("clearData filterSql = " + filterSql.toString());
        int length = distinctCmptIds.size();
        for (int i = 0; i < length; i++) {
            int cmptId = distinctCmptIds.get(i);
            if (i == length - 1) {
                filterSql.append(cmptId + ")");
                XLog.d("clearData filterSql = " + filterSql.toString());
            } else {
                filterSql.append(cmptId + ",");
            }
        }
        XLog.d("clearData filterSql = " + filterSql.toString());

        Cursor cursor_cmpt = sqlite.rawQuery(filterSql.toString(), null);

        if (cursor_cmpt != null) {
            if (cursor_cmpt.getCount() > 0) {
                while (cursor_cmpt.moveToNext()) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    int cmptId = cursor_cmpt.getInt(cursor_cmpt.getColumnIndex("cmptId"));
                    String cmptName = cursor_cmpt.getString(cursor_cmpt.getColumnIndex("cmptName"));
                    hashMap.put("cmptId", cmptId);
                    hashMap.put("cmptName", cmptName);
                    // Every row starts unchecked with a count of 0; the loop below fills in the
                    // real count.
                    hashMap.put("checked", false);
                    hashMap.put("unuploadCount", 0);
                    clearDataList.add(hashMap);
                }
            }
            cursor_cmpt.close();
        }

        // Records exist, but none belong to a competition older than 30 days.
        if (clearDataList.size() <= 0) {
            ToastUtils.showLong("没有符合条件的 历史数据!!!");
            return;
        }


        for (HashMap<String, Object> clearDataItem : clearDataList) {
            // 去查每个cmptId的 status = 0 的 条数
            int cmptId = (int) clearDataItem.get("cmptId");
            // count(*) always returns exactly one row, so the while loop sets "unuploadCount" once
            // for each competition.
            String sql_ = "select  count(*) from t_cmpt_record where uploadStatus = 0 and  cmptId = " + cmptId;
            Cursor cursor_ = sqlite.rawQuery(sql_, null);
            if (cursor_ != null) {
                if (cursor_.getCount() > 0) {
                    while (cursor_.moveToNext()) {
                        int unuploadCount = cursor_.getInt(0);
                        clearDataItem.put("unuploadCount", unuploadCount);
                    }
                }

                cursor_.close();
            }
        }

        // The adapter gets the same list the click listener and deleteHistoryData change, so their
        // indices stay aligned.
        ClearDataAdapter clearDataAdapter = new ClearDataAdapter(this, clearDataList);
        lv_clear_data.setAdapter(clearDataAdapter);
    }
}
