/*
 * Inserts Master rows through an ORMLite Dao taken from DatabaseHelper.getHelper in the
 * constructor.
 */
package com.gartatra.dbdao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Master;

import java.sql.SQLException;

public class MasterDao {

    private Context context;
    private Dao<Master, Integer> masterDaoOpe;
    private DatabaseHelper helper;

    /**
     * On a SQLException the stack trace is printed and masterDaoOpe is left null.
     */
    public MasterDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            masterDaoOpe = helper.getDao(Master.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates a new row per call; a SQLException is printed and swallowed.
     */
    public void add(Master master) {
        try {
            masterDaoOpe.create(master);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
