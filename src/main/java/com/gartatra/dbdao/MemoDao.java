/*
 * Inserts Memo rows through an ORMLite Dao fetched from DatabaseHelper.getHelper when constructed.
 */
package com.gartatra.dbdao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Memo;

import java.sql.SQLException;

public class MemoDao {
    private Context context;
    private Dao<Memo, Integer> memoDaoOpe;
    private DatabaseHelper helper;

    /**
     * A SQLException is printed only, so memoDaoOpe may remain null afterwards.
     */
    public MemoDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            memoDaoOpe = helper.getDao(Memo.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Inserts one row per call; failures are printed and not passed on.
     */
    public void add(Memo memo) {
        try {
            memoDaoOpe.create(memo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
