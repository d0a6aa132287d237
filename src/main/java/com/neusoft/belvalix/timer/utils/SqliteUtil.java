/*
 * Keeps a local SQLite database of competitions, enrolled members, checkpoints, chip reads and
 * check-in records, and sends pending reads and check-ins to the server. initDBFile creates the
 * file and initDBTable creates any missing tables; the query helpers then work on a caller's
 * SQLiteDatabase, and several open DB_FILE_PATH themselves when given null. Check-ins are written
 * with uploadStatus '0', and a scheduler started by uploadCheckInDataService posts them in batches
 * and sets the status to 1 once the server accepts them. Chip reads in t_cmpt_record follow the
 * same pending-to-uploaded path through uploadTimerDataService and uploadTimer. The two schedulers
 * live in static fields and are stopped by the matching shutdown methods.
 */
package com.neusoft.belvalix.timer.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvishew.xlog.XLog;
import com.belvalix.monitor.AppApplication;
import com.belvalix.monitor.BelvalixFileUtils;
import com.belvalix.monitor.gsocket.BelvalixMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.neusoft.belvalix.timer.domain.entity.CheckPoint;
import com.neusoft.belvalix.timer.domain.entity.CmptAndActivityBean;
import com.neusoft.belvalix.timer.domain.entity.EnrollPersonBean;
import com.neusoft.belvalix.timer.imp.UploadTimerSucessCallBack;
import com.neusoft.belvalix.timer.protocol.BaseResponse;
import com.neusoft.belvalix.timer.protocol.json.RecordUploadParam;
import com.neusoft.belvalix.timer.view.NoAuthorizedPromptDialog;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;

/**
 * All members are static; apart from the shared date formats, the only mutable state is the two
 * scheduler fields that hold the periodic upload tasks.
 */
public class SqliteUtil {

    /**
     * Resolved once when the class loads; every fallback openOrCreateDatabase call in this class
     * opens this same path.
     */
    public static final String DB_FILE_PATH =
            BelvalixFileUtils.getDataBaseDir() + File.separator + "belvalix.db";

    /**
     * These are the third field of each entry in the records string that uploadTimer builds:
     * RECORD_TYPE for normal reads and RECORD_TYPE_MANUAL for rows whose remark is "manual".
     */
    public static final String RECORD_TYPE = "1";
    public static final String RECORD_TYPE_MANUAL = "3";

    // UPLOAD_INTERVAL 上传数据的间隔：30秒
    public static final long UPLOAD_INTERVAL = 30000;


    /**
     * dateTimeFormat stamps uploadTime values and log lines, and millSecondFormat parses the
     * timerTime strings that toMillisecond turns into epoch milliseconds.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat millSecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * 初始化数据库文件
     */
    public static void initDBFile() {
        try {
            File dbFile = new File(DB_FILE_PATH);
            if (!dbFile.exists()) {
                File dir = dbFile.getParentFile();
                if (!dir.exists()) {
                    // The mkdirs result is not checked; if the directory cannot be made,
                    // createNewFile throws IOException, which the catch only prints, so the caller
                    // gets no signal of failure.
                    dbFile.getParentFile().mkdirs();
                }
                dbFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据库表
     *
     * @param sqlite
     */
    public static void initDBTable(SQLiteDatabase sqlite) {
        // With a null argument the method opens DB_FILE_PATH itself; that handle is neither
        // returned nor closed here.
        if (sqlite == null) {
            sqlite = SQLiteDatabase.openOrCreateDatabase(DB_FILE_PATH, null);
        }
        // 创建赛事和活动名称表
        if (!tableIsExist(sqlite, "cmpt_activity_table")) {
            // Each create runs only when tableIsExist says the table is absent, so calling
            // initDBTable on every start leaves existing tables and rows untouched; a change to an
            // existing table needs an alter step like the remark one at the end.
            sqlite.execSQL("create table cmpt_activity_table (_id integer primary key autoincrement, " +
                    "orgId varchar(20) not null ," +
                    "cmptId integer not null," +
                    "cmptName varchar(50) not null," +
                    "cmptBeginTime varchar(30) not null ," +
                    "cmptType integer)");
        }

        // 创建2维码人员表
        if (!tableIsExist(sqlite, "member_table")) {
            // isCheckin holds 1 or 0 as written by saveEnrollListToLocalDB and
            // updateMemmberCheckInStatus, and the chipNo to markNo pairs here feed getCmptMarkNo,
            // getCmptChipNo and loadMemberList.
            sqlite.execSQL("create table member_table (_id integer primary key autoincrement, " +
                    "cmptId integer not null ," +
                    "itemId integer not null," +
                    "enrollId integer," +
                    "memberId integer," +
                    "memberName varchar(30)," +
                    "identityNo varchar(18)," +
                    "phone varchar(11)," +
                    "sex integer ," +
                    "markNo varchar(50)," +
                    "chipNo varchar(50)," +
                    "isCheckin integer )");
        }

        // 创建耐久和计时通用cp表
        if (!tableIsExist(sqlite, "t_cmpt_cp")) {
            // This table has no key, so syncCPListToLocalDB deletes a competition's rows before
            // inserting the new list rather than updating them.
            sqlite.execSQL("create table t_cmpt_cp (cmptId integer , cpId integer ,cpName varchar(50))");
        }

        // 创建赛事、CP配置表
        if (!tableIsExist(sqlite, "t_cmpt_cfg")) {
            // getCurrentCmptId and getCurrentCPId read only the first row returned, so
            // deleteCmptCPConfig is run before insertCmptCpConfig to keep a single current
            // configuration.
            sqlite.execSQL("create table t_cmpt_cfg (id integer primary key autoincrement," +
                    "cmptId integer," +
                    "cmptName varchar(50)," +
                    "cpId integer," +
                    "cpName varchar(50))");
        }

        // 创建读卡、标签刷卡记录表
        if (!tableIsExist(sqlite, "t_cmpt_record")) {
            // timerTime defaults to SQLite local time with no fractional seconds; uploadStatus
            // starts as '0' (pending) and uploadTimer sets it to 1 after the server answers
            // "success".
            sqlite.execSQL("create table t_cmpt_record (recordId integer primary key autoincrement ," +
                    "cmptId integer , " +
                    "cpId integer ," +
                    "chipNo varchar(50)," +
                    "markNo varchar(50)," +
                    "timerTime timestamp not null default (datetime('now','localtime')) ," +
                    "uploadTime varchar(30)," +
                    "uploadStatus char(1) default '0')");
        }

        // 创建签到信息表
        if (!tableIsExist(sqlite, "t_activity_record")) {
            // One row is inserted per check-in, so a person checked in more than once has several
            // rows; getCheckInTime reads the last one returned.
            sqlite.execSQL("create table t_activity_record (recordId integer primary key autoincrement ," +
                    "cmptId integer , " +
                    "enrollId integer ," +
                    "itemId integer ," +
                    "checkInTime timestamp not null default (datetime('now','localtime')) ," +
                    "uploadTime varchar(30)," +
                    "uploadStatus char(1) default '0' ," +
                    "type char(1) default '0')");
        }

        // t_cmpt_record 缺少 remark 列时补充
        if (!columnIsExist(sqlite, "t_cmpt_record", "remark")){
            // ALTER TABLE rewrites the CREATE text stored in sqlite_master, so after this runs
            // columnIsExist finds "remark" there and the step is skipped on later starts.
            sqlite.execSQL("alter table t_cmpt_record add remark varchar(30) ");
        }
    }

    /**
     * 判断一个表是否存在
     *
     * @param tableName
     * @return
     */
    public static boolean tableIsExist(SQLiteDatabase sqlite, String tableName) {
        if (sqlite == null) {
            sqlite = SQLiteDatabase.openOrCreateDatabase(DB_FILE_PATH, null);
        }
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        // Counts sqlite_master entries of type table with the trimmed name; count(*) always yields
        // one row, so the result is true exactly when that count is above zero.
        cursor = sqlite.rawQuery("select count(*) as c from sqlite_master where type ='table' and name = ?", new String[]{tableName.trim()});
        if (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                result = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Gives true when the column name appears anywhere in the stored CREATE text, matched with
     * LIKE '%name%', so a name that is only part of another column name or of a type also counts
     * as present.
     */
    public static boolean columnIsExist(SQLiteDatabase sqlite, String tableName, String columnName) {
        if (sqlite == null) {
            sqlite = SQLiteDatabase.openOrCreateDatabase(DB_FILE_PATH, null);
        }
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        cursor = sqlite.rawQuery("select count(*) as c from sqlite_master where type ='table' and name = ? and sql like ?",
                new String[]{tableName.trim(), "%" + columnName.trim() + "%"});
        if (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                result = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 获取赛事下总人数
     *
     * @param sqlite
     * @param cmptId
     * @return
     */
    public static int getTotalCount(SQLiteDatabase sqlite, int cmptId) {
        // Counts every member row of the competition whatever its isCheckin value; because rows
        // written in this class carry only 0 or 1, this equals getSignInCount plus
        // getUnSignInCount.
        int totalCount = 0;
        Cursor cursor = sqlite.rawQuery("select count(*) from member_table where cmptId  = ? ", new String[]{String.valueOf(cmptId)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                totalCount = cursor.getInt(0);
            }
            cursor.close();
        }
        return totalCount;
    }

    /**
     * 获取已签到的总人数
     *
     * @param sqlite
     * @param cmptId
     * @return
     */
    public static int getSignInCount(SQLiteDatabase sqlite, int cmptId) {
        int totalCount = 0;
        // The bound text "1" is compared against the integer column and, under that column's
        // integer affinity, matches rows stored as 1.
        Cursor cursor = sqlite.rawQuery(
                "select count(*) from member_table where cmptId = ? and isCheckin = ? ", new String[]{String.valueOf(cmptId), "1"});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                totalCount = cursor.getInt(0);
            }
            cursor.close();
        }
        return totalCount;
    }

    /**
     * 获取未签到总人数
     *
     * @param sqlite
     * @param cmptId
     * @return
     */
    public static int getUnSignInCount(SQLiteDatabase sqlite, int cmptId) {
        int totalCount = 0;
        // Counts rows stored with isCheckin 0, which saveEnrollListToLocalDB writes for every bean
        // whose registered value is not 1.
        Cursor cursor = sqlite.rawQuery(
                "select count(*) from member_table where cmptId = ? and isCheckin = ? ", new String[]{String.valueOf(cmptId), "0"});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                totalCount = cursor.getInt(0);
            }
            cursor.close();
        }
        return totalCount;
    }

    /**
     * 分页获取当前界面人员表数据
     *
     * @param sqlite
     * @param cmptId
     * @param checkInFilter 0 所有，1 签到，2 是 未签到
     * @param limit         每页 limit 行
     * @param offset        偏移
     * @return List<HashMap<String, String>>
     */
    public static List<HashMap<String, String>> getMemberList(SQLiteDatabase sqlite, int cmptId, int checkInFilter, String keyword, int limit, int offset) {
        List<HashMap<String, String>> list = new ArrayList<>();
        String sql = "select * from member_table where cmptId  = ? ";
        StringBuilder sb = new StringBuilder(sql);
        String[] strArray = null;
        // A non-empty keyword takes precedence over checkInFilter: it matches phone or name
        // containing the text, whatever the check-in state, so keyword "138" with filter 1 still
        // returns members who have not checked in; filter values other than 1 and 2 add no
        // condition.
        if (!TextUtils.isEmpty(keyword)) {
            sb.append("and (phone like ? or memberName like ?) ");
            strArray = new String[]{String.valueOf(cmptId), "%" + keyword + "%", "%" + keyword + "%"};
        } else if (checkInFilter == 1) {
            sb.append(" and isCheckin = ? ");
            strArray = new String[]{String.valueOf(cmptId), "1"};
        } else if (checkInFilter == 2) {
            sb.append(" and isCheckin = ? ");
            strArray = new String[]{String.valueOf(cmptId), "0"};
        } else {
            strArray = new String[]{String.valueOf(cmptId)};
        }
        // limit and offset are appended as plain numbers; with limit 20 the third page (index 2)
        // needs offset 40, and ordering by _id keeps pages in insertion order so rows do not shift
        // between pages.
        sb.append(" order by _id asc limit " + limit + " offset " + offset);
        XLog.d("getMemberList " + sb.toString());
        Cursor cursor = sqlite.rawQuery(sb.toString(), strArray);
        if (cursor != null) {
            while (cursor.moveToNext()) {  //光标向下移动一行
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                String memberName = cursor.getString(cursor.getColumnIndex("memberName"));
                String phone = cursor.getString(cursor.getColumnIndex("phone"));
                int sex = cursor.getInt(cursor.getColumnIndex("sex"));
                int enrollId = cursor.getInt(cursor.getColumnIndex("enrollId"));
                int itemId = cursor.getInt(cursor.getColumnIndex("itemId"));

                // sex 1 shows as male (EnrollPersonBean: 1：男), and every other value shows as female.
                String sex_desc = sex == 1 ? "男" : "女";
                // Runs one extra query on t_activity_record for each member on the page, and
                // returns an empty string when the person has no check-in row.
                String checkInTime = getCheckInTime(sqlite, cmptId, enrollId, itemId);
                // For a stored "yyyy-MM-dd HH:mm:ss" value, characters 5 to 15 keep month, day,
                // hour and minute and drop the year and seconds; a member without a record shows
                // "--".
                checkInTime = TextUtils.isEmpty(checkInTime) ? "--" : checkInTime.substring(5, 16);

                HashMap<String, String> map = new HashMap<String, String>();
                // The map carries the display text for sex and the shortened time under
                // "signInTime", not the raw column values.
                map.put("_id", String.valueOf(_id));
                map.put("memberName", memberName);
                map.put("phone", phone);
                map.put("sex", sex_desc);
                map.put("signInTime", checkInTime);
                list.add(map);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 加载人员信息表
     *
     * @param sqlite
     * @param cmptId
     */
    public static void loadMemberList(SQLiteDatabase sqlite, String cmptId) {
        Cursor cursor = null;
        try {
            MMKV mmkv = MMKV.mmkvWithID("member_list");
            // The MMKV store "member_list" is emptied first, so chips from a previously loaded
            // competition disappear; if the query then fails, the store stays empty or partly
            // filled.
            mmkv.clearAll();

            StringBuilder sb = new StringBuilder();
            sb.append("select markNo,chipNo from member_table where cmptId  = ? ");
            cursor = sqlite.rawQuery(sb.toString(), new String[]{cmptId});
            if (cursor != null) {
                while (cursor.moveToNext()) {  //光标向下移动一行
                    String markNo = cursor.getString(cursor.getColumnIndex("markNo"));
                    String chipNo = cursor.getString(cursor.getColumnIndex("chipNo"));
                    // The store is keyed by chipNo, so when two members share a chip the row read
                    // later overwrites the earlier markNo.
                    mmkv.putString(chipNo, markNo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取当前人的签到时间
     */
    public static String getCheckInTime(SQLiteDatabase sqlite, int cmptId, int enrollId, int itemId) {
        String checkInTime = "";
        String sql = "select * from t_activity_record where cmptId  = ? and enrollId = ? and itemId = ?";
        Cursor cursor = sqlite.rawQuery(sql, new String[]{String.valueOf(cmptId), String.valueOf(enrollId), String.valueOf(itemId)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // The query has no ORDER BY, so "last" means the last row SQLite returns; for a
                // person checked in several times this is the value used.
                cursor.moveToLast();
                checkInTime = cursor.getString(cursor.getColumnIndex("checkInTime"));
            }
            cursor.close();
        }

        return checkInTime;
    }

    /**
     * @param sqlite
     * @param cmpt_id
     * @param searchType 1 芯片刷卡 ，2 扫描活动二维码，3 扫描手机号或者身份证号
     * @param keyword    手机号或者身份证号（按结尾匹配）
     * @param item_id
     * @param enroll_id  按 memberId 匹配
     * @param deviceId   芯片号
     * @param identity_no
     * @return
     */
    public static List<EnrollPersonBean> getSignInResult(SQLiteDatabase sqlite, int cmpt_id, int searchType, String keyword, int item_id, int enroll_id, String deviceId, String identity_no) {
        List<EnrollPersonBean> enrollPersonList = new ArrayList<>();
        String[] searchValues = new String[0];
        String sql = "";
        if (searchType == 3) {
            // Type 3 matches phone or identity number ending in the keyword, so keyword "1234"
            // matches phone "13800001234" and any identity number ending in 1234; several members
            // can come back.
            searchValues = new String[]{String.valueOf(cmpt_id), "%" + keyword, "%" + keyword};
            sql = "select *  from member_table where cmptId = ? and (phone like ? or identityNo like ?)";
        } else if (searchType == 2) {
            searchValues = new String[]{String.valueOf(cmpt_id), String.valueOf(item_id), String.valueOf(enroll_id)};
            // Type 2 compares enroll_id against the memberId column, not enrollId, together with
            // competition and item.
            sql = "select *  from member_table where cmptId = ? and itemId = ? and memberId = ?";
        } else if (searchType == 1) {
            searchValues = new String[]{String.valueOf(cmpt_id), deviceId};
            // Type 1 needs an exact chipNo match with deviceId; for any other searchType the query
            // string stays empty.
            sql = "select *  from member_table where cmptId = ? and chipNo = ? ";
        }

        Cursor cursor = sqlite.rawQuery(sql, searchValues);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                EnrollPersonBean enrollPersonBean = new EnrollPersonBean();
                String memberName = cursor.getString(cursor.getColumnIndex("memberName"));
                String identityNo = cursor.getString(cursor.getColumnIndex("identityNo"));
                String performPhone = cursor.getString(cursor.getColumnIndex("phone"));
                int sex = cursor.getInt(cursor.getColumnIndex("sex"));
                String markNo = cursor.getString(cursor.getColumnIndex("markNo"));
                String chipNo = cursor.getString(cursor.getColumnIndex("chipNo"));
                int enrollId = cursor.getInt(cursor.getColumnIndex("enrollId"));
                int itemId = cursor.getInt(cursor.getColumnIndex("itemId"));
                int isCheckIn = cursor.getInt(cursor.getColumnIndex("isCheckin"));
                // Only members with isCheckin 1 trigger the lookup of their check-in time;
                // everyone else gets "--", the same placeholder getMemberList shows.
                String checkInTime = isCheckIn == 1 ? getCheckInTime(sqlite, cmpt_id, enrollId, itemId) : "--";

                enrollPersonBean.member_name = memberName;
                enrollPersonBean.identity_no = identityNo;
                enrollPersonBean.phone = performPhone;
                enrollPersonBean.sex = sex;
                enrollPersonBean.markNo = markNo;
                enrollPersonBean.enroll_id = enrollId;
                enrollPersonBean.item_id = itemId;
                enrollPersonBean.cmpt_id = cmpt_id;
                enrollPersonBean.checkInTime = checkInTime;
                // registered receives the stored 0/1 column, so a member not checked in reads 0
                // here even if the downloaded bean used another value.
                enrollPersonBean.registered = isCheckIn;
                enrollPersonBean.deviceId = chipNo;
                enrollPersonList.add(enrollPersonBean);
            }
            cursor.close();
        }
        return enrollPersonList;
    }

    /**
     * 更新member_table 和 t_activity_record
     *
     * @param sqlite
     * @param enrollPersonBean
     * @param type             1=读卡，2=扫码，3=输入手机号或者身份证号
     * @param checkInTime
     * @return
     */
    public static int updateMemmberCheckInStatus(SQLiteDatabase sqlite, EnrollPersonBean enrollPersonBean, int type, String checkInTime) {
        // 1更新 member_table表
        ContentValues cv = new ContentValues();
        cv.put("isCheckin", "1");
        // Matches on enrollId alone, so every member row with that enrollId is marked, whatever
        // its cmptId or itemId.
        int row1 = sqlite.update("member_table", cv, "enrollId = ?", new String[]{String.valueOf(enrollPersonBean.enroll_id)});

        // 2。更新 签到状态表
        ContentValues checkInRecord = new ContentValues();
        checkInRecord.put("type", type);
        checkInRecord.put("uploadStatus", "0");
        checkInRecord.put("cmptId", enrollPersonBean.cmpt_id);
        checkInRecord.put("enrollId", enrollPersonBean.enroll_id);
        checkInRecord.put("itemId", enrollPersonBean.item_id);
        checkInRecord.put("checkInTime", checkInTime);
        // Always inserts a new record, so calling this again for the same person adds another
        // pending check-in; judgeCheckInStatus can be checked first to avoid that.
        long row2 = sqlite.insert("t_activity_record", null, checkInRecord);
        // Returns 100 only when at least one member row changed and the insert returned a row id
        // (insert returns -1 on failure); the two writes are separate statements, so a 0 result
        // may still leave one of them applied.
        return row1 > 0 && row2 > 0 ? 100 : 0;
    }

    /**
     * count(enrollId) 获取已上传的签到记录数
     *
     * @param sqlite
     * @param cmptId
     * @return
     */
    public static int getCheckInUploadCount(SQLiteDatabase sqlite, int cmptId) {
        int count = 0;
        // count(enrollId) skips rows whose enrollId is null; the text "1" matches the uploaded
        // rows because the column has text affinity.
        Cursor cursor = sqlite.rawQuery("select count(enrollId) from t_activity_record where cmptId = ? and uploadStatus = ? ", new String[]{String.valueOf(cmptId), "1"});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * 上传签到数据
     * 传参格式：[
     * { enrollId: 1234, itemId: 1234, checkinTime:"yyyy-MM-dd HH:mm:ss"},
     * ……
     * ]
     *
     * @param cmptId
     * @param limit
     */
    public synchronized static void uploadCheckInData(Context context, SQLiteDatabase sqlite, int cmptId, int limit) throws Exception {

        // The method is synchronized on the class, serialising it with the other synchronized
        // static methods, but the lock covers only selecting and sending; rows stay at
        // uploadStatus 0 until onSuccess, so a call made before the response arrives selects them
        // again.
        if (!NetworkUtils.isConnected()) {
            Activity currentActivity = (Activity) context;
            Context appContext = context.getApplicationContext();
            XLog.d("uploadCheckInData 网咯不通，请先设置网络");
            ToastUtils.showLong("网咯不通，请先设置网络");
            return;
        }

        // A non-positive competition id sends nothing, so a scheduler started before a competition
        // is chosen runs empty ticks.
        if (cmptId <= 0) {
            return;
        }
        List<Integer> needUploadList = new ArrayList<Integer>();
        StringBuilder sb = new StringBuilder();
        // The integer 0 is compared as text '0' under the column's text affinity, matching both
        // the default '0' and rows written by updateMemmberCheckInStatus; no ORDER BY is given, so
        // which pending rows fill the limit is up to SQLite.
        sb.append("select * from t_activity_record where  cmptId = " + cmptId + " and uploadStatus  = 0 ");
        sb.append(" limit " + limit);
        XLog.d("uploadCheckInData " + sb.toString());

        Cursor cursor = sqlite.rawQuery(sb.toString(), null);
        List<HashMap<String, String>> uploadMap = new ArrayList<HashMap<String, String>>();
        // needUploadList records exactly the rows that go into this request, so only those are
        // marked later; rows inserted while the request is in flight stay pending for the next
        // run.
        while (cursor.moveToNext()) {
            needUploadList.add(cursor.getInt(cursor.getColumnIndex("recordId")));
            String enrollId = cursor.getString(cursor.getColumnIndex("enrollId"));
            String itemId = cursor.getString(cursor.getColumnIndex("itemId"));
            String checkInTime = cursor.getString(cursor.getColumnIndex("checkInTime"));

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("enrollId", enrollId);
            map.put("itemId", itemId);
            // The key is spelled "checkinTime", matching the parameter format in the method
            // comment, even though the column is checkInTime.
            map.put("checkinTime", checkInTime);
            uploadMap.add(map);
        }
        cursor.close();
        XLog.d("uploadCheckInData uploadMap = " + uploadMap.toString());
        if (uploadMap.size() == 0) {
            XLog.d("upload 没有可上传的数据！！");
            return;
        }
        // This URL is only logged; the request itself is a POST to ConstantUrl.ACTIVITY_CHECKIN
        // with the JSON body.
        String url = ConstantUrl.ACTIVITY_CHECKIN + "?atc=" + uploadMap.toString();
        XLog.d("uploadCheckInData url = " + url);
        Date now = new Date();
        XLog.d("http request time = " + dateTimeFormat.format(now) + "## " + "url = " + url);
        RequestParams params = new RequestParams();
        params.setHeader("Content-Type", "application/json;charset=utf-8");
        Gson gson = new Gson();
        // Gson turns the list of maps into a JSON array of objects with string values, for example
        // one object with enrollId "12", itemId "3" and its checkinTime.
        String jsonString = gson.toJson(uploadMap);
        XLog.d("uploadCheckInData jsonString = " + jsonString);

        params.setBodyEntity(new StringEntity(jsonString, "utf-8"));
        HttpUtils httpUtils = new HttpUtils();
        // Connection and socket timeouts are both 60 seconds, longer than UPLOAD_INTERVAL, so a
        // slow response can still be pending when the next scheduled run starts.
        httpUtils.configTimeout(60000);
        httpUtils.configSoTimeout(60000);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.ACTIVITY_CHECKIN, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AppUtils.getServerTimeDelta(responseInfo);
                String strResult = responseInfo.result;
                XLog.d("upload response = " + strResult);
                Date now = new Date();
                String uploadTime = SqliteUtil.dateTimeFormat.format(now);
                XLog.d("http response time = " + uploadTime +
                        "## strResult = " + strResult);
                // A body whose status is other than 0 tells of an error, so the rows stay pending.
                BaseResponse baseResponse = null;
                try {
                    baseResponse = new Gson().fromJson(strResult, BaseResponse.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // Only a parsed body with a status other than "0" stops the update; a body that
                // cannot be parsed, or one without a status, falls through and the rows are marked
                // as uploaded, while a status such as "1005" leaves them pending.
                if (baseResponse != null && baseResponse.getStatus() != null && !"0".equals(baseResponse.getStatus())) {
                    return;
                }
                XLog.d("upload 改变数据上传状态");
                // The updates share one transaction, so every sent row is marked together and each
                // gets the same response-time uploadTime.
                sqlite.beginTransaction();
                for (int recordId : needUploadList) {
                    ContentValues cv = new ContentValues();
                    cv.put("uploadStatus", 1);
                    cv.put("uploadTime", uploadTime);
                    sqlite.update("t_activity_record", cv, "recordId = ? ", new String[]{String.valueOf(recordId)});
                }
                sqlite.setTransactionSuccessful();
                sqlite.endTransaction();

                // Sent only after the rows are marked, so a receiver re-reading
                // getCheckInUploadCount sees the new total.
                Intent uploadCheckInSuccess = new Intent("upload_checkin_success");
                context.sendBroadcast(uploadCheckInSuccess);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure is only logged; the rows keep uploadStatus 0 and the next
                // scheduled run sends them again.
                XLog.d("upload 传失败了 ，msg = " + msg);
                Date now = new Date();
                XLog.d("http response time = " + SqliteUtil.dateTimeFormat.format(now) +
                        "## 上传签到状态失败  ### msg= " + msg);
            }
        });

    }

    /**
     * 定时上传签到数据（cmptId 所有符合条件的）
     */
    private static ScheduledExecutorService uploadCheckInTaskService = null;

    /**
     * Each call shuts down the previous scheduler and replaces the field with a new single-thread
     * scheduler, which shutdownCheckInUploadTask stops. The first run starts after 1 s,
     * then one runs every UPLOAD_INTERVAL, each sending at most 200 records.
     */
    public synchronized static void uploadCheckInDataService(Context context, SQLiteDatabase sqlite, int cmptId) {
        // shutdown lets a run already in progress finish but cancels further periodic runs of the
        // old scheduler, so two check-in schedulers never keep firing at once.
        if (uploadCheckInTaskService != null) {
            uploadCheckInTaskService.shutdown();
        }
        uploadCheckInTaskService = Executors.newScheduledThreadPool(1);
        // scheduleAtFixedRate stops all later runs once one throws, which is why run catches every
        // Exception; with a single thread the runs never overlap, and the captured context and
        // database are used for as long as the scheduler lives.
        uploadCheckInTaskService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadCheckInData(context, sqlite, cmptId, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 初始化延时 1秒，间隔
        }, 1000, UPLOAD_INTERVAL, TimeUnit.MILLISECONDS);
    }


    public synchronized static void shutdownCheckInUploadTask() {
        // After shutdown the field still points at the stopped scheduler; the next
        // uploadCheckInDataService call shuts it again harmlessly and replaces it.
        if (uploadCheckInTaskService != null) {
            XLog.d("关闭定时上传数据任务");
            uploadCheckInTaskService.shutdown();
        }
    }


    /**
     * 将CP列表同步到本地数据库
     *
     * @param sqlite
     * @param cpList
     */
    public static void syncCPListToLocalDB(SQLiteDatabase sqlite, List<CheckPoint> cpList, int cmptId) {
        if (sqlite == null) {
            sqlite = SQLiteDatabase.openOrCreateDatabase(DB_FILE_PATH, null);
        }
        // Delete and inserts run in one transaction, so readers see either the old list or the new
        // one.
        sqlite.beginTransaction();
        // The delete uses the cmptId parameter while each insert uses the bean's own cmptId, so
        // the stored list is replaced cleanly only when the two agree.
        sqlite.delete("t_cmpt_cp", "cmptId = ?", new String[]{String.valueOf(cmptId)});

        for (CheckPoint checkPoint : cpList) {
            ContentValues cv = new ContentValues();
            cv.put("cmptId", checkPoint.cmptId);
            cv.put("cpId", checkPoint.checkId);
            cv.put("cpName", checkPoint.checkName);
            sqlite.insert("t_cmpt_cp", null, cv);
        }

        sqlite.setTransactionSuccessful();
        sqlite.endTransaction();
    }

    public static void deleteRaceInfo(SQLiteDatabase sqliteDatabase, String orgId) {
        // Removes every competition stored for the organisation; insertRaceInfo does not delete,
        // so this is run first to avoid duplicate rows.
        sqliteDatabase.execSQL("delete from cmpt_activity_table where orgId = ?", new Object[]{orgId});
    }

    /**
     * 插入赛事信息
     *
     * @param sqliteDatabase
     * @param cmptAndActivityList
     */
    public static void insertRaceInfo(SQLiteDatabase sqliteDatabase, List<CmptAndActivityBean> cmptAndActivityList, String orgId) {
        // Calling this twice without deleteRaceInfo in between stores each competition twice,
        // since the table's only key is the autoincrement _id.
        sqliteDatabase.beginTransaction();
        for (CmptAndActivityBean checkPoint : cmptAndActivityList) {
            ContentValues cv = new ContentValues();
            cv.put("orgId", orgId);
            cv.put("cmptId", checkPoint.cmptId);
            cv.put("cmptName", checkPoint.cmptName);
            cv.put("cmptBeginTime", checkPoint.cmptBeginTime);
            cv.put("cmptType", checkPoint.cmptType);

            sqliteDatabase.insert("cmpt_activity_table", null, cv);
        }

        sqliteDatabase.setTransactionSuccessful();
        sqliteDatabase.endTransaction();
    }

    public static List<CmptAndActivityBean> getRaceInfo(SQLiteDatabase sqliteDatabase, String orgId) {
        List<CmptAndActivityBean> list = null;

        Cursor cursor = sqliteDatabase.rawQuery("select * from cmpt_activity_table where orgId = ? ", new String[]{orgId});
        // Returns null, not an empty list, when the organisation has no stored competitions, so
        // callers must check for null.
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<CmptAndActivityBean>();
            while (cursor.moveToNext()) {
                int cmptId = cursor.getInt(cursor.getColumnIndex("cmptId"));
                String cmptName = cursor.getString(cursor.getColumnIndex("cmptName"));
                String cmptBeginTime = cursor.getString(cursor.getColumnIndex("cmptBeginTime"));
                // cmptType is stored as an integer but read back as a string for the bean's
                // constructor.
                String cmptType = cursor.getString(cursor.getColumnIndex("cmptType"));

                list.add(new CmptAndActivityBean(cmptId, cmptName, cmptBeginTime, cmptType));
            }
            cursor.close();
        }
        return list;

    }

    /**
     * 查询耐久赛事和活动通用CP列表
     *
     * @return
     */
    public static List<CheckPoint> queryCPListByCmptId(SQLiteDatabase sqlite, int cmptId) {
        // Each CheckPoint is built with the queried cmptId; a competition with no stored
        // checkpoints gives an empty list.
        if (sqlite == null) {
            sqlite = SQLiteDatabase.openOrCreateDatabase(DB_FILE_PATH, null);
        }

        String sql = "select * from t_cmpt_cp where cmptId = " + cmptId;
        Cursor cursor = sqlite.rawQuery(sql, null);

        List<CheckPoint> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {  //光标向下移动一行
                int cpId = cursor.getInt(cursor.getColumnIndex("cpId"));
                String cpName = cursor.getString(cursor.getColumnIndex("cpName"));
                CheckPoint checkPoint = new CheckPoint(cmptId, cpId, cpName);
                list.add(checkPoint);
            }
            cursor.close();
        }

        return list;
    }


    public static void uploadTimerDataService(Context context, SQLiteDatabase sqlite, String cmptId, String cpId, UploadTimerSucessCallBack callBack) {
        // Each call shuts down the previous timer scheduler and starts a new single-thread one;
        // the first run comes after 1 s, then one every UPLOAD_INTERVAL, each sending at most 200
        // reads for the given competition and checkpoint.
        if (uploadTimerTaskService != null) {
            uploadTimerTaskService.shutdown();
        }
        uploadTimerTaskService = Executors.newScheduledThreadPool(1);
        uploadTimerTaskService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadTimer(context, sqlite, cmptId, cpId, 200, callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000, UPLOAD_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * Holds the current timer-upload scheduler set by uploadTimerDataService and stopped by
     * shutdownUploadTask.
     */
    private static ScheduledExecutorService uploadTimerTaskService = null;

    /**
     * 上传耐久、计时数据
     * <p>
     * records 格式：chipNo,time,type,cpId;  分号分隔
     * chipNo：行者芯片号，字符串
     * time：时间戳，毫秒
     * type：类型，1普通，3手动添加
     * cpId: 检查点ID
     */
    protected static void uploadTimer(Context context, SQLiteDatabase sqlite, String cmptId, String cpId, int limit, UploadTimerSucessCallBack callBack) {

        XLog.d("uploadTimer 开始上传");
        // Without a network the run only shows a toast and returns, so pending reads wait for the
        // next run.
        if (!NetworkUtils.isConnected()) {
            Context appContext = context.getApplicationContext();
            XLog.d("uploadTimer 网咯不通，请先设置网络");
            ToastUtils.showLong("网咯不通，请先设置网络");
            return;
        }

        // Both ids are required, so the isEmpty checks below always add both filters.
        if (TextUtils.isEmpty(cmptId) || TextUtils.isEmpty(cpId)) {
            return;
        }

        StringBuilder result = new StringBuilder("");
        List<Integer> needUploadList = new ArrayList<Integer>();
        StringBuilder sb = new StringBuilder();
        List<String> sqlArgs = new ArrayList<String>();
        sb.append("select * from t_cmpt_record where uploadStatus = 0 ");
        if (!TextUtils.isEmpty(cmptId)) {
            sb.append(" and cmptId = ? ");
            sqlArgs.add(cmptId);
        }
        if (!TextUtils.isEmpty(cpId)) {
            sb.append(" and cpId =  ? ");
            sqlArgs.add(cpId);
        }
        // Oldest pending reads go first because of the order by recordId, and the limit is bound
        // as a parameter.
        sb.append(" order by recordId limit ? ");
        sqlArgs.add(String.valueOf(limit));
        XLog.d("uploadTimer " + sb.toString());

        Cursor cursor = sqlite.rawQuery(sb.toString(), sqlArgs.toArray(new String[0]));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int recordId = cursor.getInt(cursor.getColumnIndex("recordId"));
                String chipNo = cursor.getString(cursor.getColumnIndex("chipNo"));
                String cpid = cursor.getString(cursor.getColumnIndex("cpId"));


                // The pattern only matches a string made entirely of digits; rows that fail it are
                // neither sent nor marked, so they stay pending and are picked again on every run,
                // taking slots within the limit.
                Pattern pattern = Pattern.compile("^\\d+$");
                Matcher matcher = pattern.matcher(cpid);
                //字符串全部由数字组成
                boolean isAllNumber = matcher.find();
                if (!isAllNumber) {
                    XLog.d("upload  cpid 有异常/// cpid = " + cpid);
                    continue;
                }

                needUploadList.add(recordId);
                String str = cursor.getString(cursor.getColumnIndex("timerTime"));
                // toMillisecond returns 0 when the stored timerTime does not match the pattern
                // with milliseconds, and that 0 is sent as the time.
                long millisecond = toMillisecond(str);

                String remark = cursor.getString(cursor.getColumnIndex("remark"));
                if ("manual".equals(remark)) { // 手动增加的入库记录
                    // Each read becomes "chipNo,time,type,cpId;", so chip "ABC" at time 1000 on
                    // checkpoint 5 gives "ABC,1000,1,5;", or type 3 when the remark is "manual".
                    result = result.append(chipNo.trim() + "," + millisecond + "," + RECORD_TYPE_MANUAL + "," + cpid + ";");
                } else {
                    result = result.append(chipNo.trim() + "," + millisecond + "," + RECORD_TYPE + "," + cpid + ";");
                }
            }
            cursor.close();
        }

        XLog.d("uploadTimer result = " + result);

        // When no row passed the digit check there is nothing to send, and the method returns
        // before any HTTP call.
        if (TextUtils.isEmpty(result.toString())) {
            return;
        }
        // Drops the trailing semicolon, so "a,1,1,5;b,2,1,5;" becomes "a,1,1,5;b,2,1,5".
        String subResultString = result.substring(0, result.length() - 1);
        // This URL is only logged; the request body built below carries the data to
        // ConstantUrl.RECORD_UPLOAD_JSON.
        String url = ConstantUrl.RECORD_UPLOAD_JSON + "?cmptId=" + cmptId + "&token=YOUR_URL_TOKEN&records=" + subResultString;

        XLog.d("uploadTimer url = " + url);
        Date now = new Date();
        XLog.d("http request time = " + dateTimeFormat.format(now) +
                "## " + " cpid = " + cpId + "## url = " + url);
        RequestParams params = new RequestParams();
        params.setHeader("Content-Type", "application/json;charset=utf-8");


        RecordUploadParam recordUploadParam = new RecordUploadParam();
        recordUploadParam.setAppId("YOUR_APP_ID");
        // The body carries the app id, the device id from BelvalixMessage.LOCAL_DEVICE_ID, the
        // token, the competition id and the joined records string.
        recordUploadParam.setDeviceId(BelvalixMessage.LOCAL_DEVICE_ID);
        recordUploadParam.setToken("YOUR_UPLOAD_TOKEN");
        recordUploadParam.setCmptId(cmptId);
        recordUploadParam.setRecords(subResultString);
        String recordUploadJson = new Gson().toJson(recordUploadParam);
        XLog.d("recordUploadJson " + recordUploadJson);

        try {
            params.setBodyEntity(new StringEntity(recordUploadJson, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(60000);
        httpUtils.configSoTimeout(60000);
        int retry = 3;
        // HttpUtils retries the request up to three times before reporting onFailure.
        httpUtils.configRequestRetryCount(retry);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.RECORD_UPLOAD_JSON, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Set on any HTTP success, before the body is checked, so it reflects the last
                // answered request, not the last accepted one.
                AppApplication.LAST_AUTO_UPLOAD_RECORD_TIME = TimeUtils.getNowString();
                AppUtils.getServerTimeDelta(responseInfo);
                String strResult = responseInfo.result;
                XLog.d("uploadTimer response = " + strResult);
                Date now = new Date();
                String uploadTime = SqliteUtil.dateTimeFormat.format(now);
                XLog.d("http response time = " + uploadTime +
                        "## strResult = " + strResult);
                // An empty body marks nothing; unlike the check-in upload, reads are marked only
                // when the status is exactly "success", and an unparseable body returns without
                // marking.
                if (!TextUtils.isEmpty(strResult)) {
                    BaseResponse baseResponse;
                    try {
                        baseResponse = new Gson().fromJson(strResult, BaseResponse.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        return;
                    }
                    if ("success".equals(baseResponse.getStatus())) {
                        XLog.d("uploadTimer 改变数据上传状态");
                        sqlite.beginTransaction();
                        // All sent record ids are marked in one transaction with the same
                        // uploadTime, and the callback runs only after the transaction ends.
                        for (int recordId : needUploadList) {
                            ContentValues cv = new ContentValues();
                            cv.put("uploadStatus", 1);
                            cv.put("uploadTime", uploadTime);
                            sqlite.update("t_cmpt_record", cv, "recordId = ? ", new String[]{String.valueOf(recordId)});
                        }
                        sqlite.setTransactionSuccessful();
                        sqlite.endTransaction();

                        if (callBack != null) {
                            XLog.d("uploadTimer 改变数据上传状态=====回调函数 ");
                            callBack.uploadSucess();
                        }

                    }else {
                        if (context instanceof Activity) {
                            // Status 1005 or 1001 with an Activity context shows the
                            // not-authorised dialog; every other status leaves the rows pending
                            // without any prompt.
                            if (String.valueOf(1005).equals(baseResponse.getStatus()) || "1001".equals(baseResponse.getStatus())) {
                                NoAuthorizedPromptDialog.getInstance().showLoadingDialog(context);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure is only logged; the reads stay pending and the next run
                // sends them again.
                XLog.d("uploadTimer 上传失败了 ，msg = " + msg);
                Date now = new Date();
                XLog.d("http response time = " + SqliteUtil.dateTimeFormat.format(now) +
                        "## 上传状态失败 ### msg = " + msg);
            }
        });

    }

    /**
     * 关闭数据定时上传任务
     */
    public synchronized static void shutdownUploadTask() {
        // Like the check-in shutdown, this leaves the field set; uploadTimerDataService replaces
        // it on its next call.
        if (uploadTimerTaskService != null) {
            XLog.d("关闭定时上传数据任务");
            uploadTimerTaskService.shutdown();
        }
    }

    /**
     * 获取时间戳 毫秒
     *
     * @param strTime
     * @return
     */
    public static long toMillisecond(String strTime) {
        long millisecond = 0;
        Date date;
        try {
            // A string that does not fit "yyyy-MM-dd HH:mm:ss.SSS", such as one without the
            // milliseconds part, makes parse throw ParseException, and the method then returns 0.
            date = millSecondFormat.parse(strTime);
            millisecond = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millisecond;
    }

    /**
     * 获取当前 耐久、计时的赛事ID
     *
     * @return
     */
    public static int getCurrentCmptId(SQLiteDatabase sqlite) {
        int cmptId = 0;
        if (sqlite == null) {
            sqlite = SQLiteDatabase.openOrCreateDatabase(DB_FILE_PATH, null);
        }
        // Reads only the first row returned; with an empty table the result is 0, which
        // uploadCheckInData treats as nothing to send.
        String sql = "select * from t_cmpt_cfg";
        Cursor cursor = sqlite.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                cmptId = cursor.getInt(cursor.getColumnIndex("cmptId"));
            }
            cursor.close();
        }

        return cmptId;
    }

    public static String getCurrentCPId(SQLiteDatabase sqlite) {
        String checkId = "";
        if (sqlite == null) {
            sqlite = SQLiteDatabase.openOrCreateDatabase(DB_FILE_PATH, null);
        }
        // Returns the first row's cpId as text, or an empty string when no configuration is
        // stored, in which case uploadTimer returns early.
        String sql = "select * from t_cmpt_cfg";
        Cursor cursor = sqlite.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                String cpId = cursor.getString(cursor.getColumnIndex("cpId"));
                checkId = cpId;
            }
            cursor.close();
        }

        return checkId;
    }


    /**
     * 加载人员列表到数据库
     *
     * @param cmptId
     * @param enrollPersonBeans
     */
    public static void saveEnrollListToLocalDB(int cmptId, ArrayList<EnrollPersonBean> enrollPersonBeans) {
        // Opens DB_FILE_PATH itself instead of taking a handle, and the delete and inserts share
        // one transaction.
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(DB_FILE_PATH, null);
        sqLiteDatabase.beginTransaction();
        // This replaces every member of the competition. isCheckin is 1 for a bean registered 1
        // and 0 for one registered -1 (not checked in), the value the counts and lists read; t_activity_record
        // is left as it is.
        sqLiteDatabase.execSQL("delete from member_table where cmptId = " + cmptId);
        for (EnrollPersonBean enrollPersonBean : enrollPersonBeans) {
            ContentValues cv = new ContentValues();
            cv.put("cmptId", cmptId);
            cv.put("itemId", enrollPersonBean.item_id);
            cv.put("enrollId", enrollPersonBean.enroll_id);
            cv.put("memberId", enrollPersonBean.member_id);
            cv.put("memberName", enrollPersonBean.member_name);
            cv.put("identityNo", enrollPersonBean.identity_no);
            cv.put("phone", enrollPersonBean.phone);
            cv.put("sex", enrollPersonBean.sex);
            cv.put("markNo", enrollPersonBean.markNo);
            cv.put("chipNo", enrollPersonBean.deviceId);
            cv.put("isCheckin", enrollPersonBean.registered == 1 ? 1 : 0);
            sqLiteDatabase.insert("member_table", null, cv);
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }


    public static void deleteCmptCPConfig(SQLiteDatabase sqlite) {
        // Clears every configuration row, so the next insertCmptCpConfig becomes the first row
        // that getCurrentCmptId and getCurrentCPId read.
        sqlite.execSQL("delete from t_cmpt_cfg");
    }

    public static void insertCmptCpConfig(SQLiteDatabase sqlite, ContentValues cv) {
        // The ContentValues keys must be t_cmpt_cfg column names (cmptId, cmptName, cpId, cpName);
        // the insert result is ignored.
        sqlite.insert("t_cmpt_cfg", null, cv);
    }

    /**
     * count(distinct markNo) 获取过人的次数
     *
     * @param sqlite
     * @param cmptId
     * @param checkId
     * @return
     */
    public static int getTimerReadCount(SQLiteDatabase sqlite, String cmptId, String checkId) {
        int totalCount = 0;
        // Counts distinct bib numbers, so reads of marks 101, 101 and 102 give 2, and rows with a
        // null markNo are not counted; count always returns one row, so moveToFirst succeeds.
        String sql = "select count(distinct markNo) from t_cmpt_record where 1 = 1 " + " and cmptId = ? and cpId = ? ";
        Cursor cursor = sqlite.rawQuery(sql, new String[]{cmptId, checkId});
        if (cursor != null) {
            cursor.moveToFirst();
            totalCount = cursor.getInt(0);
            cursor.close();
        }
        return totalCount;
    }

    /**
     * count(distinct markNo) 获取已上传的人数
     *
     * @param sqlite
     * @param cmptId
     * @param cpId
     * @return
     */
    public static int getTimerUploadCount(SQLiteDatabase sqlite, String cmptId, String cpId) {
        int totalCount = 0;
        // A runner with at least one uploaded read counts here even if other reads of theirs are
        // still pending.
        String sql = "select count(distinct markNo) from t_cmpt_record where uploadStatus = 1 and cmptId = ? " + " and cpId = ?";
        Cursor cursor = sqlite.rawQuery(sql, new String[]{cmptId, cpId});
        if (cursor != null) {
            cursor.moveToFirst();
            totalCount = cursor.getInt(0);
            cursor.close();
        }
        return totalCount;
    }


    /**
     * 按 recordId 倒序分页返回计时记录，结果写入 resultList
     *
     * @param sqlite
     * @param cmptId
     * @param cpId
     */
    public static void getTimerRecordList(SQLiteDatabase sqlite, String cmptId, String cpId, int limit, int offset, List<HashMap<String, String>> resultList) {

        StringBuilder sb = new StringBuilder();
        sb.append("select * from t_cmpt_record where 1 = 1 ");
        sb.append(" and cmptId = ? ");
        sb.append(" and cpId =  ? ");
        // Newest reads come first; limit and offset are bound as parameters, so page 2 with limit
        // 50 needs offset 50.
        sb.append(" order by recordId desc limit ? offset ? ");
        XLog.d("sql " + sb.toString());
        Cursor cursor = sqlite.rawQuery(sb.toString(), new String[]{cmptId, cpId, String.valueOf(limit), String.valueOf(offset)});

        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int recordId = cursor.getInt(cursor.getColumnIndex("recordId"));
                    String chipNo = cursor.getString(cursor.getColumnIndex("markNo"));
                    String timerTime = cursor.getString(cursor.getColumnIndex("timerTime"));
                    int uploadStatus = cursor.getInt(cursor.getColumnIndex("uploadStatus"));

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("listview_recordid", String.valueOf(recordId));
                    // "listview_recordno" carries the markNo column, even though the local
                    // variable is named chipNo.
                    map.put("listview_recordno", chipNo);
                    map.put("listview_recordtime", timerTime);
                    map.put("listview_recordstatus", String.valueOf(uploadStatus));
                    list.add(map);
                }
            }
            cursor.close();
        }
        // The caller's list is cleared and refilled only after the query, so the same list object,
        // for example one backing a view, stays in use; an empty page leaves it empty.
        resultList.clear();
        resultList.addAll(list);
    }

    /**
     * 获取芯片关联的比赛号码
     *
     * @return
     */
    public static String getCmptMarkNo(SQLiteDatabase sqlite, String cmptId, String chipNo) {
        // Starts from the chip number itself, so when no member of the competition has that chip,
        // the chip number is returned as the mark; with several matches the first row wins.
        String markNo = chipNo;
        if (sqlite == null) {
            sqlite = SQLiteDatabase.openOrCreateDatabase(DB_FILE_PATH, null);
        }

        String sql = "select markNo from member_table where cmptId = ?  and chipNo = ? ";
        Cursor cursor = sqlite.rawQuery(sql, new String[]{cmptId, chipNo});
        if (cursor != null) {
            if (cursor.getCount() >= 1) {
                if (cursor.moveToNext()) {
                    markNo = cursor.getString(cursor.getColumnIndex("markNo"));
                }
            }
            cursor.close();
        }

        return markNo;
    }

    /**
     * 获取比赛号码关联的芯片号
     *
     * @return
     */
    public static String getCmptChipNo(SQLiteDatabase sqlite, String cmptId, String markNo) {
        // The mirror of getCmptMarkNo: an unknown markNo comes back unchanged as the chip number.
        String chipNo = markNo;
        if (sqlite == null) {
            sqlite = SQLiteDatabase.openOrCreateDatabase(DB_FILE_PATH, null);
        }

        String sql = "select chipNo from member_table where cmptId = ?  and markNo = ? ";
        Cursor cursor = sqlite.rawQuery(sql, new String[]{cmptId, markNo});
        if (cursor != null) {
            if (cursor.getCount() >= 1) {
                if (cursor.moveToNext()) {
                    chipNo = cursor.getString(cursor.getColumnIndex("chipNo"));
                }
            }
            cursor.close();
        }

        return chipNo;
    }

    /**
     * 查询人是否已经签到
     *
     * @param sqlite
     * @return
     */
    public static boolean judgeCheckInStatus(SQLiteDatabase sqlite, EnrollPersonBean enrollPersonBean) {
        boolean checkInFlag = false;
        String sql = "select *  from member_table where cmptId = ? and itemId = ? and enrollId = ?";
        // Matches competition, item and enrollment together and reads only the first row; no row,
        // or an isCheckin other than 1, gives false.
        Cursor cursor = sqlite.rawQuery(sql, new String[]{String.valueOf(enrollPersonBean.cmpt_id), String.valueOf(enrollPersonBean.item_id), String.valueOf(enrollPersonBean.enroll_id)});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int isCheckIn = cursor.getInt(cursor.getColumnIndex("isCheckin"));
                if (isCheckIn == 1) {
                    checkInFlag = true;
                } else {
                    checkInFlag = false;
                }
            }
            cursor.close();
        }

        return checkInFlag;
    }

}
