/*
 * Creates and upgrades the ORMLite database that holds the listed bean tables, and hands out one
 * shared helper per application context. On first creation a table is created for every class in
 * the list. On a version change every table is dropped and recreated, so stored rows are
 * discarded.
 */
package com.gartatra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gartatra.dbbean.Color;
import com.gartatra.dbbean.Events;
import com.gartatra.dbbean.History;
import com.gartatra.dbbean.LinkColor;
import com.gartatra.dbbean.LsRemind;
import com.gartatra.dbbean.Master;
import com.gartatra.dbbean.Memo;
import com.gartatra.dbbean.Remind;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**ORMLite数据库帮助类 (tb_events, tb_memo, tb_remind, tb_history ...)**/
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "gartatra_orm.db";
    private static final int DB_VERSION = 1;

    /**
     * Both onCreate and onUpgrade walk this array in order. A new bean class must be added here to
     * get a table.
     */
    private static final Class<?>[] TABLES = {Events.class, Memo.class, Remind.class, History.class,
            Color.class, LinkColor.class, LsRemind.class, Master.class};

    private static DatabaseHelper instance;
    private Context appContext;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        appContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // If one table fails, the SQLException ends the loop, so the tables after it in
                // the array are not created. The error is only printed.
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // Passing true ignores errors for tables that do not exist yet, so an upgrade
                // still works after a partial create.
                TableUtils.dropTable(connectionSource, table, true);
            }
            // Recreating inside the same try means a drop failure also skips the recreation.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 单例获取该Helper (a new one only when the application changed, e.g. a new test).
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        Context app = context.getApplicationContext();
        // The check compares object identity. A different application context object, even in the
        // same process, replaces the cached helper.
        if (instance == null || instance.appContext != app) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Raw Dao, so callers may assign it to any Dao type.
     */
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        // The synchronized override returns the raw Dao type, so callers may assign it without
        // generics.
        return super.getDao(clazz);
    }
}
