/*
 * Holds the table and column names of the local SQLite schema and three static routines that act
 * on a database passed in: createDb creates six tables, dropDb removes them, and addRecord inserts
 * fixed starter rows. The public name constants link these statements to any code that reads or
 * writes the columns. createDb uses plain CREATE TABLE and addRecord inserts explicit primary
 * keys, so the order that works is dropDb when the tables may exist, then createDb, then addRecord
 * once.
 */
package com.gartatra.utils;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class CreateDbUtil {

    /**
     * Resolves to "_id", the same text as MASTER_ID, and serves as the primary key column of both
     * the events table and the master table.
     */
    public final static String ID = BaseColumns._ID;
    /**
     * REMIND_EVENT_ID holds the same column name; createDb builds the remind table with this
     * constant.
     */
    public static final String EVENT_ID = "event_id";


    // ************************************master***************************************************
    public final static String MASTER_ID = "_id";
    public final static String MASTER_SECTION_ID = "sectionId";// 1 工作，2 行程，
    // 3生活
    public final static String MASTER_SECTION_NAME = "sectionName";
    public final static String MASTER_SECTION_FLOOR = "sectionFloor";
    public final static String MASTER_REMARK = "remark";


    // *************************************color**************************************************
    public final static String COLOR_ID = "color_id";
    public final static String COLOR_RGB = "color_rgb";
    public final static String COLOR_INDEX = "color_index";


    // *******************************linkColor***************************************************
    public final static String LINK_COLOR_ID = "link_color_id";
    public final static String LINK_COLOR_TYPE_ID = "link_color_type_id";
    /**
     * Shares the column name "color_rgb" with COLOR_RGB; the two sit in different tables, but a
     * query joining color and linkColor needs table prefixes to tell them apart.
     */
    public final static String LINK_COLOR_RGB = "color_rgb";


    // ******************************memo****************************************************
    public final static String MEMO_ID = "memo_id";
    public final static String MEMO_TITLE = "memo_title";
    public final static String MEMO_UPDATE_TIME = "memo_update_time";
    public final static String MEMO_DONE_FLG = "memo_done_flg";

    // ******************************events****************************************************
    public final static String CALENDAR_ID = "calendar_id";
    public final static String DESCRIPTION = "description";
    public final static String END = "end";
    public final static String ALL_DAY = "allDay";
    public final static String EVENT = "event";
    public final static String LOCATION = "location";
    public final static String START = "start";
    public final static String END_DAY = "end_day";
    public final static String START_DAY = "start_day";
    public final static String END_TIME = "end_time";
    public final static String START_TIME = "start_time";
    public final static String TITLE = "title";
    public final static String DONE_FLG = "done_flg";
    public static final String EVENT_TYPE = "event_type";

    // *************************************提醒**************************************************
    public static final String REMIND_ID = "remind_id";
    /**
     * Same text as EVENT_ID, so either constant addresses the remind table's event column.
     */
    public static final String REMIND_EVENT_ID = "event_id";
    public static final String REMIND_DATE = "remind_date";
    public static final String REMIND_TIME = "remind_time";
    public static final String REMIND_TYPE = "remind_type";


    // ************************************表名****************************************************
    private static final String EVENTS_TABLE = "events";
    /**
     * The table names are private, so the SQL built from them lives only in this class, while the
     * column names are public.
     */
    private static final String MASTER_TABLE = "master";
    private static final String MEMO_TABLE = "memo";
    private static final String COLOR_TABLE = "color";
    private static final String LINK_COLOR_TABLE = "linkColor";
    private static final String REMIND_TABLE = "remind";
    public static final String DATABASE_NAME = "Calendar";
    /**
     * Neither DATABASE_NAME nor DATABASE_VERSION is read by the methods here; they are public for
     * use elsewhere.
     */
    public static final int DATABASE_VERSION = 40;

    /*
     * create table
     */
    public static void createDb(SQLiteDatabase db) {
        /* create table */
        db.execSQL("CREATE TABLE " + EVENTS_TABLE + "(" + ID + " integer primary key autoincrement, " + EVENT
                + " TEXT, " + LOCATION + " TEXT, " + DESCRIPTION + " TEXT, " + START + " INTEGER, " + END
                + " INTEGER, " + CALENDAR_ID + " INTEGER, " + START_DAY + " INTEGER, " + END_DAY
                + " INTEGER, " + START_TIME + " INTEGER, " + END_TIME + " INTEGER DEFAULT 0, " + EVENT_ID
                + " INTEGER, " + TITLE + " TEXT, " + ALL_DAY + " INTEGER, " + DONE_FLG
                + " INTEGER DEFAULT 0, " + EVENT_TYPE + " INTEGER " + " );");

        // Every master column except the key is declared TEXT, so the quoted values from addRecord
        // stay text there.
        db.execSQL("CREATE TABLE " + MASTER_TABLE + "(" + ID + " integer primary key autoincrement, "
                + MASTER_SECTION_ID + " TEXT, " + MASTER_SECTION_NAME + " TEXT, " + MASTER_SECTION_FLOOR
                + " TEXT, " + MASTER_REMARK + " TEXT " + " );");

        // COLOR_RGB and COLOR_INDEX take 0 when an insert leaves them out.
        db.execSQL("CREATE TABLE " + COLOR_TABLE + "(" + COLOR_ID + " integer primary key autoincrement, " + COLOR_RGB
                + " INTEGER DEFAULT 0, " + COLOR_INDEX + " INTEGER DEFAULT 0 " + " );");

        // The declared type of memo_update_time comes out as "MEMO_UPDATE_TIME INTEGER"; SQLite
        // accepts multi-word type names and gives the column integer affinity because the name
        // contains "INT".
        db.execSQL("CREATE TABLE " + MEMO_TABLE + "(" + MEMO_ID + " integer primary key autoincrement, "
                + MEMO_TITLE + " TEXT, " + MEMO_DONE_FLG + " INTEGER DEFAULT 0, " + MEMO_UPDATE_TIME
                + " MEMO_UPDATE_TIME INTEGER " + " );");

        // The type id column has no foreign key constraint; addRecord seeds type ids 1 to 3.
        db.execSQL("CREATE TABLE " + LINK_COLOR_TABLE + "(" + LINK_COLOR_ID + " integer primary key autoincrement, "
                + LINK_COLOR_TYPE_ID + " INTEGER DEFAULT 0, " + LINK_COLOR_RGB + " INTEGER DEFAULT 0 " + " );");

        // The event column carries no foreign key, so deleting an event leaves its reminder rows
        // in place unless the caller removes them.
        db.execSQL("CREATE TABLE " + REMIND_TABLE + "(" + REMIND_ID + " integer primary key autoincrement, "
                + EVENT_ID + " INTEGER, " + REMIND_DATE + " INTEGER, " + REMIND_TIME + " INTEGER, " + REMIND_TYPE
                + " INTEGER " + " );");

    }

    /*
 * drop database
 */
    public static void dropDb(SQLiteDatabase db) {
        // IF EXISTS lets this run when some or all tables are missing, and with no foreign keys
        // the drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS " + EVENTS_TABLE);

        db.execSQL("DROP TABLE IF EXISTS " + MASTER_TABLE);

        db.execSQL("DROP TABLE IF EXISTS " + COLOR_TABLE);

        db.execSQL("DROP TABLE IF EXISTS " + LINK_COLOR_TABLE);

        db.execSQL("DROP TABLE IF EXISTS " + MEMO_TABLE);

        db.execSQL("DROP TABLE IF EXISTS " + REMIND_TABLE);

    }

    // INSERT
    public static void addRecord(SQLiteDatabase db) {

        // The quoted '1' is converted to an integer for the integer primary key; because the ids
        // are explicit, a second call fails with a UNIQUE constraint error.
        db.execSQL(" INSERT INTO " + MASTER_TABLE + "(" + ID + ", " + MASTER_SECTION_ID + ", "
                + MASTER_SECTION_NAME + ", " + MASTER_SECTION_FLOOR + ", " + MASTER_REMARK
                + ") VALUES ('1','1', '工作', '1', '')");
        db.execSQL(" INSERT INTO " + MASTER_TABLE + "(" + ID + ", " + MASTER_SECTION_ID + ", "
                + MASTER_SECTION_NAME + ", " + MASTER_SECTION_FLOOR + ", " + MASTER_REMARK
                + ") VALUES ('2','2', '行程', '1', '')");
        db.execSQL(" INSERT INTO " + MASTER_TABLE + "(" + ID + ", " + MASTER_SECTION_ID + ", "
                + MASTER_SECTION_NAME + ", " + MASTER_SECTION_FLOOR + ", " + MASTER_REMARK
                + ") VALUES ('3','3', '生活', '1', '')");

        // 颜色
        db.execSQL(" INSERT INTO " + COLOR_TABLE + "(" + COLOR_ID + ", " + COLOR_RGB + ", " + COLOR_INDEX
                + ") VALUES ('1', '0xffd23e3e', '1')");
        // The colors are written as quoted hex text, which SQLite does not convert to a number, so
        // despite the INTEGER column type they are stored as TEXT and readers must parse the
        // string. Ids and indexes run from 1 to 12 in step.
        db.execSQL(" INSERT INTO " + COLOR_TABLE + "(" + COLOR_ID + ", " + COLOR_RGB + ", " + COLOR_INDEX
                + ") VALUES ('2', '0xffea3691', '2')");
        db.execSQL(" INSERT INTO " + COLOR_TABLE + "(" + COLOR_ID + ", " + COLOR_RGB + ", " + COLOR_INDEX
                + ") VALUES ('3', '0xffd530b3', '3')");
        db.execSQL(" INSERT INTO " + COLOR_TABLE + "(" + COLOR_ID + ", " + COLOR_RGB + ", " + COLOR_INDEX
                + ") VALUES ('4', '0xfff99e35', '4')");
        db.execSQL(" INSERT INTO " + COLOR_TABLE + "(" + COLOR_ID + ", " + COLOR_RGB + ", " + COLOR_INDEX
                + ") VALUES ('5', '0xffe7cb10', '5')");
        db.execSQL(" INSERT INTO " + COLOR_TABLE + "(" + COLOR_ID + ", " + COLOR_RGB + ", " + COLOR_INDEX
                + ") VALUES ('6', '0xfffdec3a', '6')");
        db.execSQL(" INSERT INTO " + COLOR_TABLE + "(" + COLOR_ID + ", " + COLOR_RGB + ", " + COLOR_INDEX
                + ") VALUES ('7', '0xff46aac4', '7')");
        db.execSQL(" INSERT INTO " + COLOR_TABLE + "(" + COLOR_ID + ", " + COLOR_RGB + ", " + COLOR_INDEX
                + ") VALUES ('8', '0xff35dbd9', '8')");
        db.execSQL(" INSERT INTO " + COLOR_TABLE + "(" + COLOR_ID + ", " + COLOR_RGB + ", " + COLOR_INDEX
                + ") VALUES ('9', '0xff3cb1a1', '9')");
        db.execSQL(" INSERT INTO " + COLOR_TABLE + "(" + COLOR_ID + ", " + COLOR_RGB + ", " + COLOR_INDEX
                + ") VALUES ('10', '0xff9dcc4a', '10')");
        db.execSQL(" INSERT INTO " + COLOR_TABLE + "(" + COLOR_ID + ", " + COLOR_RGB + ", " + COLOR_INDEX
                + ") VALUES ('11', '0xff1bba6a', '11')");
        db.execSQL(" INSERT INTO " + COLOR_TABLE + "(" + COLOR_ID + ", " + COLOR_RGB + ", " + COLOR_INDEX
                + ") VALUES ('12', '0xff1c9538', '12')");

        // 链接颜色初始化
        db.execSQL(" INSERT INTO " + LINK_COLOR_TABLE + "(" + LINK_COLOR_ID + ", " + LINK_COLOR_TYPE_ID
                + ", " + LINK_COLOR_RGB + ") VALUES ('1', '1', '0xff46aac4')");
        // The link colors repeat three of the color table's strings and are stored as text in the
        // same way.
        db.execSQL(" INSERT INTO " + LINK_COLOR_TABLE + "(" + LINK_COLOR_ID + ", " + LINK_COLOR_TYPE_ID
                + ", " + LINK_COLOR_RGB + ") VALUES ('2', '2', '0xfff99e35')");
        db.execSQL(" INSERT INTO " + LINK_COLOR_TABLE + "(" + LINK_COLOR_ID + ", " + LINK_COLOR_TYPE_ID
                + ", " + LINK_COLOR_RGB + ") VALUES ('3', '3', '0xff1bba6a')");

    }

}
