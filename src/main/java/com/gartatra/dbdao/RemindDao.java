/*
 * Inserts Remind rows through an ORMLite Dao obtained from DatabaseHelper.getHelper in the
 * constructor.
 */
package com.gartatra.dbdao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Remind;

import java.sql.SQLException;

public class RemindDao {

    private Context context;
    private Dao<Remind, Integer> remindDaoOpe;
    private DatabaseHelper helper;

    /**
     * If the Dao cannot be created, the exception is printed and remindDaoOpe stays null.
     */
    public RemindDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            remindDaoOpe = helper.getDao(Remind.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each call creates a new row; a SQLException is printed and swallowed.
     */
    public void add(Remind remind) {
        try {
            remindDaoOpe.create(remind);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
