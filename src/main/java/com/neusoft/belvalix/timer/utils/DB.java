/*
 * Schema constants for the local SQLite database: its file name and version, a text marker for
 * manual entries, and one nested interface per table. Each table interface holds the table name,
 * the column names and a CREATE TABLE statement built from them. Fields in an interface are
 * implicitly public static final, so other code reads them as, for example,
 * DB.TIMER_RECORD.COLUMN_CPID. Building the SQL from the same constants keeps queries and table
 * definitions in step when a name changes.
 */
package com.neusoft.belvalix.timer.utils;

public interface DB {

	String NAME = "belvalix.db";

	int VERSION = 1;

    String REMARK_TEXT_MANUAL = "manual";

    interface ACTIVITY_RECORD {
        String TABLE_NAME = "t_activity_record";

        String COLUMN_RECORDID = "recordId";
        String COLUMN_CMPTID = "cmptId";
        String COLUMN_ENROLLID = "enrollId";
        String COLUMN_ITEMID = "itemId";
        String COLUMN_CHECKINTIME = "checkInTime";
        String COLUMN_UPLOADTIME = "uploadTime";
        String COLUMN_UPLOADSTATUS = "uploadStatus";
        String COLUMN_TYPE = "type";

        /**
         * The string pieces carry their own commas and spaces, so a new column needs a comma
         * between definitions and none after the last. When an insert leaves checkInTime out,
         * SQLite fills it with the local time as text in YYYY-MM-DD HH:MM:SS form. uploadStatus
         * and type both start as the character 0.
         */
        String SQL_CREATE_TABLE = "create table " + TABLE_NAME + " (" +
                COLUMN_RECORDID + " integer primary key autoincrement ," +
                COLUMN_CMPTID + " integer , " +
                COLUMN_ENROLLID + " integer ," +
                COLUMN_ITEMID + " integer ," +
                COLUMN_CHECKINTIME + " timestamp not null default (datetime('now','localtime')) ," +
                COLUMN_UPLOADTIME + " varchar(30)," +
                COLUMN_UPLOADSTATUS + " char(1) default '0' ," +
                COLUMN_TYPE + " char(1) default '0'" +
                ")";
    }

    interface TIMER_RECORD {
        String TABLE_NAME = "t_cmpt_record";

        String COLUMN_RECORDID = "recordId";
        String COLUMN_CMPTID = "cmptId";
        String COLUMN_CPID = "cpId";
        String COLUMN_CHIPNO = "chipNo";
        String COLUMN_MARKNO = "markNo";
        String COLUMN_TIMERTIME = "timerTime";
        String COLUMN_UPLOADTIME = "uploadTime";
        String COLUMN_UPLOADSTATUS = "uploadStatus";
        String COLUMN_REMARK = "remark";

        /**
         * Same defaults as the activity record: timerTime is filled with local time when omitted
         * and uploadStatus starts as 0. SQLite does not enforce varchar lengths, so a chipNo
         * longer than 50 characters is stored in full.
         */
        String SQL_CREATE_TABLE = "create table " + TABLE_NAME + " (" +
                COLUMN_RECORDID + " integer primary key autoincrement ," +
                COLUMN_CMPTID + " integer , " +
                COLUMN_CPID + " integer ," +
                COLUMN_CHIPNO + " varchar(50)," +
                COLUMN_MARKNO + " varchar(50)," +
                COLUMN_TIMERTIME + " timestamp not null default (datetime('now','localtime')) ," +
                COLUMN_UPLOADTIME + " varchar(30)," +
                COLUMN_UPLOADSTATUS + " char(1) default '0'" +
                ")";
    }

    interface MEMBER_TABLE {
        String  TABLE_NAME = "member_table";

        /**
         * Android's CursorAdapter needs a column named _id, so this name must stay if these rows
         * are ever shown through one.
         */
        String  COLUMN_ID = "_id";
        String  COLUMN_CMPTID = "cmptId";
        String  COLUMN_ITEMID = "itemId";
        String  COLUMN_ENROLLID = "enrollId";
        String  COLUMN_MEMBERID = "memberId";
        String  COLUMN_MEMBERNAME = "memberName";
        String  COLUMN_IDENTITYNO = "identityNo";
        String  COLUMN_PHONE = "phone";
        String  COLUMN_SEX = "sex";
        String  COLUMN_MARKNO = "markNo";
        String  COLUMN_CHIPNO = "chipNo";
        String  COLUMN_ISCHECKIN = "isCheckin";

        /**
         * cmptId and itemId are the only required columns; an insert missing either fails with a
         * NOT NULL constraint error. The varchar(18) and varchar(11) limits are not enforced by
         * SQLite.
         */
        String SQL_CREATE_TABLE = "create table " + TABLE_NAME + " (" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_CMPTID + " integer not null ," +
                COLUMN_ITEMID + " integer not null," +
                COLUMN_ENROLLID + " integer," +
                COLUMN_MEMBERID + " integer," +
                COLUMN_MEMBERNAME + " varchar(30)," +
                COLUMN_IDENTITYNO + " varchar(18)," +
                COLUMN_PHONE + " varchar(11)," +
                COLUMN_SEX + " integer ," +
                COLUMN_MARKNO + " varchar(50)," +
                COLUMN_CHIPNO + " varchar(50)," +
                COLUMN_ISCHECKIN+ " integer )";

    }

    interface CMPT_CP_TABLE {
        String  TABLE_NAME = "t_cmpt_cp";

        String  COLUMN_CMPTID = "cmptId";
        String  COLUMN_CPID = "cpId";
        String  COLUMN_CPNAME = "cpName";

        /**
         * There is no key or unique constraint, so inserting the same cmptId and cpId twice stores
         * two rows; callers must delete or check before inserting again.
         */
        String SQL_CREATE_TABLE = "create table " + TABLE_NAME + " (" +
                COLUMN_CMPTID + " integer , " +
                COLUMN_CPID + " integer ," +
                COLUMN_CPNAME + " varchar(50)" +
                ")";
    }

    interface CMPT_ACTIVITY_TABLE {
        String  TABLE_NAME = "cmpt_activity_table";

        String  COLUMN_ID = "_id";
        String  COLUMN_ORGID = "orgId";
        String  COLUMN_CMPTID = "cmptId";
        String  COLUMN_CMPTNAME = "cmptName";
        String  COLUMN_CMPTBEGINTIME = "cmptBeginTime";
        String  COLUMN_CMPTTYPE = "cmptType";

        /**
         * Every column except cmptType is NOT NULL. cmptBeginTime is kept as text, so sorting by
         * it follows string order.
         */
        String SQL_CREATE_TABLE = "create table " + TABLE_NAME + " (" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_ORGID + " varchar(20) not null ," +
                COLUMN_CMPTID + " integer not null," +
                COLUMN_CMPTNAME + " varchar(50) not null," +
                COLUMN_CMPTBEGINTIME + " varchar(30) not null ," +
                COLUMN_CMPTTYPE + " integer)";
    }

    interface CMPT_CONFIG_TABLE {
        String  TABLE_NAME = "t_cmpt_cfg";

        /**
         * The primary key is named id here, not _id as in the member and activity tables.
         */
        String  COLUMN_ID = "id";
        String  COLUMN_CMPTID = "cmptId";
        String  COLUMN_CMPTNAME = "cmptName";
        String  COLUMN_CPID = "cpId";
        String  COLUMN_CPNAME = "cpName";

        String SQL_CREATE_TABLE = "create table " + TABLE_NAME + " (" +
                COLUMN_ID + " integer primary key autoincrement," +
                COLUMN_CMPTID + " integer," +
                COLUMN_CMPTNAME +" varchar(50)," +
                COLUMN_CPID + " integer," +
                COLUMN_CPNAME + " varchar(50)" +
                ")";
    }

}
